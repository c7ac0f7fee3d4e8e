package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivityTest {

    @Test
    public void theDailyRemindTimeIsARealTimeAtFirst() throws Exception {
        AppState.reset();
        RemindSettingActivity activity = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        // None stored yet: a time between 05:50 and 06:10 is picked and shown.
        String time = ((TextView) activity.findViewById(R.id.tv_jieqi_time)).getText().toString();
        assertTrue(time, time.matches("05:5\\d|06:0\\d|06:10"));
    }
}
