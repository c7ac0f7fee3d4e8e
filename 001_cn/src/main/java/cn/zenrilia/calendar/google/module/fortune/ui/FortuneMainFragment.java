/*
 * Shows the fortune home screen. It inflates and binds its layout once, registers with EventBus,
 * and asks FortunePresenter2 for guide, ad, fortune and question data, which the presenter returns
 * through the FortuneDetailView callbacks implemented here. Almost every callback first checks
 * isActivityAlive() and then pushes data into one of the bound section widgets. The yunShiEnabled
 * flag is read once during view setup and decides whether the guide animation, the ask dialog and
 * the picture ad appear. Pull-to-refresh, EventBus events and resume all lead back to presenter
 * requests, and ad views are refreshed only while the host MainActivity reports "todayFragment" as
 * its current tab.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.core.log.Logger;

import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshLayout;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.core.almanac.fortune.event.FortuneUpdateEvent;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneAskDialog;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneActView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneAnimView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneBannerView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneFuncView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneInfoView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneQuestionView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTrigramView;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.fortune.presenter.FortunePresenter2;
import cn.zenrilia.calendar.google.fortune.view.FortuneDetailView;
import cn.zenrilia.calendar.google.report.util.ReportHelper;
import cn.zenrilia.calendar.google.report.util.ReportSpotHelper;
import cn.zenrilia.calendar.google.tools.almanac.AdCardView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

/**
 * 算命首页
 * Fragment for showing fortune information.
 */
public class FortuneMainFragment extends BaseFragment<FortunePresenter2, FortuneDetailView>
        implements FortuneDetailView, OnRefreshListener,
        ObservableScrollView.ScrollViewListener, FortuneInfoView.InfoListener {


    @BindView(R.id.ft_fortune_info_view)
    FortuneInfoView mFortuneInfoView;
    @BindView(R.id.ft_fortune_question)
    FortuneQuestionView mFortuneQuestionView;
    @BindView(R.id.ft_fortune_banner)
    FortuneBannerView mFortuneBannerView;
    @BindView(R.id.ft_util_refresh_layout)
    WeRefreshLayout mFortuneRefreshLayout;
    @BindView(R.id.star_pic_ad_layout)
    FrameLayout mFortunePicAdLayout;
    @BindView(R.id.ft_util_scroll_view)
    ObservableScrollView mFortuneScrollView;
    @BindView(R.id.ft_anim_layout)
    FrameLayout mFortuneAnimLayout;
    @BindView(R.id.ft_info_input_img)
    ImageView mFortuneInputImg;
    @BindView(R.id.ft_fortune_func_view)
    FortuneFuncView mFortuneFuncView;
    @BindView(R.id.ft_fortune_act_view)
    FortuneActView mFortuneActView;
    @BindView(R.id.ft_fortune_trigram_view)
    FortuneTrigramView mFortuneTrigramView;

    /**
     * Inflated layout, cached so later onCreateView calls reuse the same bound views instead of
     * inflating and requesting data again.
     */
    private View rootView;
    /**
     * Guide animation created by showFavorite; showShareDialog fades it out and removes it from
     * mFortuneAnimLayout.
     */
    private FortuneAnimView animView;
    /**
     * Copied once from ViewUtils.isFortuneOpen() in initViews. It gates the guide animation, the
     * ask dialog and the picture ad, and it is passed to each section widget.
     */
    private boolean yunShiEnabled;
    private boolean hasPendingScroll;

    // ==================== Lifecycle ====================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime. Binding, view setup and the first
        // data requests happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(2131493251, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            requestFortuneData();
            // Registration happens in both branches because onDestroyView unregisters every time
            // the view is torn down, so each onCreateView must register again.
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().register(this);
            // A View can have only one parent. Detaching the cached root from its previous
            // container avoids the IllegalStateException Android throws when the view is added to
            // the new one.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; the cached rootView and its bound fields
        // are kept for the next onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideDetailLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume goes through showDetailError, which requests the unread count and refreshes ads
        // only when the today tab is showing.
        showDetailError();
    }

    // ==================== FortuneDetailView Interface ====================

    @Override
    public void showDetailLoading() {
        if (!isActivityAlive()) return;
        // Ends the pull-to-refresh spinner started by onRefresh.
        mFortuneRefreshLayout.finishRefresh();
    }

    @Override
    public void hideDetailLoading() {
        // no-op
    }

    @Override
    public void showDetailError() {
        if (!isActivityAlive()) return;
        refreshOnTodayVisible();
    }

    @Override
    public void onScrolled(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (hasPendingScroll && isActivityAlive()) {
            hasPendingScroll = false;
        }
    }

    @Override
    public void onScrollIdle(boolean isBottom, int scrollY) {
        if (!isActivityAlive()) return;
        // Each time scrolling stops, ad views in every section are refreshed at once, with no
        // delay, provided the today tab is current.
        loadFortuneData(false);
    }

    @Override
    public void showScore(int score, int total) {
        if (!isActivityAlive()) return;
        mFortuneQuestionView.setQuestionCount(score);
    }

    @Override
    public void showFortuneData(FortuneDataBean fortuneData, FortuneUserBean userInfo) {
        if (!isActivityAlive()) return;
        mFortuneInfoView.showFortune(fortuneData, userInfo);

        // A visible animation layout means the guide is still on screen, so it is faded out once
        // fortune data arrives.
        if (mFortuneAnimLayout.getVisibility() == View.VISIBLE) {
            showShareDialog();
        }
    }

    @Override
    public void onAddProfileClick() {
        if (!isActivityAlive()) return;
        // Hides the hint image before the 5000 ms timer set in hideFavorite would hide it.
        if (mFortuneInputImg != null) {
            mFortuneInputImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShareDialog() {
        if (!isActivityAlive()) return;
        if (animView != null) {
            // Fades the guide out over 1000 ms. Its animations are stopped and the layout is
            // emptied and hidden only after the fade ends, so the view is not removed mid-fade.
            // Nothing happens if showFavorite never created the guide.
            animView.animate()
                    .alpha(0.0f)
                    .setDuration(1000L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animView.stopAnimations();
                            mFortuneAnimLayout.removeAllViews();
                            mFortuneAnimLayout.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void showMainQuestion(QuestionMainBean questionBean) {
        if (!isActivityAlive()) return;
        if (questionBean != null) {
            mFortuneQuestionView.setQuestionInfo(questionBean);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isActivityAlive()) return;
        // Pull-to-refresh reloads the question without the first-load flag and requests the unread
        // count; the spinner itself is stopped in showDetailLoading.
        presenter.refreshQuestion(false);
        presenter.requestFortuneUnReadCount();
    }

    @Override
    public void showSubmitting() {
        if (!isActivityAlive()) return;
        mFortuneQuestionView.reset();
    }

    @Override
    public void hideSubmitting() {
        if (!isActivityAlive()) return;
        // The ask dialog and its view event happen only when the fortune feature flag is on.
        if (yunShiEnabled) {
            FortuneAskDialog askDialog = new FortuneAskDialog(getActivity());
            askDialog.setQuestionTitle(getString(2131755615));
            askDialog.showSafely(getActivity());
            AdEventLogger.logEventDetailed("view", -1010L, 69, 0, "", "");
        }
    }

    @Override
    public void showDetailSections(ArrayList<AdDexBean> mainAdList,
                                   ArrayList<AdDexBean> bottomAdList,
                                   AdItemList picAdList,
                                   AdDexBean headCard) {
        if (!isActivityAlive()) return;
        // Each section widget receives its data together with yunShiEnabled.
        mFortuneFuncView.setFuncData(mainAdList, yunShiEnabled);
        mFortuneBannerView.setBannerList(bottomAdList, yunShiEnabled);
        mFortuneTrigramView.setTrigramData(headCard, yunShiEnabled);

        // 设置广告容器
        if (picAdList != null && picAdList.items != null
                && !picAdList.items.isEmpty() && yunShiEnabled) {
            AdCardView picAdView = new AdCardView(getActivity());
            picAdView.setData(picAdList);
            mFortunePicAdLayout.addView(picAdView.getView());
            mFortunePicAdLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFavorite() {
        if (!isActivityAlive()) return;
        if (yunShiEnabled) {
            // The guide is built only when the feature flag is on; its pick and finish callbacks
            // feed the presenter.
            animView = new FortuneAnimView(getActivity());
            animView.setGuidePickListener(new FortuneAnimView.PickListener() {
                @Override
                public void onPickChanged(int pick1, int pick2, int pick3, int pick4, int pick5, int pick6) {
                    // Forwards the six picked values and a string resource to the presenter, then
                    // logs a click event.
                    presenter.handleInitPickUser(pick1, pick2, pick3, pick4, pick5, pick6,
                            getString(2131755711));
                    AdEventLogger.logEvent("click", -101L, 69);
                }

                @Override
                public void onPickFinished() {
                    // Finishing the guide fades it out and has the presenter check the entered
                    // info.
                    showShareDialog();
                    presenter.checkGuideInputInfo();
                    AdEventLogger.logEvent("click", -102L, 69);
                }
            });
            animView.loadGuideAnimations();
            // Clearing first keeps at most one guide view in the layout if showFavorite is called
            // again.
            mFortuneAnimLayout.removeAllViews();
            mFortuneAnimLayout.addView(animView);
            mFortuneAnimLayout.setVisibility(View.VISIBLE);
            AdEventLogger.logEvent("view", -10L, 69);
        }
    }

    @Override
    public void hideFavorite() {
        if (!isActivityAlive()) return;
        if (mFortuneInfoView != null) {
            int txtY = mFortuneInfoView.getInputTxtY();
            // A non-positive y is skipped, so the hint appears only after the info view reports a
            // positive input-text position.
            if (txtY > 0) {
                // The cast requires mFortuneInputImg's parent to be a RelativeLayout. The image is
                // aligned to the input text's y and hidden again after 5000 ms.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFortuneInputImg.getLayoutParams();
                lp.topMargin = txtY;
                mFortuneInputImg.setLayoutParams(lp);
                mFortuneInputImg.setVisibility(View.VISIBLE);
                postDelayedTask(() -> hideInputImg(), 5000L);
            }
        }
    }

    @Override
    protected Class<FortunePresenter2> getPresenterClass() {
        // Tells BaseFragment which presenter type backs this fragment; the presenter field is used
        // throughout without null checks.
        return FortunePresenter2.class;
    }

    @Override
    protected Class<FortuneDetailView> getModelClass() {
        return FortuneDetailView.class;
    }

    @Override
    public void refreshDetail() {
        if (!isActivityAlive()) return;
        showToastResource(2131755631);
    }

    @Override
    public void showAdPlaceholder() {
        if (!isActivityAlive()) return;
        mFortuneInfoView.showEmptyState();
    }

    // ==================== Public Methods ====================

    public void reloadFortune() {
        if (!isActivityAlive()) return;
        // Reuses the pull-to-refresh path, so a reload requests the question and unread count just
        // as a manual pull does.
        onRefresh(mFortuneRefreshLayout);
    }

    public void refreshFortune() {
        if (!isActivityAlive()) return;
        presenter.initFortune();
    }

    public void ensureAttached() {
        if (!isActivityAlive()) return;
    }

    // ==================== Event Bus Handlers ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportHelper helper) {
        // Delivered on the main thread; a ReportHelper event refreshes only the question.
        if (isActivityAlive()) {
            presenter.refreshQuestion(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportSpotHelper event) {
        if (isActivityAlive()) {
            // A ReportSpotHelper event runs the full pull-to-refresh path.
            onRefresh(mFortuneRefreshLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FortuneUpdateEvent event) {
        // No alive check is needed here because refreshFortune performs it before calling
        // initFortune.
        refreshFortune();
    }

    // ==================== Private Helpers ====================

    private void initViews() {
        // On KitKat and later, the refresh layout is pushed down by the status bar height; the
        // cast requires its parent to be a FrameLayout.
        if (StatusBarUtil.isKitKatOrLater()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFortuneRefreshLayout.getLayoutParams();
            lp.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
            mFortuneRefreshLayout.setLayoutParams(lp);
        }
        mFortuneScrollView.setScrollViewListener(this);
        mFortuneRefreshLayout.setOnRefreshListener(this);
        mFortuneRefreshLayout.setEnableOverScrollDrag(false);
        mFortuneInfoView.setInfoListener(this);
        // Must be read before requestFortuneData runs, since initFortuneGuide receives this flag.
        yunShiEnabled = ViewUtils.isFortuneOpen();
        mFortuneInfoView.setYunShiEnable(yunShiEnabled);
        mFortuneQuestionView.setYunShiEnable(yunShiEnabled);
    }

    private void requestFortuneData() {
        // Requests go in this order: the guide (with the feature flag), ads, fortune data, then
        // the question with the first-load flag set.
        presenter.initFortuneGuide(yunShiEnabled);
        presenter.initFortuneAd();
        presenter.initFortune();
        presenter.refreshQuestion(true);
    }

    private void loadFortuneData(boolean isFirstLoad) {
        try {
            // The first load waits 500 ms and re-checks the tab inside the delayed task; later
            // calls check and refresh immediately. The MainActivity cast throws if the host is
            // another activity, and the catch only logs it.
            if (isFirstLoad) {
                postDelayedTask(() -> showViewsIfTodayVisible(), 500L);
            } else if (isAdded() && getActivity() != null
                    && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
                animateViewsIn();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void showViewsIfTodayVisible() {
        // The tab is checked again when the delayed task runs, because the current tab may have
        // changed during the 500 ms wait.
        if (isAdded() && getActivity() != null
                && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            animateViewsIn();
        }
    }

    private void animateViewsIn() {
        try {
            // Each section, including the picture ad container, is refreshed over the range 0 to
            // StoragePaths.maxCount. An exception skips the remaining sections and is only logged.
            AdLayoutHelper.updateAllAdViews(mFortuneInfoView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortuneQuestionView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortuneTrigramView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortuneBannerView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortuneActView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortuneFuncView, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mFortunePicAdLayout, 0, StoragePaths.maxCount);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void hideInputImg() {
        mFortuneInputImg.setVisibility(View.GONE);
    }

    private void refreshOnTodayVisible() {
        // Runs on resume. Only when the host MainActivity shows "todayFragment" does it fetch the
        // unread count, log a page view and start the delayed first-load ad refresh.
        if (isAdded() && getActivity() != null
                && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            presenter.requestFortuneUnReadCount();
            AdEventLogger.logEventDetailed("page_view", -1L, 69, 0, "", "");
            loadFortuneData(true);
        }
    }
}
