package cn.zenrilia.calendar.google.tools.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The birthday SMS and quick-add screens and the alarm's details, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBirthdaySmsScreenShowsTheSavedPhoneAndText() throws Exception {
        AppState.reset();
        EcalendarTableDataFestivalBean birthday = new EcalendarTableDataFestivalBean();
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.title = "Mum";
        birthday.calendarType = 1;
        birthday.startYear = 1965;
        birthday.startMonth = 5;
        birthday.startDay = 20;
        birthday.cycle = 1;
        birthday.setTag("");
        birthday.birthdayData.role.phone = "13800138000";
        birthday.birthdayData.sms = "Happy birthday, Mum";
        birthday.data = birthday.getDisplayData();
        int id = (int) CalendarDatabase.getInstance(app).insertEvent(birthday);

        // The birthday page's 发送我的祝福 (FestivalDetailActivity, BirthdayDetailPresenter).
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdaySmsActivity.launch(page, 3000, id);
        Intent sms = shadowOf(page).getNextStartedActivityForResult().intent;
        BirthdaySmsActivity screen = Robolectric.buildActivity(BirthdaySmsActivity.class, sms).setup().get();
        // The template list's answer (here its offline fallback) leaves the saved text in place.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.birthday_sms_phone_edit)).getText().toString());
        assertEquals("Happy birthday, Mum", ((EditText) screen.findViewById(R.id.birthday_sms_content_edit)).getText().toString());
    }

    @Test
    public void aNewPhoneWithSpacesIsKeptOnLeaving() throws Exception {
        AppState.reset();
        EcalendarTableDataFestivalBean birthday = new EcalendarTableDataFestivalBean();
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.title = "Mum";
        birthday.startYear = 1965;
        birthday.startMonth = 5;
        birthday.startDay = 20;
        birthday.cycle = 1;
        birthday.setTag("");
        birthday.birthdayData.role.phone = "13800138000";
        birthday.data = birthday.getDisplayData();
        int id = (int) CalendarDatabase.getInstance(app).insertEvent(birthday);

        Intent sms = new Intent(app, BirthdaySmsActivity.class).putExtra("dataId", id);
        ActivityController<BirthdaySmsActivity> screen = Robolectric.buildActivity(BirthdaySmsActivity.class, sms).setup();
        ((EditText) screen.get().findViewById(R.id.birthday_sms_phone_edit)).setText("139 0013 9000");
        screen.pause().stop().destroy();

        EcalendarTableDataFestivalBean saved = new EcalendarTableDataFestivalBean();
        FestivalHelper.loadFestival(app, saved, id);
        assertEquals("13900139000", saved.birthdayData.role.phone);
    }

    @Test
    public void quickAddDoesNotSaveOnItsDontSaveButton() throws Exception {
        AppState.reset();
        BirthdayQuickAddActivity screen = Robolectric.buildActivity(BirthdayQuickAddActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.title)).setText("小明的生日");
        screen.findViewById(R.id.item_mother).performClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不保存").performClick();

        Cursor birthdays = CalendarDatabase.getInstance(app).getSubCatCursor(1003);
        assertEquals(0, birthdays.getCount());
        birthdays.close();
    }

    @Test
    public void anAlarmOpensItsDetails() throws Exception {
        AppState.reset();
        EcalendarTableDataBean alarm = new EcalendarTableDataBean();
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.title = "Get up";
        Calendar today = Calendar.getInstance();
        alarm.startYear = today.get(Calendar.YEAR);
        alarm.startMonth = today.get(Calendar.MONTH) + 1;
        alarm.startDay = today.get(Calendar.DATE);
        alarm.startHour = 7;
        alarm.startMinute = 30;
        alarm.cycle = 1;
        alarm.data = "";
        alarm.eventId = (int) CalendarDatabase.getInstance(app).insertEvent(alarm);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new CalendarItemActions(list).showDetail(alarm);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();

        String texts = ScreenTexts.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("|07:30|") && texts.contains("|Get up|"));
    }

    @Test
    public void anAlarmWhoseRingFileHasNoExtensionShowsItsName() throws Exception {
        AppState.reset();
        // A ring picked from a file with no extension in its name.
        File ring = new File(app.getFilesDir(), "Lark");
        ring.getParentFile().mkdirs();
        ring.createNewFile();
        EcalendarTableDataBean alarm = new EcalendarTableDataBean();
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.title = "Get up";
        Calendar today = Calendar.getInstance();
        alarm.startYear = today.get(Calendar.YEAR);
        alarm.startMonth = today.get(Calendar.MONTH) + 1;
        alarm.startDay = today.get(Calendar.DATE);
        alarm.startHour = 7;
        alarm.cycle = 1;
        alarm.ringName = ring.getPath();
        alarm.data = "";
        alarm.eventId = (int) CalendarDatabase.getInstance(app).insertEvent(alarm);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new CalendarItemActions(list).showDetail(alarm);
        NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        assertEquals("Lark", ((TextView) screen.findViewById(R.id.ringName)).getText().toString());
    }
}
