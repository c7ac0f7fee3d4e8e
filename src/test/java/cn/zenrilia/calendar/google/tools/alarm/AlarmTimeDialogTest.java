package cn.zenrilia.calendar.google.tools.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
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

    /** A poll row's time picker: the tabs not picked read on their fills, and the picked one on each skin's colour. */
    @Test
    public void theTabsReadOnTheirFills() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        for (int skin : new int[] {R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}) {
            builtIn.getChildAt(0).findViewById(skin).performClick();
            Intent intent = new Intent(context, UGCDataAddActivity.class).putExtra("selectType", 5);
            UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.tab_right).performClick();
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.new_alarm_dialog_item_container).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView picked = dialog.findViewById(R.id.reminder_type_morning);
            assertEquals(SettingsStore.getInstance(context).getTextColor(), fill(picked));
            assertTrue(ColorUtils.calculateContrast(picked.getCurrentTextColor(), fill(picked)) >= 3);
            for (int id : new int[] {R.id.reminder_type_afternoon, R.id.reminder_type_evening, R.id.reminder_type_off}) {
                TextView tab = dialog.findViewById(id);
                assertTrue(ColorUtils.calculateContrast(tab.getCurrentTextColor(), fill(tab)) >= 4.5);
            }
        }
    }

    private static int fill(TextView tab) {
        return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
