/*
 * Builds the bottom tab bar of the main screen, with one child view for each entry in tabIds, and
 * records the selected tab as a fragment name in currentTab. A selection can arrive by name
 * through selectTab, by view through selectTabView, or by a tap through onClick. All three end in
 * applyTabState, which restyles every tab and then tells the TabSelectListener.
 * applySkinBackground picks the bar background and sets the showTabLine flag that applyTabState
 * reads. A skin change is therefore shown by calling applySkinBackground and then
 * refreshCurrentTab.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

import java.io.File;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * These are internal keys that initTabs uses only to decide which view to build. Selection and
     * callbacks use the fragment name strings instead, so the two sets must be kept in step by
     * hand.
     */
    private static final int TAG_CALENDAR = 0;
    private static final int TAG_HUANGLI = 1;
    private static final int TAG_WEATHER = 2;
    private static final int TAG_TOOLS = 3;
    private static final int TAG_FIND = 4;
    private static final int TAG_TODAY = 5;

    /**
     * The first argument is a fragment name such as "weatherFragment". isByUser is true for taps
     * and false for calls from code or refreshes.
     */
    public interface TabSelectListener {
        void onTabSelected(String tabTag, boolean isByUser);
    }

    // Tabs shown in the bar, in display order
    private static int[] tabIds = new int[]{
            TAG_CALENDAR,
            TAG_HUANGLI,
            TAG_WEATHER,
            TAG_TODAY,
            TAG_FIND
    };
    /**
     * This is null until the first selection, and refreshCurrentTab reuses it as it stands.
     */
    private String currentTab;
    /**
     * Only applySkinBackground writes this flag. It is false before that method first runs, and
     * true whenever the plain colour background is used.
     */
    private boolean showTabLine;
    /**
     * initTabs creates tab views only for the tags in tabIds. TAG_TOOLS is not listed there, so
     * toolsTabView stays null and every null check on it skips it.
     */
    private CalendarTabView calendarTabView;
    private HuangLiTabView huangLiTabView;
    private WeatherTabView weatherTabView;
    private ToolsTabView toolsTabView;
    private MineTabView mineTabView;
    private TodayTabView todayTabView;
    private Context context;
    /**
     * This store is read again on each applyTabState, so the skin flags always reflect the current
     * skin name.
     */
    private SettingsStore skinPreferences;

    @BindView(R.id.tab_layout_bg)
    View mTabBgView;
    @BindView(R.id.tab_layout_line)
    View mTabLineView;
    @BindView(R.id.tab_layout_content)
    LinearLayout mTabContentLayout;

    public MainTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The binding has to happen before initTabs, because the tabs are added to mTabContentLayout.
     * No tab is selected here, so each tab keeps its inflated look until selectTab or a tap.
     */
    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        skinPreferences = SettingsStore.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.main_tab_layout, this, true);
        ButterKnife.bind(this, view);
        initTabs();
        applySkinBackground();
    }

    private void initTabs() {
        // Zero width with weight 1 splits the bar evenly, so the five listed tabs each get a
        // fifth. All tabs share this one params object.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // Each tab sets this layout as its click listener, so every tap on a tab arrives in
        // onClick.
        for (int tag : tabIds) {
            View tabView = null;
            switch (tag) {
                case TAG_CALENDAR:
                    calendarTabView = new CalendarTabView(context);
                    tabView = calendarTabView;
                    tabView.setOnClickListener(this);
                    break;
                case TAG_HUANGLI:
                    huangLiTabView = new HuangLiTabView(context);
                    tabView = huangLiTabView;
                    tabView.setOnClickListener(this);
                    break;
                case TAG_WEATHER:
                    weatherTabView = new WeatherTabView(context);
                    tabView = weatherTabView;
                    tabView.setOnClickListener(this);
                    break;
                case TAG_TOOLS:
                    toolsTabView = new ToolsTabView(context);
                    tabView = toolsTabView;
                    tabView.setOnClickListener(this);
                    break;
                case TAG_FIND:
                    mineTabView = new MineTabView(context);
                    tabView = mineTabView;
                    tabView.setOnClickListener(this);
                    break;
                case TAG_TODAY:
                    todayTabView = new TodayTabView(context);
                    tabView = todayTabView;
                    tabView.setOnClickListener(this);
                    break;
                default:
                    break;
            }

            // For an unknown tag tabView stays null, and nothing is added for it.
            if (tabView != null) {
                mTabContentLayout.addView(tabView, params);
            }
        }
    }

    /**
     * Maps a fragment name to its tab view. An unknown name gives null, which selectTab ignores,
     * and a null name throws NullPointerException from the string switch.
     */
    private View getTabViewByName(String tabName) {
        switch (tabName) {
            case "findFragment":
                return mineTabView;
            case "todayFragment":
                return todayTabView;
            case "eCalendarFragment":
                return calendarTabView;
            case "weatherFragment":
                return weatherTabView;
            case "toolsFragment":
                return toolsTabView;
            case "huangLiFragment":
                return huangLiTabView;
            default:
                return null;
        }
    }

    /**
     * Each tab gets its selected flag by comparing its own fragment name with tagName. At most one
     * tab is styled as selected, and the rest are styled unselected with the same skin flags.
     */
    private void applyTabState(String tagName, boolean isClick) {
        this.currentTab = tagName;
        String str = skinPreferences.getSkinName();
        // isYanzhiDefault is set only for the "bg_yanzhi_default" token and isSkinMode for any
        // "bg_skin_" token; both are false while skins are disabled. Each tab receives isSkinMode
        // as its skin flag, followed by isYanzhiDefault.
        boolean isYanzhiDefault = (!StoragePaths.skinDisabled) && (str.equals("bg_yanzhi_default"));
        boolean isSkinMode = (!StoragePaths.skinDisabled) && (str.startsWith("bg_skin_"));
        if (calendarTabView != null) {
            calendarTabView.updateTab(StringUtils.equalsContent(tagName, "eCalendarFragment"), isSkinMode, isYanzhiDefault);
        }
        if (huangLiTabView != null) {
            huangLiTabView.updateTab(StringUtils.equalsContent(tagName, "huangLiFragment"), isSkinMode, isYanzhiDefault);
        }
        if (weatherTabView != null) {
            weatherTabView.updateWeatherView(StringUtils.equalsContent(tagName, "weatherFragment"), isSkinMode, isYanzhiDefault);
        }
        if (toolsTabView != null) {
            toolsTabView.updateState(StringUtils.equalsContent(tagName, "toolsFragment"), isSkinMode, isYanzhiDefault);
        }
        if (mineTabView != null) {
            mineTabView.updateTabState(StringUtils.equalsContent(tagName, "findFragment"), isSkinMode, isYanzhiDefault);
        }
        if (todayTabView != null) {
            todayTabView.updateState(StringUtils.equalsContent(tagName, "todayFragment"), isSkinMode, isYanzhiDefault);
        }
        // The background is always made visible here. The line is only ever shown by this method,
        // never hidden, so a hidden line comes from applySkinBackground.
        mTabBgView.setVisibility(View.VISIBLE);
        if (this.showTabLine) {
            mTabLineView.setVisibility(View.VISIBLE);
        }

        // The listener runs after every tab has been restyled, so it sees the new state.
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(currentTab, isClick);
        }

    }

    /**
     * This listener is optional. Without it, a selection only restyles the tabs.
     */
    private TabSelectListener tabSelectListener;

    /**
     * Frees the bitmaps held by each tab that exists. The tab views stay in the layout.
     */
    public void recycle() {
        if (calendarTabView != null) {
            calendarTabView.recycleIcons();
        }
        if (huangLiTabView != null) {
            huangLiTabView.recycleIcons();
        }
        if (weatherTabView != null) {
            weatherTabView.recycleBitmaps();
        }
        if (toolsTabView != null) {
            toolsTabView.recycleBitmaps();
        }
        if (mineTabView != null) {
            mineTabView.recycle();
        }
        if (todayTabView != null) {
            todayTabView.recycleBitmaps();
        }

    }

    /**
     * Example: selectTab("weatherFragment", false) finds weatherTabView, which goes to
     * applyTabState("weatherFragment", false), and the listener then gets isByUser false. With
     * "toolsFragment" the lookup returns null while no tools tab exists, so nothing changes.
     */
    public void selectTab(String tag, boolean isClick) {
        View tabView = getTabViewByName(tag);
        if (tabView != null) {
            selectTabView(tabView, isClick);
        }
    }

    /**
     * Restyles the stored tab with isByUser false, for example after applySkinBackground has run
     * again.
     */
    public void refreshCurrentTab() {
        applyTabState(this.currentTab, false);
    }

    /**
     * Compares by identity against the stored tab views, and ignores any other view. Choosing the
     * today tab also calls markPointRead after the restyle.
     */
    public void selectTabView(View clickedView, boolean fromUi) {
        if (clickedView == calendarTabView) {
            applyTabState("eCalendarFragment", fromUi);
        } else if (clickedView == huangLiTabView) {
            applyTabState("huangLiFragment", fromUi);
        } else if (clickedView == weatherTabView) {
            applyTabState("weatherFragment", fromUi);
        } else if (clickedView == toolsTabView) {
            applyTabState("toolsFragment", fromUi);
        } else if (clickedView == mineTabView) {
            applyTabState("findFragment", fromUi);
        } else if (clickedView == todayTabView) {
            applyTabState("todayFragment", fromUi);
            todayTabView.markPointRead();
        }

    }

    /**
     * A file background is used only when the skin name starts with "bg_skin_", skins are not
     * disabled, and skin_img_menubar_bg.png exists. In that case the line is hidden and
     * showTabLine is cleared. Every other case uses the bottom_tab_bg colour and shows the line.
     */
    public void applySkinBackground() {
        try {
            if (SettingsStore.getInstance(context)
                    .getSkinName().startsWith("bg_skin_") && !StoragePaths.skinDisabled) {
                String menubarFile = BgSkinDefaults.getSkinFilePath(context, "skin_img_menubar_bg.png");
                File imgFile = new File(menubarFile);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(menubarFile);
                    if (Build.VERSION.SDK_INT >= 16) {
                        BitmapDrawable baseDrawable = new BitmapDrawable(getResources(), myBitmap);
                        mTabBgView.setBackground(baseDrawable);
                    } else {
                        BitmapDrawable baseDrawable = new BitmapDrawable(getResources(), myBitmap);
                        mTabBgView.setBackground(baseDrawable);
                    }
                    mTabLineView.setVisibility(View.INVISIBLE);
                    showTabLine = false;
                } else {
                    mTabBgView.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_bg));
                    mTabLineView.setVisibility(View.VISIBLE);
                    showTabLine = true;
                }
            } else {
                mTabBgView.setBackgroundColor(this.getResources().getColor(R.color.bottom_tab_bg));
                mTabLineView.setVisibility(View.VISIBLE);
                showTabLine = true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public String getCurrentTab() {
        return this.currentTab;
    }

    /**
     * Returns an empty string when no today tab was created.
     */
    public String getTodayTabName() {
        return todayTabView != null ? todayTabView.getTodayTabName() : "";
    }

    /**
     * A tap always reports fromUi as true. For the today tab, markPointRead runs inside
     * selectTabView and then once more here.
     */
    @Override
    public void onClick(View v) {
        if (v == calendarTabView) {
            selectTabView(calendarTabView, true);
        } else if (v == huangLiTabView) {
            selectTabView(huangLiTabView, true);
        } else if (v == weatherTabView) {
            selectTabView(weatherTabView, true);
        } else if (v == toolsTabView) {
            selectTabView(toolsTabView, true);
        } else if (v == mineTabView) {
            selectTabView(mineTabView, true);
        } else if (v == todayTabView) {
            selectTabView(todayTabView, true);
            todayTabView.markPointRead();
        }
    }

    /**
     * Passes the count on to the tools tab, but only if one was created.
     */
    public void setPointViewVisible(int nMsg) {
        if (toolsTabView != null) {
            toolsTabView.setPointViewVisible(nMsg);
        }
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }
}
