/*
 * Runs the "mine" page: a pull-to-refresh list of the user's reminder entries under a header view,
 * a floating ad, a back-to-top button and a top bar that fades in as the list scrolls. On the
 * first onResume the fragment asks MinePresenter for all page data through refreshMineData; later
 * resumes go through onFragmentShown and refresh only the header and stats. The fragment
 * implements MineView, so its show* methods are where that data lands in the adapter, header and
 * ad views. EventBus events and the background ad fetch in loadCommonAd also lead back here; the
 * ad result reaches the presenter through the DelayedHandler. Scroll state is shared through
 * scrollOffset, which drives the top bar's alpha, the translucent/darkMode flags, the status bar
 * colour and the back-top button.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.StringUtils;
import app.core.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.component.adapter.MineUgcRemindAdapter;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineFloatAdLayout;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineFooterView;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.mvp.mine.presenter.MinePresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.MineView;
import cn.zenrilia.calendar.google.report.util.TextUtils2;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.dialog.LoginPromptDialog;
import cn.zenrilia.calendar.google.tools.find.component.widget.MineHeaderView;
import cn.zenrilia.calendar.google.tools.find.model.item.SearchItem;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment<MinePresenter, MineView> implements MineView, OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        MineUgcRemindAdapter.OnAlarmClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Built on first need in showSyncDialog and reused on every later refresh that finds the user
     * logged out.
     */
    private LoginPromptDialog syncLoginDialog;
    /**
     * True after the first onResume or onFragmentShown, false after onFragmentHidden;
     * showSyncDialog only shows the dialog while it is true.
     */
    private boolean visible;

    @BindView(R.id.top_back_img)
    ImageView mBackTopImg;

    @BindView(R.id.float_ad_layout)
    MineFloatAdLayout mFloatAdLayout;

    @BindView(R.id.mine_parent_layout)
    FrameLayout mMineParentLayout;

    @BindView(R.id.mine_recycle_view)
    WeRefreshRecyclerView mMineRecyclerView;

    @BindView(R.id.mine_top_layout)
    LinearLayout mTopLayout;

    @BindView(R.id.mine_title_txt)
    TextView mTopTitleTxt;

    /**
     * Set through setMainCallback; onRefresh and onActivityResult call onTouchDown only when it is
     * non-null.
     */
    private MainActivity.PageScrollListener mainCallback;
    private MineFooterView footerView;
    private MineHeaderView headerView;
    /**
     * Lets onResume tell the first resume, which loads everything, from later ones, which only
     * re-show the page.
     */
    private boolean hasBeenCreated = false;
    /**
     * Receives the messages that loadCommonAd sends from a background thread and passes them to
     * handleAdMessage.
     */
    private DelayedHandler handler = new DelayedHandler(this::handleAdMessage);

    private LinearLayoutManager layoutManager;
    private PeacockManager peacockManager;
    /**
     * Estimated vertical scroll in pixels; ScrollListener builds it from dy deltas, and
     * onRemindDeleted subtracts from it.
     */
    private int scrollOffset = 0;
    /**
     * Toolbar height in pixels, the scroll distance over which the top bar goes from transparent
     * to opaque.
     */
    private float toolbarHeight;
    private MineUgcRemindAdapter ugcAdapter;

    /**
     * Set by updateTopBarAlpha: true while the bar is still partly transparent.
     */
    private boolean translucent = true;
    /**
     * Records which status bar style was last applied, so updateStatusBar calls StatusBarUtil only
     * when the style has to change.
     */
    private boolean darkMode = false;

    /**
     * Keeps scrollOffset current from the per-event dy deltas, then updates the top bar and
     * back-top button from it.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // While position 0 (the adapter header) is still on screen, the offset is pinned to 0
            // and the bar stays transparent; dy only accumulates once the header has scrolled off.
            if (MineFragment.this.layoutManager.findFirstVisibleItemPosition() == 0) {
                MineFragment.this.scrollOffset = 0;
            } else {
                MineFragment.this.scrollOffset += dy;
                MineFragment.this.scrollOffset = Math.max(0, MineFragment.this.scrollOffset);
            }
            MineFragment.this.updateTopBarAlpha(MineFragment.this.scrollOffset);
            MineFragment.this.updateBackTopVisibility(MineFragment.this.scrollOffset);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so the float ad margins are recomputed once
            // each fling or drag settles.
            if (newState == 0) {
                MineFragment.this.updateFloatAdMargins();
            }
        }
    }

    /**
     * Both flags start as translucent=true and darkMode=false, so nothing is applied until the bar
     * first turns opaque; after that the colour switches between black_a and white only on each
     * change of state.
     */
    private void updateStatusBar() {
        if (translucent) {
            if (darkMode) {
                darkMode = false;
                StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.color_white_FFFFFFFF), false);
            }
        } else if (!darkMode) {
            darkMode = true;
            StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.black_a), true);
        }
    }

    /**
     * Runs only from the first onResume; it sends the init, reminder-list, page-ad, VIP and
     * user-stats requests to the presenter.
     */
    private void refreshMineData() {
        presenter.initMine();
        presenter.queryMineUgcData();
        // The page-ad query takes the promotion flag from FortuneManager; refreshAdAndStats
        // repeats this query with a flag the caller passes.
        presenter.queryMinePageAd(FortuneManager.getInstance().isPromotionActiveSafe());
        presenter.queryVipInfo();
        presenter.requestUserStatsInfo();
    }

    /**
     * Only event values 0 and 1 rerun the pull-to-refresh path; any other value is ignored.
     */
    private void handleSyncEvent(SyncValue event) {
        if (event.value == 0 || event.value == 1) {
            onRefresh(this.mMineRecyclerView);
        }
    }

    /**
     * Needs the bound views and a live activity. toolbarHeight must be set before
     * updateTopBarAlpha(0), since it is the divisor there.
     */
    private void initViews() {
        if (getActivity() == null) {
            return;
        }

        this.peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
        this.toolbarHeight = (float) getResources().getDimensionPixelSize(R.dimen.view_toolbar_height);
        updateTopBarAlpha(0);
        // The top bar padding and the list's top margin both equal the status bar height, so the
        // list starts below the status bar.
        this.mTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);

        FrameLayout.LayoutParams recyclerLayoutParams = (FrameLayout.LayoutParams) this.mMineRecyclerView.getLayoutParams();
        recyclerLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
        this.mMineRecyclerView.setLayoutParams(recyclerLayoutParams);

        // The header refresh started here is stopped by refreshViews at the end of this method.
        this.mMineRecyclerView.startHeaderRefresh();
        this.mMineRecyclerView.setEnableRefresh(true);
        this.mMineRecyclerView.setEnableLoadMore(false);
        this.mMineRecyclerView.setOnRefreshListener(this);
        this.mMineRecyclerView.setEnableLoadMore(false);
        this.mMineRecyclerView.setEnableOverScrollDrag(false);
        this.mMineRecyclerView.setHeaderTexts(getResources().getString(R.string.common_refresh_completed), getResources().getString(R.string.common_refreshing),
                getResources().getString(R.string.common_refresh_failed));

        // The adapter starts empty and is filled later by showUgcList or showUgcEmpty.
        this.ugcAdapter = new MineUgcRemindAdapter(new ArrayList<>(), getActivity());
        this.ugcAdapter.setAlarmListener(this);
        this.ugcAdapter.setOnItemClickListener(this);
        this.ugcAdapter.setOnItemLongClickListener(this);

        // The header is added as an adapter header, so it scrolls with the list and takes position
        // 0, the case ScrollListener checks for.
        this.headerView = new MineHeaderView(getActivity());
        this.ugcAdapter.addHeaderView(this.headerView);

        this.mMineRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mMineRecyclerView.getRecyclerView().addOnScrollListener(new ScrollListener());
        this.mMineRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.layoutManager = new LinearLayoutManager(getActivity());
        this.mMineRecyclerView.getRecyclerView().setLayoutManager(this.layoutManager);
        this.mMineRecyclerView.getRecyclerView().setAdapter(this.ugcAdapter);
        // Without an item animator, notifyItemChanged in showAlarmAt redraws the row in place with
        // no change animation.
        this.mMineRecyclerView.getRecyclerView().setItemAnimator(null);

        refreshViews();
    }

    /**
     * Handles only what == 256, the code loadCommonAd uses, and hands the JSON string stored under
     * "msg_ad_data" to the presenter. Returning false means the message counts as not consumed.
     */
    private boolean handleAdMessage(Message msg) {
        if (256 == msg.what) {
            String data = msg.getData().getString("msg_ad_data");
            presenter.handleAdRefresh(data);
        }
        return false;
    }

    /**
     * An event whose label equals this class's full name is skipped; any other label refreshes the
     * reminder list and the header.
     */
    private void handleMineDataChanged(ItemCell event) {
        Logger.d("Mine data changed event is [" + event.type + "] lineType is [" + event.column + "] exceptClassName is [" +
                event.label + "]");
        if (!StringUtils.equalsContent(event.label, MineFragment.class.getName())) {
            refreshUgc();
            refreshHeaderAndList();
        }
    }

    /**
     * Given as the delete callback from onItemLongClick. It pulls the offset back by 80dp in
     * pixels (240 px at density 3) and reapplies the top bar alpha and back-top visibility.
     */
    private void onRemindDeleted(EcalendarTableDataBean data) {
        if (isActivityAlive()) {
            this.scrollOffset -= ViewUtils.dip2px(getActivity(), 80.0f);
            updateTopBarAlpha(this.scrollOffset);
            updateBackTopVisibility(this.scrollOffset);
        }
    }

    /**
     * Called from runOnUiThread runnables; the guard drops the query once the fragment is
     * detached.
     */
    private synchronized void refreshUgc() {
        if (isAdded() && getActivity() != null) {
            presenter.queryMineUgcData();
        }
    }

    /**
     * Starts or ends the Umeng page span for "main.lifeView", then sends an "act-access" event
     * with a fixed path and action "exit". A JSON error is only logged, and the event is still
     * sent with whatever fields were added.
     */
    private void reportPageVisit(boolean started) {
        if (started) {
            MobclickAgent.onPageStart("main.lifeView");
        } else {
            MobclickAgent.onPageEnd("main.lifeView");
        }

        JSONObject object = new JSONObject();
        try {
            object.put("path", "cn.etouch.ecalendar.tools.find.LifeFindFragment");
            object.put("action", "exit");
        } catch (JSONException e) {
            MLog.e(e.getMessage());
        }

        PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "act-access", object);
    }

    /**
     * Logs a detailed "view" event whose extra JSON is {"from":"2"}; any exception is only logged.
     */
    private void reportPageViewEvent() {
        JSONObject object = new JSONObject();
        try {
            object.put("from", "2");
            AdEventLogger.logEventDetailed("view", -1L, 52, 0, "", object.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    protected Class<MineView> getModelClass() {
        return MineView.class;
    }

    @Override
    protected Class<MinePresenter> getPresenterClass() {
        return MinePresenter.class;
    }

    private void updateBackTopVisibility(int verticalOffset) {
        // The offset is compared against StoragePaths.maxCount. Visibility changes only when it
        // differs. An INVISIBLE button is left untouched by both branches.
        if (verticalOffset < StoragePaths.maxCount * 1) {
            if (this.mBackTopImg.getVisibility() == View.VISIBLE) {
                this.mBackTopImg.setVisibility(View.GONE);
            }
        } else if (this.mBackTopImg.getVisibility() == View.GONE) {
            this.mBackTopImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog's login and close listeners each log an account event. Any exception during
     * creation or show is logged and ignored.
     */
    private void showSyncDialog() {
        try {
            if (this.syncLoginDialog == null) {
                this.syncLoginDialog = new LoginPromptDialog(getActivity());
                this.syncLoginDialog.setLoginListener(new LoginPromptDialog.OnLoginClickListener() {
                    @Override
                    public void onLogin() {
                        UmengLogger.logAccountEvent(MineFragment.this.getActivity(), "login", "fromSyncLoginClick");
                    }
                });
                this.syncLoginDialog.setCloseListener(new LoginPromptDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        UmengLogger.logAccountEvent(MineFragment.this.getActivity(), "login", "fromSyncCancelClick");
                    }
                });
            }
            if (this.visible) {
                this.syncLoginDialog.show();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Smooth-scrolls back to the header; once position 0 is visible again, ScrollListener resets
     * the offset to 0 and hides the button.
     */
    @OnClick(R.id.top_back_img)
    public void onBackTopClick() {
        if (isAdded() && getActivity() != null) {
            this.mMineRecyclerView.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * ButterKnife.bind must run before initViews, which uses the bound views. EventBus
     * registration here is paired with unregistration in onDestroyView, once per view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Top margin is the status bar height plus 46dp, for example 72 px + 138 px = 210 px at
     * density 3. Bottom margin is StoragePaths.maxCount minus 50dp in pixels. Any failure only
     * prints its stack trace.
     */
    public void updateFloatAdMargins() {
        try {
            int topMargin = ViewUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 46.0f);
            int bottomMargin = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 50.0f);
            AdLayoutHelper.updateAllAdViews(this.mMineParentLayout, topMargin, bottomMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards show/hide of this fragment inside its container to the presenter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    /**
     * A pause counts as hiding: visible turns false and the page-end report is sent.
     */
    @Override
    public void onPause() {
        super.onPause();
        onFragmentHidden();
    }

    /**
     * The first resume loads all data, logs the page view and starts the page report. Later
     * resumes only log the view and run onFragmentShown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.hasBeenCreated) {
            refreshMineData();
            this.hasBeenCreated = true;
            AdEventLogger.logEventDetailed("page_view", -1L, 2, 0, "", "");
            reportPageViewEvent();
            reportPageVisit(true);

            // The 500 ms delay lets the first layout pass finish before the float ads are placed.
            this.mMineRecyclerView.postDelayed(() -> updateFloatAdPosition(), 500L);
            this.visible = true;
        } else {
            reportPageViewEvent();
            onFragmentShown();
        }
    }

    /**
     * Clears the extra bottom margin added by raiseBackTopMargin once the float ad is hidden or
     * removed.
     */
    private void resetBackTopMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackTopImg.getLayoutParams();
        layoutParams.bottomMargin = 0;
        mBackTopImg.setLayoutParams(layoutParams);
    }

    /**
     * Lifts the back-top button by one toolbar height while the float ad is on screen.
     */
    private void raiseBackTopMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackTopImg.getLayoutParams();
        layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.view_toolbar_height);
        mBackTopImg.setLayoutParams(layoutParams);
    }

    /**
     * With toolbarHeight 150 px, offset 75 gives background alpha 127 and title alpha 0.5, and
     * offset 150 or more gives 255 and 1.0 and marks the bar opaque. mutate() keeps the alpha
     * change on this view's drawable instead of its shared drawable state.
     */
    private void updateTopBarAlpha(int offset) {
        if (((float) offset) < this.toolbarHeight) {
            this.mTopLayout.getBackground().mutate().setAlpha((int) Math.min((int) (((float) offset) / this.toolbarHeight * 255.0f), 255.0f));
            this.mTopTitleTxt.setAlpha(((float) offset) / this.toolbarHeight);
            this.translucent = true;
        } else {
            this.mTopLayout.getBackground().mutate().setAlpha(255);
            this.mTopTitleTxt.setAlpha(1.0f);
            this.translucent = false;
        }

        updateStatusBar();
    }

    /**
     * Skipped while the fragment is hidden; uses top 0 and bottom StoragePaths.maxCount, unlike
     * updateFloatAdMargins.
     */
    private void updateFloatAdPosition() {
        try {
            if (!isHidden()) {
                AdLayoutHelper.updateAllAdViews(this.mMineParentLayout, 0, StoragePaths.maxCount);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onFragmentHidden() {
        this.visible = false;
        reportPageVisit(false);
    }

    /**
     * Makes onFragmentShown post the delayed margin update only on its first run.
     */
    private boolean tipPosted;

    /**
     * Refreshes the header and user stats, logs the page view, restarts the page report and places
     * the float ads right away.
     */
    @Override
    public void onFragmentShown() {
        this.visible = true;
        if (!tipPosted) {
            tipPosted = true;
            postDelayedTask(this::updateFloatAdMargins, 500L);
        }
        if (this.headerView != null) {
            this.headerView.refreshAll();
        }
        presenter.requestUserStatsInfo();
        AdEventLogger.logEventDetailed("page_view", -1L, 2, 0, "", "");
        reportPageVisit(true);
        updateFloatAdPosition();
    }

    /**
     * Acts only when the layout and its drag view exist. It binds the ad, gives the drag view a
     * hide listener that resets the back-top margin, and raises the button above the ad.
     */
    @Override
    public void showFloatAd(AdDexBean floatAd) {
        if (isAdded() && getActivity() != null && floatAd != null && this.mFloatAdLayout != null && this.mFloatAdLayout.getDragView() != null) {
            this.mFloatAdLayout.setVisibility(View.VISIBLE);
            this.mFloatAdLayout.getDragView().setFloatAd(floatAd);
            this.mFloatAdLayout.getDragView().setAdEventMD(22);
            this.mFloatAdLayout.getDragView().setFloatAdHideListener(() -> resetBackTopMargin());
            raiseBackTopMargin();
        }
    }

    @Override
    public void showVipStatus() {
        if (this.headerView != null) {
            this.headerView.refreshUserInfo();
        }
    }

    @Override
    public void hideUnreadBadge() {
        if (isActivityAlive() && this.headerView != null) {
            this.headerView.refreshMessageRed();
        }
    }

    /**
     * Re-queries the list and stats. A logged-in user with a callback set gets onTouchDown;
     * otherwise the sync dialog is shown and the refresh indicator finished at once. In the
     * logged-in branch the indicator is left running here; refreshHeaderAndList finishes it. It
     * then loads the common ad and sends an "act-access" event with action "refresh".
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isAdded() && getActivity() != null) {
            presenter.queryMineUgcData();
            presenter.requestUserStatsInfo();
            if (SinaLoginChecker.isLoggedIn(getActivity()) && this.mainCallback != null) {
                this.mainCallback.onTouchDown();
            } else {
                showSyncDialog();
                this.mMineRecyclerView.finishRefresh();
            }

            loadCommonAd();
            JSONObject object = new JSONObject();
            try {
                object.put("path", "cn.etouch.ecalendar.tools.find.LifeFindFragment");
                object.put("action", "refresh");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "act-access", object);
        }
    }

    /**
     * Any footer, which showUgcEmpty uses as the empty view, is removed once real data arrives.
     */
    @Override
    public void showUgcList(List<EcalendarTableDataBean> lists) {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null) {
            this.mMineRecyclerView.showContent();
            this.ugcAdapter.setNewData(lists);
            if (this.ugcAdapter.getFooterLayoutCount() != 0) {
                this.ugcAdapter.removeAllFooterView();
            }
        }
    }

    @Override
    public void showAlarmAt(int index) {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null) {
            this.ugcAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showMinePageAdEmpty() {
        if (isAdded() && getActivity() != null && this.mFloatAdLayout != null && this.mFloatAdLayout.getVisibility() == View.VISIBLE) {
            // Acts only if the float ad is currently visible, so the back-top
            // margin is reset once.
            this.mFloatAdLayout.setVisibility(View.GONE);
            resetBackTopMargin();
        }
    }

    /**
     * The footer view is created once and added only when no footer is present, so repeated empty
     * results do not stack footers.
     */
    @Override
    public void showUgcEmpty() {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null) {
            if (this.footerView == null) {
                this.footerView = new MineFooterView(getActivity());
            }
            this.ugcAdapter.setNewData(new ArrayList<>());
            if (this.ugcAdapter.getFooterLayoutCount() == 0) {
                this.ugcAdapter.addFooterView(this.footerView);
            }
        }
    }

    @Override
    public void showUserInfo(MineUserBean data) {
        if (isActivityAlive() && this.headerView != null) {
            this.headerView.bindUserInfo(data);
        }
    }

    public void refreshHeader() {
        if (isActivityAlive()) {
            if (this.headerView != null) {
                this.headerView.refreshFortune();
            }
        }
    }

    /**
     * Reapplies the theme to the header, footer, list and background, and stops the header refresh
     * started in initViews.
     */
    public void refreshViews() {
        if (isAdded() && getActivity() != null) {
            if (this.headerView != null) {
                this.headerView.applyThemeColors();
            }
            if (this.footerView != null) {
                this.footerView.applyTextStyle();
            }
            if (this.ugcAdapter != null) {
                this.ugcAdapter.notifyDataSetChanged();
            }
            if (this.mMineParentLayout != null) {
                this.mMineParentLayout.setBackgroundColor(StoragePaths.secondaryColor);
            }
            if (this.mMineRecyclerView != null) {
                this.mMineRecyclerView.stopHeaderRefresh();
            }
        }
    }

    /**
     * Also finishes the pull-to-refresh indicator that onRefresh leaves running for logged-in
     * users.
     */
    public void refreshHeaderAndList() {
        if (isAdded() && getActivity() != null) {
            if (this.headerView != null) {
                this.headerView.refreshAll();
                this.headerView.refreshMessageRed();
            }
            if (this.mMineRecyclerView != null) {
                this.mMineRecyclerView.finishRefresh();
            }
        }
    }

    /**
     * EventBus already delivers on the main thread, and runOnUiThread runs the handler at once
     * when called on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCell event) {
        if (isAdded() && getActivity() != null && event != null) {
            getActivity().runOnUiThread(() -> handleMineDataChanged(event));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchItem searchItem) {
        if (isAdded() && getActivity() != null && searchItem != null) {
            getActivity().runOnUiThread(() -> refreshUgc());
        }
    }

    public void setMainCallback(MainActivity.PageScrollListener callback) {
        this.mainCallback = callback;
    }

    /**
     * Called from outside with the caller's promotion flag, in place of the FortuneManager flag
     * used by refreshMineData.
     */
    public void refreshAdAndStats(boolean isPromotionActive) {
        if (isAdded() && getActivity() != null) {
            presenter.queryMinePageAd(isPromotionActive);
            presenter.requestUserStatsInfo();
        }
    }

    /**
     * The position is checked against the adapter's data list before the click is passed to the
     * presenter.
     */
    @Override
    public void onAlarmClick(EcalendarTableDataAlarmBean alarm, int position) {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null && position >= 0 && position <= this.ugcAdapter.getData().size()) {
            presenter.handleAlarmRingClick(alarm, position);
        }
    }

    /**
     * Positions index the adapter's data list, which holds no header rows, so the bounds check
     * guards the get call.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null && position >= 0 && position < this.ugcAdapter.getData().size()) {
            new CalendarItemActions(getActivity()).showDetail((EcalendarTableDataBean) this.ugcAdapter.getData().get(position));
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (isAdded() && getActivity() != null && this.ugcAdapter != null && position >= 0 && position < this.ugcAdapter.getData().size()) {
            // Opens the action menu for the entry and gives onRemindDeleted as the callback after
            // a delete.
            new CalendarItemActions(getActivity()).showDefaultActionMenu((EcalendarTableDataBean) this.ugcAdapter.getData().get(position), this::onRemindDeleted, "");
        }
        // Consumes the long press so the item click does not also fire.
        return true;
    }

    /**
     * Only a RESULT_OK result for request code 258 triggers onTouchDown, and only when a callback
     * is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 258 == requestCode && this.mainCallback != null) {
            this.mainCallback.onTouchDown();
        }
    }

    /**
     * A TextUtils2 event reloads only the fortune part of the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextUtils2 event) {
        if (isAdded() && getActivity() != null && event != null) {
            this.headerView.refreshFortune();
        }

    }

    /**
     * The sync event goes through runOnUiThread to handleSyncEvent, which decides by its value
     * whether to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue event) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> handleSyncEvent(event));
        }
    }

    /**
     * Needs a network, an attached fragment and the PeacockManager set in initViews. The fetch
     * runs on a background thread, and the result goes back to the main thread through handler as
     * message 256.
     */
    public void loadCommonAd() {
        if (isAdded() && NetworkManager.isNetworkAvailable(ApplicationManager.appContext) && this.peacockManager != null) {
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because the fragment can detach between
                    // queueing and running.
                    if (MineFragment.this.isAdded() && MineFragment.this.getActivity() != null) {
                        String data = MineFragment.this.peacockManager.getCommonADJSONDataNet(ApplicationManager.appContext, 67, "", "");
                        Message msg = new Message();
                        msg.what = 256;
                        Bundle b = new Bundle();
                        b.putString("msg_ad_data", data);
                        msg.setData(b);
                        MineFragment.this.handler.sendMessage(msg);
                    }
                }
            });
        }
    }
}
