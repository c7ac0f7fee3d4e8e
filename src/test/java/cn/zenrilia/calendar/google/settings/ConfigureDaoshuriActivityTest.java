package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.widget.MyWidget_daoshuri;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

/** Placing a widget: the home screen opens the configure screen its provider names. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureDaoshuriActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void placingTheCountdownWidgetOffersItsScreenAndShowsThePickedDay() throws Exception {
        AppState.reset();
        // Every widget with a configure screen names one the home screen may start.
        Intent widgets = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(widgets, PackageManager.GET_META_DATA);
        int configurable = 0;
        for (ResolveInfo receiver : receivers) {
            String screen = configureScreen(receiver.activityInfo);
            if (screen != null) {
                configurable++;
                ResolveInfo target = app.getPackageManager().resolveActivity(configureIntent(screen, 1), 0);
                assertTrue(screen, target != null && target.activityInfo.exported);
            }
        }
        assertEquals(13, configurable);

        EcalendarTableDataBean exam = new EcalendarTableDataBean();
        exam.title = "Exam";
        exam.lineType = 2;
        exam.subCatId = 1005;
        exam.calendarType = 1;
        exam.data = "{}";
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        exam.startYear = day.get(Calendar.YEAR);
        exam.startMonth = day.get(Calendar.MONTH) + 1;
        exam.startDay = day.get(Calendar.DATE);
        CalendarDatabase.getInstance(app).insertEvent(exam);

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int id = host.createWidget(MyWidget_daoshuri.class, R.layout.layout_month_widget_daoshuri);
        ActivityInfo provider = app.getPackageManager().getReceiverInfo(new ComponentName(app, MyWidget_daoshuri.class),
                PackageManager.GET_META_DATA);
        String screen = configureScreen(provider);
        assertNotNull(screen);
        Activity configure = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class),
                configureIntent(screen, id)).setup().get();
        idle();
        ListView countdowns = configure.findViewById(R.id.list_view);
        countdowns.performItemClick(countdowns.getChildAt(0), 0, 0);
        // The background picker answers with its choice.
        ShadowActivity.IntentForResult picker = shadowOf(configure).getNextStartedActivityForResult();
        shadowOf(configure).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("Exam", ((TextView) host.getViewFor(id).findViewById(R.id.tvInfoDsrName)).getText().toString());
    }

    /** What the home screen reads: the configure attribute of the provider's appwidget-provider xml. */
    private String configureScreen(ActivityInfo receiver) throws Exception {
        if (receiver.metaData == null || receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) == 0) {
            return null;
        }
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.getEventType() != XmlPullParser.START_TAG) {
            xml.next();
        }
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
    }

    private Intent configureIntent(String screen, int id) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(new ComponentName(app.getPackageName(), screen))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
