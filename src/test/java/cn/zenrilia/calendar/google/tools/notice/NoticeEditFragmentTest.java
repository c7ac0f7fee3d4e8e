package cn.zenrilia.calendar.google.tools.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;
import cn.zenrilia.calendar.google.refactoring.gson.bean.RecordGuideNetBean;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

/**
 * The birthday form of the add screen: its calendar label follows the date, and a saved birthday
 * due today gets its reminder alarm once the detail screen that the save opens is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NoticeEditFragmentTest {

    @Test
    public void aSavedBirthdayIsLabelledAndRemindedToday() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class,
                new Intent(app, UGCDataAddActivity.class).putExtra("selectType", 2)).setup().get();
        idle();
        TextView label = activity.findViewById(R.id.notice_type_text);
        // A new birthday starts on today's lunar date.
        assertEquals(activity.getString(R.string.nongli), label.getText().toString());

        ((EditText) activity.findViewById(R.id.et_text)).setText("Mum");
        // The picker hands on a solar date: today, two minutes from now (after midnight if that is
        // where two minutes lead).
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        while (at.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            Thread.sleep(1000);
            at = Calendar.getInstance();
            at.add(Calendar.MINUTE, 2);
        }
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("addFestivalFragment");
        NoticeEditFragment form = (NoticeEditFragment) host.getChildFragmentManager().findFragmentByTag("addBirthdayFragment");
        form.applyPickedDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 1, 0);
        assertEquals(activity.getString(R.string.gongli), label.getText().toString());

        activity.findViewById(R.id.txt_add_ok).performClick();
        Intent detail = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (BirthDayActivity.class.getName().equals(next.getComponent().getClassName())) {
                detail = next;
            }
        }
        assertNotNull(detail);
        Robolectric.buildActivity(BirthDayActivity.class, detail).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && reminder == null; ) {
            idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice"
                        .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    reminder = alarm;
                }
            }
        }
        assertNotNull("the birthday's reminder is set", reminder);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(reminder.getTriggerAtMs());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(at.get(Calendar.MINUTE), ring.get(Calendar.MINUTE));
    }

    /** A new anniversary is on a solar date; the line under it offers the lunar reminder that the date picker switches to. */
    @Test
    public void aSolarAnniversaryOffersTheLunarReminder() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class,
                new Intent(app, UGCDataAddActivity.class).putExtra("selectType", 3)).setup().get();
        idle();
        assertEquals("点击日期可改为按农历提醒", ((TextView) activity.findViewById(R.id.remind_text)).getText().toString());
    }

    @Test
    public void aGuidedAddKeepsItsPrefillAcrossARotation() throws Exception {
        AppState.reset();
        SharedState.preloadData = new RecordGuideNetBean.PreloadData();
        SharedState.preloadData.title = "Mum";
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UGCDataAddActivity.class, new Intent(app, UGCDataAddActivity.class)
                .putExtra("selectType", 2).putExtra("preloadData", true)).setup().recreate();
        idle();
        assertNotNull(SharedState.preloadData);
        SharedState.preloadData = null;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(50);
    }
}
