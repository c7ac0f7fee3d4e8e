package cn.zenrilia.calendar.google.tools.notebook;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RepeatPickerViewTest {

    @Test
    public void pickingEveryWeekStoresTheWeeklyCycle() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 1);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_title)).setText("Yoga");
        activity.findViewById(R.id.rl_repeat).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, 1920);

        // The grid's cells name what their codes store: none, yearly, months, weeks, days, weekdays.
        String[] labels = {"不重复", "每年", "月", "周", "每天", "自定义"};
        int[] cells = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(labels[i], ((TextView) root.findViewById(cells[i])).getText().toString());
        }
        root.findViewById(R.id.tv_3).performClick();
        root.findViewById(R.id.ll_submit_repeat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("每1周", ((TextView) activity.findViewById(R.id.tv_repeat)).getText().toString());

        activity.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();
        Cursor cursor = CalendarDatabase.getInstance(activity).getSubCatCursor(8001);
        cursor.moveToFirst();
        assertEquals("Yoga", cursor.getString(6));
        assertEquals(7, cursor.getInt(23));
        assertEquals(1, cursor.getInt(24));
        cursor.close();
    }
}
