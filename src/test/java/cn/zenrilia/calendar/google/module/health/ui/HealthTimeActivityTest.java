package cn.zenrilia.calendar.google.module.health.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;

@RunWith(RobolectricTestRunner.class)
public class HealthTimeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theTipsOfTheTwelveSlotsStartAtTheCurrentTwoHours() throws Exception {
        // The downloaded copy of the tips: slot 0 is 1-3 o'clock, slot 11 is 23-1 o'clock.
        StringBuilder json = new StringBuilder("[");
        for (int slot = 0; slot < 12; slot++) {
            json.append(slot == 0 ? "" : ",").append("{\"time_type\":").append(slot)
                    .append(",\"time_name\":\"slot").append(slot).append("\",\"health_yi\":\"yi")
                    .append(slot).append("\"}");
        }
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "healthTime.json"))) {
            out.write(json.append("]").toString().getBytes("UTF-8"));
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int current = ((hour + 1) / 2 + 11) % 12;

        HealthTimeActivity activity = Robolectric.buildActivity(HealthTimeActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        List<?> tips = ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData();

        assertEquals(12, tips.size());
        assertEquals("slot" + current, ((HealthTimeBean) tips.get(0)).time_name);
        assertEquals("yi" + current, ((HealthTimeBean) tips.get(0)).health_yi);
        assertEquals((current + 11) % 12, ((HealthTimeBean) tips.get(11)).time_type);
    }
}
