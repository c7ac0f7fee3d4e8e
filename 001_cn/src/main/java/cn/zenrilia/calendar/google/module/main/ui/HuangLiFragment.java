/*
 * Hosts the almanac screen: a ViewPager whose one page is an AlmanacMainFragment, a MagicIndicator
 * tab strip titled from the almanac_title array, a share button, and an ad slot filled through
 * showAd. The view hierarchy is inflated and wired once, then reused by later onCreateView calls.
 * handleTabIntent reads the activity's tab_id, year, month and date extras to pick the tab and
 * date, then clears tab_id. currentTab is shared by page selection, intent handling and page-view
 * logging, and moving it to 0 asks the almanac page to show its ad.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.SimpleFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.presenter.HomeToolbarPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.DetailView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HuangLiFragment extends BaseFragment<HomeToolbarPresenter, DetailView> implements DetailView, ViewPager.OnPageChangeListener {

    @BindView(R.id.ad_layout)
    ETADLayout mETADLayout;
    @BindView(R.id.ad_img)
    ImageView mAdImg;
    @BindView(R.id.ll_title)
    RelativeLayout llTitle;
    @BindView(R.id.magic_tab)
    MagicIndicator mMagicTab;
    @BindView(2131301949)
    ViewPager mViewPager;
    @BindView(2131302082)
    ETIconButtonTextView mWeatherShareImg;
    /**
     * Cached across onCreateView calls so the pager, navigator and child page are built once per
     * fragment instance, not on every view re-creation.
     */
    private View rootView;
    /**
     * The pager's only page. It is reclaimed from the child FragmentManager when one is already
     * there, otherwise created in setupViewPager. Share, ad and reload calls go through it and do
     * nothing while it is null.
     */
    private AlmanacMainFragment almanacFragment;    //黄历页面
    private AdDexBean adBean;
    private int currentTab = 0;
    /**
     * False until the first onResume finishes, which lets handleTabIntent notify the almanac page
     * on that first call even though fromResume is false.
     */
    private boolean resumed;


    @OnClick({2131302082})
    public void onViewClicked(View view) {
        // Only the share button is routed here; the share is skipped if the almanac page has not
        // been created yet.
        switch (view.getId()) {
            case R.id.weather_share_img:
                if (almanacFragment != null) {
                    almanacFragment.share();
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.ad_layout})
    public void onAdLayoutClick(View view) {
        if (adBean != null) {
            mETADLayout.launch(adBean);
        }
    }

    @Override
    protected Class<HomeToolbarPresenter> getPresenterClass() {
        return HomeToolbarPresenter.class;
    }

    @Override
    protected Class<DetailView> getModelClass() {
        return DetailView.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds the layout, builds the pager and requests the toolbar
        // icon; later calls skip all of that.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_huangli_page, container, false);
            ButterKnife.bind(this, rootView);
            setupViewPager();
            setupToolbarIcon();
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned for the new one.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before resumed is set, so the first resume takes handleTabIntent's !resumed branch;
        // on later resumes fromResume is false, so it only applies a pending tab_id or logs.
        handleTabIntent(false);
        resumed = true;
    }

    private void setupViewPager() {
        if (getActivity() == null) {
            return;
        }
        // Also resets currentTab to 0. On first build almanacFragment is still null here, so the
        // notification inside setCurrentTab does nothing.
        applyTitleStyle();
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        // Reuses a page the child FragmentManager already holds under the tag for pager item 0, so
        // a restored fragment is not duplicated. Only when none is found is a new one built from
        // the year, month and date extras, each defaulting to 0.
        almanacFragment = (AlmanacMainFragment) getChildFragmentManager().findFragmentByTag(makeFragmentTag(mViewPager.getId(), 0L));
        if (almanacFragment == null) {
            almanacFragment = AlmanacMainFragment.newInstance(getActivity().getIntent().getIntExtra("year", 0), getActivity().getIntent().getIntExtra("month", 0), getActivity().getIntent().getIntExtra("date", 0));
        }
        adapter.addFragment(almanacFragment);
        mViewPager.setOffscreenPageLimit(1);
        String[] strings = getResources().getStringArray(R.array.almanac_title);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentTab);
        final PgcTabNavigator commonNavigator = new PgcTabNavigator(getActivity());
        commonNavigator.setTitles(Arrays.asList(strings));
        commonNavigator.setNormalColor(ContextCompat.getColor(getActivity(), R.color.common_55565E));
        commonNavigator.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.common_620EF6));
        commonNavigator.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.common_620EF6));
        commonNavigator.setTabTextSize(19);
        commonNavigator.setupAdapter();
        // Tab taps move the pager; the resulting onPageSelected updates currentTab and logs the
        // page view.
        commonNavigator.setTabClickListener(position -> HuangLiFragment.this.switchPage(position));
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftPadding(ViewUtils.dip2px(getActivity(), 5.0F));
        commonNavigator.setRightPadding(ViewUtils.dip2px(getActivity(), 5.0F));
        mMagicTab.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicTab, mViewPager);
    }

    private void notifyFragmentShown() {
        if (almanacFragment != null) {
            almanacFragment.showAdIfNeeded();
        }
    }

    private void setupToolbarIcon() {
        if (!ViewUtils.isAdFree()) {
            presenter.getToolbarTopIcon();
        }
    }

    private void applyTitleStyle() {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
        lp.topMargin = ViewUtils.getStatusBarHeight(getActivity());
        llTitle.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_ffffff));
        setCurrentTab(0);
    }

    private void reportPageView() {
        // Tab 0 logs with id 99 and tab 1 with id 72; any other tab logs nothing.
        if (currentTab == 0) {
            AdEventLogger.logEvent("page_view", 99L, 4);
        } else if (currentTab == 1) {
            AdEventLogger.logEvent("page_view", 72L, 4);
        }
    }

    private void setCurrentTab(int index) {
        this.currentTab = index;
        if (index == 0) {
            notifyFragmentShown();
        }
    }

    private void switchPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void resetView() {

    }


    @Override
    public void onPageSelected(int i) {
        setCurrentTab(i);
        reportPageView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void handleTabIntent(boolean fromResume) {
        if (getActivity() != null) {
            String tabId = getActivity().getIntent().getStringExtra("tab_id");
            if (!StringUtils.isEmpty(tabId)) {
                if (StringUtils.equalsContent(tabId, String.valueOf(99))) {
                    currentTab = 0;
                    int year = getActivity().getIntent().getIntExtra("year", 0);
                    int month = getActivity().getIntent().getIntExtra("month", 0);
                    int day = getActivity().getIntent().getIntExtra("date", 0);
                    if (year != 0 && almanacFragment != null) {
                        almanacFragment.setDate(year, month, day);
                    }
                } else if (StringUtils.equalsContent(tabId, String.valueOf(73)))
                    currentTab = 2;
                // Clearing the extra makes the jump happen once, so later resumes do not force the
                // tab back.
                getActivity().getIntent().putExtra("tab_id", "");
                // Jumps without animation. Reading the item back keeps currentTab equal to the
                // page ViewPager actually selected, since ViewPager clamps the index to its page
                // range.
                mViewPager.setCurrentItem(currentTab, false);
                currentTab = mViewPager.getCurrentItem();
            } else {
                reportPageView();
            }
            // Before the first resume completes, a visible tab 0 is enough to notify the almanac
            // page; after that it is notified only when the caller passes fromResume true.
            if (!resumed) {
                if (currentTab == 0 && !isHidden() && almanacFragment != null) {
                    notifyFragmentShown();
                }
            } else if (fromResume && currentTab == 0 && !isHidden() && almanacFragment != null) {
                notifyFragmentShown();
            }
        }
    }

    @Override
    public void showAd(AdDexBean adBean) {
        // Ignored once the activity is gone or when there is no ad; otherwise the bean is kept so
        // ad-slot clicks can launch it.
        if (!isActivityAlive() || adBean == null) {
            return;
        }
        this.adBean = adBean;
        ImageLoaderHolder.getInstance().displayWithCallback(getActivity(), mAdImg, adBean.iconUrl, new ImageLoader.LoadOptions(R.drawable.default_video, R.drawable.default_video), null);
        mETADLayout.setVisibility(View.VISIBLE);
        mETADLayout.setAdBase(adBean.id, 4, adBean.anchorFlag);
        mETADLayout.setThirdUrls("", adBean.clickOther);

        // An ad view event is logged on every showAd call that passes the checks, including
        // repeats for the same ad.
        AdEventLogger.logAdEvent("view", adBean.id, 4, adBean.anchorFlag, "", "", adBean.extraInfo);
    }

    public void refreshAlmanacPage(boolean semicircleRefresh) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (almanacFragment == null || !almanacFragment.isAdded()) {
            return;
        }
        almanacFragment.showAdIfNeeded();
    }

    /**
     * 重新加载黄历数据
     */
    public void reloadAlmanac() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Does nothing until setupViewPager has created the almanac page.
        if (almanacFragment == null) {
            return;
        }
        almanacFragment.refreshAlmanac();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
