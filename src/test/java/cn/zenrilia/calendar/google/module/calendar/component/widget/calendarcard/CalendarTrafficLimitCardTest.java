package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardLimitBean;

/** The traffic limit card's rows open their own day's link. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTrafficLimitCardTest {

    @Test
    public void theTomorrowRowOpensTomorrowsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarTrafficLimitCard card = new CalendarTrafficLimitCard(activity);
        List<CalendarCardLimitBean.LimitsBean> limits = new ArrayList<>();
        for (String day : new String[]{"today", "tomorrow"}) {
            CalendarCardLimitBean.LimitsBean entry = new CalendarCardLimitBean.LimitsBean();
            entry.setDate("03-07");
            entry.setLimit("1和6");
            entry.setClick_url("https://example.com/" + day);
            limits.add(entry);
        }
        CalendarCardLimitBean limit = new CalendarCardLimitBean();
        limit.setLimits(limits);
        limit.setLimit_city_list(new ArrayList<>());
        CalendarCardBean bean = new CalendarCardBean();
        bean.module_name = "限行";
        bean.data = limit;
        card.setBindData(bean);

        card.mLimitTomorrowRl.performClick();
        assertEquals("https://example.com/tomorrow", shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
    }
}
