package cn.zenrilia.calendar.google.tools.ugc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TodoFragmentTest {

    /** A ticked-off to-do item keeps words that read on the white list. */
    @Test
    public void aDoneItemStaysReadable() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 6);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText newItem = activity.findViewById(R.id.todo_edit_item);
        newItem.setText("Buy seeds");
        newItem.onEditorAction(6);
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.todo_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.todo_item_img).performClick();
        ShadowLooper.idleMainLooper();
        TextView done = list.getAdapter().getView(1, null, list).findViewById(R.id.todo_item_name);
        assertTrue(ColorUtils.calculateContrast(done.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
