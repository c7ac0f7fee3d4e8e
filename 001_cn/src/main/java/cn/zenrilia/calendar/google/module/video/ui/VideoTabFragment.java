/*
 * Hosts a tabbed set of video pages, each a VideoPlayFragment in a WeViewPager with a
 * MagicIndicator above it. VideoTabPresenter loads the tabs and calls back through the
 * VideoTabListener methods to show loading, the tab list, or pause and resume states. showTabs
 * rebuilds the indicator and the pager adapter. onVideoTabChanged keeps currentFragment pointing
 * at the selected page, stopping the old page's player and starting the new one. The root view is
 * inflated once and reused, so binding, padding and the intent-driven first load each happen only
 * on first creation.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoTabBean;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.comment.presenter.VideoTabPresenter;
import cn.zenrilia.calendar.google.video.callback2.VideoTabListener;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoPagerAdapter;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoTabAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class VideoTabFragment extends BaseFragment<VideoTabPresenter, VideoTabListener> implements VideoTabListener {

    @BindView(R.id.video_viewpager)
    WeViewPager mVideoViewpager;
    @BindView(R.id.video_tab_indicator)
    MagicIndicator mVideoTabIndicator;
    @BindView(R.id.video_top_layout)
    LinearLayout mVideoTopLayout;
    @BindView(R.id.video_close_txt)
    ETIconButtonTextView mVideoCloseTxt;
    @BindView(R.id.video_empty_layout)
    RelativeLayout mVideoEmptyLayout;

    /**
     * This adapter is replaced on every non-empty showTabs call. It stays null until the first tab
     * list arrives, so every reader checks it first.
     */
    private VideoPagerAdapter pagerAdapter;
    /**
     * This is the page whose player is treated as active. showTabs sets it to page 0, and
     * onVideoTabChanged moves it.
     */
    private VideoPlayFragment currentFragment;
    /**
     * The inflated view is cached across view destruction, so a recreated view reuses the same
     * bound widgets.
     */
    private View rootView;

    @Override
    protected Class<VideoTabListener> getModelClass() {
        return VideoTabListener.class;
    }

    @Override
    protected Class<VideoTabPresenter> getPresenterClass() {
        return VideoTabPresenter.class;
    }

    public static VideoTabFragment newInstance() {
        return new VideoTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds, adds padding and starts loading tabs. Later calls
        // return the cached view after detaching it from its old parent, because a view can have
        // only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_tab, container, false);
            ButterKnife.bind(this, rootView);
            applyStatusBarPadding();
            applyVideoFromIntent();
        } else {
            // 复用视图前先从父布局移除
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The shared VideoCache is emptied each time the view is destroyed, even though rootView
        // is kept for reuse.
        super.onDestroyView();
        // 清理资源 清理视频
        VideoCache.getInstance().clear();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Presenter callbacks and lifecycle events can arrive while the fragment is detached. The
        // isAdded and getActivity checks make those calls do nothing instead of touching views.
        if (isAdded() && getActivity() != null) {
            presenter.handleFragmentHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 应用 Intent 中的 video_from 参数，控制 Tab 和关闭按钮
     */
    private void applyVideoFromIntent() {
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // When the extra is absent, it defaults to 272. For 272, the close button is hidden
            // and the tabs are refreshed. For 264, the close button is shown and
            // handleCollectVideoTab runs. Any other value shows the close button and calls
            // checkVideoTab. With a null intent, no tab load is started.
            int videoFrom = intent.getIntExtra("video_from", 272);
            if (videoFrom == 272) {
                mVideoCloseTxt.setVisibility(View.GONE);
                presenter.refreshVideoTab();
            } else if (videoFrom == 264) {
                mVideoCloseTxt.setVisibility(View.VISIBLE);
                presenter.handleCollectVideoTab();
            } else {
                mVideoCloseTxt.setVisibility(View.VISIBLE);
                presenter.checkVideoTab();
            }
        }
    }

    /**
     * 控制顶部 Layout 是否添加 Padding
     */
    private void applyStatusBarPadding() {
        if (getActivity() == null) return;
        // On KitKat and later, the top layout is pushed down by the status bar height. Older
        // versions get no padding.
        if (StatusBarUtil.isKitKatOrLater()) {
            mVideoTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void showTabLoading() {
        // During loading, only the empty layout is shown; the pager and indicator are hidden until
        // showTabs runs.
        if (isAdded() && getActivity() != null) {
            // 显示空
            mVideoEmptyLayout.setVisibility(View.VISIBLE);
            // 隐藏数据页
            mVideoViewpager.setVisibility(View.GONE);
            // 隐藏指示器
            mVideoTabIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabError() {
        if (isAdded() && getActivity() != null) {
            // Every page is marked not visible to the user, and the current page's onPause is
            // called directly. showTabEmpty below does the reverse.
            if (pagerAdapter != null && pagerAdapter.hasFragments()) {
                for (VideoPlayFragment fragment : pagerAdapter.getFragments()) {
                    fragment.setUserVisible(false);
                }
            }
            if (currentFragment != null) {
                currentFragment.onPause();
            }

        }

    }

    @Override
    public void showTabEmpty() {
        if (isAdded() && getActivity() != null) {
            // This reverses showTabError: every non-null page is marked visible, and the current
            // page gets onResume.
            if (pagerAdapter != null && pagerAdapter.hasFragments()) {
                for (VideoPlayFragment fragment : pagerAdapter.getFragments()) {
                    if (fragment != null) {
                        fragment.setUserVisible(true);
                    }
                }
            }
            if (currentFragment != null) {
                currentFragment.onResume();
            }

        }
    }

    @Override
    public void showTabs(List<VideoTabBean> tabs) {
        // A null or empty list is ignored, which leaves whatever the screen showed before. The
        // indicator is shown only when there are at least two tabs.
        if (isAdded() && getActivity() != null && tabs != null && !tabs.isEmpty()) {
            // 隐藏空
            mVideoEmptyLayout.setVisibility(View.GONE);
            // 显示数据页
            mVideoViewpager.setVisibility(View.VISIBLE);
            // 只有一个页签则不显示
            boolean isMoreTabs = tabs.size() > 1;
            // 显示指示器
            mVideoTabIndicator.setVisibility(isMoreTabs ? View.VISIBLE : View.GONE);
            VideoTabAdapter tabAdapter = new VideoTabAdapter(getActivity(), tabs, mVideoViewpager);
            CommonNavigator navigator = new CommonNavigator(getActivity());
            navigator.setAdapter(tabAdapter);
            mVideoTabIndicator.setNavigator(navigator);
            // 更新Fragment 重新创建
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
            // Binding the indicator to the pager keeps the highlighted tab in step with page
            // scrolls and selections.
            ViewPagerHelper.bind(mVideoTabIndicator, mVideoViewpager);


            for (int i = 0; i < tabs.size(); i++) {
                VideoTabBean bean = tabs.get(i);
                // Each page receives its tab's id and its position, so three tabs produce pages 0,
                // 1 and 2 in list order.
                VideoPlayFragment videoPlayFragment = VideoPlayFragment.newInstance(bean.id, i);
                pagerAdapter.addFragment(videoPlayFragment);
            }
            // 预加载全部页签的 Fragment
            mVideoViewpager.setOffscreenPageLimit(tabs.size());
            // The offscreen limit equals the tab count, so all pages stay alive rather than being
            // recreated on swipe. After the adapter is set, page 0 becomes currentFragment.
            mVideoViewpager.setAdapter(pagerAdapter);
            // 默认选中第一页
            currentFragment = pagerAdapter.getItem(0);

        }
    }

    public void refreshFirstTab() {
        if (isAdded() && getActivity() != null) {
            if (pagerAdapter != null && pagerAdapter.hasFragments()) {
                // The retry always targets the first page, whichever page is selected.
                pagerAdapter.getItem(0).onErrorRetry();
            }
        }
    }

    @OnClick(R.id.video_close_txt)
    public void onVideoCloseClick() {
        if (isAdded() && getActivity() != null) {
            // The close button behaves like the Back key of the hosting activity.
            getActivity().onBackPressed();
        }
    }

    @OnPageChange(R.id.video_viewpager)
    public void onVideoTabChanged(int position) {
        if (isAdded() && getActivity() != null) {
            // 通知所有页面当前位置
            if (pagerAdapter != null && pagerAdapter.hasFragments()) {
                for (VideoPlayFragment fragment : pagerAdapter.getFragments()) {
                    // Every page is told the selected position, not just the newly selected one.
                    fragment.setPageIndex(position);
                }
                if (currentFragment != null) {
                    // The old page's player is stopped before currentFragment is reassigned,
                    // because after that the reference to the old page is gone. For example,
                    // moving from 0 to 2 stops page 0 and then calls tryPlayCurrent on page 2.
                    // This assumes that position is within the adapter's range.
                    currentFragment.stopPlayer();
                }
                currentFragment = pagerAdapter.getItem(position);
                //  当前所选中执行
                currentFragment.tryPlayCurrent();
            }
        }
    }

    @OnClick(R.id.video_empty_layout)
    public void onVideoEmptyClick() {
        if (isAdded() && getActivity() != null) {
            // 隐藏空布局
            mVideoEmptyLayout.setVisibility(View.GONE);
            // 显示数据页
            mVideoViewpager.setVisibility(View.VISIBLE);
            // 显示指示器
            mVideoTabIndicator.setVisibility(View.VISIBLE);
            // This makes the indicator visible even when there is only one tab. It stays that way
            // until the refreshed list reaches showTabs, which sets it again.
            presenter.refreshVideoTab();
        }
    }
}
