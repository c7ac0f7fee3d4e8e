package cn.zenrilia.calendar.google.module.ugc.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a birthday against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class BirthdayShareServerTest {

    /** The share sheet keeps the first screen's context for the run; later tests get their own. */
    @After
    public void tearDown() throws Exception {
        Field shareManager = ShareManager.class.getDeclaredField("instance");
        shareManager.setAccessible(true);
        shareManager.set(null, null);
    }

    @Test
    public void aSyncedBirthdayGetsAShareLinkThatLeadsBackToIt() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
        // A birthday as the birthday editor saves it, then synced.
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.flag = 5;
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.title = "妈妈的生日";
        birthday.calendarType = 1;
        birthday.startYear = 1965;
        birthday.startMonth = 5;
        birthday.startDay = 20;
        birthday.cycle = 1;
        birthday.data = "";
        int id = (int) CalendarDatabase.getInstance(context).insertEvent(birthday);
        ServerSession.sync();

        // The birthday's page, as a tap on it in the calendar opens it, asks for its share link.
        Intent intent = new Intent(context, BirthDayActivity.class).putExtra("dataId", id).putExtra("sub_catid", 1003);
        Robolectric.buildActivity(BirthDayActivity.class, intent).setup();
        ServerSession.until(() -> !CalendarDatabase.getInstance(context).getShareLink(id).isEmpty());

        try (InputStream page = new URL(CalendarDatabase.getInstance(context).getShareLink(id)).openStream()) {
            String shown = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(shown, shown.contains("妈妈的生日") && shown.contains("1965-5-20"));
        }
    }
}
