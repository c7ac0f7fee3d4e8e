package cn.zenrilia.calendar.google.tools.notice.festival;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.DealIntentActivity;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.FestivalLoader;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.sync.RegistAndLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A festival's and a solar term's detail page (their app link) shows its 简介 and 习俗 from the almanac database. */
@RunWith(RobolectricTestRunner.class)
public class FestivalDetailTest {

    @Test
    public void aFestivalAndASolarTermShowTheirIntroductions() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        // As MainActivity does on the first start: the almanac database and the festivals.
        FileUnzipper.unzip(context.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        new FestivalLoader(context).loadFestivals();
        String[][] pages = {{"name=中秋节&type=1", "农历八月十五", "赏月、吃月饼"}, {"name=立春&type=2", "太阳到达黄经315°时为立春", "咬春，吃春饼"}};
        for (String[] page : pages) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calapp://festival/detail?" + page[0])).setClass(context, DealIntentActivity.class);
            Activity deal = Robolectric.buildActivity(DealIntentActivity.class, link).setup().get();
            Intent detail;
            do {
                detail = shadowOf(deal).getNextStartedActivity();
            } while (!detail.getComponent().getClassName().equals(FestivalDetailWebActivity.class.getName()));
            Activity screen = Robolectric.buildActivity(FestivalDetailWebActivity.class, detail).setup().get();
            String texts = "";
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !texts.contains(page[2]); ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                texts = ScreenTexts.texts(screen.getWindow().getDecorView());
            }
            assertTrue(texts, texts.contains("简介|" + page[1]) && texts.contains("习俗|" + page[2]));
        }
    }

    @Test
    public void aLoggedOutLikeOnAStoredFestivalLeadsToLogin() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        // A festival the user keeps (sub_catid 999) opens the page by its database id.
        EcalendarTableDataBean festival = new EcalendarTableDataBean();
        festival.lineType = 2;
        festival.subCatId = 999;
        festival.title = "Founders' Day";
        festival.calendarType = 1;
        festival.startYear = 2020;
        festival.startMonth = 9;
        festival.startDay = 12;
        festival.cycle = 1;
        festival.data = "";
        festival.eventId = (int) CalendarDatabase.getInstance(context).insertEvent(festival);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new CalendarItemActions(list).showDetail(festival);
        Activity screen = Robolectric.buildActivity(FestivalDetailWebActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_like).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertTrue("the like button opens the login", login != null
                && login.getComponent().getClassName().equals(RegistAndLoginActivity.class.getName()));
    }
}
