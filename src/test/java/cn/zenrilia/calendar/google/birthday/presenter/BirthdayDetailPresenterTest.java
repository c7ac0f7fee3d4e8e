package cn.zenrilia.calendar.google.birthday.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcManageView;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The birthday page's countdown and age, as BirthDayActivity shows them after a load or a calendar switch, and its header. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayDetailPresenterTest {

    private final List<Object> label = new ArrayList<>();

    private List<Object> countdown(int calendarType, int year, int month, int day) {
        RecoveryUgcManageView view = (RecoveryUgcManageView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RecoveryUgcManageView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTagLabel")) label.addAll(Arrays.asList(args));
                    return null;
                });
        BirthdayDetailPresenter presenter = new BirthdayDetailPresenter(view);
        presenter.bean = new EcalendarTableDataFestivalBean();
        presenter.bean.calendarType = calendarType;
        presenter.bean.startYear = year;
        presenter.bean.startMonth = month;
        presenter.bean.startDay = day;
        presenter.bean.cycle = 1;
        presenter.setGongli(calendarType == 1);
        presenter.calNextTimeInfo();
        presenter.dealWithBirthDayDetail();
        return label;
    }

    @Test
    public void aSolarBirthdayCountsDownToItsNextDateAndAge() {
        LocalDate today = LocalDate.now();
        LocalDate next = today.plusDays(10);
        if (next.getMonthValue() == 2 && next.getDayOfMonth() == 29) next = next.plusDays(1);
        int days = (int) (next.toEpochDay() - today.toEpochDay());
        assertEquals(Arrays.asList((next.getYear() - 1990) + "岁", days, true),
                countdown(1, 1990, next.getMonthValue(), next.getDayOfMonth()));
    }

    @Test
    public void aSolarBirthdayTodayShowsZeroDays() {
        LocalDate today = LocalDate.now();
        int day = today.getMonthValue() == 2 && today.getDayOfMonth() == 29 ? 28 : today.getDayOfMonth();
        List<Object> shown = countdown(1, 2000, today.getMonthValue(), day);
        if (day == today.getDayOfMonth()) {
            assertEquals(Arrays.asList((today.getYear() - 2000) + "岁", 0, true), shown);
        }
    }

    @Test
    public void aLunarBirthdayCountsDownInTheLunarCalendar() {
        LocalDate today = LocalDate.now();
        // A day some weeks ahead whose lunar date is an ordinary (not leap) month, day 1 to 28.
        ChineseCalendar lunar = new ChineseCalendar();
        LocalDate next = today.plusDays(19);
        do {
            next = next.plusDays(1);
            lunar.setTimeInMillis(next.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } while (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 || lunar.get(ChineseCalendar.DAY_OF_MONTH) > 28);
        int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        int days = (int) (next.toEpochDay() - today.toEpochDay());
        assertEquals(Arrays.asList((lunarYear - 1990) + "岁", days, false),
                countdown(0, 1990, lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderReadsOnADarkPlaceholder() throws Exception {
        AppState.reset();
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.title = "妈妈";
        birthday.calendarType = 1;
        birthday.startYear = 1965;
        birthday.startMonth = 5;
        birthday.startDay = 20;
        birthday.cycle = 1;
        birthday.data = "";
        int id = (int) CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);
        BirthDayActivity page = Robolectric.buildActivity(BirthDayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BirthDayActivity.class).putExtra("dataId", id).putExtra("sub_catid", 1003)).setup().get();

        // The white name line, and just left of it the header behind.
        TextView name = page.findViewById(R.id.contact_company);
        assertEquals("妈妈", name.getText().toString());
        View root = page.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        name.getLocationInWindow(at);
        int behind = picture.getPixel(at[0] - 2, at[1] + name.getHeight() / 2);
        assertTrue(Integer.toHexString(behind), Color.luminance(behind) < 0.3f);
    }
}
