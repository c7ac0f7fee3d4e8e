/*
 * Hosts the today-video tab: it inflates a header of date and count views over a container, embeds
 * a child video list fragment in that container, and passes tab visibility on to it. onResume and
 * onPause go through onFragmentShown and onFragmentHidden. Together they enable or disable the
 * child's auto-play, and enabling happens only while the host MainActivity reports the today tab
 * as current. The presenter fills the header through showVideoDate and hideVideoDate, and the
 * selectedDate set there gates the date-row click. A one-time tip dialog is armed at inflation
 * from a stored setting and shown once on the today tab; its dismissal records the setting and
 * turns the child's auto-play off.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.today.presenter.CalendarVideoPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.CalendarVideoView;

import app.support.StringUtils;

import com.umeng.analytics.MobclickAgent;

public class TodayVideoTabFragment extends BaseFragment<CalendarVideoPresenter, CalendarVideoView> implements CalendarVideoView {
    /**
     * Day key passed to showVideoDate. It is empty after hideVideoDate and null before any date
     * arrives; a blank value keeps the date row invisible in updateViewVisibility and makes
     * date-row clicks do nothing.
     */
    private String selectedDate;

    @BindView(R.id.video_content_layout)
    FrameLayout mVideoContentLayout;

    @BindView(R.id.img_today_video_date_enter)
    ImageView mVideoDayEnterImg;

    @BindView(R.id.tv_today_video_date_day)
    TextView mVideoDayTxt;

    @BindView(R.id.img_main_tab_mine)
    ImageView mVideoMineImg;

    @BindView(R.id.tv_today_video_date_month_week)
    TextView mVideoMonthWeekTxt;

    @BindView(R.id.tv_today_video_date_nl)
    TextView mVideoNlTxt;

    @BindView(R.id.tv_today_video_date_num_day)
    TextView mVideoNumDayTxt;

    @BindView(R.id.ll_today_video_date)
    ConstraintLayout mVideoDateLayout;
    @BindView(R.id.img_today_video_tag)
    ImageView mVideoTagImg;

    /**
     * True while the tip dialog still has to be shown. It is set in applyLayoutInsets from the
     * stored flag and cleared by showDateToast once that has run on the today tab.
     */
    private boolean pendingDateDialog;

    /**
     * Child list that plays the videos. It stays null until the posted initVideoListFragment runs,
     * so every use checks for null.
     */
    private TodayVideoListFragment videoListFragment;
    /**
     * Inflated once and kept for the fragment's lifetime, so a recreated view reuses the same tree
     * and bindings instead of inflating again.
     */
    private View rootView;

    private void onTabShown() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The cast requires the host activity to be MainActivity. The tab check keeps a resume
        // that happens while another tab is current from starting playback.
        if (StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(),
                "todayFragment")) {
            if (videoListFragment != null) {
                videoListFragment.setAutoPlayEnabled(true);
                // Resumes the child explicitly alongside enabling auto-play; onTabHidden mirrors
                // this with setAutoPlayEnabled(false) and onPause.
                videoListFragment.onResume();
                showDateToast();
            }
            // The page-view event is logged on every show of the today tab, even when the child
            // does not exist yet.
            AdEventLogger.logEvent("page_view",-1L, 63);
        }
    }

    private void onTabHidden() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // No tab check here, so leaving the screen always pauses the child; the tab check applies
        // only when showing.
        if (videoListFragment != null) {
            videoListFragment.setAutoPlayEnabled(false);
            videoListFragment.onPause();
        }
    }

    private void applyLayoutInsets() {
        // The status-bar offsets are added only from KitKat on. The date row keeps a base margin
        // from a dimension resource on top of that offset, so a 20px base plus a 72px status bar
        // gives a 92px top margin.
        if (StatusBarUtil.isKitKatOrLater()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
            ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) mVideoMineImg.getLayoutParams();
            imgParams.topMargin = statusBarHeight;
            mVideoMineImg.setLayoutParams(imgParams);
            int marginTop = getResources().getDimensionPixelSize(2131165409);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoDateLayout.getLayoutParams();
            layoutParams.topMargin = marginTop + statusBarHeight;
            mVideoDateLayout.setLayoutParams(layoutParams);
        }
        mVideoDayTxt.setTypeface(FontProvider.getDinAlternateBold(getActivity()));
        // Deferred through the content layout's message queue, so the child transaction runs after
        // onCreateView has returned the view.
        scheduleVideoListInit();
        // The tip is armed only while the stored flag says it has not been shown;
        // applyImmersiveState sets that flag later.
        pendingDateDialog = !AppSettings.getInstance(getActivity()).isVoiceTipsShowed();
    }

    private void applyImmersiveState(boolean enabled) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Records the tip as shown before touching the child, so the dialog is not armed again on
        // the next inflation even if the child is missing.
        AppSettings.getInstance(getActivity()).setVoiceTipsShowed(true);
        if (videoListFragment != null) {
            videoListFragment.onAutoPlayChanged(enabled);
        }
    }

    private void showDateToast() {
        if (getActivity() == null) {
            return;
        }
        // Needs both the pending flag and the today tab. Otherwise the flag stays set, and a later
        // onTabShown or the delayed check in onVideoDataLoaded tries again.
        if (pendingDateDialog && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            String tabName = ((MainActivity) getActivity()).getTodayTabName();
            if (StringUtils.isBlank(tabName)) {
                // Falls back to a string resource when MainActivity reports no name for the tab.
                tabName = getString(2131756967);
            }
            CommonToastDialog.Builder builder = new CommonToastDialog.Builder(getActivity());
            builder.setMessage(getString(2131756179, tabName));
            Dialog dialog = builder.create();
            // Neither an outside touch nor the back key can cancel this dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(this::onToastDismissed);
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
            // Cleared even when the activity is finishing and the dialog was not shown, so the tip
            // is attempted at most once per inflation.
            pendingDateDialog = false;
        }
    }

    private void initVideoListFragment() {
        // Looks up an existing child by tag first, so a child restored by the fragment manager is
        // reused rather than duplicated.
        videoListFragment = (TodayVideoListFragment) getChildFragmentManager()
                .findFragmentByTag("immersive_video_list_fragment");
        if (videoListFragment == null) {
            String postId = "";
            if (getActivity() != null && getActivity().getIntent() != null) {
                // getStringExtra yields null when the extra is absent, so postId may be null as
                // well as empty.
                postId = getActivity().getIntent().getStringExtra("postId");
            }
            videoListFragment = TodayVideoListFragment.newInstance(postId, "category_tab");
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.video_content_layout, videoListFragment, "immersive_video_list_fragment");
        // commitAllowingStateLoss lets this posted transaction go through even after state has
        // been saved; the replace may then be lost on restore, and the tag lookup above creates a
        // fresh child.
        transaction.commitAllowingStateLoss();
    }

    private void onToastDismissed(DialogInterface dialog) {
        // Any dismissal of the tip turns the child's auto-play off through
        // onAutoPlayChanged(false).
        applyImmersiveState(false);
    }

    private void scheduleVideoListInit() {
        mVideoContentLayout.post(this::initVideoListFragment);
    }

    @Override
    public void onFragmentHidden() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        onTabHidden();
    }

    @Override
    public void onFragmentShown() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "Today_video");
        onTabShown();
    }

    /**
     * Called with false from onVideoDataLoaded to reveal the header once data arrives.
     */
    public void updateViewVisibility(boolean isHidden) {
        mVideoMineImg.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        // The date row stays hidden while no date is selected, even when the other views are
        // shown. INVISIBLE keeps layout space, unlike the GONE used in hideVideoDate.
        mVideoDateLayout.setVisibility((isHidden || StringUtils.isBlank(selectedDate)) ? View.INVISIBLE : View.VISIBLE);
        mVideoNumDayTxt.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        mVideoTagImg.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void hideVideoDate() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Clearing selectedDate also disables the date-row click and keeps the row hidden in later
        // updateViewVisibility calls.
        selectedDate = "";
        mVideoDateLayout.setVisibility(View.GONE);
        mVideoTagImg.setVisibility(View.GONE);
        mVideoNumDayTxt.setVisibility(View.GONE);
    }

    @Override
    public void showVideoDate(String day, boolean today, boolean passed, String dayText, String month, String weekday, String lunar, int totalVideos, int currentIndex, boolean customText, String text) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        selectedDate = day;
        mVideoDayTxt.setText(dayText);
        mVideoNlTxt.setText(lunar);
        mVideoMonthWeekTxt.setText(getString(2131756172, month, weekday));
        // customText takes precedence over today, and today over passed. Each non-custom branch
        // builds "label(currentIndex/totalVideos)" with its own string resource as the label; for
        // example, currentIndex 3 and totalVideos 10 give "label(3/10)".
        if (customText) {
            mVideoNumDayTxt.setText(text);
        } else if (today) {
            String watchedText = getString(2131756176);
            StringBuilder builder = new StringBuilder();
            builder.append(watchedText)
                .append("(")
                .append(currentIndex)
                .append("/")
                .append(totalVideos)
                .append(")");
            mVideoNumDayTxt.setText(builder.toString());
        } else if (passed) {
            String watchedText = getString(2131756175);
            StringBuilder builder = new StringBuilder();
            builder.append(watchedText)
                .append("(")
                .append(currentIndex)
                .append("/")
                .append(totalVideos)
                .append(")");
            mVideoNumDayTxt.setText(builder.toString());
        } else {
            String notStartedText = getString(2131756174);
            StringBuilder builder = new StringBuilder();
            builder.append(notStartedText)
                .append("(")
                .append(currentIndex)
                .append("/")
                .append(totalVideos)
                .append(")");
            mVideoNumDayTxt.setText(builder.toString());
        }
        // Shown whatever state updateViewVisibility left, so a date arriving after hideVideoDate
        // restores all three views.
        mVideoDateLayout.setVisibility(View.VISIBLE);
        mVideoTagImg.setVisibility(View.VISIBLE);
        mVideoNumDayTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected Class<CalendarVideoView> getModelClass() {
        return CalendarVideoView.class;
    }

    public void onVideoDataLoaded(TodayVideoBean bean) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // A null bean is ignored before the presenter or the header sees it.
        if (bean == null) {
            return;
        }
        presenter.handleVideoDateChanged(bean);
        updateViewVisibility(false);
        // Handed to postDelayedTask with 500. The runnable re-reads pendingDateDialog when it
        // runs, so a tip already shown by then is not shown again.
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if (pendingDateDialog) {
                    showDateToast();
                }
            }
        }, 500);
    }

    @Override
    protected Class<CalendarVideoPresenter> getPresenterClass() {
        return CalendarVideoPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates, binds and applies insets; later calls reuse the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(2131493280, container, false);
            ButterKnife.bind(this, rootView);
            applyLayoutInsets();
        } else {
            // A cached view may still be attached to the previous container. Adding a view that
            // already has a parent throws, so it is detached before being returned.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the presenter hears about hide and show changes here; playback is toggled in
        // onPause and onResume.
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentShown();
    }

    @OnClick({R.id.img_main_tab_mine, R.id.ll_today_video_date})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The date row is ignored while no date is selected, because the catalog is opened for
        // selectedDate.
        if (id == R.id.ll_today_video_date) {
            if (!isAdded() || getActivity() == null) return;
            if (StringUtils.isBlank(selectedDate)) return;
            CusMediaCatalogActivity.start(getActivity(), selectedDate);
            AdEventLogger.logEvent("click", -2L, 63); // 自定义点击事件
        } else {
            if (id == R.id.img_main_tab_mine) {
                if (!isAdded() || getActivity() == null) return;
                startActivity(new Intent(getActivity(), TodayVideoCollectActivity.class));
                AdEventLogger.logEvent("click", -3L, 63); // 自定义点击事件
            }
        }
    }
}
