/*
 * Builds a scrolling almanac page for one Gregorian date. onCreate reads the date and a section
 * index from the intent. loadAlmanacData converts the date to lunar values and fills the parallel
 * lists sections and sectionTitles. addSectionViews adds one view per section to entryContainer,
 * and the right-hand tag panel receives the titles. The Handler does the work that depends on
 * layout or timing: message 1003 measures section offsets after layout, 1000 highlights a tag, and
 * 1001 and 1002 slide the overlay in and out. Scrolling maps back to a section through
 * sectionOffsets, and tag clicks map to a scroll offset.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.WaitDialog;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.view.ETScrollView;
import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AlmanacModernChineseActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private AlmanacHelper lunarInfo;
    /**
     * year, month and day come from intent extras and are -1 when absent; month is 1-based.
     * jumpToItem is the section index to scroll to once offsets are known.
     */
    private int year, month, day, jumpToItem;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private ShareDialog shareDialog;
    private ETScrollView topScrollView;
    private ETScrollView overlayScrollView;
    private LinearLayout entryContainer;
    private AlmanacTagListView selectorPanel;
    /**
     * Set true by showOverlay and false by hideOverlay. Each of those methods acts only when the
     * flag is in the opposite state, so repeated touches do not restart a running animation.
     */
    private boolean overlayHidden = false;
    /**
     * Last section index sent to the tag panel. It starts at 0, so no highlight message goes out
     * until scrolling enters a different section.
     */
    private int currentSection = 0;
    /**
     * Content Y at which each section starts, indexed like sections. It stays null until message
     * 1003 measures every child successfully.
     */
    private int[] sectionOffsets;
    /**
     * sections and sectionTitles are filled in step, so index i in both lists, the tag ord and the
     * child index in entryContainer all refer to the same section.
     */
    private ArrayList<AlmanacSection> sections = new ArrayList<>();
    private ArrayList<String> sectionTitles = new ArrayList<>();
    /**
     * Any drag shows the overlay at once, and lifting the finger schedules the hide. Returning
     * false lets the scroll view still handle the event itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.sendEmptyMessage(1001);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The total delay after the finger lifts is 200 + 2300 = 2500 ms, the
                            // same as the delay after a tag click.
                            handler.sendEmptyMessageDelayed(1002, 2300L);
                        }
                    }, 200L);
                    break;
            }
            return false;
        }
    };
    /**
     * Uses the looper of the thread that creates the activity, so every message below runs on that
     * thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // The Integer boxed in updateCurrentSection is unboxed here.
                    selectorPanel.highlightItem((int) msg.obj);
                    break;
                case 1001:
                    // A hide left pending from an earlier touch-up would otherwise hide the
                    // overlay in the middle of a drag.
                    removeMessages(1002);
                    showOverlay();
                    break;
                case 1002:
                    hideOverlay();
                    break;
                case 1003:
                    // measure the on-screen offset of every section, retrying until layout is done
                    int childCount = sections.size();
                    int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
                    int headerHeight = ViewUtils.dip2px(activity, 46.0F);
                    // Subtracting the status bar plus the 46dp header turns screen Y into content
                    // Y. For example, a 72px status bar plus 46dp at density 3 (138px) gives 210,
                    // so a section at screen Y 1210 gets offset 1000.
                    int topHeight = statusBarHeight + headerHeight;
                    sectionOffsets = new int[childCount];
                    int loc[] = new int[2];
                    for (int i = 0; i < childCount; i++) {
                        View view = (View) entryContainer.getChildAt(i);
                        view.getLocationOnScreen(loc);
                        // A Y of 0 is read as "not laid out yet". The whole measurement is retried
                        // in 50 ms with a fresh array, so partial results are discarded.
                        if (loc[1] == 0) {
                            sendEmptyMessageDelayed(1003, 50);
                            return;
                        }
                        sectionOffsets[i] = (loc[1] - topHeight);
                    }
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // If the last section is shorter than the visible area, a blank filler view is
                    // appended so that section can still scroll to the top. For example, screen
                    // 2000, topHeight 210 and last height 500 give a filler of 1290. The filler
                    // comes after the measured children, so it has no entry in sectionOffsets.
                    View lastView = (View) entryContainer.getChildAt(childCount - 1);
                    int lastViewHeight = lastView.getHeight();
                    if (lastViewHeight < displayMetrics.heightPixels - topHeight) {
                        TextView fillview = new TextView(activity);
                        fillview.setHeight(displayMetrics.heightPixels - topHeight - lastViewHeight);
                        entryContainer.addView(fillview);
                    }
                    // Index 0 already sits at the top, so only a positive in-range index scrolls.
                    // The 50 ms delay gives the filler view time to be laid out first.
                    if (jumpToItem > 0 && jumpToItem < sectionOffsets.length) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                topScrollView.scrollTo(0, sectionOffsets[jumpToItem]);
                            }
                        }, 50);
                    }
                    break;
            }
        }
    };
    /**
     * Each click restarts the 2500 ms hide timer, so the overlay stays visible while the user
     * picks tags, and then scrolls to the chosen section.
     */
    private AlmanacTagListView.OnTagClickListener selectorListener = new AlmanacTagListView.OnTagClickListener() {
        @Override
        public void onTagClick(int ord) {
            handler.removeMessages(1002);
            handler.sendEmptyMessageDelayed(1002, 2500L);
            scrollToSection(ord);
        }
    };
    /**
     * Empty until buildShareText first runs, then reused for the life of the activity, since the
     * date does not change after onCreate.
     */
    private String cachedShareText = "";

    /**
     * Builds the slide-out once and reuses it. It moves the overlay 30dp to the right over 500 ms,
     * fill-after keeps it there, and onAnimationEnd marks it GONE.
     */
    private void hideOverlay() {
        if (overlayHidden) {
            overlayHidden = false;
            if (slideOutAnimation == null) {
                int width = ViewUtils.dip2px(activity, 30.0F);
                slideOutAnimation = new TranslateAnimation(0, width, 0, 0);
                slideOutAnimation.setDuration(500);
                slideOutAnimation.setFillAfter(true);
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        overlayScrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            overlayScrollView.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Picks the last section whose start is at or above y by finding the first later offset
     * greater than y. With offsets [0, 800, 1500], y=900 gives 1, y=100 gives 0, and y=2000
     * matches nothing and falls back to the last index, 2. An empty array gives 0.
     */
    private void updateCurrentSection(int y) {
        if (sectionOffsets == null) {
            return;
        }
        int sectionIndex = -1;
        for (int i = 1; i < sectionOffsets.length; i++) {
            if (y < sectionOffsets[i]) {
                sectionIndex = i - 1;
                break;
            }
        }
        if (sectionIndex == -1) {
            if (sectionOffsets.length > 0) {
                sectionIndex = sectionOffsets.length - 1;
            } else {
                sectionIndex = 0;
            }
        }
        if (sectionIndex != currentSection) {
            currentSection = sectionIndex;
            // Posts a message rather than calling the panel directly; only a change of section
            // reaches it.
            handler.obtainMessage(1000, Integer.valueOf(currentSection)).sendToTarget();
        }
    }

    /**
     * Fills sections in a fixed order, and that order is the order of the tags and views. If the
     * intent had no full date, today is used. lunarDate[4] and [5] are the same values
     * buildShareText renders with 月 and 日 suffixes, and they key most of the lookups below.
     */
    private void loadAlmanacData() {
        if (year == -1 || month == -1 || day == -1) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        CnNongLiManager lunarCalendar = new CnNongLiManager();
        long[] lunarDate = lunarCalendar.calGongliToNongli(year, month, day);
        AlmanacSection datetimeSection = new AlmanacSection();
        datetimeSection.title = "干支及属相";
        datetimeSection.subtitle = "农历又称阴历、夏历，是一种阴阳合历。农历中的干支纪年和属相均以春节为分界点，民间和官方属相均以农历为准，2017年已颁布农历国家标准干支纪年和属相均已春节为准。\n干支历又称节气历、中国阳历，以二十四节气为分界点，以立春为岁首。干支历中干支纪年和属相以立春为分界点，在命理学中均已干支历为准排八字四柱。\n中华万年历根据民众的习惯结合两种历法，所以干支使用干支历，属相则依旧保持以农历为准。";

        AlmanacSection huangdiSection = new AlmanacSection();
        huangdiSection.title = "黄帝纪元";
        huangdiSection.subtitle = "";
        AlmanacTextBlock huangdidatetimeAlmanacBlock = new AlmanacTextBlock();
        huangdidatetimeAlmanacBlock.type = 0;
        String datetimeStrTemp = "公元" + ReminderUtils.getDateDisplayDefault(year, month, day, true) + " = 黄帝纪元" + AlmanacUtils.getHuangdiYear(year, month, day) + "年";
        huangdidatetimeAlmanacBlock.titles.add(datetimeStrTemp);
        huangdidatetimeAlmanacBlock.texts.add("黄帝纪年是根据黄帝历和天干地支，以及帝王世系表推算的华夏人文初祖黄帝即位，以及创制历法的时间开始纪年。公元前2697年是干支纪年的开始，华夏族是最早创制历法的三大民族之一。黄帝纪年影响深远，农历、道教历法均始于黄帝纪年为元年，为中国传统历法开始之年史开元。");
        huangdiSection.rows.add(huangdidatetimeAlmanacBlock);
        sections.add(huangdiSection);
        sectionTitles.add("黄帝");

        AlmanacDatabase almanacDatabase = AlmanacDatabase.getInstance(activity);
        String yiji[] = almanacDatabase.getYiJi((int) lunarDate[4], (int) lunarDate[5]);
        AlmanacSection yijiDateSection = new AlmanacSection();
        yijiDateSection.title = "宜忌";
        yijiDateSection.subtitle = "";
        AlmanacTextBlock yiBlock = new AlmanacTextBlock();
        yiBlock.type = 1;
        // Titles come from splitting on single spaces, and each title fetches its own text, so
        // titles and texts stay index-aligned. This block uses type 1 and the 忌 block uses type 2,
        // while every other block uses 0.
        Collections.addAll(yiBlock.titles, yiji[0].split(" "));
        for (String title : yiBlock.titles) {
            yiBlock.texts.add(almanacDatabase.getBaihuaValue(title));
        }
        yijiDateSection.rows.add(yiBlock);
        AlmanacTextBlock jiBlock = new AlmanacTextBlock();
        jiBlock.type = 2;
        Collections.addAll(jiBlock.titles, yiji[1].split(" "));
        for (String title : jiBlock.titles) {
            jiBlock.texts.add(almanacDatabase.getBaihuaValue(title));
        }
        yijiDateSection.rows.add(jiBlock);
        sections.add(yijiDateSection);
        sectionTitles.add("宜忌");

        AlmanacSection chongshaSection = new AlmanacSection();
        chongshaSection.title = "冲煞";
        chongshaSection.subtitle = "";
        AlmanacTextBlock chongshaBlock = new AlmanacTextBlock();
        chongshaBlock.type = 0;
        // Only the lunarDate[5] value selects the clash text.
        String chongshaSrt = lunarInfo.getChongSha((int) lunarDate[5]);
        // Keeps characters 0–1 and 6–7 of the full string, so it needs at least 8 characters;
        // substring throws on a shorter string.
        String simpleChongSha = chongshaSrt.substring(0, 2) + chongshaSrt.substring(6, 8);
        chongshaBlock.titles.add(simpleChongSha);
        chongshaBlock.texts.add(lunarInfo.getChongShaDetail((int) lunarDate[5]));
        chongshaSection.rows.add(chongshaBlock);
        sections.add(chongshaSection);
        sectionTitles.add("冲煞");

        AlmanacSection zhishenSection = new AlmanacSection();
        zhishenSection.title = "值神";
        zhishenSection.subtitle = "古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司命六个吉神值日，诸事皆宜，称为黄道吉日。\n如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠落等，这一天就是不吉利的，称为黑道凶日。";
        AlmanacTextBlock zhishenBlock = new AlmanacTextBlock();
        zhishenBlock.type = 0;
        String zhishen = lunarInfo.getZhiShen((int) lunarDate[4], (int) lunarDate[5]);
        zhishenBlock.titles.add(zhishen);
        zhishenBlock.texts.add(almanacDatabase.getBaihuaValue(zhishen));
        zhishenSection.rows.add(zhishenBlock);
        sections.add(zhishenSection);
        sectionTitles.add("值神");

        AlmanacSection wuxingSection = new AlmanacSection();
        wuxingSection.title = "五行";
        wuxingSection.subtitle = "今日的日柱干支。";
        AlmanacTextBlock wuxingBlock = new AlmanacTextBlock();
        wuxingBlock.type = 0;
        // Only the first space-separated token of the five-element string is shown and looked up.
        String wuxingStr = lunarInfo.getWuXing((int) lunarDate[4], (int) lunarDate[5]).split(" ")[0];
        wuxingBlock.titles.add(wuxingStr);
        wuxingBlock.texts.add(almanacDatabase.getBaihuaValue(wuxingStr));
        wuxingSection.rows.add(wuxingBlock);
        sections.add(wuxingSection);
        sectionTitles.add("五行");

        AlmanacSection jishenSection = new AlmanacSection();
        jishenSection.title = "吉神宜趋";
        jishenSection.subtitle = "宜接近，会有吉利的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";
        AlmanacTextBlock jishenBlock = new AlmanacTextBlock();
        jishenBlock.type = 0;
        // A single lookup supplies both lists: index 0 feeds this 吉神 section and index 1 feeds the
        // 凶神 section below.
        String jixiong[] = almanacDatabase.getJiXiong((int) lunarDate[4], (int) lunarDate[5]);
        Collections.addAll(jishenBlock.titles, jixiong[0].split(" "));
        for (String title : jishenBlock.titles) {
            jishenBlock.texts.add(almanacDatabase.getBaihuaValue(title));
        }
        jishenSection.rows.add(jishenBlock);
        sections.add(jishenSection);
        sectionTitles.add("吉神");

        AlmanacSection xiongsheSection = new AlmanacSection();
        xiongsheSection.title = "凶神宜忌";
        xiongsheSection.subtitle = "应远离，会有冲犯不好的事发生的神明，吉神或凶神通称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。";
        AlmanacTextBlock xiongsheBlock = new AlmanacTextBlock();
        xiongsheBlock.type = 0;
        Collections.addAll(xiongsheBlock.titles, jixiong[1].split(" "));
        for (String title : xiongsheBlock.titles) {
            xiongsheBlock.texts.add(almanacDatabase.getBaihuaValue(title));
        }
        xiongsheSection.rows.add(xiongsheBlock);
        sections.add(xiongsheSection);
        sectionTitles.add("凶神");

        AlmanacSection taishenSection = new AlmanacSection();
        taishenSection.title = "今日胎神";
        taishenSection.subtitle = "古老的传说中，一直有所谓的胎神存在，黄历上可见胎神的项目，胎神是保护胎儿的神明，与胎儿的成长安危息息相关，因此胎神每日的位置所在，就不可以随意敲打或者移动物件，会让胎神不高兴，使得胎儿不利，甚至造成胎儿流产。";
        AlmanacTextBlock taishenBlock = new AlmanacTextBlock();
        taishenBlock.type = 0;
        String taishen = lunarInfo.getMeiriTaisheng((int) lunarDate[5]);
        taishenBlock.titles.add(taishen);
        taishenBlock.texts.add(almanacDatabase.getBaihuaValue(taishen));
        taishenSection.rows.add(taishenBlock);
        sections.add(taishenSection);
        sectionTitles.add("胎神");

        AlmanacSection pengzuSection = new AlmanacSection();
        pengzuSection.title = "彭祖百忌";
        pengzuSection.subtitle = "指天干地支记日中的某日或者当日里的某时不要做某事否则会发生某事。";
        AlmanacTextBlock pengzuBlock = new AlmanacTextBlock();
        pengzuBlock.type = 0;
        String pengzuSrt = lunarInfo.getPengZu((int) lunarDate[5]);
        // Each space-separated phrase becomes its own title with its own looked-up text.
        Collections.addAll(pengzuBlock.titles, pengzuSrt.split(" "));
        for (String title : pengzuBlock.titles) {
            pengzuBlock.texts.add(almanacDatabase.getBaihuaValue(title));
        }
        pengzuSection.rows.add(pengzuBlock);
        sections.add(pengzuSection);
        sectionTitles.add("彭祖");

        AlmanacSection jianchuSection = new AlmanacSection();
        jianchuSection.title = "建除十二神";
        jianchuSection.subtitle = "指建、除、满、平、定、执、破、危、成、收、开、闭。在农历中值星即以此十二字为序，周而复始。";
        AlmanacTextBlock jianchuBlock = new AlmanacTextBlock();
        jianchuBlock.type = 0;
        String jianchuStr = lunarInfo.getJianChu((int) lunarDate[4], (int) lunarDate[5]);
        jianchuBlock.titles.add(jianchuStr);
        jianchuBlock.texts.add(almanacDatabase.getBaihuaValue(jianchuStr));
        jianchuSection.rows.add(jianchuBlock);
        sections.add(jianchuSection);
        sectionTitles.add("建除");

        AlmanacSection xingxiuSection = new AlmanacSection();
        xingxiuSection.title = "二十八星宿";
        xingxiuSection.subtitle = "二十八星宿又名二十八舍或二十八星，它把南中天的恒星分为二十八群，且其沿黄道或天球赤道（地球赤道延伸到天上）所分布的一圈星宿。它分为四组，又称为四象、四兽、四维、四方神，每组各有七个星宿，其起源至今尚不完全清楚。";
        AlmanacTextBlock xingxiuBlock = new AlmanacTextBlock();
        xingxiuBlock.type = 0;
        String xingxiuStr = lunarInfo.getXingxiu((int) lunarDate[5]);
        xingxiuBlock.titles.add(xingxiuStr);
        xingxiuBlock.texts.add(almanacDatabase.getBaihuaValue(xingxiuStr));
        xingxiuSection.rows.add(xingxiuBlock);
        sections.add(xingxiuSection);
        sectionTitles.add("星宿");
    }

    /**
     * Builds, once, text of the form "Y年M月D日 <lunar month><lunar day>", then the cyclical year,
     * zodiac animal and cyclical month and day, then a labelled 宜 list and a sign-off.
     * lunarDate[1] and [2] are 1-based, hence the -1 when indexing the name arrays.
     */
    private String buildShareText() {
        if (TextUtils.isEmpty(cachedShareText)) {
            StringBuffer shareText = new StringBuffer();
            CnNongLiManager lunarCalendar = new CnNongLiManager();
            long[] lunarDate = lunarCalendar.calGongliToNongli(year, month, day);
            String yueFen = CnNongLiManager.lunarMonth[(int) lunarDate[1] - 1] + CnNongLiManager.lunarDate[(int) lunarDate[2] - 1];
            String animals = lunarCalendar.AnimalsYear((int) lunarDate[0]);
            String nongli = lunarCalendar.cyclicalm((int) lunarDate[3]) + animals + "年";
            String gongli = year + "年" + month + "月" + day + "日";
            AlmanacDatabase almanacDatabase = AlmanacDatabase.getInstance(activity);
            String yiji[] = almanacDatabase.getYiJi((int) lunarDate[4], (int) lunarDate[5]);
            cachedShareText = shareText.append(gongli)
                    .append(" ")
                    .append(yueFen)
                    .append("\n")
                    .append(nongli)
                    .append(lunarCalendar.cyclicalm((int) lunarDate[4]) + "月")
                    .append(lunarCalendar.cyclicalm((int) lunarDate[5]) + "日")
                    .append("\n" + activity.getString(2131755039) + "：").append(yiji[0])
                    .append("\n")
                    .append("\n@万年历").toString();
        }
        return cachedShareText;
    }

    /**
     * loadAlmanacData must run before setTags and addSectionViews, because both read the lists it
     * fills.
     */
    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.ll_root));
        findViewById(R.id.title_close).setOnClickListener(this);
        findViewById(R.id.title_share_aciv).setOnClickListener(this);

        // Both scroll views share touchListener, so dragging either one shows the overlay and
        // restarts the hide timing. Only the main view's scroll position drives the highlighted
        // tag.
        topScrollView = (ETScrollView) findViewById(2131300208);
        topScrollView.setOnTouchListener(touchListener);
        topScrollView.setScrollViewListener(new ETScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy) {
                updateCurrentSection(scrollY);
            }
        });
        entryContainer = (LinearLayout) findViewById(2131298966);
        overlayScrollView = (ETScrollView) findViewById(2131300211);
        overlayScrollView.setOnTouchListener(touchListener);
        LinearLayout tagsViewContainer = (LinearLayout) findViewById(R.id.ll_right_nav);

        loadAlmanacData();

        selectorPanel = new AlmanacTagListView(activity);
        selectorPanel.setOnTagClickListener(selectorListener);
        selectorPanel.setTags(sectionTitles);
        tagsViewContainer.addView(selectorPanel.getContainer());
        addSectionViews();
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(R.id.title_close), this);
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(R.id.title_share_aciv), this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
    }

    /**
     * Ignores an out-of-range ord. sectionOffsets must already be measured, because only the
     * bounds are checked.
     */
    private void scrollToSection(int secPos) {
        if (secPos >= 0 && secPos < sectionOffsets.length) {
            topScrollView.smoothScrollTo(0, sectionOffsets[secPos]);
        }
    }

    /**
     * Section offsets exist only after layout, so measurement is deferred to message 1003 at 50 ms
     * and retries itself until the children report a position.
     */
    private void addSectionViews() {
        int childCount = sections.size();
        for (int i = 0; i < childCount; i++) {
            AlmanacSectionView listItem = new AlmanacSectionView(activity);
            listItem.bindSection(sections.get(i));
            entryContainer.addView(listItem.getView());
        }
        handler.sendEmptyMessageDelayed(1003, 50);
    }

    /**
     * Slides the overlay in from 30dp to the right over 500 ms and makes it visible as the
     * animation starts.
     */
    private void showOverlay() {
        if (!overlayHidden) {
            overlayHidden = true;
            if (slideOutAnimation == null) {
                int width = ViewUtils.dip2px(activity, 30.0F);
                slideInAnimation = new TranslateAnimation(width, 0, 0, 0);
                slideInAnimation.setDuration(500);
                slideInAnimation.setFillAfter(true);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        overlayScrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            overlayScrollView.startAnimation(slideInAnimation);
        }
    }

    /**
     * The stored count is read before it is incremented, so the widget dialog appears only on the
     * second entry: the first visit stores 1, and the second reads 1, shows the dialog and stores
     * 2.
     */
    private void showAddWidgetPrompt() {
        int countOfEnter = AppSettings.getInstance(this).getIntByKey("enter_almanac_count", 0);
        if (countOfEnter == 1) {
            AddAppWidgetDialog dialog = new AddAppWidgetDialog(this);
            dialog.setLocation("almanac");
            dialog.showSafely(this);
        }
        AppSettings.getInstance(this).setIntByKey("enter_almanac_count", countOfEnter + 1);
    }

    /**
     * The dialog is built once with the cached text, a temp screenshot path and a link whose date
     * part is yyyyMMdd. padTwo turns month 5 into "05". Every call captures a new screenshot 100
     * ms after the dialog is shown.
     */
    public void share(){
        if(shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            shareDialog.setShareContent("万年历——黄历", buildShareText(), StoragePaths.tempDir + "shot.jpg", "http://share.almanac.example/wnl/index.html?d=" + year + StringUtils.padTwo(month) + StringUtils.padTwo(day));
        }
        shareDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenshotHelper.captureActivity(activity);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // When shouldShowGuide returns false, a WaitDialog is shown first, and leaving waits until
        // its close button is pressed; otherwise checkIs2MainAct runs directly.
        if (!WaitDialog.shouldShowGuide()) {
            WaitDialog waitDialog = new WaitDialog(this);
            waitDialog.setCloseListener(new WaitDialog.CloseListener() {
                @Override
                public void onCloseClick() {
                    checkIs2MainAct();
                }
            });
            waitDialog.showSafely(this);
            return;
        }
        checkIs2MainAct();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The close button goes through onBackPressed, so it gets the same dialog handling as
            // the system back key.
            case R.id.title_close:
                onBackPressed();
                break;
            case R.id.title_share_aciv:
                share();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almanac_modern_chinese);
        activity = this;
        lunarInfo = AlmanacHelper.getInstance();
        // The day of month arrives under the key "date". Any missing extra stays -1, and
        // loadAlmanacData then falls back to today.
        year = getIntent().getIntExtra("year", -1);
        month = getIntent().getIntExtra("month", -1);
        day = getIntent().getIntExtra("date", -1);
        jumpToItem = getIntent().getIntExtra("jumpToItem", -1);
        Logger.d("jumpToItem:" + jumpToItem);
        // initViews loads the data and builds the views before showAddWidgetPrompt counts this
        // entry.
        initViews();
        showAddWidgetPrompt();
    }

    @Override
    protected void onDestroy() {
        // Clears pending 1003 retries, hide timers and delayed runnables so none of them touch
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-view event each time the page resumes, not only when it is created.
        AdEventLogger.logEventDetailed("page_view", -11201L, 4, 0, "", "");
    }
}
