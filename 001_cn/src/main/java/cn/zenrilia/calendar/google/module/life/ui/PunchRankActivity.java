/*
 * Shows a punch ranking screen with a ViewPager of two PunchRankFragment pages: page 0 is a daily
 * ranking that can be switched between country-wide and city, and page 1 is a level ranking. An
 * upper title indicator switches the day and non-day mode, and a lower tab bar follows the pager.
 * The shared flags isDayRank and isCityRank decide which arguments applyRankMode and
 * toggleCityRank push into the fragments. Every visible tab change is logged through
 * reportTabView. start() supplies the intent extras, and initViews reads them only after
 * ButterKnife.bind has filled the view fields.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.PunchRuleBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.post.detail.PunchApi;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.widget.TitleNavigatorView;
import cn.zenrilia.calendar.google.module.health.ui.HealthPunchSettingActivity;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.StringUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 打卡排行榜页面
 */
public class PunchRankActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.magic_tab)
    MagicIndicator mMagicTab;
    @BindView(R.id.title_magic_tab)
    MagicIndicator mTitleMagicTab;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar_layout)
    ConstraintLayout mToolBarLayout;
    @BindView(R.id.status_bar_view)
    View mStatusBarView;
    @BindView(R.id.setting_guide_img)
    ImageView mSettingGuideImg;

    /**
     * This lower tab bar is tied to the pager. Its index 1 title can later be replaced by
     * showRankMessage, and its badge toggles the city ranking.
     */
    private PgcTabNavigator magicTabNavigator;
    /**
     * Always holds two entries, one per pager page, in the same order as the fragment list.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private TitledFragmentPagerAdapter pagerAdapter;
    /**
     * Stays null until the rule request returns; while it is null, showRuleDialog shows nothing.
     */
    private String ruleText;
    private FragmentContainerHelper titleIndicatorHelper;
    /**
     * True means title index 0 is selected and both fragments are created with 1004; false means
     * 1005.
     */
    private boolean isDayRank;
    /**
     * Chooses between "city_rank_daily" and "daily" for page 0 and its tab title; toggleCityRank
     * flips it.
     */
    private boolean isCityRank;
    // 初始跳转到等级榜时不上报那一次页面切换
    private boolean skipNextPageChange;

    /**
     * initViews reads these three extras. For example, a rankType of "level_rank" opens directly
     * on page 1, while "daily" keeps isCityRank false and page 0.
     */
    public static void start(Context ctx, String punchType, String rankType, String rankLevel) {
        Intent intent = new Intent(ctx, PunchRankActivity.class);
        intent.putExtra("extra_punch_type", punchType);
        intent.putExtra("extra_rank_type", rankType);
        intent.putExtra("extra_rank_level", rankLevel);
        ctx.startActivity(intent);
    }
    /**
     * The callback casts a non-null result to PunchRuleBean and stores its rule text; a null
     * result leaves ruleText as it was.
     */
    private void loadPunchRule() {
        PunchApi presenter = new PunchApi();
        presenter.fetchPunchRule(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                if (result != null) {
                    PunchRuleBean bean = (PunchRuleBean) result;
                    ruleText = bean.rule;
                }
            }
        });
    }


    /**
     * 切换被点击的标题
     *
     * @param index 位置
     */
    private void onTitleClick(final int index) {
        // The title indicator moves at once, but the fragments are only reloaded 250 ms later,
        // through onTitleSwitched.
        titleIndicatorHelper.handlePageSelected(index);
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                onTitleSwitched(index);
            }
        }, 250);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * 更新第二个标签的标题
     *
     * @param rankMessage 标题文字
     */
    public void showRankMessage(String rankMessage) {
        // The title is always replaced, but the tab is only redrawn when page 1 is the one
        // showing.
        magicTabNavigator.setTitle(rankMessage, 1);
        if (mViewPager.getCurrentItem() == 1) {
            magicTabNavigator.refreshTab(1);
        }
    }

    /**
     * 显示规则弹框
     */
    public void showRuleDialog() {
        if (ruleText != null) {
            CommonToastDialog.Builder builder = new CommonToastDialog.Builder(this);
            builder.setTitle(R.string.text_rule);
            builder.setMessage(ruleText);
            builder.setRightButton(R.string.sure);
            builder.create().showIfActive(this);
        }
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @OnClick
    @Override
    public void onBackImgClick() {
        closeActivity();
    }

    @OnClick
    public void onContainLayoutClick() {
        hideSettingGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_rank);
        ButterKnife.bind(this);
        initViews();
    }

    @OnPageChange(R.id.view_pager)
    public void onPageChange(int position) {
        // The flag is reset after every page change, so only the switch made in selectInitialTab
        // goes unreported. That initial page is still logged by onResume, which reports the
        // current item.
        if (!skipNextPageChange) {
            reportTabView(position);
        }
        skipNextPageChange = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs one page_view event and then one tab view for whichever page is
        // current.
        AdEventLogger.logEvent("page_view", -31, 10);
        reportTabView(mViewPager.getCurrentItem());
    }

    @OnClick
    @Override
    public void onRightTxtClick() {
        showRuleDialog();
    }

    @OnClick
    public void onSettingImgClick() {
        startActivity(new Intent(this, HealthPunchSettingActivity.class));
    }

    private void initViews() {
        StatusBarUtil.setTransparentStatusBar(this);
        // The status bar is made transparent, so this spacer view is sized to the status bar
        // height to keep the content below it.
        mStatusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        titleIndicatorHelper = new FragmentContainerHelper();

        String punchType = getIntent().getStringExtra("extra_punch_type");
        String rankLevel = getIntent().getStringExtra("extra_rank_level");
        String rankType = getIntent().getStringExtra("extra_rank_type");
        // The city ranking is on unless rankType equals "daily". For example, "level_rank" gives
        // isCityRank = true.
        isCityRank = !StringUtils.equalsContent(rankType, "daily");
        // A missing punch type counts as day mode, the same as "day".
        isDayRank = punchType == null || isDayType(punchType);

        final int activeTitleColor = ContextCompat.getColor(this, 2131100878);
        final int mIndicatorDefaultColor = ContextCompat.getColor(this, R.color.color_ffffff);
        final int mIndicatorSelectedColor = ContextCompat.getColor(this, R.color.sub_theme_color);

        String[] titlesArray = getResources().getStringArray(R.array.punch_rank_day_type);
        TitleNavigatorView titleNavigator = new TitleNavigatorView(this);
        titleNavigator.setTitles(Arrays.asList(titlesArray));
        titleNavigator.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.custom_magic_tab_indicator_height));
        titleNavigator.setNormalColor(mIndicatorDefaultColor);
        titleNavigator.setSelectedColor(mIndicatorSelectedColor);
        titleNavigator.setIndicatorColor(mIndicatorDefaultColor);
        titleNavigator.attachTitleAdapter();
        titleNavigator.setAdjustMode(true);
        titleNavigator.setOnTitleClickListener(this::onTitleClick);
        // The title indicator gets a rounded background with a 16 dp radius, filled and stroked in
        // activeTitleColor.
        ViewUtils.setShapeBackground(mTitleMagicTab, 0, activeTitleColor, activeTitleColor, activeTitleColor, activeTitleColor, ViewUtils.dip2px(this, 16f));

        mTitleMagicTab.setNavigator(titleNavigator);
        titleIndicatorHelper.attachMagicIndicator(mTitleMagicTab);
        // The initial title selection is applied without the smooth transition, at 0 for day mode
        // and 1 otherwise.
        titleIndicatorHelper.handlePageSelected(isDayRank ? 0 : 1, false);

        tabTitles.add(getString(isCityRank ? R.string.rank_day_city : R.string.rank_day));
        tabTitles.add(StringUtils.isBlank(rankLevel) ? getString(R.string.rank_level) : rankLevel);
        List<Fragment> fragmentList = new ArrayList<>();
        // Both pages get the same numeric argument, 1004 in day mode and 1005 otherwise; only the
        // rank type string differs between them.
        fragmentList.add(PunchRankFragment.newInstance(isCityRank ? "city_rank_daily" : "daily", isDayRank ? 1004 : 1005));
        fragmentList.add(PunchRankFragment.newInstance("level_rank", isDayRank ? 1004 : 1005));
        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A limit of 3 is larger than the two pages, so neither fragment is torn down while the
        // user swipes between them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);

        magicTabNavigator = new PgcTabNavigator(this);
        magicTabNavigator.setTitles(tabTitles);
        // Unselected tabs use activeTitleColor with an alpha of 204 out of 255.
        magicTabNavigator.setNormalColor(ViewUtils.colorWithAlpha(204, activeTitleColor));
        magicTabNavigator.setDeselectedTypeface(Typeface.DEFAULT_BOLD);
        magicTabNavigator.setSelectedColor(ContextCompat.getColor(this, R.color.color_ffffff));
        magicTabNavigator.setIndicatorColor(ContextCompat.getColor(this, R.color.color_ffffff));
        magicTabNavigator.setBadgeIconRes(R.drawable.ic_drop_menu);
        magicTabNavigator.setTabClickListener(this::onMagicTabSelected);
        magicTabNavigator.setBadgeClickListener(this::toggleCityRank);
        magicTabNavigator.setupAdapter();
        magicTabNavigator.setAdjustMode(true);
        mMagicTab.setNavigator(magicTabNavigator);
        // Keeps the lower indicator in step with pager scrolling and page selection.
        ViewPagerHelper.bind(mMagicTab, mViewPager);

        // This must run after the adapter is set, so that setCurrentItem(1) has a page to move to.
        selectInitialTab(rankType);
        mSettingGuideImg.setVisibility(View.GONE);
        // The guide is shown once; the flag is written as soon as it appears, so later launches
        // skip it.
        if (!AppSettings.getInstance(this).getBooleanByKey("punch_setting_guide", false)) {
            showSettingGuide();
            AppSettings.getInstance(this).putBooleanValue("punch_setting_guide", true);
        }
        loadPunchRule();
    }

    private void onMagicTabSelected(int index) {
        // Tapping tab 0 while page 0 is already showing toggles the city and country ranking
        // instead of changing the page; any other tap switches the page.
        if (mViewPager.getCurrentItem() == 0 && index == 0) {
            toggleCityRank(index);
        } else {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * This acts only when index is the current page, so the badge on an unselected tab is ignored.
     * Only fragment 0 is updated, and it is passed true.
     */
    private void toggleCityRank(int index) {
        if (index == mViewPager.getCurrentItem()) {
            isCityRank = !isCityRank;
            magicTabNavigator.setTitle(getString(isCityRank ? R.string.rank_day_city : R.string.rank_day), 0);
            PunchRankFragment countryRankFragment = (PunchRankFragment) pagerAdapter.getItem(0);
            countryRankFragment.updateRankArguments(isCityRank ? "city_rank_daily" : "daily", isDayRank, true);
            // The report uses the new flag, so switching to the city ranking logs "city".
            reportTabView(mViewPager.getCurrentItem());
        }
    }

    private void selectInitialTab(String rankType) {
        // Only "level_rank" moves the pager. The flag is set before the switch so that the
        // onPageChange this switch triggers is not logged.
        if (StringUtils.equalsContent(rankType, "level_rank")) {
            skipNextPageChange = true;
            mViewPager.setCurrentItem(1);
        }
    }


    /**
     * 打卡类型是否为按天打卡
     */
    private boolean isDayType(String punchType) {
        return StringUtils.equalsContent(punchType, "day");
    }

    private void onTitleSwitched(int index) {
        // Title index 0 selects day mode, and any other index selects the non-day mode.
        applyRankMode(index == 0);
    }

    private void applyRankMode(boolean day) {
        isDayRank = day;
        // Page 1 is always "level_rank", and only the current page gets true as the third
        // argument. For example, switching to non-day mode while page 1 shows sends ("daily" or
        // "city_rank_daily", false, false) to page 0 and ("level_rank", false, true) to page 1.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            PunchRankFragment fragment = (PunchRankFragment) pagerAdapter.getItem(i);
            String rankType = isCityRank ? "city_rank_daily" : "daily";
            if (i == 1) {
                rankType = "level_rank";
            }
            fragment.updateRankArguments(rankType, day, i == mViewPager.getCurrentItem());
        }
        reportTabView(mViewPager.getCurrentItem());
    }

    private void reportTabView(int position) {
        JsonObject prop = new JsonObject();
        // Position 0 logs "city" or "country" depending on isCityRank; any other position logs
        // "level", giving properties such as {"tab":"level"}.
        if (position == 0) {
            prop.addProperty("tab", isCityRank ? "city" : "country");
        } else {
            prop.addProperty("tab", "level");
        }
        AdEventLogger.logEventDetailed("view", -3100, 10, 0, "", prop.toString());
    }

    private void showSettingGuide() {
        if (mSettingGuideImg != null) {
            mSettingGuideImg.setVisibility(View.VISIBLE);
            // The guide hides itself after 3000 ms, and a tap on the containing layout hides it
            // sooner.
            mSettingGuideImg.postDelayed(this::hideSettingGuide, 3000);
        }
    }

    private void hideSettingGuide() {
        mSettingGuideImg.setVisibility(View.GONE);
    }
}
