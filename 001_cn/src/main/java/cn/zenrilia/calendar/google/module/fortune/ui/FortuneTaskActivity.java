/*
 * Runs a screen where the user collects coin bubbles and views task lists, with an optional bet
 * that leads through a reward video. onCreate binds the views, registers with EventBus, wires the
 * collect view's listeners and then asks the presenter for the reward ad, fortune info, bubbles,
 * task lists and function data. The presenter answers through the FortuneTaskView callbacks, which
 * fill the bubble view and cache the task lists, the title and the reward-video entry in fields
 * that the click handlers read later. A finished bubble goes from the collect view to the bet
 * dialog. From there it goes either straight to getTaskReward or through RewardVideoActivity and
 * back via onActivityResult, with selectedBubble carrying it across. EventBus events and the
 * promotion-window flag trigger reloads and restyle the score panel.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.fortune.presenter.FortunePresenter;
import cn.zenrilia.calendar.google.report.util.TextUtils2;
import cn.zenrilia.calendar.google.report.util.TextWrapper;
import cn.zenrilia.calendar.google.fortune.view.FortuneTaskView;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneTaskBetDialog;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneTaskListDialog;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneTaskProfileDialog;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTaskCollectView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTaskPopView;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FortuneTaskActivity extends BaseActivity<FortunePresenter, FortuneTaskView> implements FortuneTaskView {

    @BindView(2131300920)
    ConstraintLayout mToolbarLayout;
    @BindView(2131297682)
    SVGAImageView mFishpondAnimBg;
    @BindView(2131300200)
    ConstraintLayout mScoreMainLayout;
    @BindView(2131296771)
    RoundedImageView mUserAvatarImg;
    @BindView(2131301798)
    ImageView mUserVipImg;
    @BindView(2131300970)
    TextView mTotalScoreTxt;
    @BindView(2131300202)
    TextView mScoreTitleTxt;
    @BindView(2131297780)
    ImageView mUseCoinBtn;
    @BindView(2131300489)
    FortuneTaskCollectView mTaskCollectView;
    @BindView(2131297873)
    TextView mFortuneTagTxt;
    /**
     * Read from the launch intent in initData. It is read again by reportPageView on every resume.
     */
    private String pageFrom;
    /**
     * Holds the dialog most recently opened by showProfileDialog, so saveProfile, which runs only
     * from that dialog's listener, can dismiss it.
     */
    private FortuneTaskProfileDialog profileDialog;
    /**
     * Filled by showFinishedTasks and null until the presenter answers. While it is null or empty,
     * onFortuneTaskClick shows no dialog.
     */
    private List<FortuneTaskBean> fortuneTasks;
    /**
     * Filled by showTasks. While it is null or empty, onFortuneCoinUseClick shows the error toast
     * instead of the list.
     */
    private List<FortuneTaskBean> coinTasks;
    /**
     * Set only when a bet is accepted in onBetResult. playRewardVideo and the 1002 branch of
     * onActivityResult both read it.
     */
    private FortuneBubbleBean selectedBubble;
    /**
     * Set by showTaskCategory. Its first item supplies the action URL and id for the video launch.
     */
    private AdItemList rewardVideoInfo;
    /**
     * Set by showTaskTitle with the raw title. onFortuneTagClick logs "none" or "have" from
     * whether it is blank.
     */
    private String fortuneTag;

    /**
     * A null bubble opens nothing. The listener captures this bubble, so the bet result applies to
     * the bubble tapped even if the field changes later.
     */
    private void showBetDialog(FortuneBubbleBean fortuneBubbleBean) {
        if (fortuneBubbleBean == null) {
            return;
        }
        FortuneTaskBetDialog fortuneTaskBetDialog = new FortuneTaskBetDialog(this);
        fortuneTaskBetDialog.setCoins(fortuneBubbleBean.task_coin);
        fortuneTaskBetDialog.setResultListener(needBet -> onBetResult(fortuneBubbleBean, needBet));
        fortuneTaskBetDialog.showSafely(this);
    }

    /**
     * getCoinRewardAd and initFortuneInfo run even offline. The three network fetches run only
     * when a connection is reported; otherwise an error toast shows and the score reads a dash.
     */
    private void initData() {
        // onCreate calls this before onResume runs, so pageFrom is set before the first
        // reportPageView.
        this.pageFrom = getIntent().getStringExtra("extra_page_from");
        presenter.getCoinRewardAd();
        presenter.initFortuneInfo();
        if (NetworkManager.isNetworkAvailable(this)) {
            presenter.getTaskBubbles();
            presenter.getFortuneAllTask();
            presenter.getFortuneFunctionData();
        } else {
            showErrorToast();
            this.mTotalScoreTxt.setText("—");
        }
    }

    private void initViews() {
        ((ConstraintLayout.LayoutParams) this.mToolbarLayout.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(this);
        StatusBarUtil.setTransparentStatusBar(this);
        refreshUserInfo();
        // Profile clicks open the birth-profile dialog, and finished bubbles go through the
        // bet-or-claim branch below.
        this.mTaskCollectView.setOnFortuneTaskListener(new FortuneTaskPopView.OnTaskListener() {
            @Override
            public void onProfileClick() {
                FortuneTaskActivity.this.showProfileDialog();
            }

            @Override
            public void onTaskFinish(FortuneTaskPopView fortuneTaskPopView, FortuneBubbleBean fortuneBubbleBean, boolean needDoubleCoins) {
                // When needDoubleCoins is true, the bubble first offers a bet. Otherwise the reward is claimed
                // at once through the same two-argument call used when no video plays.
                if (needDoubleCoins) {
                    FortuneTaskActivity.this.showBetDialog(fortuneBubbleBean);
                } else {
                    FortuneTaskActivity.this.presenter.getTaskReward(fortuneBubbleBean, false);
                }
            }
        });
        // Each animation callback from the collect view reloads the bubbles 100 ms later through
        // scheduleBubbleRefresh.
        this.mTaskCollectView.setOnFortuneAnimListener(() -> scheduleBubbleRefresh());
    }

    /**
     * Picking any entry in the finished-task list opens the profile dialog.
     */
    private void onTaskSelected(FortuneTaskBean fortuneTaskBean) {
        showProfileDialog();
    }

    private void scheduleBubbleRefresh() {
        // Posts refreshTaskBubbles to run after a 100 ms delay.
        postDelayedTask(() -> refreshTaskBubbles(), 100L);
    }

    /**
     * Builds a user from the dialog's date fields plus a string resource. Only a birthdate that
     * passes isBirthdateLegal(false) closes the dialog and saves. Otherwise a toast shows and the
     * dialog stays open for correction.
     */
    private void saveProfile(int year, int month, int day, int hour, int normal, int leapMonth) {
        FortuneUserBean generateFortuneUser = presenter.generateFortuneUser(getString(2131755711), year, month, day, hour, normal, leapMonth);
        if (generateFortuneUser.isBirthdateLegal(false)) {
            this.profileDialog.dismiss();
            presenter.saveFortuneUser(generateFortuneUser);
            return;
        }
        showToastResource(2131755631);
    }

    /**
     * When needBet is true, the bubble is remembered so onActivityResult can claim it after the video.
     * When false, the reward is claimed right away.
     */
    private void onBetResult(FortuneBubbleBean fortuneBubbleBean, boolean needBet) {
        if (needBet) {
            this.selectedBubble = fortuneBubbleBean;
            playRewardVideo();
        } else {
            presenter.getTaskReward(fortuneBubbleBean, false);
        }
    }

    private void refreshTaskBubbles() {
        presenter.getTaskBubbles();
    }

    /**
     * Called from onResume, so one event is logged each time the screen comes to the front. For
     * example, pageFrom "home" with the promotion window closed logs
     * {"from":"home","user":"normal"}.
     */
    private void reportPageView() {
        if (!StringUtils.isBlank(this.pageFrom)) {
            JsonObject r0 = new JsonObject();
            r0.addProperty("from", this.pageFrom);
            r0.addProperty("user", FortuneManager.getInstance().isPromotionWindowOpen() ? "vip" : "normal");
            AdEventLogger.logEventWithArgs("page_view", -12L, 69, r0.toString());
        }
    }

    /**
     * With no uid, the default avatar resource is set directly. Otherwise the stored logo is
     * loaded with that same resource passed as both load options. The VIP styling is then
     * refreshed in both cases.
     */
    private void refreshUserInfo() {
        AccountPrefs instance = AccountPrefs.getInstance(this);
        if (StringUtils.isBlank(SyncSettings.getInstance(this).getUid())) {
            this.mUserAvatarImg.setImageResource(2131231251);
        } else {
            ImageLoaderHolder.getInstance().displayAuto(this, this.mUserAvatarImg, instance.getUserLogo(), new ImageLoader.LoadOptions(2131231251, 2131231251));
        }
        refreshVipStyle();
    }

    /**
     * Refetches bubbles, all tasks and fortune info, then refreshes the avatar and VIP styling
     * after a 100 ms delay.
     */
    private void reloadAll() {
        presenter.getTaskBubbles();
        presenter.getFortuneAllTask();
        presenter.initFortuneInfo();
        postDelayedTask(() -> refreshUserInfo(), 100L);
    }

    private void refreshVipStyle() {
        boolean isPromotionWindowOpen = FortuneManager.getInstance().isPromotionWindowOpen();
        this.mScoreMainLayout.setBackgroundResource(isPromotionWindowOpen ? 2131232837 : 2131232654);
        this.mUseCoinBtn.setImageResource(isPromotionWindowOpen ? 2131232175 : 2131232176);
        this.mTotalScoreTxt.setTextColor(ContextCompat.getColor(this, isPromotionWindowOpen ? 2131099877 : 2131100857));
        this.mScoreTitleTxt.setTextColor(ContextCompat.getColor(this, !isPromotionWindowOpen ? 2131100857 : 2131099877));
        this.mUserVipImg.setVisibility(isPromotionWindowOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * A new dialog is created on each call and replaces profileDialog, so saveProfile dismisses
     * the latest one.
     */
    private void showProfileDialog() {
        FortuneTaskProfileDialog fortuneTaskProfileDialog = new FortuneTaskProfileDialog(this);
        fortuneTaskProfileDialog.setOnProfileConfirmListener((year, month, day, hour, normal, leapMonth) -> saveProfile(year, month, day, hour, normal, leapMonth));
        this.profileDialog = fortuneTaskProfileDialog;
        fortuneTaskProfileDialog.showSafely(this);
    }

    /**
     * Needs selectedBubble set by onBetResult; without it, nothing happens.
     */
    private void playRewardVideo() {
        FortuneBubbleBean fortuneBubbleBean = this.selectedBubble;
        if (fortuneBubbleBean == null) {
            return;
        }
        AdItemList adItemList = this.rewardVideoInfo;
        if (adItemList == null || adItemList.items == null || adItemList.items.isEmpty()) {
            // No reward video available: grant the reward directly
            showToast(getString(2131755624, new Object[]{Integer.valueOf(fortuneBubbleBean.task_coin)}));
            presenter.getTaskReward(fortuneBubbleBean, false);
            return;
        }
        AdDexBean adDexBean = this.rewardVideoInfo.items.get(0);
        // Request code 1002 is the value onActivityResult matches to claim the reward for
        // selectedBubble.
        RewardVideoActivity.launch(this, adDexBean.actionUrl, 1002, "fortune_coin_reward", adDexBean.id);
    }

    /**
     * pageFrom is stored as extra_page_from and later logged as "from". A blank value turns off the
     * page-view log.
     */
    public static void start(Context context, String pageFrom) {
        Intent intent = new Intent(context, FortuneTaskActivity.class);
        intent.putExtra("extra_page_from", pageFrom);
        context.startActivity(intent);
    }

    @Override
    public void showBubbles(List<FortuneBubbleBean> list) {
        // A null list is ignored and the previous bubbles and visibility stay. Any non-null list,
        // even an empty one, makes the view visible.
        if (list != null) {
            this.mTaskCollectView.setVisibility(View.VISIBLE);
            this.mTaskCollectView.setTaskBubblesData(list);
        }
    }

    @Override
    public void showTaskMessage(String message) {
        // Messages reuse the score text, the same view initData sets to a dash when offline.
        this.mTotalScoreTxt.setText(message);
    }

    @Override
    public void showTasks(List<FortuneTaskBean> list) {
        this.coinTasks = list;
    }

    @Override
    public void showTaskCategory(AdItemList adItemList) {
        this.rewardVideoInfo = adItemList;
        // A reward video counts as available only when at least one item exists, the same test
        // playRewardVideo applies before launching.
        this.mTaskCollectView.setHasRewardVideo(adItemList != null && adItemList.items != null && !adItemList.items.isEmpty());
    }

    @Override
    public void showFinishedTasks(List<FortuneTaskBean> list) {
        this.fortuneTasks = list;
    }

    /**
     * taskCoin is the base coin count and reward the count shown when isDouble is true. A toast
     * appears only when isRewardVideoAd is true, picked from three messages by notifyButton and
     * isDouble. The collect animation always plays, aimed 25 dp above the score panel.
     */
    @Override
    public void showTaskReward(int taskCoin, int reward, boolean isRewardVideoAd, boolean isDouble, boolean notifyButton) {
        if (isRewardVideoAd) {
            if (!notifyButton) {
                showToast(getString(2131755624, new Object[]{Integer.valueOf(taskCoin)}));
            } else {
                showToast(isDouble ? getString(2131755626, new Object[]{Integer.valueOf(reward)}) : getString(2131755627, new Object[]{Integer.valueOf(taskCoin)}));
            }
        }
        // The target Y is the score panel's top minus 25 dp converted to pixels.
        this.mTaskCollectView.playCollectAnim(this.mScoreMainLayout.getY() - ViewUtils.dip2px(this, 25.0f));
    }

    @Override
    public void showTaskTitle(String title) {
        this.fortuneTag = title;
        // A blank title falls back to a fixed string resource in the view, while the field keeps
        // the blank value.
        if (StringUtils.isBlank(title)) {
            this.mFortuneTagTxt.setText(getString(2131755432));
        } else {
            this.mFortuneTagTxt.setText(title);
        }
    }

    @Override
    public void showTaskEmpty() {
        // Removes the first collecting view from the collect view.
        this.mTaskCollectView.removeFirstCollectingView();
    }

    @Override
    protected Class<FortuneTaskView> getModelClass() {
        return FortuneTaskView.class;
    }

    @Override
    public void showTaskFortune(FortuneNetBean fortuneNetBean) {
        // A fortune result is followed by refetching bubbles and the task list.
        presenter.getTaskBubbles();
        presenter.getFortuneAllTask();
    }

    @Override
    protected Class<FortunePresenter> getPresenterClass() {
        return FortunePresenter.class;
    }

    /**
     * Request 1001 reloads bubbles only on RESULT_OK. For request 1002 the result code is not
     * checked: a missing intent claims with verify and the last flag both false, otherwise verify
     * comes from extra_reward_verify.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                presenter.getTaskBubbles();
            }
        } else if (requestCode == 1002) {
            // With no bubble remembered, there is nothing to claim and the video result is
            // dropped.
            if (this.selectedBubble == null) {
                return;
            }
            if (intent == null) {
                presenter.getTaskReward(this.selectedBubble, true, false, false);
                return;
            }
            presenter.getTaskReward(this.selectedBubble, true, intent.getBooleanExtra("extra_reward_verify", false), true);
        }
    }

    @Override
    @OnClick
    public void onBackImgClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setContentView must run before ButterKnife.bind so the ids resolve. Binding must precede
        // initViews and initData, which use the bound fields.
        super.onCreate(bundle);
        setContentView(2131492940);
        ButterKnife.bind(this);
        // Registering before initData lets events posted during the first load reach the handlers
        // below.
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate. The SVGA background animation is
        // then stopped and the collect view reset.
        EventBus.getDefault().unregister(this);
        this.mFishpondAnimBg.stopAnimation(true);
        this.mTaskCollectView.reset();
    }

    /**
     * POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TextWrapper textWrapper) {
        presenter.getTaskBubbles();
        presenter.getFortuneAllTask();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TextUtils2 textUtils2) {
        // Unlike the TextWrapper handler, this also reloads fortune info before the bubbles and
        // tasks.
        presenter.initFortuneInfo();
        presenter.getTaskBubbles();
        presenter.getFortuneAllTask();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncValue syncValue) {
        int i = syncValue.value;
        // Only sync values 0 and 1 trigger a full reload; any other value is ignored.
        if (i == 0 || i == 1) {
            reloadAll();
        }
    }

    /**
     * Runs on the main thread, and reloads only while the promotion window is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnimFlagHolder animFlagHolder) {
        if (FortuneManager.getInstance().isPromotionWindowOpen()) {
            reloadAll();
        }
    }

    @OnClick
    public void onFortuneCoinUseClick() {
        // Three outcomes: fortune closed opens QuestionAskActivity; no network or no coin tasks
        // shows an error; otherwise the expanded coin-task list opens and the click is logged.
        if (!ViewUtils.isFortuneOpen()) {
            QuestionAskActivity.start(this);
        } else if (!NetworkManager.isNetworkAvailable(this) || this.coinTasks == null || this.coinTasks.isEmpty()) {
            showErrorToast();
        } else {
            FortuneTaskListDialog fortuneTaskListDialog = new FortuneTaskListDialog(this);
            fortuneTaskListDialog.setTasks(this.coinTasks);
            fortuneTaskListDialog.setExpanded(true);
            fortuneTaskListDialog.showSafely(this);
            AdEventLogger.logEvent("click", -1201L, 69);
        }
    }

    @OnClick
    public void onFortuneTagClick() {
        // Always opens the main activity with an empty intent, then logs whether a fortune tag was
        // present.
        ViewUtils.startMainActivity(this, new Intent());
        AdEventLogger.logEventWithArgs("click", -1212L, 69, AdEventLogger.toJsonString("type", StringUtils.isBlank(this.fortuneTag) ? "none" : "have"));
    }

    @OnClick
    public void onFortuneTaskClick() {
        // The dialog opens only for a non-empty list, but the click is logged either way.
        if (!(this.fortuneTasks == null || this.fortuneTasks.isEmpty())) {
            FortuneTaskListDialog fortuneTaskListDialog = new FortuneTaskListDialog(this);
            fortuneTaskListDialog.setTasks(this.fortuneTasks);
            fortuneTaskListDialog.setOnTaskSelectListener(bean -> onTaskSelected(bean));
            fortuneTaskListDialog.showSafely(this);
        }
        AdEventLogger.logEvent("click", -1203L, 69);
    }

    @OnClick
    public void onPromoteClick() {
        MyLuckCoinActivity.start(this);
        AdEventLogger.logEvent("click", -1202L, 69);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the page view on each resume, not only on first creation.
        reportPageView();
    }

    @OnClick
    public void onRuleMenuClick() {
        WebViewActivity.openWebView(this, "http://rules.example/lucky_rule.html?noShare=1", false);
    }
}
