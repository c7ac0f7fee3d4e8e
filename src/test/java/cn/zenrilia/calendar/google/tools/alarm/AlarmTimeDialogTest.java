package cn.zenrilia.calendar.google.tools.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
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

    /** A poll row's time picker: the tabs not picked read on their fills, and the picked one on the skin's colour. */
    @Test
    public void theTabsReadOnTheirFills() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 5);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tab_right).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.new_alarm_dialog_item_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView picked = dialog.findViewById(R.id.reminder_type_morning);
        assertEquals(StoragePaths.secondaryColor, fill(picked));
        assertTrue(ColorUtils.calculateContrast(picked.getCurrentTextColor(), fill(picked)) >= 3);
        for (int id : new int[] {R.id.reminder_type_afternoon, R.id.reminder_type_evening, R.id.reminder_type_off}) {
            TextView tab = dialog.findViewById(id);
            assertTrue(ColorUtils.calculateContrast(tab.getCurrentTextColor(), fill(tab)) >= 4.5);
        }
    }

    private static int fill(TextView tab) {
        return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
