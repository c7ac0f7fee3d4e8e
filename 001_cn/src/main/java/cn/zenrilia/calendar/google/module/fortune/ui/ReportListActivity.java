/*
 * Lists the user's custom reports in a pull-to-refresh recycler view and opens each one in
 * ReportDetailActivity. onCreate binds views, configures the list and requests the first page, and
 * refresh or load-more gestures request again with other flags. The presenter answers through
 * ReportListView: showReports replaces the list, appendReports adds to it, showReportEmpty shows a
 * message with a button to the custom report page, and showErrorToast shows an error message.
 * reportType records whether reports were found. It is sent with the page-view event on every
 * resume and whenever it is set.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportCustomBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.presenter.CustomReportListPresenter;
import cn.zenrilia.calendar.google.fortune.view.ReportListView;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.ReportListAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ReportListActivity extends BaseActivity<CustomReportListPresenter,ReportListView> implements ReportListView, OnRefreshListener, OnLoadMoreListener{
    @BindView(R.id.wrrv_report_list)
    WeRefreshRecyclerView mRefreshRecyclerView;

    @BindView(R.id.fcv_report_list_counsellor)
    FortuneCounsellorView mFortuneCounsellorView;

    private ReportListAdapter reportAdapter;
    /**
     * This is null until showReports or showReportEmpty runs, then holds "have" or "none".
     * trackPageView skips logging while it is blank, so an onResume before data arrives logs
     * nothing.
     */
    private String reportType;

    // ====================================================== 点击事件处理 ===========================================
    private void openCustomReport(View view) {
        AdEventLogger.logEvent("click",-9010L,69);
        startActivity(new Intent(this, ReportCustomActivity.class));
        // This page is closed after the custom report page starts, so going back from there does
        // not return to this list.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question_detail_act_main);
        ButterKnife.bind(this);
        initViews();
        // The first request passes (true, true). The later requests from onLoadMore and onRefresh
        // pass false as the first argument.
        presenter.requestReportCustomList(true,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageView();
    }

    private void initViews() {
        setTitleText(R.string.title_reports);
        StatusBarUtil.setStatusBarColor(this,
                ContextCompat.getColor(this,
                        R.color.bgColor),true);
        // The counsellor view starts hidden. Its click event data is still set at the end of
        // initViews.
        mFortuneCounsellorView.setVisibility(View.GONE);
        //Item点击事件
        reportAdapter = new ReportListAdapter();
        // Item clicks are routed to onReportItemClick with the clicked position.
        reportAdapter.setOnItemClickListener((adapter,view,pos) -> onReportItemClick(adapter,view,pos));

        //设置refresh
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(reportAdapter);

        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        // Load-more starts disabled. The listener is still registered above, so onLoadMore runs
        // once load-more is enabled.
        mRefreshRecyclerView.setEnableLoadMore(false);
        mFortuneCounsellorView.setClickEventData(-5002L);
    }

    private void onReportItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // getItem can return null for a position outside the data, and the method then returns
        // without opening anything.
        ReportCustomBean reportCustomBean = reportAdapter.getItem(pos);
        if (reportCustomBean == null) return;
        // Clearing unread locally and redrawing that row makes the item look read without
        // reloading the list, before the detail page opens.
        reportCustomBean.unread = 0;
        reportAdapter.notifyItemChanged(pos);
        ReportDetailActivity.start(this,reportCustomBean.report_id);
        AdEventLogger.logEvent("click",-9007L,69);
    }

    private void trackPageView() {
        // A blank type means neither showReports nor showReportEmpty has run yet, so there is no
        // state to report.
        if (StringUtils.isBlank(reportType)) return;
        AdEventLogger.logEventWithArgs("page_view",-90L,69,
                AdEventLogger.toJsonString("type",reportType));
    }
    // ============================================================= 内容展示/加载 ==============================================================
    @Override
    public void appendReports(List<ReportCustomBean> custom) {
        // A null list is ignored and an empty one adds nothing; other items are added after the
        // rows already shown.
        if (custom == null) return;
        reportAdapter.addData(custom);
    }

    @Override
    public void showReportEmpty() {
        QuestionMainBean mainBean = FortuneManager.getCachedOverview();
        // heat falls back to 0 when no overview is cached. For example, a custom_today_heat of 120
        // is formatted into report_empty_text as 120.
        int heat = mainBean != null ? mainBean.custom_today_heat:0;
        String showText = getString(R.string.report_empty_text,heat);
        mRefreshRecyclerView.showEmptyWithButton(showText,getString(R.string.to_text));
        // The button opens the custom report page and closes this list through openCustomReport.
        mRefreshRecyclerView.setButton(getString(R.string.make_report_immediately), view -> openCustomReport(view));
        reportType = "none";
        trackPageView();
    }

    @Override
    public void showReportLoading() {
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void hideReportLoading() {
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void showReportRetry() {
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void showReports(List<ReportCustomBean> custom) {
        if (custom == null) return;
        mRefreshRecyclerView.showContent();
        // replaceData discards any pages appended earlier, so a refresh starts the list over.
        reportAdapter.replaceData(custom);
        reportType = "have";
        trackPageView();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more and refresh send the same first argument and differ only in the second.
        presenter.requestReportCustomList(false,false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.requestReportCustomList(false,true);
    }

    @Override
    public void showErrorToast() {
        mRefreshRecyclerView.showEmptyMessage(getString(R.string.error_msg_cannot_load),false);
    }

    @Override
    protected Class<CustomReportListPresenter> getPresenterClass() {
        return CustomReportListPresenter.class;
    }

    @Override
    protected Class<ReportListView> getModelClass() {
        return ReportListView.class;
    }
}
