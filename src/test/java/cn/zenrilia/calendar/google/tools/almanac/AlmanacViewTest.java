package cn.zenrilia.calendar.google.tools.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * The almanac tab: its taps (the date row moves the day, the cells open their pages), and its info
 * cells on 2024-02-10 (a 甲辰 day in the 丙寅 month), each title standing over the value it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacViewTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theDateRowMovesTheDayAndTheCellsOpenTheirPages() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        AlmanacView almanac = find(activity.getWindow().getDecorView(), AlmanacView.class);
        // No video list has come, so its 更多 row does not show under the almanac.
        assertFalse(activity.findViewById(R.id.hot_video_more).isShown());
        TextView date = almanac.findViewById(R.id.date_text_view);
        Calendar day = Calendar.getInstance();
        assertEquals(dateText(day), date.getText().toString());

        almanac.findViewById(R.id.next_button).performClick();
        day.add(Calendar.DATE, 1);
        assertEquals(dateText(day), date.getText().toString());
        almanac.findViewById(R.id.prev_button).performClick();
        almanac.findViewById(R.id.prev_button).performClick();
        day.add(Calendar.DATE, -2);
        assertEquals(dateText(day), date.getText().toString());
        almanac.findViewById(R.id.today_button).performClick();
        day.add(Calendar.DATE, 1);
        // The day is set back from a worker thread.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !dateText(day).equals(date.getText().toString()); ) {
            idle();
        }
        assertEquals(dateText(day), date.getText().toString());

        assertEquals(1, opened(almanac, R.id.ll_yi_ji, AlmanacModernChineseActivity.class).getIntExtra("jumpToItem", -1));
        assertEquals(2, opened(almanac, R.id.ll_dirct_fu, CompassActivity.class).getIntExtra("extra_direction", -1));
        assertEquals(day.get(Calendar.DATE), opened(almanac, R.id.ll_time_jixiong, TimeJiXiongActivity.class).getIntExtra("date", 0));
        opened(almanac, R.id.userGet, QueryYiJiActivity.class);
        opened(almanac, R.id.ll_view_detail, AlmanacModernChineseActivity.class);

        almanac.findViewById(R.id.date_text_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The picker's solar 2027-02-06 shows that day (not the lunar date's solar day, 2027-03-13).
        ViewGroup wheels = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).getParent();
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(2027 - 1901);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(5);
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.str_ok)).performClick();
        assertEquals("2027年02月06日", date.getText().toString());
    }

    @Test
    public void theShareButtonOpensTheShareSheet() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        View page = find(activity.getWindow().getDecorView(), AlmanacView.class);
        while (page.findViewById(R.id.weather_share_img) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.weather_share_img).performClick();
        // Looked for among the shown dialogs: the start's UpdateDialog may come after the tap.
        ServerSession.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ShareDialog && d.isShowing()));
    }

    @Test
    public void theTabShowsTheServersVideosAndTheHeaderOpensTheVideo() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ServerSession.start();
        View tab = ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        AlmanacView almanac = find(activity.getWindow().getDecorView(), AlmanacView.class);
        TextView header = almanac.findViewById(R.id.tv_question_check);
        ViewGroup videos = activity.findViewById(R.id.video_layout);
        ServerSession.until(() -> header.getText().toString().equals(activity.getString(R.string.PGC_VIDEO1_TEXT1)) && videos.getChildCount() > 0);
        // The album's video and the 养生 article, under the section's 更多.
        assertTrue(ScreenTexts.texts(videos), ScreenTexts.texts(videos).contains("一分钟看懂今日黄历"));
        assertTrue(ScreenTexts.texts(videos), ScreenTexts.texts(videos).contains("冬季养生三件事"));
        assertTrue(activity.findViewById(R.id.hot_video_more).isShown());
        assertEquals("8001", opened(almanac, R.id.tv_question_check, TodayMainDetailActivity.class).getStringExtra("postId"));
    }

    @Test
    public void theVideoSectionsWordsReadOnTheirGround() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ServerSession.start();
        View tab = ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        ViewGroup videos = activity.findViewById(R.id.video_layout);
        ServerSession.until(() -> videos.getChildCount() > 0);
        ArrayList<TextView> words = new ArrayList<>();
        words.add(activity.findViewById(R.id.hot_video_more));
        for (int i = 0; i < videos.getChildCount(); i++) {
            words.add(videos.getChildAt(i).findViewById(R.id.video_title));
            words.add(videos.getChildAt(i).findViewById(R.id.tv_album_from));
        }
        // The ground is the first coloured view behind the words, else the skin under the tabs.
        View skin = activity.findViewById(R.id.theme_layout);
        for (TextView line : words) {
            View ground = line;
            while (!(ground.getBackground() instanceof ColorDrawable) && ground.getParent() != skin.getParent()) ground = (View) ground.getParent();
            if (!(ground.getBackground() instanceof ColorDrawable)) ground = skin;
            double contrast = ColorUtils.calculateContrast(line.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(line.getText() + " " + contrast, line.length() > 0 && contrast >= 4.5);
        }
    }

    @Test
    public void theHealthArticlesPageReadsOnItsGround() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ServerSession.start();
        View tab = ScreenTexts.find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        ViewGroup videos = activity.findViewById(R.id.video_layout);
        ServerSession.until(() -> ScreenTexts.find(videos, "冬季养生三件事") != null);
        View row = ScreenTexts.find(videos, "冬季养生三件事");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        LifeDetailsActivity page = Robolectric.buildActivity(LifeDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("暂无评论"));
        View header = list.getAdapter().getView(0, null, list);
        View[] words = {ScreenTexts.find(header, "暂无评论"), ScreenTexts.find(header, "写评论…"), page.findViewById(R.id.v_input_panel),
                page.findViewById(R.id.tv_collect_num), page.findViewById(R.id.title_author_text)};
        for (View word : words) {
            // The ground is the first filled background behind the words (a shape's fill), up to the page's.
            View ground = word;
            while (ground.getBackground() == null) {
                ground = ground.getParent() instanceof View ? (View) ground.getParent() : list;
            }
            Drawable fill = ground.getBackground().getCurrent();
            int colour = fill instanceof ColorDrawable ? ((ColorDrawable) fill).getColor() : ((GradientDrawable) fill).getColor().getDefaultColor();
            double contrast = ColorUtils.calculateContrast(((TextView) word).getCurrentTextColor(), colour);
            assertTrue(((TextView) word).getText() + " " + contrast, word.isShown() && contrast >= 4.5);
        }
    }

    @Test
    public void theFortuneCardsAdviceStandsUnderItsArea() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServerSession.start();
        Hashtable<String, String> birth = new Hashtable<>();
        birth.put("name", "李明");
        birth.put("gender", "1");
        birth.put("birthDate", "19900101");
        birth.put("birthTime", "0000");
        FortuneResponse answer = new FortuneRepository(activity).fetchFortune(birth);
        AlmanacFortuneCard card = new AlmanacFortuneCard(activity);
        card.bindData(answer);
        // The career advice under 事业, the love advice under 爱情.
        assertEquals(answer.info.luckyAdvices.cause, ((TextView) card.getRootView().findViewById(R.id.tv_extra_1)).getText().toString());
        assertEquals(answer.info.luckyAdvices.love, ((TextView) card.getRootView().findViewById(R.id.tv_extra_2)).getText().toString());
    }

    @Test
    public void theFortuneCardShowsTheDateOnceTheProfileIsComplete() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServerSession.start();
        Hashtable<String, String> birth = new Hashtable<>();
        birth.put("name", "李明");
        birth.put("gender", "1");
        birth.put("birthDate", "19900101");
        birth.put("birthTime", "0000");
        FortuneResponse answer = new FortuneRepository(activity).fetchFortune(birth);
        AlmanacFortuneCard card = new AlmanacFortuneCard(activity);
        card.bindData(answer);
        // The user completes the profile, saved as the settings page saves it; the card is bound again.
        FortuneUserBean user = new FortuneUserBean();
        user.name = "李明";
        user.sex = 1;
        user.normal = 1;
        user.birthDate = "19900101";
        AppSettings.getInstance(activity).setHuangLiFeedInfo(user.bean2String());
        card.bindData(answer);
        assertTrue(card.getRootView().findViewById(R.id.tv_date).getVisibility() == View.VISIBLE);
    }

    private Intent opened(View almanac, int id, Class<?> page) throws Exception {
        almanac.findViewById(id).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String dateText(Calendar day) {
        return String.format("%d年%02d月%02d日", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }


    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachInfoCellTitleNamesItsValue() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The bundled almanac database, unpacked as MainActivity does.
        AlmanacDatabase.getInstance(activity).close();
        FileUnzipper.unzip(activity.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        AlmanacView view = new AlmanacView(activity);
        view.setDate(2024, 2, 10);

        Map<String, String> cells = new HashMap<>();
        collect(view, cells);
        assertEquals("占门栖", cells.get("胎神"));
        assertEquals("覆灯火", cells.get("五行"));
        assertEquals("满日", cells.get("建除十二神"));
        long[] lunar = new CnNongLiManager().calGongliToNongli(2024, 2, 10);
        String[] gods = AlmanacDatabase.getInstance(activity).getJiXiong((int) lunar[4], (int) lunar[5]);
        assertEquals(gods[0].replaceAll("\\s", ""), cells.get("吉神宜趋").replaceAll("\\s", ""));
        assertEquals(gods[1].replaceAll("\\s", ""), cells.get("凶神宜忌").replaceAll("\\s", ""));
    }

    @Test
    public void theNextAndPreviousDaysStayInTheirYear() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlmanacView view = new AlmanacView(activity);
        TextView date = view.findViewById(R.id.date_text_view);
        // Days of 1901 and 2099 step to their neighbours (the calendar runs from 1900 to 2100).
        view.setDate(1901, 5, 5);
        view.findViewById(R.id.next_button).performClick();
        assertEquals("1901年05月06日", date.getText().toString());
        view.setDate(2099, 5, 5);
        view.findViewById(R.id.prev_button).performClick();
        assertEquals("2099年05月04日", date.getText().toString());
    }

    @Test
    public void todaysHourCellsReadOnTheirGround() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlmanacView view = new AlmanacView(activity);
        Calendar today = Calendar.getInstance();
        view.setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        // The hour now (marked) and the other hours, each 吉 or 凶.
        ViewGroup hours = view.findViewById(R.id.ll_time_jixiong);
        int ground = ((ColorDrawable) hours.getBackground()).getColor();
        for (int i = 0; i < hours.getChildCount(); i++) {
            TextView state = hours.getChildAt(i).findViewById(R.id.jixiong_state);
            assertTrue(state.getText() + " " + i, ColorUtils.calculateContrast(state.getCurrentTextColor(), ground) >= 4.5);
        }
    }

    @Test
    public void theInfoCellTitlesAndTheYearLineReadOnWhite() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlmanacDatabase.getInstance(activity).close();
        FileUnzipper.unzip(activity.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        AlmanacView view = new AlmanacView(activity);
        view.setDate(2024, 2, 10);
        ArrayList<TextView> lines = new ArrayList<>();
        titles(view, lines);
        lines.add(view.findViewById(R.id.tv_year));
        assertEquals(14, lines.size());
        for (TextView line : lines) {
            View ground = line;
            while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
            double contrast = ColorUtils.calculateContrast(line.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(line.getText() + " " + contrast, contrast >= 4.5);
        }
    }

    private static void titles(View view, ArrayList<TextView> titles) {
        if (view.getId() == R.id.title_tv) {
            titles.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    private static void collect(View view, Map<String, String> cells) {
        TextView title = view.findViewById(R.id.title_tv);
        TextView value = view.findViewById(R.id.value_tv);
        if (title != null && value != null && title.getParent() == view && value.getParent() == view) {
            cells.put(title.getText().toString(), value.getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}
