/*
 * Shows an almanac card for one selected Gregorian day. The card has a header with date
 * navigation, the lunar and stem-branch lines, the yi and ji lists, twelve double-hour cells
 * marked good or bad, a grid of detail cells and several ad slots. setDate is the entry point for
 * a new day: it stores the date, then runs the refresh steps in a fixed order, each converting the
 * date through CnNongLiManager and filling its views. Ads load in the background: a worker thread
 * groups fetched items and posts back through a WeakHandler, whose messages rebuild the topic
 * container and recheck ad exposure. Clicks open detail, compass, picker or question pages with
 * the selected date passed as extras.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.AlmanacAlbumView;
import cn.zenrilia.calendar.google.module.main.component.widget.AlmanacIconBannerView;
import cn.zenrilia.calendar.google.module.main.component.widget.BannerAndItemPoffAdView;
import cn.zenrilia.calendar.google.module.main.component.widget.HuangLiPoffAdView;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements MessageHandler so the WeakHandler field can deliver message 0x6A (recheck topic ad
 * exposure) and message 0x6B (grouped topic ads are ready) to handlerMessage.
 */
public class AlmanacView extends RelativeLayout implements View.OnClickListener, MessageHandler {

    // --- UI ---
    private FrameLayout festivalLayout;
    /**
     * Shows the solar term name when the selected day is one; its Integer tag carries the notice
     * id that onClick's tag branch passes to the festival detail page.
     */
    private TextView festivalText;
    private TextView dateText;
    private ImageView backToTodayButton;
    /**
     * Shows the lunar month and day as glyphs from IconGlyphs, with an extra leading glyph for
     * leap months.
     */
    private ETAlmanacTextView ganzhiText;
    private TextView almanacText;
    private TextView dayInfoText;
    private TextView yiText;
    private TextView jiText;
    private LinearLayout jiXiongLayout;
    private TextView videoText;
    private LinearLayout adContainer;
    private LinearLayout moreContainer;
    private ImageView expandIcon;
    private TextView expandText;
    private BannerAndItemPoffAdView bannerAd;
    private HuangLiPoffAdView huangLiAd;
    private ETADLayout adLayout;
    private AlmanacIconBannerView iconBanner;
    private AlmanacAlbumView albumView;
    private View dividerView;

    /**
     * Selected date with a one-based month. It stays 0 until setDate runs, and setDate compares
     * against it to skip repeated dates.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    // --- Date tracking ---
    private int todayYear, todayMonth, todayDay;

    // --- State ---
    private boolean adEnabled;
    /**
     * True while the ll_more section is shown. It starts true when ads are disabled, and the
     * et_expand_more click toggles it.
     */
    private boolean expanded;
    /**
     * The "&"-separated direction entries from the last bindDayDetail, passed unchanged to
     * CompassActivity when a compass cell is tapped.
     */
    private String[] compassEntries;
    /**
     * Lunar month and day text written by refreshLunarInfo and reused by getShareContent.
     */
    private String lunarDateText = "";

    // --- Info cells ---
    private CellHolder infoCell1, infoCell2, infoCell3, infoCell4, infoCell5;
    /**
     * Thirteen detail cells in total. Their numbers do not follow layout order; initViews shows
     * which layout id each one wraps.
     */
    private CellHolder infoCell6, infoCell7, infoCell8, infoCell9, infoCell10;
    private CellHolder infoCell11, infoCell12, infoCell13;
    /**
     * Nine cells that open the modern almanac page. The cell at index i jumps to item i + 2 and
     * logs shortcutEventIds[i], so the two arrays are parallel.
     */
    private View[] shortcutViews = new View[9];
    private int[] shortcutEventIds = new int[9];
    /**
     * Twelve double-hour cells. Index 0 is the block from 23:00 to 01:00, matching
     * getCurrentOldTimeIndex.
     */
    private View[] hourCells = new View[12];

    // --- Business ---
    private final AlmanacHelper lunarInfoProvider;
    private CnNongLiManager lunarCalendar;
    /**
     * A positive value makes the question link open that post's detail page; zero or less opens
     * the ask page instead.
     */
    private long videoId;
    /**
     * Package-private so DateRefreshTask can reach this activity's UI thread.
     */
    Activity activity;
    private DatePickerDialog datePickerDialog;
    /**
     * Filled on the worker thread in getHotBigAD and read in handlerMessage. LinkedHashMap keeps
     * keys in first-seen order, so topic items keep the order of the ad feed.
     */
    private LinkedHashMap<String, ArrayList<AdDexBean>> hotAdMap = new LinkedHashMap<>();
    private PeacockManager peacockManager;
    /**
     * Delivers messages to handlerMessage on the thread that created this view.
     */
    private WeakHandler messageHandler = new WeakHandler(this);

    /**
     * Wraps one detail cell's root view and its title_tv and value_tv children, so binding code
     * can set a title and value without repeated lookups.
     */
    private class CellHolder {
        public TextView titleText;
        public View cellView;
        public TextView valueText;

        public CellHolder(View view) {
            cellView = view;
            titleText = view.findViewById(R.id.title_tv);
            valueText = view.findViewById(R.id.value_tv);
        }
    }

    /**
     * Adds one day through Calendar, which handles month and year rollover. A result one year past
     * ViewUtils.maxYear has its year replaced by minYear while keeping month and day, so stepping
     * past the last supported day lands on month 1, day 1 of minYear.
     */
    private void showNextDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1 here and + 1 when reading back.
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH) + 1;
        int tempDay = calendar.get(Calendar.DATE);
        if (tempYear == ViewUtils.maxYear + 1) {
            tempYear = ViewUtils.minYear;
        }
        setDate(tempYear, tempMonth, tempDay);
    }

    private void showPreviousDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int tempYear = calendar.get(Calendar.YEAR);
        int tempMonth = calendar.get(Calendar.MONTH) + 1;
        int tempDay = calendar.get(Calendar.DATE);
        // Mirrors showNextDay. Stepping back from month 1, day 1 of minYear gives month 12, day 31
        // of the year before, which is then relabelled as maxYear.
        if (tempYear == ViewUtils.minYear - 1) {
            tempYear = ViewUtils.maxYear;
        }
        setDate(tempYear, tempMonth, tempDay);
    }

    /**
     * Returns an empty string for year 0. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and
     * each value picks weekdays[value - 1], so the WELKDAYS array must start at Sunday and hold
     * seven names.
     */
    private String getWeekdayName(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        String weekName = "";
        if (year == 0) {
            return weekName;
        }
        // The time of day is fixed at 10:00, so the weekday does not depend on the current clock.
        calendar.set(year, month - 1, day, 10, 0);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekdays = ApplicationManager.appContext.getResources().getStringArray(R.array.WELKDAYS);
        if (weekday == 1) {
            weekName = weekdays[0];
        } else if (weekday == 2) {
            weekName = weekdays[1];
        } else if (weekday == 3) {
            weekName = weekdays[2];
        } else if (weekday == 4) {
            weekName = weekdays[3];
        } else if (weekday == 5) {
            weekName = weekdays[4];
        } else if (weekday == 6) {
            weekName = weekdays[5];
        } else if (weekday == 7) {
            weekName = weekdays[6];
        }
        return weekName;
    }

    /**
     * Inflates the layout into this view, binds every view and listener, and records today's date
     * once; the today fields are not updated afterwards. Every refresh method reads fields set
     * here, so this must run before any of them.
     */
    private void initViews() {
        Calendar calendar = Calendar.getInstance();
        // Read once here. The ad toggle visibility, the initial expanded state and getAdFromNet
        // all depend on this value.
        adEnabled = ViewUtils.isAdEnabled();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DATE);
        lunarCalendar = new CnNongLiManager();
        peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_almanac_view, this);
        huangLiAd = rootView.findViewById(R.id.poffAdView);
        huangLiAd.setPofAdBg(0);
        adLayout = rootView.findViewById(R.id.et_expand_more);
        adLayout.setOnClickListener(this);
        bannerAd = rootView.findViewById(R.id.almanac_ad_bg);
        bannerAd.setModifyUI(true);
        expandIcon = findViewById(R.id.img_expand);
        expandText = findViewById(R.id.tv_expand);
        moreContainer = rootView.findViewById(R.id.ll_more);

        // --- Header / date navigation ---
        dateText = rootView.findViewById(R.id.date_text_view);
        dateText.setOnClickListener(this);
        backToTodayButton = rootView.findViewById(R.id.today_button);
        backToTodayButton.setOnClickListener(this);
        ImageView nextDayButton = rootView.findViewById(R.id.next_button);
        ImageView prevDayButton = rootView.findViewById(R.id.prev_button);

        // --- Almanac info ---
        ganzhiText = rootView.findViewById(R.id.ganzhi_current);
        ganzhiText.setOnClickListener(this);
        almanacText = rootView.findViewById(R.id.almanac_day_text);
        almanacText.setOnClickListener(this);
        dayInfoText = rootView.findViewById(R.id.tv_year);
        dayInfoText.setOnClickListener(this);

        // --- Yi / Ji ---
        ((ConstraintLayout) rootView.findViewById(R.id.ll_yi_ji)).setOnClickListener(this);
        yiText = rootView.findViewById(R.id.details_goodthing_text);
        jiText = rootView.findViewById(R.id.details_badthing_text);
        dividerView = rootView.findViewById(R.id.iv_divider);

        // --- Compass cell ---
        LinearLayout compassLayout = rootView.findViewById(R.id.ll_direct_compass);
        infoCell1 = new CellHolder(rootView.findViewById(R.id.ll_dirct_xi));
        infoCell2 = new CellHolder(rootView.findViewById(R.id.ll_dirct_cai));
        infoCell3 = new CellHolder(rootView.findViewById(R.id.ll_dirct_sheng));
        infoCell4 = new CellHolder(rootView.findViewById(R.id.ll_dirct_fu));
        infoCell9 = new CellHolder(rootView.findViewById(R.id.nayin_linear));
        infoCell7 = new CellHolder(rootView.findViewById(R.id.day_chong_linear));
        infoCell8 = new CellHolder(rootView.findViewById(R.id.day_xingxiu_linear));
        infoCell10 = new CellHolder(rootView.findViewById(R.id.day_shiyi_linear));
        infoCell5 = new CellHolder(rootView.findViewById(R.id.day_wuxing_linear));
        infoCell12 = new CellHolder(rootView.findViewById(R.id.day_shiji_linear));
        infoCell13 = new CellHolder(rootView.findViewById(R.id.day_tasimeiri_linear));
        infoCell11 = new CellHolder(rootView.findViewById(R.id.love_day_linear));
        infoCell6 = new CellHolder(rootView.findViewById(R.id.day_pengzubaiji_linear));
        // The nine shortcut slots are filled out of order. A slot's index fixes both its
        // jumpToItem (index + 2) and its logged event id, so keep each view and its id at the same
        // index.
        View[] views = shortcutViews;
        views[2] = infoCell5.cellView;
        shortcutEventIds[2] = -11208;
        views[0] = infoCell7.cellView;
        shortcutEventIds[0] = -11205;
        views[1] = infoCell13.cellView;
        shortcutEventIds[1] = -11210;
        views[7] = infoCell11.cellView;
        shortcutEventIds[7] = -11212;
        views[6] = infoCell6.cellView;
        shortcutEventIds[6] = -11211;
        views[8] = infoCell8.cellView;
        shortcutEventIds[8] = -11206;
        views[5] = infoCell9.cellView;
        shortcutEventIds[5] = -11204;
        views[3] = infoCell10.cellView;
        shortcutEventIds[3] = -11207;
        views[4] = infoCell12.cellView;
        shortcutEventIds[4] = -11209;
        // Every slot must be filled before this loop, or setOnClickListener is called on null.
        for (int i = 0; i < shortcutViews.length; i++) {
            shortcutViews[i].setOnClickListener(this);
        }
        adContainer = rootView.findViewById(R.id.ll_topic_container);
        jiXiongLayout = rootView.findViewById(R.id.ll_time_jixiong);
        jiXiongLayout.setOnClickListener(this);
        this.videoText = rootView.findViewById(R.id.tv_question_check);
        rootView.findViewById(R.id.userGet).setOnClickListener(this);
        videoText.setOnClickListener(this);
        this.hourCells[0] = rootView.findViewById(R.id.jixiong_0);
        this.hourCells[1] = rootView.findViewById(R.id.jixiong_1);
        this.hourCells[2] = rootView.findViewById(R.id.jixiong_2);
        this.hourCells[3] = rootView.findViewById(R.id.jixiong_3);
        this.hourCells[4] = rootView.findViewById(R.id.jixiong_4);
        this.hourCells[5] = rootView.findViewById(R.id.jixiong_5);
        this.hourCells[6] = rootView.findViewById(R.id.jixiong_6);
        this.hourCells[7] = rootView.findViewById(R.id.jixiong_7);
        this.hourCells[8] = rootView.findViewById(R.id.jixiong_8);
        this.hourCells[9] = rootView.findViewById(R.id.jixiong_9);
        this.hourCells[10] = rootView.findViewById(R.id.jixiong_10);
        this.hourCells[11] = rootView.findViewById(R.id.jixiong_11);
        festivalLayout = rootView.findViewById(R.id.festival_name_layout);
        festivalText = rootView.findViewById(R.id.festival_name_text);
        albumView = rootView.findViewById(R.id.rv_album);
        iconBanner = rootView.findViewById(R.id.mFestivalBanner);
        ((LinearLayout) rootView.findViewById(R.id.ll_view_detail)).setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        compassLayout.setOnClickListener(this);
        infoCell2.cellView.setOnClickListener(this);
        infoCell4.cellView.setOnClickListener(this);
        infoCell1.cellView.setOnClickListener(this);
        infoCell3.cellView.setOnClickListener(this);
        expandIcon.setColorFilter(ContextCompat.getColor(activity, R.color.x_7B7B7B), PorterDuff.Mode.SRC_IN);
        // With ads off, the extra section starts expanded and its toggle row is hidden, so it
        // cannot be collapsed.
        this.expanded = !this.adEnabled;
        this.adLayout.setVisibility(this.adEnabled ? View.VISIBLE : View.GONE);
        onRefreshData();
        // Applies the initial expanded flag to the more container, the label and the arrow.
        refreshExpandState();
        updateAdLayout();
    }

    /**
     * Returns 0 if Calendar throws.
     */
    private int getWeekOfYear(int year, int month, int day) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Region index 0 starts weeks on Sunday and any other index on Monday. A minimum of
            // one day makes the week that contains January 1 count as week 1.
            calendar.setFirstDayOfWeek(SettingsStore.getInstance(activity).getRegionIndex() == 0 ? Calendar.SUNDAY : Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(year, month - 1, day);
            return calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Exposure is measured below a top offset of status bar height plus 48dp, with
     * StoragePaths.maxCount as the second argument. This reruns after an expand toggle because the
     * ad layout moves.
     */
    private void updateAdLayout() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 48.0f);
        int exposureMin = StoragePaths.maxCount;
        adLayout.setAdBase(-103L, 4, 0);
        adLayout.onExposureChanged(statusBarHeight, exposureMin);
    }

    private void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshHourCells() {
        ArrayList<int[]> dayTimeCyclical = lunarCalendar.calDayTimeCyclical(selectedYear, selectedMonth, selectedDay);
        // Fewer than twelve double-hour entries hide the whole section rather than leave cells
        // half filled.
        if (dayTimeCyclical.size() < 12) {
            jiXiongLayout.setVisibility(View.GONE);
            return;
        }
        jiXiongLayout.setVisibility(View.VISIBLE);
        int currentOldTimeIndex = getCurrentOldTimeIndex();
        for (int i = 0; i < 12; i++) {
            View timeCell = hourCells[i];
            TextView glyphA = timeCell.findViewById(R.id.jixiong_zhi1_text);
            TextView glyphB = timeCell.findViewById(R.id.jixiong_zhi2_text);
            TextView statusText = timeCell.findViewById(R.id.jixiong_state);
            // A cell gets the theme colour only when the selected day is today and its index
            // equals the current double hour; every other cell gets the default colour.
            if (selectedDay == todayDay && selectedYear == todayYear && selectedMonth == todayMonth) {
                if (currentOldTimeIndex == i) {
                    glyphA.setTextColor(ContextCompat.getColor(activity, R.color.theme_c));
                    statusText.setTextColor(ContextCompat.getColor(activity, R.color.theme_c));
                    glyphB.setTextColor(ContextCompat.getColor(activity, R.color.theme_c));
                } else {
                    glyphA.setTextColor(this.activity.getResources().getColor(2131099802));
                    statusText.setTextColor(this.activity.getResources().getColor(2131099802));
                    glyphB.setTextColor(this.activity.getResources().getColor(2131099802));
                }
            } else {
                glyphA.setTextColor(this.activity.getResources().getColor(2131099802));
                statusText.setTextColor(this.activity.getResources().getColor(2131099802));
                glyphB.setTextColor(this.activity.getResources().getColor(2131099802));
            }
            glyphA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            glyphB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            // cell[0] is a cyclical index that cyclicalm turns into a stem-branch name, and its
            // first two characters are split across the two text views. A name shorter than two
            // characters leaves the old text. cell[1] equal to 1 marks the hour good; any other
            // value marks it bad.
            int[] cell = dayTimeCyclical.get(i);
            StringBuilder cyclical = new StringBuilder(lunarCalendar.cyclicalm(cell[0]));
            if (cyclical.length() > 1) {
                glyphA.setText(String.valueOf(cyclical.charAt(0)));
                glyphB.setText(String.valueOf(cyclical.charAt(1)));
            }
            statusText.setText(cell[1] == 1 ? "吉" : "凶");
        }
    }

    /**
     * Converts the date once and reads nongli by position. Index 0 gives the zodiac animal.
     * Indexes 1 and 2 are the one-based lunar month and day. Indexes 3, 4 and 5 are the cyclical
     * indexes of year, month and day. Index 6 is the leap-month flag.
     */
    private void refreshLunarInfo() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        String weekdayName = getWeekdayName(selectedYear, selectedMonth, selectedDay);
        long[] nongli = lunarCalendar.calGongliToNongli(selectedYear, selectedMonth, selectedDay);
        String animal = lunarCalendar.AnimalsYear((int) nongli[0]);
        String ganzhiYear = lunarCalendar.cyclicalm((int) nongli[3]) + "年";
        // Subtracts one because the lunar month and day are one-based and the name arrays are
        // zero-based.
        lunarDateText = lunarCalendar.lunarMonth[(int) nongli[1] - 1] + lunarCalendar.lunarDate[(int) nongli[2] - 1];
        String ganzhiMonth = lunarCalendar.cyclicalm((int) nongli[4]) + "月";
        String ganzhiDay = lunarCalendar.cyclicalm((int) nongli[5]) + "日";
        int weekOfYear = getWeekOfYear(selectedYear, selectedMonth, selectedDay);
        String weekStr = activity.getString(R.string.str_resveration_row)
                + StringUtils.padTwo(weekOfYear)
                + activity.getString(R.string.str_ofweek);
        almanacText.setText(ganzhiYear + " " + ganzhiMonth + " " + ganzhiDay
                + "[属" + animal + "] " + weekdayName + " " + weekStr + " ");

        String leapPrefix = nongli[6] == 1 ? "\ue699" : "";
        String ganDisplay = leapPrefix
                + IconGlyphs.glyphSetA[(int) nongli[1] - 1]
                + IconGlyphs.glyphSetD[(int) nongli[2] - 1];
        ganzhiText.setText(ganDisplay);

        // The third header line comes from AlmanacUtils and is tappable; it opens the almanac
        // detail page.
        this.dayInfoText.setText(AlmanacUtils.formatHuangdiDate(selectedYear, selectedMonth, selectedDay));

        // 节气
        CnNongLiManager tempCalendar = new CnNongLiManager();
        // Each Gregorian month holds two solar terms, at jieqi indexes (month - 1) * 2 and the
        // next one. For example, month 3 checks indexes 4 and 5. getJieqi returns the day of month
        // for each term, and only an exact match with selectedDay shows a name.
        int jieqi1 = tempCalendar.getJieqi(selectedYear, (selectedMonth - 1) * 2);
        int jieqi2 = tempCalendar.getJieqi(selectedYear, (selectedMonth - 1) * 2 + 1);
        String jieqiName = "";
        if (selectedDay == jieqi1) {
            jieqiName = tempCalendar.jieqi[(selectedMonth - 1) * 2];
        } else if (selectedDay == jieqi2) {
            jieqiName = tempCalendar.jieqi[(selectedMonth - 1) * 2 + 1];
        }
        if (!StringUtils.isEmpty(jieqiName)) {
            festivalLayout.setVisibility(View.VISIBLE);
            festivalText.setText(jieqiName);
            // The Integer tag is what routes a tap on this text into onClick's tag branch instead
            // of the id switch.
            festivalText.setTag(CalendarHelper.getJieqiNoticeId(selectedYear, selectedMonth, selectedDay));
            festivalText.setOnClickListener(this);
            // Returning here keeps the festival row visible. Otherwise it is hidden below, so a
            // previous day's term does not linger.
            return;
        }
        festivalLayout.setVisibility(View.GONE);
    }

    /**
     * Pads month and day to two digits; for example, month 3 and day 5 become 03月05日.
     */
    private void refreshDateText() {
        dateText.setText(selectedYear + "年" + (selectedMonth < 10
                ? "0" + selectedMonth : Integer.valueOf(selectedMonth)) + "月"
                + (selectedDay < 10 ? "0" + selectedDay : Integer.valueOf(selectedDay)) + "日");
        // The Today button is hidden only when the selection equals the date recorded in
        // initViews.
        if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
            backToTodayButton.setVisibility(View.GONE);
        } else {
            backToTodayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rechecks the exposure of every ad view in the topic container, using the same header offset
     * as updateAdLayout.
     */
    private void updateTopicAdLayout() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 48.0f);
        int exposureMin = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(adContainer, statusBarHeight, exposureMin);
    }

    /**
     * Called for message 0x6A, which is sent 300 ms after a date change or an ad reload so the
     * check runs once layout has settled.
     */
    private void refreshTopicAdLayout() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 48.0f);
        int exposureMin = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(adContainer, statusBarHeight, exposureMin);
    }

    /**
     * Does nothing when ads are disabled. Otherwise it reloads the banner, starts the background
     * topic fetch, and shows or hides the icon banner and album from their cached data.
     */
    private void getAdFromNet() {
        if (!adEnabled) {
            return;
        }
        bannerAd.refreshAds(0x48);
        // Clears old topic views before the fetch, because handlerMessage appends a new topic view
        // each time 0x6B arrives.
        adContainer.removeAllViews();
        getHotBigAD();
        // Removing any pending 0x6A before sending it again leaves one exposure check per burst of
        // calls.
        if (messageHandler.hasMessages(0x6A)) {
            messageHandler.removeMessages(0x6A);
        }
        messageHandler.sendEmptyMessageDelayed(0x6A, 300L);
        ArrayList<AdDexBean> iconList = iconBanner.getAlmanacIconData();
        ArrayList<AdDexBean> bannerList = iconBanner.getAlmanacBannerData();
        // The icon banner shows if either the icon list or the banner list has items, and hides
        // only when both are null or empty.
        if ((iconList != null && !iconList.isEmpty()) || (bannerList != null && !bannerList.isEmpty())) {
            iconBanner.setVisibility(View.VISIBLE);
            iconBanner.updateData(iconList, bannerList);
        } else {
            iconBanner.setVisibility(View.GONE);
        }
        // The album is shown only with a non-empty list; otherwise it is removed from layout.
        ArrayList<AdDexBean> albumList = albumView.getAlmanacAlbumData();
        if (albumList != null && !albumList.isEmpty()) {
            albumView.setVisibility(View.VISIBLE);
            albumView.bindData(albumList);
        } else {
            albumView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the current hour to twelve two-hour blocks that start at 23:00. For example, 14:30
     * falls in 13–15 and returns 7, while 23:00 through 00:59 return 0.
     */
    private int getCurrentOldTimeIndex() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 23 || hour < 1) return 0;
        if (hour >= 1 && hour < 3) return 1;
        if (hour >= 3 && hour < 5) return 2;
        if (hour >= 5 && hour < 7) return 3;
        if (hour >= 7 && hour < 9) return 4;
        if (hour >= 9 && hour < 11) return 5;
        if (hour >= 11 && hour < 13) return 6;
        if (hour >= 13 && hour < 15) return 7;
        if (hour >= 15 && hour < 17) return 8;
        if (hour >= 17 && hour < 19) return 9;
        if (hour >= 19 && hour < 21) return 10;
        if (hour >= 21 && hour < 23) return 11;
        return 0;
    }

    // --- Private inner logic ---
    private void getHotBigAD() {
        // Fetches ad JSON for slot 31 on a new thread. It keeps only items whose key starts with
        // hot_ or big_, grouped by exact key, and posts 0x6B only when at least one group exists.
        // Any exception is printed and ends the fetch without a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing first means a repeat fetch replaces the groups instead of appending
                    // duplicates to them.
                    hotAdMap.clear();
                    String adJson = peacockManager.getCommonADJSONData(activity, 31, "");
                    AdItemList parsedList = AdItemList.parseAdList(adJson, AppSettings.getInstance(activity));
                    if (parsedList != null) {
                        for (int i = 0; i < parsedList.items.size(); i++) {
                            AdDexBean adDexBean = parsedList.items.get(i);
                            // Items sharing a key go into one list, in feed order. For example,
                            // two hot_a items and one big_b item give two entries holding lists of
                            // 2 and 1.
                            if (adDexBean.key.startsWith("hot_") || adDexBean.key.startsWith("big_")) {
                                if (hotAdMap.containsKey(adDexBean.key)) {
                                    hotAdMap.get(adDexBean.key).add(adDexBean);
                                } else {
                                    ArrayList<AdDexBean> list = new ArrayList<>();
                                    list.add(adDexBean);
                                    hotAdMap.put(adDexBean.key, list);
                                }
                            }
                        }
                        if (hotAdMap.size() > 0) {
                            messageHandler.sendEmptyMessage(0x6B);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // --- Public methods ---
    public void refreshExpandState() {
        // The label, the arrow and the visibility of ll_more all follow the expanded flag; the
        // grey filter is set again after the arrow drawable changes.
        if (expanded) {
            moreContainer.setVisibility(View.VISIBLE);
            expandText.setText("收起更多");
            expandIcon.setImageResource(R.drawable.icon_arrow_top);
        } else {
            moreContainer.setVisibility(View.GONE);
            expandText.setText("点击查看更多");
            expandIcon.setImageResource(R.drawable.icon_arrow_down);
        }
        expandIcon.setColorFilter(ContextCompat.getColor(activity, R.color.x_7B7B7B), PorterDuff.Mode.SRC_IN);
    }

    public void refresh() {
        onRefreshData();
    }

    /**
     * Repeating the current date returns at once without refreshing anything. Otherwise the steps
     * run in order: header text, then lunar line and solar term, then hour cells, then detail
     * cells, then a delayed exposure check.
     */
    public void setDate(int year, int month, int day) {
        if (selectedYear == year && selectedMonth == month && selectedDay == day) {
            return;
        }
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        refreshDateText();
        refreshLunarInfo();
        refreshHourCells();
        bindDayDetail();
        // Replaces any pending check so rapid day stepping produces one 0x6A, 300 ms after the
        // last change.
        if (messageHandler.hasMessages(0x6A)) {
            messageHandler.removeMessages(0x6A);
        }
        messageHandler.sendEmptyMessageDelayed(0x6A, 300L);
    }

    public void onRefreshData() {}

    /**
     * Asks each bound ad view to readjust its size or position, then rechecks topic ad exposure.
     * The null checks cover calls made before the views are bound.
     */
    public void releaseAds() {
        if (bannerAd != null) {
            bannerAd.adjustItemSizes();
        }
        if (huangLiAd != null) {
            huangLiAd.updateAdLayoutPosition();
        }
        if (albumView != null) {
            albumView.adjustAdLayouts();
        }
        if (iconBanner != null) {
            iconBanner.adjustLayouts();
        }
        updateTopicAdLayout();
    }

    // --- Almanac day detail binding ---
    public void bindDayDetail() {
        // Converts the selected date again so the database lookup uses the cyclical month and day
        // indexes, nongli[4] and nongli[5].
        long[] nongli = lunarCalendar.calGongliToNongli(selectedYear, selectedMonth, selectedDay);
        AlmanacDatabase almanacDbManager = AlmanacDatabase.getInstance(activity);
        // The database record supplies yi, ji and the base bean. The fields set below from
        // AlmanacHelper overwrite its derived values for this day.
        AlmanacBean almanacBean = almanacDbManager.getDayInfo((int) nongli[4], (int) nongli[5], activity);

        // 宜忌
        yiText.setText(TextUtils.isEmpty(almanacBean.yi.trim()) ? activity.getString(R.string.adapte) : almanacBean.yi);
        jiText.setText(TextUtils.isEmpty(almanacBean.ji.trim()) ? activity.getString(R.string.adapte) : almanacBean.ji);

        almanacBean.chong = lunarInfoProvider.getChong((int) nongli[5]);
        almanacBean.lunarDate = lunarInfoProvider.getLunarDate((int) nongli[5]);
        almanacBean.wuxing = lunarInfoProvider.getWuXing((int) nongli[4], (int) nongli[5]).split(" ")[0];
        almanacBean.pengzubaiji = lunarInfoProvider.getPengZu((int) nongli[5]);
        almanacBean.meiritaisheng = lunarInfoProvider.getMeiriTaisheng((int) nongli[5]);
        almanacBean.xingxiu = lunarInfoProvider.getXingxiu((int) nongli[5]);
        almanacBean.zhushenfangwei = lunarInfoProvider.getZhushenFangwei((int) nongli[5]);
        almanacBean.lunarExtra = lunarInfoProvider.getLunarExtra((int) nongli[4], (int) nongli[5]);
        almanacBean.lunarTip = lunarInfoProvider.getLunarTip((int) nongli[4], (int) nongli[5]);

        // getJiXiong must return at least two entries. Entry 0 becomes lunarAlias, shown in
        // infoCell10, and entry 1 becomes lunarNote, shown in infoCell12.
        String[] jixiong = almanacDbManager.getJiXiong((int) nongli[4], (int) nongli[5]);
        almanacBean.lunarAlias = jixiong[0];
        almanacBean.lunarNote = jixiong[1];

        infoCell11.valueText.setText(almanacBean.lunarTip);
        // Star names are capped at three characters to fit the cell.
        if (almanacBean.xingxiu.length() > 3) {
            infoCell8.valueText.setText(TextUtils.substring(almanacBean.xingxiu, 0, 3));
        } else {
            infoCell8.valueText.setText(almanacBean.xingxiu);
        }

        // 彭祖百忌
        String[] pengzuParts = almanacBean.pengzubaiji.split(" ");
        infoCell6.valueText.setMaxLines(4);
        infoCell6.valueText.setLineSpacing(0.0f, 1.0f);
        if (pengzuParts.length >= 2) {
            String part0 = pengzuParts[0];
            String part1 = pengzuParts[1];
            if (!TextUtils.isEmpty(part0) && !TextUtils.isEmpty(part1)) {
                int len0 = part0.length();
                int len1 = part1.length();
                String line1 = part0.substring(0, len0 / 2);
                String line2 = part0.substring(len0 / 2);
                String line3 = part1.substring(0, len1 / 2);
                String line4 = part1.substring(len1 / 2);
                infoCell6.valueText.setText(line1 + "\n" + line2 + "\n" + line3 + "\n" + line4);
            }
        }

        // Up to three lines, two space-separated entries per line
        String[] shenggenParts = almanacBean.lunarAlias.split(" ");
        infoCell10.valueText.setMaxLines(3);
        if (shenggenParts.length <= 2) {
            infoCell10.valueText.setText(almanacBean.lunarAlias);
        } else if (shenggenParts.length < 4) {
            infoCell10.valueText.setText(shenggenParts[0] + " " + shenggenParts[1] + "\n" + shenggenParts[2]);
        } else if (shenggenParts.length < 6) {
            infoCell10.valueText.setText(shenggenParts[0] + " " + shenggenParts[1] + "\n" + shenggenParts[2] + " " + shenggenParts[3]);
        } else {
            infoCell10.valueText.setText(shenggenParts[0] + " " + shenggenParts[1] + "\n" + shenggenParts[2] + " " + shenggenParts[3] + "\n" + shenggenParts[4] + " " + shenggenParts[5]);
        }

        // Uses the same pairing rule as lunarAlias, applied to lunarNote in infoCell12.
        String[] shijiParts = almanacBean.lunarNote.split(" ");
        infoCell12.valueText.setMaxLines(3);
        if (shijiParts.length <= 2) {
            infoCell12.valueText.setText(almanacBean.lunarNote);
        } else if (shijiParts.length < 4) {
            infoCell12.valueText.setText(shijiParts[0] + " " + shijiParts[1] + "\n" + shijiParts[2]);
        } else if (shijiParts.length < 6) {
            infoCell12.valueText.setText(shijiParts[0] + " " + shijiParts[1] + "\n" + shijiParts[2] + " " + shijiParts[3]);
        } else {
            infoCell12.valueText.setText(shijiParts[0] + " " + shijiParts[1] + "\n" + shijiParts[2] + " " + shijiParts[3] + "\n" + shijiParts[4] + " " + shijiParts[5]);
        }

        // 每日胎神
        if (!TextUtils.isEmpty(almanacBean.meiritaisheng)) {
            // An empty value keeps the previous day's text in this cell.
            infoCell9.valueText.setText(almanacBean.meiritaisheng);
        }

        // 方位
        compassEntries = almanacBean.zhushenfangwei.split("&");
        // Each "&" entry has the form title—value, split on an em dash. The four values start
        // empty so that a failed parse shows blanks.
        String cai_xi = "";
        String fu = "";
        String xi = "";
        String ming = "";
        try {
            // Requires more than four entries, although only the first four are read. An entry
            // without a dash throws and is caught, and any values parsed before it are kept; for
            // example, a failure on the third entry leaves xi and ming empty.
            if (compassEntries != null && compassEntries.length > 4) {
                cai_xi = compassEntries[0].split("\u2014")[1];
                fu = compassEntries[1].split("\u2014")[1];
                xi = compassEntries[2].split("\u2014")[1];
                ming = compassEntries[3].split("\u2014")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a parse failure, so the four compass cells always get their titles
            // and whatever values were parsed.
            infoCell2.titleText.setText(getResources().getString(R.string.zhushenfangwei_caishen));
            infoCell2.valueText.setText(cai_xi);
            infoCell4.titleText.setText(getResources().getString(R.string.zhushenfangwei_fushen));
            infoCell4.valueText.setText(fu);
            infoCell1.titleText.setText(getResources().getString(R.string.zhushenfangwei_xishen));
            infoCell1.valueText.setText(xi);
            infoCell3.titleText.setText(getResources().getString(R.string.zhushenfangwei_biming));
            infoCell3.valueText.setText(ming);
        }

        // 标题
        infoCell5.titleText.setText(getResources().getString(R.string.str_shengxiao));
        infoCell5.valueText.setText(almanacBean.wuxing);
        // Titles are rewritten on every bind, and each value comes from the bean fields filled
        // above.
        infoCell7.titleText.setText(getResources().getString(R.string.decussate));
        infoCell7.valueText.setText(almanacBean.chong);
        infoCell13.titleText.setText(getResources().getString(R.string.daysk));
        infoCell13.valueText.setText(almanacBean.lunarExtra);
        infoCell6.titleText.setText(getResources().getString(R.string.pengzubaiji));
        infoCell8.titleText.setText(getResources().getString(R.string.star));
        infoCell10.titleText.setText(getResources().getString(R.string.posisson));
        infoCell9.titleText.setText(getResources().getString(R.string.str_lovesay));
        infoCell11.titleText.setText(getResources().getString(R.string.lunarTip));
        infoCell12.titleText.setText(getResources().getString(R.string.str_shiyi));
    }

    /**
     * Loads slot 31 with two placement keys. The listener shows the divider only while the ad
     * reports true.
     */
    public void getPoffAdShow() {
        if (huangLiAd != null) {
            huangLiAd.refreshAd(31, "yiji_below_direct", "yiji_below_dsp");
            huangLiAd.setOnPofAdListener((b) -> setDividerVisible(b));
        }
    }

    /**
     * Builds share text from the date, the lunar date, the almanac line, and the yi and ji lists.
     * It reads the views' current text, so it reflects the last date set.
     */
    public String getShareContent() {
        return new StringBuffer()
                .append(selectedYear + "年" + selectedMonth + "月" + selectedDay + "日")
                .append(" ").append(lunarDateText).append("\n")
                .append(almanacText.getText())
                .append("\n" + this.activity.getString(R.string.jiri) + "：")
                .append(yiText.getText())
                .append("\n" + this.activity.getString(R.string.xiongri) + "：")
                .append(jiText.getText()).append("\n")
                .append("\n@示例日历").toString();
    }

    /**
     * Message 0x6A rechecks topic ad exposure. Message 0x6B turns the groups in hotAdMap into one
     * AlmanacTopicView and appends it to the topic container.
     */
    @Override
    public void handlerMessage(Message message) {
        if (message.what == 0x6A) {
            refreshTopicAdLayout();
        } else if (message.what == 0x6B) {
            // Keys starting with big_ go to bigAdList and keys starting with hot_ go to adList, so
            // both kinds feed a single topic view.
            AdItemList adList = new AdItemList();
            AdItemList bigAdList = new AdItemList();
            for (Map.Entry<String, ArrayList<AdDexBean>> entry : hotAdMap.entrySet()) {
                if (entry.getKey().startsWith("big_")) {
                    bigAdList.items.addAll(entry.getValue());
                } else if (entry.getKey().startsWith("hot_")) {
                    adList.items.addAll(entry.getValue());
                }
            }
            AlmanacTopicView topicView = new AlmanacTopicView(activity);
            topicView.bindData(adList, bigAdList);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(topicView.getRootView());
        }
    }

    public AlmanacView(Activity activity) {
        this(activity, null);
    }

    /**
     * The context must be an Activity; the cast throws otherwise.
     */
    public AlmanacView(Context context, AttributeSet set) {
        super(context, set);
        this.activity = (Activity) context;
        // Assigned before initViews, because the final field must be set in the constructor and
        // binding reads it.
        this.lunarInfoProvider = AlmanacHelper.getInstance();
        this.initViews();
        // Runs after initViews because it uses bannerAd, iconBanner and albumView bound there.
        getAdFromNet();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < shortcutViews.length; i++) {
            if (view == shortcutViews[i]) {
                Intent intent = new Intent(activity, AlmanacModernChineseActivity.class);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("date", selectedDay);
                intent.putExtra("jumpToItem", i + 2);
                activity.startActivity(intent);
                AdEventLogger.logEvent("click", shortcutEventIds[i], 4);
                return;
            }
        }
        if (view.getTag() != null && view.getTag() instanceof Integer) {
            int noticeId = ((Integer) view.getTag()).intValue();
            Intent intent = new Intent(activity, FestivalDetailWebActivity.class);
            intent.putExtra("year", selectedYear);
            intent.putExtra("month", selectedMonth);
            intent.putExtra("date", selectedDay);
            intent.putExtra("dataId", noticeId);
            activity.startActivity(intent);
            AdEventLogger.logEvent("click", -10101L, 4);
            return;
        }
        switch (view.getId()) {
            // Hides the button at once. The date is applied through DateRefreshTask, which runs on
            // a new thread and posts setDate back to the UI thread.
            case R.id.today_button:
                int resetY = todayYear;
                int resetM = todayMonth;
                int resetD = todayDay;
                backToTodayButton.setVisibility(View.GONE);
                new Thread(new DateRefreshTask(this, resetY, resetM, resetD)).start();
                AdEventLogger.logEvent("click", -1203L, 4);
                break;
            case R.id.et_expand_more:
                // After toggling, ad exposure is rechecked because the content below has moved.
                expanded = !expanded;
                refreshExpandState();
                updateAdLayout();
                break;
            case R.id.ganzhi_current:
                Intent detailIntent = new Intent(activity, AlmanacModernChineseActivity.class);
                detailIntent.putExtra("year", selectedYear);
                detailIntent.putExtra("month", selectedMonth);
                detailIntent.putExtra("date", selectedDay);
                detailIntent.putExtra("jumpToItem", 0);
                activity.startActivity(detailIntent);
                break;
            case R.id.next_button:
                showNextDay(selectedYear, selectedMonth, selectedDay);
                AdEventLogger.logEvent("click", -112L, 4);
                break;
            case R.id.prev_button:
                showPreviousDay(selectedYear, selectedMonth, selectedDay);
                AdEventLogger.logEvent("click", -111L, 4);
                break;
            case R.id.ll_view_detail:
                AdEventLogger.logEvent("click", -11214L, 4);
                Intent viewDetailIntent = new Intent(activity, AlmanacModernChineseActivity.class);
                viewDetailIntent.putExtra("year", selectedYear);
                viewDetailIntent.putExtra("month", selectedMonth);
                viewDetailIntent.putExtra("date", selectedDay);
                activity.startActivity(viewDetailIntent);
                break;
            case R.id.ll_time_jixiong:
                AdEventLogger.logEvent("click", -11213L, 4);
                Intent jixiongIntent = new Intent(activity, TimeJiXiongActivity.class);
                jixiongIntent.putExtra("year", selectedYear);
                jixiongIntent.putExtra("month", selectedMonth);
                jixiongIntent.putExtra("date", selectedDay);
                activity.startActivity(jixiongIntent);
                break;
            case R.id.ll_yi_ji:
                AdEventLogger.logEvent("click", -11201L, 4);
                Intent yiJiIntent = new Intent(activity, AlmanacModernChineseActivity.class);
                yiJiIntent.putExtra("year", selectedYear);
                yiJiIntent.putExtra("month", selectedMonth);
                yiJiIntent.putExtra("date", selectedDay);
                yiJiIntent.putExtra("jumpToItem", 1);
                activity.startActivity(yiJiIntent);
                break;
            case R.id.date_text_view:
            case R.id.almanac_day_text:
                AdEventLogger.logEvent("click", -101L, 4);
                // Builds a new picker seeded with the selected date unless one is already showing,
                // so repeated taps do not stack dialogs.
                if (datePickerDialog == null || !datePickerDialog.isShowing()) {
                    datePickerDialog = new DatePickerDialog(activity, true, selectedYear, selectedMonth, selectedDay, 0);
                    datePickerDialog.setPositiveButton(getResources().getString(R.string.str_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            datePickerDialog.cancel();
                            int yearVal = 0;
                            int monthVal = 0;
                            int dayVal = 0;
                            // A solar pick is used as is. A lunar pick is converted through
                            // nongliToGongli with its leap-month flag, and the result holds year,
                            // month and day at indexes 0, 1 and 2.
                            if (datePickerDialog.isSolar) {
                                yearVal = datePickerDialog.year;
                                monthVal = datePickerDialog.month;
                                dayVal = datePickerDialog.day;
                            } else {
                                long[] ls = new CnNongLiManager().nongliToGongli(datePickerDialog.year, datePickerDialog.month, datePickerDialog.day, datePickerDialog.leapMonth == 1);
                                yearVal = (int) ls[0];
                                monthVal = (int) ls[1];
                                dayVal = (int) ls[2];
                            }
                            setDate(yearVal, monthVal, dayVal);
                        }
                    });
                    datePickerDialog.setNegativeButton(getResources().getString(R.string.back), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            datePickerDialog.cancel();
                            AdEventLogger.logEvent("click", -102L, 4);
                            // The negative button jumps back to the date recorded at init and
                            // hides the Today button.
                            int yy = todayYear;
                            int mm = todayMonth;
                            int dd = todayDay;
                            setDate(yy, mm, dd);
                            backToTodayButton.setVisibility(View.GONE);
                        }
                    });
                    datePickerDialog.show();
                }
                break;
            case R.id.userGet:
                AdEventLogger.logEvent("click", -11202L, 4);
                activity.startActivity(new Intent(activity, QueryYiJiActivity.class));
                break;
            case R.id.tv_question_check:
                JsonObject clickArgs = new JsonObject();
                // Opens the post detail page when setAlmanacVideo stored a positive id, and the
                // ask page otherwise; the logged type matches the choice.
                if (videoId > 0L) {
                    Intent videoIntent = new Intent(activity, TodayMainDetailActivity.class);
                    videoIntent.putExtra("postId", String.valueOf(videoId));
                    activity.startActivity(videoIntent);
                    clickArgs.addProperty("type", "video");
                } else {
                    QuestionAskActivity.start(activity);
                    clickArgs.addProperty("type", "ask");
                }
                AdEventLogger.logEventWithArgs("click", -9999L, 4, clickArgs.toString());
                break;
            case R.id.tv_year:
                Intent almanacIntent = new Intent(activity, AlmanacModernChineseActivity.class);
                almanacIntent.putExtra("year", selectedYear);
                almanacIntent.putExtra("month", selectedMonth);
                almanacIntent.putExtra("date", selectedDay);
                activity.startActivity(almanacIntent);
                break;
            default:
                // Compass cells open the compass page on their own tab
                switch (view.getId()) {
                    case R.id.ll_dirct_cai:
                    case R.id.ll_direct_compass:
                        AdEventLogger.logEvent("click", -11203L, 4);
                        CompassActivity.start(activity, selectedYear, selectedMonth, selectedDay, compassEntries, 0);
                        break;
                    case R.id.ll_dirct_fu:
                        AdEventLogger.logEvent("click", -11203L, 4);
                        CompassActivity.start(activity, selectedYear, selectedMonth, selectedDay, compassEntries, 2);
                        break;
                    case R.id.ll_dirct_sheng:
                        AdEventLogger.logEvent("click", -11203L, 4);
                        CompassActivity.start(activity, selectedYear, selectedMonth, selectedDay, compassEntries, 3);
                        break;
                    case R.id.ll_dirct_xi:
                        AdEventLogger.logEvent("click", -11203L, 4);
                        CompassActivity.start(activity, selectedYear, selectedMonth, selectedDay, compassEntries, 1);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Stores the id that the question link checks and picks the matching label; zero or a negative
     * id selects the ask text.
     */
    public void setAlmanacVideo(long pgcId) {
        this.videoId = pgcId;
        this.videoText.setText(this.activity.getString(pgcId > 0L
                ? R.string.PGC_VIDEO1_TEXT1 : R.string.PGC_VIDEO1_TEXT));
    }
}
