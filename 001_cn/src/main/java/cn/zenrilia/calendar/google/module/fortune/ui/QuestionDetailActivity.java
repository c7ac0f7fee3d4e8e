/*
 * Shows one question and its answers for the id passed in the "extra_question_id" intent extra.
 * onCreate binds the views, then initView builds the answer list and its adapter from the two
 * consultant beans read from FortuneQuestionPresenter, and initData hands the id to the presenter
 * and asks for the question. The presenter reports back through the AnswerView callbacks, which
 * fill the question header, swap the answer rows, or switch the list area to an empty or error
 * state. The answer list cannot scroll on its own and sits inside the observable scroll view.
 * After answers arrive or scrolling stops, a delayed task passes a top offset to AdLayoutHelper
 * for the views in the list.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.QuestionAnswerAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.presenter.QuestionDetailPresenter2;
import cn.zenrilia.calendar.google.fortune.view.AnswerView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 问题详情（包含回答）
 */
public class QuestionDetailActivity extends BaseActivity<QuestionDetailPresenter2, AnswerView> implements AnswerView {

    @BindView(R.id.scroll_view)
    ObservableScrollView mScrollView;

    @BindView(R.id.main_page_layout)
    FrameLayout mMainPageLayout;

    @BindView(R.id.refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    @BindView(R.id.question_content_layout)
    ConstraintLayout mQuestionContentLayout;

    @BindView(R.id.question_content_text)
    TextView mQuestionContentTxt;

    @BindView(R.id.tv_answer_count)
    TextView mAnswerCountTxt;

    @BindView(R.id.tv_nick_name)
    TextView mNickNameTxt;

    @BindView(R.id.tv_answer_time)
    TextView mAnswerTimeTxt;

    @BindView(R.id.fortune_counsellor_view)
    FortuneCounsellorView mFortuneCounsellorView;

    /**
     * The inner RecyclerView of mRefreshRecyclerView, kept in a field so the delayed offset task
     * and the scroll listener can reach it.
     */
    private RecyclerView answerRecyclerView;

    private QuestionAnswerAdapter answerAdapter;
    /**
     * Holds the consultant avatar bean, not a question, and may be null; when it is null, avatar
     * taps do nothing.
     */
    private AdDexBean questionDetail;

    /**
     * Uses bound views, so it must run after ButterKnife.bind.
     */
    private void initView() {
        setTitleText(2131755613);
        setRightText(2131755673);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);

        answerAdapter = new QuestionAnswerAdapter(2131493422, "detail_question_user_answer");

        // Both consultant beans are read once here, so later changes to them in the presenter are
        // not seen by this screen.
        questionDetail = FortuneQuestionPresenter.getConsultantAvatar();
        if (questionDetail != null) {
            answerAdapter.setUserAnswer(questionDetail);
        }

        // Captured by the child-click lambda below and handed to the adapter even when it is null.
        final AdDexBean answer = FortuneQuestionPresenter.getConsultantAnswer();

        answerAdapter.setOfficialAnswer(answer);

        answerAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> onAnswerChildClick(answer, adapter, view, position));

        // With drag rate zero and refresh, load-more and nested scrolling all off, the wrapper
        // only shows content, empty and error states; new data comes only from the error retry
        // listener.
        mRefreshRecyclerView.setDragRate(0.0f);
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableLoadMore(false);
        mRefreshRecyclerView.setEnableNestedScroll(false);

        // Retry runs the same detail request as initData, using the id already attached to the
        // presenter.
        mRefreshRecyclerView.setErrorRefreshListener(this::retryLoad);
        mRefreshRecyclerView.setEmptyTopMargin(ViewUtils.dip2px(this, 60.0f));

        answerRecyclerView = mRefreshRecyclerView.getRecyclerView();
        answerRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Vertical scrolling is turned off so the outer ObservableScrollView does all the
        // scrolling.
        answerRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        answerRecyclerView.setAdapter(answerAdapter);

        // 咨询师引导
        mFortuneCounsellorView.setClickEventData(-8004L);
        // The pulse animation is started once, during setup.
        mFortuneCounsellorView.playPulseAnimation();

        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            // Scroll movement is ignored; only idle events lead to work.
            @Override
            public void onScrolled(final View leadView, final int newX, final int newY, final int oldX, final int oldY) {
            }

            @Override
            public void onScrollIdle(final boolean dragging, final int bottomCount) {
                // Offsets are recomputed each time scrolling comes to rest, because the list
                // views' positions on screen may have changed.
                postApplyTopPadding(answerRecyclerView);
            }
        });
    }

    /**
     * A missing or blank id closes the screen before the presenter is used, so no request is ever
     * made without an id.
     */
    private void initData() {
        String questionId = getIntent().getStringExtra("extra_question_id");
        if (StringUtils.isBlank(questionId)) {
            Logger.w("question id is null, so finish and return!");
            closeActivity();
            return;
        }
        // The key must be attached before the detail request, which uses it to know which question
        // to load.
        presenter.attachKey(questionId);
        // 获取问题详情
        presenter.getQuestionDetail();
    }

    /**
     * Null items are ignored. Only the answerer's avatar and the official answer container react;
     * other child clicks do nothing.
     */
    private void onAnswerChildClick(final AdDexBean official, final BaseQuickAdapter adapter, final View view, final int position) {
        final QuestionAnswerBean item = answerAdapter.getItem(position);
        if (item == null) return;

        // An avatar tap needs a non-blank actionUrl; the web view opens only when
        // ViewUtils.isAppInstalled returns false, but the click is logged either way.
        if (view.getId() == R.id.iv_answer_user_avatar) {
            if (questionDetail != null && !StringUtils.isBlank(questionDetail.actionUrl)) {
                if (!ViewUtils.isAppInstalled(activity, questionDetail.actionUrl)) {
                    WebViewActivity.openWebView(activity, questionDetail.actionUrl);
                }
                AdEventLogger.logEvent("click", questionDetail.id, 69);
            }
        } else if (view.getId() == R.id.cl_official_answer_container) {
            // The official answer is launched only when the tapped container is an ETADLayout; any
            // other view type is ignored.
            if (view instanceof ETADLayout) {
                ((ETADLayout) view).launch(official);
            }
        }
    }

    /**
     * Used by QuestionListActivity with request code 1001, so that screen can be told when this
     * one returns.
     */
    public static void startForResult(Activity context, String questionId, int requestCode) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("extra_question_id", questionId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Offset is status bar height plus one dimension resource; for example a 24 px bar and a 48 px
     * dimension give 72 px, passed with StoragePaths.maxCount.
     */
    private void applyTopPadding(final ViewGroup viewGroup) {
        int barHeight = ViewUtils.getStatusBarHeight(ApplicationManager.appContext);
        int width = (int) getResources().getDimension(2131166082);
        AdLayoutHelper.updateAllAdViews(viewGroup, barHeight + width, StoragePaths.maxCount);
    }

    /**
     * Same extra as startForResult, but no result is returned to the caller.
     */
    public static void start(Context context, String questionId) {
        Intent starter = new Intent(context, QuestionDetailActivity.class);
        starter.putExtra("extra_question_id", questionId);
        context.startActivity(starter);
    }

    /**
     * Schedules applyTopPadding 500 ms later through the base class, so it runs after replaceData
     * or scrolling rather than during it.
     */
    private void postApplyTopPadding(final ViewGroup viewGroup) {
        postDelayedTask(() -> applyTopPadding(viewGroup), 500L);
    }

    private void retryLoad() {
        presenter.getQuestionDetail();
    }

    @Override
    public void showAnswers(final List<QuestionAnswerBean> lst) {
        mRefreshRecyclerView.showContent();
        answerAdapter.replaceData(lst);
        postApplyTopPadding(answerRecyclerView);
    }

    @Override
    public void showDefaultToast() {
        mQuestionContentLayout.setVisibility(View.GONE);
        mRefreshRecyclerView.showEmptyWithButton(getString(2131755725),
                getString(2131755633));
    }

    @Override
    public void showNoAnswers() {
        showToastResource(2131755706);
        // 获取问题详情
        presenter.getQuestionDetail();
    }

    @Override
    public void showErrorToast() {
        mQuestionContentLayout.setVisibility(View.GONE);
        mRefreshRecyclerView.showEmptyMessage(getString(2131755681), false);
    }

    @Override
    public void showQuestionDetail(final FortuneQuestionBean bean) {
        if (bean == null) return;
        mQuestionContentLayout.setVisibility(View.VISIBLE);
        mQuestionContentTxt.setText(bean.content);
        mNickNameTxt.setText(bean.nickname);
        mAnswerCountTxt.setText(bean.status_desc);
        mAnswerTimeTxt.setText(ViewUtils.formatTime(bean.create_time));
    }

    @Override
    public void setLikeState(final boolean like) {
        String title = getString(like ? 2131755699 : 2131755698);
        mRefreshRecyclerView.showEmptyMessage(title, false);
        mMainPageLayout.setBackgroundColor(ContextCompat.getColor(this, 2131100857));
    }

    @Override
    protected Class<QuestionDetailPresenter2> getPresenterClass() {
        return QuestionDetailPresenter2.class;
    }

    @Override
    protected Class<AnswerView> getModelClass() {
        return AnswerView.class;
    }

    @Override
    public void onRightTxtClick() {
        startActivity(new Intent(activity, QuestionListActivity.class));
        close();
    }

    @Override
    public void onBackPressed() {
        checkIs2MainAct();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492990);
        ButterKnife.bind(this);

        initView();

        initData();
    }

    @Override
    protected void onResume() {
        // Logged on every resume, not only on first create.
        super.onResume();
        AdEventLogger.logEvent("page_view", -8L, 69);
    }
}
