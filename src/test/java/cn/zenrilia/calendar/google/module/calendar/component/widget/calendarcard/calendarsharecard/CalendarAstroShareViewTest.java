package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardStarBean;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/** The astro share card shows the star sign the user picked. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAstroShareViewTest {

    @Test
    public void thePickedSignIsSharedWhenACityIsSet() throws Exception {
        ServerSession.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsStore store = SettingsStore.getInstance(activity);
        // 巨蟹座 picked on the astro card, then a weather city set.
        store.setCityName("3");
        store.setCurrentCity("上海", "101020100");
        CalendarCardStarBean.HoroscopeInfoBean info = new CalendarCardStarBean.HoroscopeInfoBean();
        info.setStar_sign("aries");
        info.setScopePosition(0);
        CalendarCardStarBean star = new CalendarCardStarBean();
        star.setHoroscope_info(info);
        CalendarCardBean bean = new CalendarCardBean();
        bean.data = star;

        CalendarAstroShareView view = new CalendarAstroShareView(activity);
        view.setBindData(bean);
        ServerSession.until(() -> ViewUtils.getAstroDateRange(3).equals(view.mCalendarAstroDate.getText().toString()));
    }
}
