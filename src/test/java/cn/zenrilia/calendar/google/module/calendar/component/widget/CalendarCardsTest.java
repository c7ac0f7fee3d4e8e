package cn.zenrilia.calendar.google.module.calendar.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.OuterListView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardListBean;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarAstroCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarDataRemindCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarEditCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarSignCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarSunMoonCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.CalendarTimeYiJiCard;
import cn.zenrilia.calendar.google.module.calendar.component.widget.dialog.CalendarShareDialog;
import cn.zenrilia.calendar.google.module.calendar.ui.CalendarCardEditActivity;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.life.LifeTimeLineAlmanacWeatherCard;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;
import server.AppServer;

/** The calendar tab's server-fed parts: the card list under the month, and a star sign's day in the almanac panel. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardsTest {

    @Test
    public void theCalendarTabShowsTheServersCardsAndTheDayOfTheSignPicked() throws Exception {
        AppState.reset();
        // The app's own setting too: the sync service that MainActivity binds points the app anew.
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        // The day panel under the month set to show star signs (calendar mode 3).
        AlmanacApi.setCalendarMode(3);
        // The almanac data that the first start unpacks is in place, as on a phone that has run the app before.
        FileUnzipper.unzip(RuntimeEnvironment.getApplication().getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        // The server's answer to the card list comes late, as on a slow network: after the sign is picked.
        CountDownLatch asked = new CountDownLatch(1);
        AppServer.Handler cardList = cardListRoute();
        AppServer.shared().routes.add("/peacock/api/zhwnl/cal_module/datas", request -> {
            asked.countDown();
            answered.await(30, TimeUnit.SECONDS);
            return cardList.handle(request);
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        LocalDate today = LocalDate.now();
        int sign = ViewUtils.getAstroIndex(today.getMonthValue(), today.getDayOfMonth());

        // A star sign picked in the panel (a tap on its sign, then on one in the picker) brings
        // that sign's day from the almanac list.
        waitFor(() -> asked.getCount() == 0 && first(root, LifeTimeLineAlmanacWeatherCard.class) != null);
        LifeTimeLineAlmanacWeatherCard panel = first(root, LifeTimeLineAlmanacWeatherCard.class);
        assertTrue(panel.findViewById(R.id.id_life_almanac_empty_txt).isShown());
        panel.findViewById(R.id.id_life_almanac_img).performClick();
        GridView signs = ShadowDialog.getLatestDialog().findViewById(R.id.icon_picker_gv);
        shadowOf(signs).populateItems();
        // Another sign than today's, and than the first, which the panel may start with.
        int picked = sign % 11 + 1;
        signs.performItemClick(signs.getChildAt(picked), picked, picked);
        answered.countDown();
        waitFor(() -> panel.findViewById(R.id.id_life_almanac_color).isShown());
        assertTrue(!panel.findViewById(R.id.id_life_almanac_empty_txt).isShown());
        assertTrue(text(panel, R.id.id_life_almanac_color).length() > 0);
        assertTrue(text(panel, R.id.id_life_almanac_number).matches("\\d"));
        assertTrue(text(panel, R.id.id_life_almanac_match_content).endsWith("座"));

        // The user scrolls down past the month to the cards. The star card is of the sign picked,
        // not the one the card list was asked with: it loads that sign's day from the server.
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return first(root, CalendarAstroCard.class) != null
                    && text(first(root, CalendarAstroCard.class), R.id.calendar_astro_color_txt).length() > 0
                    && text(first(root, CalendarAstroCard.class), R.id.calendar_astro_date_txt).equals(ViewUtils.getAstroDateRange(picked));
        });
        List<String> cards = texts(first(root, MainCardScrollview.class));
        int last = -1;
        for (String name : new String[]{"宜忌", "星座运势", "五日天气", "节日节气", "日出日落", "日期提醒"}) {
            assertTrue(name + " in " + cards, cards.indexOf(name) > last);
            last = cards.indexOf(name);
        }
        // The server's god_lot module puts the sign card after them, its slip in four lines.
        CalendarSignCard slip = first(root, CalendarSignCard.class);
        assertTrue(cards.lastIndexOf("更多") > last && slip.isShown());
        // Today's slip, its verse read top line first.
        Cursor verse = AlmanacDatabase.getInstance(main).queryFortuneSlip("" + AppSettings.getInstance(main).getHuangDaXianQianId());
        assertTrue(verse.moveToFirst());
        List<String> lines = texts(slip);
        int at = lines.indexOf(text(slip, R.id.tv_sign_type));
        assertEquals(verse.getString(5), String.join("、", lines.subList(at + 1, at + 5)) + "。");
        verse.close();
    }

    @Test
    public void anAdModuleWithoutItsAdLeavesTheOtherCardsShown() throws Exception {
        AppState.reset();
        // The card list with an ad module that carries no ad today, then today in history.
        CalendarCardListBean list = CalendarCardManager.parseCardList("{\"status\":1000,\"data\":["
                + "{\"id\":3,\"module_type\":\"dt_ad\",\"module_name\":\"广告\",\"data\":{}},"
                + "{\"id\":5,\"module_type\":\"today_history\",\"module_name\":\"历史上的今天\","
                + "\"data\":{\"date\":\"20240210\",\"contents\":[{\"date\":\"1863年\",\"content\":\"伦敦地铁开通\"}]}}]}");
        MainCardScrollview cards = new MainCardScrollview(RuntimeEnvironment.getApplication());
        cards.setMainCardData(list.data);
        assertTrue(texts(cards).contains("伦敦地铁开通"));
    }

    @Test
    public void aCardHiddenInTheCardManagerIsSavedAndSaysSo() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        // The calendar tab's last card reads 卡片管理; a tap on it opens the card manager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return first(root, CalendarEditCard.class) != null && texts(first(root, CalendarEditCard.class)).contains(main.getString(R.string.card_edit_title));
        });
        ScreenTexts.find(first(root, CalendarEditCard.class), main.getString(R.string.card_edit_title)).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarCardEditActivity.class.getName(), started.getComponent().getClassName());
        CalendarCardEditActivity edit = Robolectric.buildActivity(CalendarCardEditActivity.class, started).setup().get();
        RecyclerView cards = edit.findViewById(R.id.cardRecyclerView);
        waitFor(() -> cards.getChildCount() > 1);
        View editButton = ScreenTexts.find(edit.getWindow().getDecorView(), edit.getString(R.string.card_edit));
        editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 星座运势 can be hidden; 完成 sends the new list and the server keeps it.
        cards.getChildAt(1).findViewById(R.id.id_7f091045).performClick();
        editButton.performClick();
        waitFor(() -> edit.getString(R.string.card_edit).contentEquals(((TextView) editButton).getText()));
        String saved = ShadowToast.getTextOfLatestToast();
        // 恢复默认 reads at a text size, and gives the server's cards back to the other tests.
        TextView reset = edit.findViewById(R.id.cardResetTxt);
        assertTrue(reset.getTextSize() >= 12 * edit.getResources().getDisplayMetrics().scaledDensity);
        // and stands out from its ground (at least 4.5:1).
        assertTrue(ColorUtils.calculateContrast(reset.getCurrentTextColor(), ((ColorDrawable) reset.getBackground()).getColor()) >= 4.5);
        reset.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(edit.getString(R.string.card_edit_success), saved);
    }

    @Test
    public void theYiJiCardsShareButtonOpensTheShareSheet() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return first(root, CalendarTimeYiJiCard.class) != null;
        });
        ScreenTexts.find(first(root, CalendarTimeYiJiCard.class), main.getString(R.string.gallery_mark_share)).performClick();
        // Looked for among the shown dialogs: the start's UpdateDialog may come after the tap.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CalendarShareDialog && d.isShowing()));
    }

    @Test
    public void theYiJiCardsHourLuckReadsOnItsMark() throws Exception {
        AppState.reset();
        CalendarTimeYiJiCard card = new CalendarTimeYiJiCard(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        CalendarCardBean bean = new CalendarCardBean();
        bean.data = CardLoader.loadAlmanacCard();
        card.setBindData(bean);
        TextView luck = card.findViewById(R.id.tv_hl_jiri);
        int mark = ((android.graphics.drawable.GradientDrawable) luck.getBackground()).getColor().getDefaultColor();
        // 吉 or 凶 stands out from its mark: their brightness differs by more than half the scale.
        assertTrue(Math.abs(brightness(luck.getCurrentTextColor()) - brightness(mark)) > 128);
    }

    @Test
    public void theYiJiCardsHoursAndGodsReadOnWhite() throws Exception {
        AppState.reset();
        CalendarTimeYiJiCard card = new CalendarTimeYiJiCard(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        CalendarCardBean bean = new CalendarCardBean();
        bean.data = CardLoader.loadAlmanacCard();
        card.setBindData(bean);
        card.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        // The twelve hours (干支 and 吉/凶) other than the current one, which sits on its own mark.
        List<Integer> colors = new ArrayList<>();
        for (View view : views(card)) {
            if (view instanceof cn.zenrilia.calendar.google.common.component.widget.PlumbTextView) {
                List<Integer> drawn = new ArrayList<>();
                boolean[] marked = {false};
                view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                        Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawText(String text, int start, int end, float x, float y, android.graphics.Paint paint) {
                        drawn.add(paint.getColor());
                    }

                    @Override
                    public void drawCircle(float cx, float cy, float radius, android.graphics.Paint paint) {
                        marked[0] = true;
                    }
                });
                if (!marked[0]) {
                    colors.addAll(drawn);
                }
            }
        }
        assertTrue(colors.size() >= 22);
        // The gods' directions line (喜神 西北 ...).
        android.text.Spanned gods = (android.text.Spanned) ((TextView) card.findViewById(R.id.fakeTxt)).getText();
        for (android.text.style.ForegroundColorSpan span : gods.getSpans(0, gods.length(), android.text.style.ForegroundColorSpan.class)) {
            colors.add(span.getForegroundColor());
        }
        for (int color : colors) {
            assertTrue(Integer.toHexString(color), ColorUtils.calculateContrast(color, Color.WHITE) >= 3);
        }
    }

    @Test
    public void theYiJiCardsYiReadsOnTheCard() throws Exception {
        AppState.reset();
        CalendarTimeYiJiCard card = new CalendarTimeYiJiCard(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        CalendarCardBean bean = new CalendarCardBean();
        bean.data = CardLoader.loadAlmanacCard();
        card.setBindData(bean);
        TextView yi = (TextView) ScreenTexts.find(card, card.getContext().getString(R.string.any_yi));
        assertTrue(ColorUtils.calculateContrast(yi.getCurrentTextColor(), ground(yi)) >= 4.5);
    }

    @Test
    public void theDaysEventTimesUnderTheMonthReadOnTheirGround() throws Exception {
        AppState.reset();
        LocalDate today = LocalDate.now();
        // Today's schedule at 20:00, a note and a birthday of today, as the day's list under the month shows them.
        for (int lineType : new int[]{8, 1, 2}) {
            EcalendarTableDataBean event = new EcalendarTableDataBean();
            event.title = "Evening class";
            event.lineType = lineType;
            event.subCatId = lineType == 8 ? 8001 : lineType == 2 ? 1003 : 0;
            event.startYear = today.getYear();
            event.startMonth = today.getMonthValue();
            event.startDay = today.getDayOfMonth();
            event.startHour = lineType == 8 ? 20 : 0;
            event.data = "{}";
            CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(event);
        }
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        List<TextView> times = new ArrayList<>();
        waitFor(() -> {
            times.clear();
            for (View view : views(root)) {
                if (view.getId() == R.id.text_agendas_time && view.isShown()) {
                    times.add((TextView) view);
                }
            }
            return times.size() == 3;
        });
        for (TextView time : times) {
            assertTrue(time.getText() + " " + Integer.toHexString(time.getCurrentTextColor()),
                    ColorUtils.calculateContrast(time.getCurrentTextColor(), ground(time)) >= 4.5);
        }
    }

    /** The colour of the nearest ground under the view that is filled with one opaque colour. */
    private static int ground(View view) {
        while (!(view.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) view.getBackground()).getColor()) < 255) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int brightness(int color) {
        return (android.graphics.Color.red(color) * 299 + android.graphics.Color.green(color) * 587 + android.graphics.Color.blue(color) * 114) / 1000;
    }

    @Test
    public void theSunAndMoonCardNamesItsTimes() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("Beijing", "101010100");
        // As on a first start, no weather is held yet (an earlier test's city would stay in the app's manager).
        ApplicationManager.getInstance().updateWeather(null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        // Once the city's weather is in, the card shows each time under its name.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarSunMoonCard card = first(root, CalendarSunMoonCard.class);
            return card != null && text(card, R.id.mSunriseTimeTxt).length() > 0 && card.findViewById(R.id.mSunriseTimeTxt).isShown();
        });
        List<String> shown = texts(first(root, CalendarSunMoonCard.class));
        CalendarSunMoonCard card = first(root, CalendarSunMoonCard.class);
        assertEquals(text(card, R.id.mSunriseTimeTxt), shown.get(shown.indexOf(main.getString(R.string.sunrise)) + 1));
        assertEquals(text(card, R.id.mSunsetTimeTxt), shown.get(shown.indexOf(main.getString(R.string.sunset)) + 1));
        // The moon's rise and today's phase, which the server works out from the date.
        assertTrue(shown.get(shown.indexOf(main.getString(R.string.moonrise)) + 1).matches("\\d\\d:\\d\\d"));
        assertTrue(List.of("新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月")
                .contains(shown.get(shown.indexOf(main.getString(R.string.moon_phase)) + 1)));
    }

    @Test
    public void theSunAndMoonCardParsedBeforeTheWeatherCameShowsItsTimes() throws Exception {
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        ApplicationManager.getInstance().updateWeather(null, false);
        // The card list is parsed before the city's weather is in; the weather comes, and its refresh event is
        // handled, before the list reaches the page, which binds the card then.
        CalendarCardBean bean = new CalendarCardBean();
        bean.parseData(new JSONObject().put("module_type", CalendarCardBean.SUN_MOON));
        ApplicationManager.getInstance().updateWeather(WeatherRepository.requestWeather(RuntimeEnvironment.getApplication(), "Beijing", "101010100"), false);
        CalendarSunMoonCard card = new CalendarSunMoonCard(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        card.bindData(bean);
        assertTrue(text(card, R.id.mSunriseTimeTxt).matches("\\d\\d?:\\d\\d"));
    }

    @Test
    public void tomorrowsBirthdayOnTheRemindCardReadsOnWhite() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.title = "Auntie";
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.calendarType = 1;
        birthday.startYear = 1960;
        birthday.startMonth = tomorrow.getMonthValue();
        birthday.startDay = tomorrow.getDayOfMonth();
        birthday.startHour = 9;
        birthday.cycle = 1;
        birthday.data = "{}";
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        // The 日期提醒 card under the month says 明天 beside the birthday, on its white ground.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarDataRemindCard card = first(root, CalendarDataRemindCard.class);
            return card != null && card.isShown() && text(card, R.id.tv_next_time_one).equals("明天");
        });
        TextView when = first(root, CalendarDataRemindCard.class).findViewById(R.id.tv_next_time_one);
        assertTrue(ColorUtils.calculateContrast(when.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void theRemindCardShowsTheDatesOfABirthdayAndAnAnniversarySavedThroughTheirForms() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // 王阿姨's birthday on the add screen's 生日 form, solar, tomorrow's date; a 纪念日 on its own form three days on.
        saveThroughForm(2, R.id.et_text, R.id.notice_time_layout, "王阿姨", tomorrow.withYear(1972), 9);
        saveThroughForm(3, R.id.title, R.id.date_row, "结婚纪念日", tomorrow.plusDays(2).withYear(2000), 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarDataRemindCard card = first(root, CalendarDataRemindCard.class);
            return card != null && card.isShown() && text(card, R.id.tv_name_one).equals("王阿姨");
        });
        CalendarDataRemindCard card = first(root, CalendarDataRemindCard.class);
        // The birthday's date block reads its month and day (e.g. 12月 / 19), and the 纪念日 comes under it.
        assertEquals(String.format("%02d月", tomorrow.getMonthValue()), text(card, R.id.tv_month_one));
        assertEquals(String.format("%02d", tomorrow.getDayOfMonth()), text(card, R.id.tv_date_one));
        assertEquals("结婚纪念日", text(card, R.id.tv_name_two));
    }

    @Test
    public void aNewAnniversarySavedWhileTheAppRunsReachesTheRemindCardFromItsDetailPage() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        saveThroughForm(2, R.id.et_text, R.id.notice_time_layout, "王阿姨", tomorrow.withYear(1972), 9);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarDataRemindCard card = first(root, CalendarDataRemindCard.class);
            return card != null && card.isShown() && text(card, R.id.tv_name_one).equals("王阿姨");
        });
        // A 纪念日 two days on, saved on its form while the calendar runs; the form opens its detail page, then back.
        main.pause();
        UGCDataAddActivity form = saveThroughForm(3, R.id.title, R.id.date_row, "相识纪念日", tomorrow.plusDays(1).withYear(2010), 10);
        Robolectric.buildActivity(FestivalDetailActivity.class, shadowOf(form).getNextStartedActivity()).setup().pause();
        main.resume();
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return text(first(root, CalendarDataRemindCard.class), R.id.tv_name_two).equals("相识纪念日");
        });
    }

    /** Fills the add screen's tab (selectType, with its sub category as the list's add button puts it) with a title and a solar date at the hour, saves it, and returns the form. */
    private static UGCDataAddActivity saveThroughForm(int tab, int titleId, int dateRowId, String title, LocalDate date, int hour) {
        UGCDataAddActivity form = Robolectric.buildActivity(UGCDataAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", tab)
                        .putExtra("data_sub_catid", tab == 2 ? 1003 : 1004)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = form.getSupportFragmentManager().findFragmentByTag("addFestivalFragment").getView();
        ((EditText) page.findViewById(titleId)).setText(title);
        page.findViewById(dateRowId).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.isSolar = true;
        day.year = date.getYear();
        day.month = date.getMonthValue();
        day.day = date.getDayOfMonth();
        day.leapMonth = 0;
        ScreenTexts.find(day.getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        DatePickerDialog time = (DatePickerDialog) ShadowDialog.getLatestDialog();
        time.hour = hour;
        time.minute = 0;
        ScreenTexts.find(time.getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.txt_add_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private final CountDownLatch answered = new CountDownLatch(1);

    @After
    public void tearDown() {
        answered.countDown();
        System.clearProperty("calendar.server");
    }

    /** The stand-in server's own answer to the card list (a path of its table with one free segment). */
    @SuppressWarnings("unchecked")
    private static AppServer.Handler cardListRoute() throws Exception {
        Field patterns = AppServer.Routes.class.getDeclaredField("patterns");
        Field handlers = AppServer.Routes.class.getDeclaredField("patternHandlers");
        patterns.setAccessible(true);
        handlers.setAccessible(true);
        AppServer.Routes routes = AppServer.shared().routes;
        int at = 0;
        while (!String.join("/", ((List<String[]>) patterns.get(routes)).get(at)).equals("/peacock/api/{}/cal_module/datas")) {
            at++;
        }
        return ((List<AppServer.Handler>) handlers.get(routes)).get(at);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T first(View root, Class<T> type) {
        for (View view : views(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
