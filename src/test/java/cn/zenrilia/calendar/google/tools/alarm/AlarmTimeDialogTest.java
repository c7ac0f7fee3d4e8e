package cn.zenrilia.calendar.google.tools.alarm;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimeDialogTest {

    /** A poll row's time picker: the tabs not picked read on their white buttons. */
    @Test
    public void theUnpickedTabsReadOnWhite() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 5);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tab_right).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.new_alarm_dialog_item_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView afternoon = dialog.findViewById(R.id.reminder_type_afternoon);
        assertTrue(ColorUtils.calculateContrast(afternoon.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
