/*
 * Shows a list of report questions with an unlock count, loaded through the presenter when the
 * page is created. Tapping a question opens the order page directly, or first the add-profile page
 * when FortuneManager has no current user; the right title text opens ReportListActivity. The
 * presenter reports results through showReportQuestions and showReportQuestionCount, and failures
 * through showDefaultToast or showErrorToast, which swap the content for the loading view's empty
 * state.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.ReportQuestionAdapter;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.presenter.ReportQuestionPresenter2;
import cn.zenrilia.calendar.google.fortune.view.ReportQuestionView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ReportCustomActivity extends BaseActivity<ReportQuestionPresenter2, ReportQuestionView> implements ReportQuestionView {

    @BindView(R.id.sliding_layout)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.report_banner_img)
    RoundedImageView mReportBannerImg;
    @BindView(R.id.report_unlock_num_txt)
    TextView mReportUnlockNumTxt;
    @BindView(R.id.report_question_layout)
    LinearLayout mQuestionLayout;
    @BindView(R.id.report_recyclerv_view)
    RecyclerView mRecyclerView;

    private ReportQuestionAdapter mReportAdapter;

    @Override
    protected Class<ReportQuestionView> getModelClass() {
        return ReportQuestionView.class;
    }

    @Override
    protected Class<ReportQuestionPresenter2> getPresenterClass() {
        return ReportQuestionPresenter2.class;
    }

    private void initView() {
        setTitleText(2131756590);
        setRightText(2131756589);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853),true);

        mReportAdapter = new ReportQuestionAdapter();
        mReportAdapter.setOnItemClickListener((adapter, view, position) -> onReportItemClick(adapter, view, position));
        // Vertical scrolling is turned off in the layout manager so the list does not scroll on
        // its own inside the NestedScrollView; the outer scroll view moves the whole page instead.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            //layoutManager添加重写
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mReportAdapter);
    }

    private void onReportItemClick(BaseQuickAdapter adapter, View view, int position) {
        // No item at the tapped position ends the handler before any navigation or logging.
        ReportQuestionBean bean = mReportAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        // 没有资料时先进入新增资料页，否则直接进入下单页
        if (new FortuneManager().getCurrentUser() == null) {
            // Passes the question along with the order page's class name to the profile screen.
            FortuneAddProfileActivity.startFromReport(this, bean, ReportOrderActivity.class.getName());
        } else {
            ReportOrderActivity.start(this, bean);
        }
        // Logged after either navigation branch, with the question's spot_id as the ID argument.
        AdEventLogger.logEventWithArgs("click", -9001L, 69,
                AdEventLogger.toJsonString("ID", String.valueOf(bean.spot_id)));
    }

    private void loadReportData() {
        presenter.getReportQuestionData();
    }

    /**
     * Handles a tap on the title bar's right text, whose label initView sets.
     */
    @Override
    public void onRightTxtClick() {
        startActivity(new Intent(this, ReportListActivity.class));
        AdEventLogger.logEvent("click", -9002L, 69);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is inflated before binding and initView, and initView builds the adapter before
        // the first request can deliver data into it.
        setContentView(2131493002);
        ButterKnife.bind(this);
        initView();
        loadReportData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -9L, 69);
    }

    /**
     * Used only as the retry button action set in showDefaultToast.
     */
    private void onRetryClick(View view) {
        loadReportData();
    }

    @Override
    public void showDefaultToast() {
        mNestedScrollView.setVisibility(View.GONE);
        mLoadingView.setEmptyText(getString(2131755725));
        mLoadingView.setButtonClickListener(view -> onRetryClick(view));
        mLoadingView.showEmpty();
    }

    @Override
    public void showErrorToast() {
        mNestedScrollView.setVisibility(View.GONE);
        mLoadingView.setEmptyText(getString(2131755681));
        mLoadingView.showEmpty();
    }

    @Override
    public void showReportQuestions(List<ReportQuestionBean> list) {
        // A null or empty list hides only the question section; the loading view and scroll view
        // keep whatever state they had.
        if (list == null || list.isEmpty()) {
            mQuestionLayout.setVisibility(View.GONE);
        } else {
            // A non-empty list dismisses the loading view and makes the content visible again,
            // undoing any previous empty state.
            mLoadingView.hideLoading();
            mQuestionLayout.setVisibility(View.VISIBLE);
            mNestedScrollView.setVisibility(View.VISIBLE);
            mReportAdapter.replaceData(list);
        }
    }

    @Override
    public void showReportQuestionCount(int count) {
        // The count is passed as the format argument of the string resource.
        mReportUnlockNumTxt.setText(getString(2131756588, count));
    }
}
