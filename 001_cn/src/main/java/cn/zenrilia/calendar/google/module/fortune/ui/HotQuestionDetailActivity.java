/*
 * Shows one hot question, loaded by the spot id passed to start(): its images, texts, answer list
 * and payment button, plus the profile the question would be asked for. The presenter fetches the
 * data and calls back through the HotQuestionView methods. The payment button's ask callback
 * starts an order, opens the profile creation screen, or shows the recharge dialog. The top bar
 * fades from transparent to opaque as the content scrolls, switching back icon, text colors and
 * status bar style once it passes half the scroll threshold. EventBus events from other screens
 * reload the payment state, the user info or the promotion pricing while the activity is
 * registered between onCreate and onDestroy.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.HotQuestionDetailBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.core.almanac.fortune.event.FortuneUpdateEvent;
import cn.zenrilia.calendar.google.report.util.ReportSpotHelper;
import cn.zenrilia.calendar.google.report.util.ReportCache;
import cn.zenrilia.calendar.google.fortune.presenter.QuestionDetailPresenter;
import cn.zenrilia.calendar.google.fortune.view.HotQuestionView;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.QuestionAnswerAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.fortune.component.widget.QuestionPaymentButton;
import cn.zenrilia.calendar.google.view.ETScrollView;
import app.image.glide.ImageLoaderHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门问答详情
 */
public class HotQuestionDetailActivity extends BaseActivity<QuestionDetailPresenter, HotQuestionView> implements HotQuestionView {


    /**
     * Top bar whose background alpha follows the scroll; it starts fully transparent.
     */
    @BindView(2131300949)
    ViewGroup mTopLayout;

    @BindView(R.id.img_back)
    ImageView mBackImg;

    @BindView(2131300962)
    TextView mTopTitleTxt;

    @BindView(R.id.btn_all_rating)
    TextView mTopRightTxt;

    @BindView(R.id.et_scrollview)
    ETScrollView mScrollView;

    @BindView(R.id.question_head_img)
    ImageView mQuestionHeadImg;

    @BindView(R.id.question_teacher_img)
    RoundedImageView mQuestionTeacherImg;

    @BindView(R.id.question_title_txt)
    TextView mQuestionTitleTxt;

    @BindView(R.id.question_test_txt)
    TextView mQuestionTestTxt;

    @BindView(R.id.question_good_txt)
    TextView mQuestionGoodTxt;

    @BindView(R.id.question_desc_txt)
    TextView mQuestionDescTxt;

    @BindView(R.id.payment_button)
    QuestionPaymentButton mPaymentButton;

    @BindView(R.id.add_profile_txt)
    TextView mAddProfileTxt;

    @BindView(2131299918)
    View mRatingLayout;

    @BindView(2131299919)
    RecyclerView mRatingRecyclerView;

    @BindView(2131301792)
    TextView mQuestionUserName;

    @BindView(R.id.id_life_moon_end_day)
    TextView mLabelRelationTxt;

    @BindView(2131301788)
    TextView mUserBirthdayTxt;

    @BindView(2131300459)
    View mSwitchImg;
    private QuestionAnswerAdapter answerAdapter;
    /**
     * True while the scroll is below half the threshold; updateTopBarStyle reads it to choose a
     * style.
     */
    private boolean isAtTop = true;
    /**
     * Records which style was last applied, so updateTopBarStyle only changes views on a
     * transition and not on every scroll event.
     */
    private boolean isTextLight = false;


    /**
     * Profile the question is asked for; while it is null, asking or switching profile opens the
     * profile creation screen instead.
     */
    FortuneNetBean selectedUser;

    /**
     * Stays 0 until computeScrollThreshold runs after layout; updateTopBarAlpha ignores scrolling
     * until then.
     */
    private int scrollThreshold;

    private void setupRatingList() {
        mRatingRecyclerView.setHasFixedSize(true);
        // Disabled so the list does not scroll on its own and moves with the outer ETScrollView.
        mRatingRecyclerView.setNestedScrollingEnabled(false);
        answerAdapter = new QuestionAnswerAdapter(2131493464, "hot_question_answer");
        mRatingRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mRatingRecyclerView.setAdapter(answerAdapter);
    }

    private void updateTopBarAlpha(int scrollY) {
        if (scrollThreshold <= 0) return;
        // Maps scrollY onto 0..255 over the threshold, e.g. threshold 400: scrollY 300 gives
        // 191.25, cast to alpha 191; scrollY 600 gives 382.5, capped at 255.
        float progress = (scrollY * 255f) / scrollThreshold;
        int alpha = (int) Math.min(progress, 255);

        // Below half the threshold (200 in that example) the alpha is not written, and
        // updateTopBarStyle resets the background to 0 when it switches back to the top style.
        if (scrollY < scrollThreshold * 0.5f) {
            isAtTop = true;
        } else {
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // affect other users of the same background.
            mTopLayout.getBackground().mutate().setAlpha(alpha);
            isAtTop = false;
        }
        updateTopBarStyle();
    }


    private void updateTopBarStyle() {
        // At the top, the bar is cleared to transparent and the first icon and colors are
        // restored; below it, the second set is applied and the status bar call passes true
        // instead of false.
        if (isAtTop) {
            if (isTextLight) {
                isTextLight = false;

                mTopLayout.getBackground().mutate().setAlpha(0);
                mBackImg.setImageResource(2131231685);
                mTopTitleTxt.setTextColor(ContextCompat.getColor(this, 2131100857));
                mTopRightTxt.setTextColor(ContextCompat.getColor(this, 2131100857));

                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, 2131100853), false);
            }
        } else {
            if (!isTextLight) {
                isTextLight = true;

                mTopTitleTxt.setTextColor(ContextCompat.getColor(this, 2131099784));
                mTopRightTxt.setTextColor(ContextCompat.getColor(this, 2131099784));
                mBackImg.setImageResource(2131231686);
                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, 2131100853), true);
            }
        }
    }

    private void loadQuestionDetail() {
        // The id comes from the extra that start() puts in the intent, and it is reused later for
        // the page-view and click logs.
        spotId = this.getIntent().getStringExtra("spot_id");
        presenter.requestQuestionDetail(spotId);
    }


    private void computeScrollThreshold() {
        // The scroll view's height minus StoragePaths.maxCount, doubled: a height of 1000 with
        // maxCount 200 gives 1600; a result of 0 or less falls back to twice the top bar height.
        int scrollableHeight = mScrollView.getHeight() - StoragePaths.maxCount;
        scrollThreshold = scrollableHeight * 2;
        if (scrollThreshold <= 0) {
            scrollThreshold = mTopLayout.getHeight() * 2;
        }
    }

    private void initListeners() {
        // On KitKat and later, the top bar is padded by the status bar height so its content sits
        // below the status bar.
        if (StatusBarUtil.isKitKatOrLater()) {
            mTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }

        // Posted so that it runs after layout, when the scroll view has a measured height.
        mScrollView.post(() -> computeScrollThreshold());
        mTopLayout.getBackground().mutate().setAlpha(0);
        mScrollView.setScrollViewListener((scrollX, scrollY, oldX, oldY) -> onScrollChanged(scrollX, scrollY, oldX, oldY));
        // The button's first callback argument is passed on as the market flag of the order.
        mPaymentButton.setOnQuestionAskListener((create, bean, concern) -> onAskQuestion(create, bean, concern));

        setupRatingList();
    }

    private void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        updateTopBarAlpha(scrollY);
    }

    private void refreshPayment() {
        mPaymentButton.refreshConcern();
    }

    /**
     * Entry point; the id is stored under "spot_id", which loadQuestionDetail reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HotQuestionDetailActivity.class);
        intent.putExtra("spot_id", id);
        context.startActivity(intent);
    }

    @Override
    public void showHotDetail(HotQuestionDetailBean.DataBean detailBean) {
        // A null detail leaves the page as it is.
        if (null == detailBean) {
            return;
        }
        //load data
        ImageLoaderHolder.getInstance().displayDefault(activity, mQuestionHeadImg, detailBean.spot_img);
        ImageLoaderHolder.getInstance().displayDefault(activity, mQuestionTeacherImg, detailBean.consultant_img);
        mQuestionTitleTxt.setText(detailBean.content);
        mQuestionDescTxt.setText(detailBean.desc);
        mQuestionTestTxt.setText(String.format(this.getResources().getString(2131755323), detailBean.customer_cnt_str));
        mQuestionGoodTxt.setText(String.format(this.getResources().getString(2131755324), detailBean.favor_rate_str));
        // Only the price and content from the detail are copied into a new concern; the payment
        // button shows it and returns it through the ask callback.
        FortuneConcern concern = new FortuneConcern();
        concern.pay_coin = detailBean.pay_coin;
        concern.content = detailBean.content;
        mPaymentButton.loadConcern(concern);
    }

    /**
     * 购买
     */
    private void onAskQuestion(boolean market, QuestionPaymentBean paymentBean, FortuneConcern concern) {
        // Without a network connection only a toast is shown and nothing is ordered.
        if (!NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
            showToastResource(2131755417);
            return;
        }

        //判断是否有账号 若无账号则提示添加账号
        if (null == selectedUser) {
            // The new profile comes back through onActivityResult with code 1002 and becomes
            // selectedUser; the user then has to ask again.
            FortuneAddProfileActivity.startForResult(this, 1002);
            return;
        }
        //log click
        AdEventLogger.logEventWithArgs("click", -144L, 69, AdEventLogger.toJsonString("ID", spotId));
        // Orders for the selected profile's user_id with the concern the payment button supplied.
        presenter.orderQuestionGoods(market, selectedUser.user_id, concern);
    }

    @Override
    public void showHotPage(int i) {
        // Opens the recharge dialog with the given balance and the source "test".
        FortuneRechargeDialog dialog = new FortuneRechargeDialog(this);
        dialog.setBalance(i);
        dialog.setSource("test");
        dialog.showSafely(this);
    }

    @Override
    public void showHotCount(int balance) {
        // Posts a new ReportSpotHelper on the default EventBus, opens the done screen and closes
        // this activity, so the detail page is not left in the back stack.
        EventBus.getDefault().post(new ReportSpotHelper());
        QuestionAskDoneActivity.start(this, 1001);
        this.closeActivity();
    }

    @Override
    public void showHotAnswers(List<QuestionAnswerBean> answerBeans) {
        // A null or empty list keeps the answers section hidden.
        if (answerBeans == null || answerBeans.isEmpty()) return;

        mRatingLayout.setVisibility(View.VISIBLE);
        answerAdapter.replaceData(answerBeans);
    }

    @Override
    public void showHotEmpty() {
        // Shows the prompt to add a profile when no user is available.
        mAddProfileTxt.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHotFortune(FortuneNetBean netBean) {
        // Stored even when null; a null user clears the selection but leaves the profile texts
        // from before.
        selectedUser = netBean;
        if (null != netBean) {
            mAddProfileTxt.setVisibility(View.GONE);
            mQuestionUserName.setText(netBean.real_name);
            mLabelRelationTxt.setText(netBean.relation_name);
            mUserBirthdayTxt.setText(netBean.getUserBirthday());
            // Relation 1 picks one pair of colors and every other value picks the other pair, for
            // both the label text and its shape background.
            mLabelRelationTxt.setTextColor(ContextCompat.getColor(activity, netBean.relation == 1 ? 2131100010 : 2131099814));
            int endColor = ContextCompat.getColor(activity, netBean.relation == 1 ? 2131100013 : 2131099815);
            // Passes the chosen end color twice and 4 dp converted to pixels.
            ViewUtils.setShapeBackground(mLabelRelationTxt, 0, 0, 0, endColor, endColor, ViewUtils.dip2px(activity, 4.0F));
        }
    }

    @Override
    protected Class<HotQuestionView> getModelClass() {
        return HotQuestionView.class;
    }

    @Override
    protected Class<QuestionDetailPresenter> getPresenterClass() {
        return QuestionDetailPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so returning without data keeps the current profile.
        if (null == data) {
            return;
        }

        // Code 1002 (profile created) reads "extra_user"; code 1001 (profile list) reads
        // "extra_fortune_user"; both feed showHotFortune.
        if (requestCode == 1002) {
            showHotFortune((FortuneNetBean) data.getSerializableExtra("extra_user"));
        } else if (requestCode == 1001) {
            showHotFortune((FortuneNetBean) data.getSerializableExtra("extra_fortune_user"));
        }
    }

    /**
     * Set in loadQuestionDetail during onCreate, so it is available by the time onResume logs the
     * page view.
     */
    private String spotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492951);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the event handlers below run only
        // during that span.
        EventBus.getDefault().register(this);
        initListeners();
        loadQuestionDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ReportCache event) {
        mPaymentButton.loadQuestionPayment();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FortuneUpdateEvent event) {
        presenter.requestUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AnimFlagHolder holder) {
        // Refreshes only while the promotion window is open; POSTING runs on the poster's thread,
        // so the refresh is moved to the UI thread.
        if (FortuneManager.getInstance().isPromotionWindowOpen()) {
            runOnUiThread(() -> refreshPayment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on first display, with the spot id as an argument.
        AdEventLogger.logEventWithArgs("page_view", -143L, 69, AdEventLogger.toJsonString("ID", spotId));
    }

    @OnClick({R.id.img_back, R.id.question_user_view, R.id.btn_all_rating})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                //back
                onBackPressed();
                break;

            case R.id.question_user_view:
                //switch profile
                if (!NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                    showToastResource(2131755417);
                    return;
                }
                // With no profile yet, the user is sent to create one (code 1002) instead of
                // choosing from the list.
                if (null == selectedUser) {
                    FortuneAddProfileActivity.startForResult(this, 1002);
                    return;
                }
                // Opens the profile list for editing; the chosen user comes back with code 1001.
                FortuneUserListActivity.startEditForResult(activity, selectedUser, 1001);
                break;

            case R.id.btn_all_rating:
                AllQuestionListActivity.start(activity);
                break;

            default:
                break;
        }
    }
}
