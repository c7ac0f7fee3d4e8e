/*
 * Lists past questions with pull-to-refresh and load-more, driven by QuestionListPresenter through
 * the QuestionPageView callbacks. onCreate binds the views, registers with EventBus, sets up the
 * list and asks the presenter for the first page with (true, true). Refresh asks with (false,
 * true), while load-more and the short-list top-up ask with (false, false). Tapping a row clears
 * its unread flag and opens QuestionDetailActivity for result with request code 1001. A
 * ReportSpotHelper event posted on EventBus starts the same refresh as a pull.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import cn.zenrilia.calendar.google.R;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.AllQuestionAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;
import cn.zenrilia.calendar.google.report.util.ReportSpotHelper;
import cn.zenrilia.calendar.google.fortune.presenter.QuestionListPresenter;
import cn.zenrilia.calendar.google.fortune.view.QuestionPageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 往期回答
 */
public class QuestionListActivity extends BaseActivity<QuestionListPresenter, QuestionPageView> implements
        QuestionPageView, BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.all_question_refresh_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    @BindView(R.id.fortune_counsellor_view)
    FortuneCounsellorView mFortuneCounsellorView;

    /**
     * Holds the rows: showQuestions replaces them and appendQuestions adds to the end.
     */
    private AllQuestionAdapter questionAdapter;

    /**
     * Uses bound views, so it runs after ButterKnife.bind.
     */
    private void initView() {
        setTitleText(2131755608);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);

        questionAdapter = new AllQuestionAdapter();
        questionAdapter.setOnItemClickListener(this);

        final RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(questionAdapter);
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setEnableNestedScroll(false);

        mFortuneCounsellorView.setClickEventData(-5002L);
    }

    /**
     * Used as the empty-page button action; it opens the ask screen and closes this list.
     */
    private void onAskClick(final View view) {
        QuestionAskActivity.start(this);
        closeActivity();
    }

    @Override
    public void appendQuestions(final List<FortuneQuestionBean> questionList) {
        if (questionList != null) questionAdapter.addData(questionList);
    }

    @Override
    public void showEmptyPage() {
        mRefreshRecyclerView.showErrorMessage(getString(2131755697),
                getString(2131755696));
        mRefreshRecyclerView.setButton(getString(2131755618), this::onAskClick);
    }

    @Override
    public void showLoading() {
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void hideLoading() {
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void showRetry() {
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void showQuestions(final List<FortuneQuestionBean> questionList) {
        if (questionList != null) {
            mRefreshRecyclerView.showContent();
            questionAdapter.replaceData(questionList);
            if (questionAdapter.getItemCount() < 16) {
                presenter.requestAllQuestList(false, false);
            }
        }
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        presenter.requestAllQuestList(false, false);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        presenter.requestAllQuestList(false, true);
    }

    @Override
    public void showErrorToast() {
        mRefreshRecyclerView.showEmptyMessage(getString(2131755681), false);
    }

    @Override
    protected Class<QuestionListPresenter> getPresenterClass() {
        return QuestionListPresenter.class;
    }

    @Override
    protected Class<QuestionPageView> getModelClass() {
        return QuestionPageView.class;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        ButterKnife.bind(this);
        // Registered before the first request and unregistered in onDestroy, so the bus keeps no
        // reference to a destroyed screen.
        EventBus.getDefault().register(this);
        initView();

        // 初始化数据
        presenter.requestAllQuestList(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ReportSpotHelper event) {
        onRefresh(mRefreshRecyclerView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FortuneQuestionBean item = questionAdapter.getItem(position);
        if (item != null) {
            // The unread flag is cleared on the local item and the row is redrawn before leaving,
            // so the list shows it as read without reloading.
            item.unread = 0;
            questionAdapter.notifyItemChanged(position);

            QuestionDetailActivity.startForResult(this, item.question_id, 1001);
        }

        AdEventLogger.logEvent("click", -5001L, 69);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -5L, 69);
    }
}
