package cn.zenrilia.calendar.google.tools.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The almanac day of 2024-02-10 (lunar new year): a 甲辰 day in the 丙寅 month, so a 满 day under
 * 金匮 (a yellow-road god); it clashes with 戊戌 (the dog) and its evil lies south.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AlmanacDayTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void hoursOfTheDayOnTheirScreen() throws Exception {
        FileUnzipper.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeJiXiongActivity.class)
                .putExtra("year", 2024).putExtra("month", 2).putExtra("date", 10);
        TimeJiXiongActivity activity = Robolectric.buildActivity(TimeJiXiongActivity.class, intent).create().get();
        ListView list = activity.findViewById(R.id.lv);

        assertEquals(12, list.getAdapter().getCount());
        // A 甲 day starts its hours at 甲子; on a 辰 day 青龙 rules the 辰 hour.
        InfoBean zi = (InfoBean) list.getAdapter().getItem(0);
        assertEquals(0, zi.level); // 天牢
        assertEquals("冲马煞南", zi.subtitle);
        assertEquals("喜神—东北 财神—东北 阳贵—西南 阴贵—东北 ", zi.tag);
        // Counted from the 辰 hour (建), the 子 hour is a 成 hour: its yi and ji.
        assertEquals("祈福 入学 开市 求医 嫁娶|诉讼 移徙", zi.imageUrl + "|" + zi.linkUrl);
        InfoBean yin = (InfoBean) list.getAdapter().getItem(2);
        assertEquals(1, yin.level); // 司命
        assertEquals("冲猴煞北", yin.subtitle);
        assertEquals(1, ((InfoBean) list.getAdapter().getItem(4)).level); // 青龙
        assertEquals(0, ((InfoBean) list.getAdapter().getItem(6)).level); // 天刑
        AlmanacDatabase.getInstance(activity).close();
    }

    @Test
    public void itemsOfTheDay() {
        CnNongLiManager manager = new CnNongLiManager();
        long[] lunar = manager.calGongliToNongli(2024, 2, 10);
        assertEquals("丙寅", manager.cyclicalm((int) lunar[4]));
        assertEquals("甲辰", manager.cyclicalm((int) lunar[5]));

        AlmanacHelper helper = AlmanacHelper.getInstance();
        int day = (int) lunar[5];
        assertEquals("冲狗(戊戌)煞南", helper.getChongSha(day));
        assertEquals("今日冲属狗的人，煞在正南方", helper.getChongShaDetail(day));
        assertEquals("覆灯火", helper.getWuXing((int) lunar[4], day));
        assertEquals("甲不开仓财物耗散 辰不哭泣必主重丧", helper.getPengZu(day));
        assertEquals("占门栖", helper.getMeiriTaisheng(day));
        assertEquals("财神—东北&福神—东南&喜神—东北&阳贵—西南&阴贵—东北", helper.getZhushenFangwei(day));

        // The choose-day list builds the same day from the database helper.
        ArrayList<AlmanacBean> days = AlmanacDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getCalendarDays(2024, 2, 10, 2024, 2, 20, manager, RuntimeEnvironment.getApplication());
        AlmanacBean first = days.get(0);
        assertEquals(10, first.day);
        assertEquals("满日", first.lunarTip);
        assertEquals("金匮黄道", first.lunarExtra);
        // 2024-02-11, 乙巳: 平, 天德.
        assertEquals("平日", days.get(1).lunarTip);
        assertEquals("天德黄道", days.get(1).lunarExtra);
        // The lodges follow day by day: 2024-02-10 is 氐, the next day 房; 2026-12-25, 娄.
        assertEquals("氐土貉", first.xingxiu);
        assertEquals("房日兔", days.get(1).xingxiu);
        assertEquals("娄金狗", helper.getXingxiu((int) manager.calGongliToNongli(2026, 12, 25)[5]));
    }

    @Test
    public void theChooseDayListNamesEachDaysYi() throws Exception {
        FileUnzipper.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        // As the query screen opens it for 嫁娶 from 2024-02-10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDayActivity.class)
                .putExtra("selectedYiji", "嫁娶").putExtra("isYi", true)
                .putExtra("year", 2024).putExtra("month", 2).putExtra("date", 10);
        ChooseDayActivity activity = Robolectric.buildActivity(ChooseDayActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_suit_for);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter() == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String yi = ((TextView) row.findViewById(R.id.txt_extra)).getText().toString();
        assertTrue(yi, yi.startsWith("宜：") && yi.contains("嫁娶"));
        assertTrue(((TextView) row.findViewById(R.id.txt_jiri)).getText().toString().matches("星宿：\\S{3}"));
        // The row on screen sets its lines beside the day's number, not under it.
        View shown = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        int[] day = new int[2];
        int[] yiLine = new int[2];
        shown.findViewById(R.id.day_date).getLocationInWindow(day);
        shown.findViewById(R.id.txt_extra).getLocationInWindow(yiLine);
        assertTrue(yiLine[0] >= day[0] + shown.findViewById(R.id.day_date).getWidth());
        // A working day's weekday under its date reads on the white list (weekends are red).
        for (int i = list.getHeaderViewsCount(); ; i++) {
            AlmanacBean bean = (AlmanacBean) list.getAdapter().getItem(i);
            if (LocalDate.of(bean.year, bean.month, bean.day).getDayOfWeek().getValue() <= 5) {
                TextView weekday = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_day_suit_for_dayc);
                assertTrue(ColorUtils.calculateContrast(weekday.getCurrentTextColor(), Color.WHITE) >= 4.5);
                break;
            }
        }
        AlmanacDatabase.getInstance(activity).close();
    }

    @Test
    public void theStartPickersSolarDayStartsTheList() throws Exception {
        FileUnzipper.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDayActivity.class)
                .putExtra("selectedYiji", "嫁娶").putExtra("isYi", true)
                .putExtra("year", 2024).putExtra("month", 2).putExtra("date", 10);
        ChooseDayActivity activity = Robolectric.buildActivity(ChooseDayActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_suit_for);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter() == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.ly_suit_for_start).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker opens on the solar calendar: its 2024-03-01 starts the range as it is, not
        // taken as the lunar 2024-03-01 (solar 2024-04-09).
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ScreenTexts.find(picker, "农历").getParent().getParent()).getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(2024 - 1901);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(2);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(0);
        ScreenTexts.find(picker, activity.getString(R.string.str_lu_confirm)).performClick();
        String start = ((TextView) activity.findViewById(R.id.txt_suit_for_start)).getText().toString();
        assertTrue(start, start.startsWith("2024.03.01"));
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            AlmanacBean first = (AlmanacBean) list.getAdapter().getItem(list.getHeaderViewsCount());
            if (first.year * 10000 + first.month * 100 + first.day >= 20240301) break;
        }
        AlmanacDatabase.getInstance(activity).close();
    }

    @Test
    public void theHoursPageReadsOnItsRows() throws Exception {
        FileUnzipper.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        // Today's hours: the hour now is marked (its row #F9F7F3), the others on white (the hours' own words take the code's colours).
        TimeJiXiongActivity activity = Robolectric.buildActivity(TimeJiXiongActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The 宜 and 忌 tags before the hour's yi and ji.
            for (int id : new int[]{R.id.tv_imageUrl, R.id.tv_linkUrl}) {
                TextView tag = (TextView) ((ViewGroup) row.findViewById(id).getParent()).getChildAt(0);
                assertTrue(tag.getText() + " " + i, readable(tag));
            }
        }
        AlmanacDatabase.getInstance(activity).close();
    }

    @Test
    public void theYiJiQueryTabsReadOnTheBarOfEachSkin() throws Exception {
        ServerSession.start();
        // The default skin, then the four built-in ones: the tabs' bar takes the skin's colour.
        for (int skin = -1; skin < 4; skin++) {
            if (skin >= 0) {
                Activity skins = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
                ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
                ServerSession.until(() -> builtIn.getChildCount() > 0);
                builtIn.getChildAt(0).findViewById(new int[]{R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}[skin]).performClick();
            }
            Activity page = Robolectric.buildActivity(QueryYiJiActivity.class).setup().get();
            assertTrue("宜 on skin " + skin, readable(page.findViewById(R.id.tv_yi)));
            // The tab not picked is drawn at 80% (by the page's code): measured on the default skin.
            if (skin < 0) {
                assertTrue("忌", readable(page.findViewById(R.id.tv_ji)));
            }
        }
    }

    /** The words (their alpha composited) on their nearest coloured ground: 4.5:1, or 3:1 when large (18sp, or 14sp bold). */
    private static boolean readable(TextView words) {
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
        int behind = ((ColorDrawable) ground.getBackground()).getColor();
        int colour = words.getCurrentTextColor();
        colour = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colour, Math.round(Color.alpha(colour) * words.getAlpha())), behind);
        float sp = words.getTextSize() / words.getResources().getDisplayMetrics().scaledDensity;
        boolean large = sp >= 18 || sp >= 14 && words.getTypeface() != null && words.getTypeface().getStyle() == Typeface.BOLD;
        return ColorUtils.calculateContrast(colour, behind) >= (large ? 3 : 4.5);
    }
}
