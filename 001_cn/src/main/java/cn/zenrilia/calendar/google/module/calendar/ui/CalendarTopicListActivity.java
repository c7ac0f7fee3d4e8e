/*
 * Shows a pull-to-refresh, paged list of topics and opens a detail screen when one is tapped.
 * onCreate inflates the layout and binds views, then initView asks the presenter for the first
 * page using the current time and wires up the adapter and the refresh listeners. The presenter
 * answers through the TopicView callbacks, chiefly showTopicList, which stores the page timestamp
 * it receives in pageTimestamp. onLoadMore sends that timestamp back to fetch the next page, while
 * onRefresh starts again from the current time. Page views and item clicks are reported through
 * AdEventLogger.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.TopicListBean;
import cn.zenrilia.calendar.google.calendar.presenter.TopicPresenter;
import cn.zenrilia.calendar.google.calendar.view.TopicView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarTopicAdapter;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 话题列表
 */
public class CalendarTopicListActivity extends BaseActivity<TopicPresenter, TopicView> implements TopicView, OnRefreshListener, OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.weRefresh)
    WeRefreshRecyclerView weRefresh;

    /**
     * Paging cursor: it is overwritten by every showTopicList call and passed to getTopicList by
     * onLoadMore. Java initializes it to 0, which is what onLoadMore would send if it ran before
     * the first response.
     */
    long pageTimestamp;
    CalendarTopicAdapter topicAdapter;

    @BindView(R.id.mLinearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.toolBarTitleTxt)
    TextView toolBarTitleTxt;
    @BindView(R.id.toolBarMenuTxt)
    TextView toolBarMenuTxt;
    @BindView(R.id.toolBarRightTxt)
    TextView toolBarRightTxt;

    @Override
    protected Class<TopicView> getModelClass() {
        return TopicView.class;
    }

    @Override
    protected Class<TopicPresenter> getPresenterClass() {
        return TopicPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_topic_list);
        // ButterKnife.bind fills the @BindView fields and the back-button click from the inflated
        // layout. It must follow setContentView, because the views are looked up there, and
        // precede initView, which uses weRefresh.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        setTitleText(R.string.main_menu_calendar_wenku);

        // false marks a fresh load, so the answer reaches showTopicList with isLoadMore false and
        // replaces the adapter data instead of appending.
        presenter.getTopicList(System.currentTimeMillis(), false);

        topicAdapter = new CalendarTopicAdapter(this);
        topicAdapter.setItemClickListener(this);
        weRefresh.getRecyclerView().setAdapter(topicAdapter);
        weRefresh.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        weRefresh.setOnRefreshListener(this);
        weRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void showEmpty() {
        // Called when the presenter has no topics to show; the refresh view swaps its list for the
        // loading-null-data message.
        weRefresh.setEmptyView(getResources().getString(R.string.loadingNullData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen logs another page view. The
        // id argument is -1 here, whereas onRecyclerItemClick passes the post id in the same slot.
        AdEventLogger.logEventDetailed("page_view", -1L, 7, 0, "", "");
    }

    @OnClick({R.id.toolBarBackLy})
    public void onViewClicked(View view) {
        // Only the back layout's id is acted on, and it closes the screen.
        switch (view.getId()) {
            case R.id.toolBarBackLy:
                closeActivity();
                break;
        }
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // position indexes the adapter's current data list. The post id is sent as a string under
        // tid, the mold under md, and a fixed extra_from value marks where the detail screen was
        // opened from.
        Intent msg = new Intent(this, LifeDetailsActivity.class);
        TopicListBean topicListBean = topicAdapter.getData().get(position);
        msg.putExtra("tid", String.valueOf(topicListBean.getPost_id()));
        msg.putExtra("md", topicListBean.getMold());
        msg.putExtra("extra_from", "huati");
        startActivity(msg);
        // The click is logged with the same tag number as the page view, plus the tapped post id.
        AdEventLogger.logEventDetailed("click", topicListBean.getPost_id(), 7, 0, "", "");
    }

    @Override
    public void showDefaultToast() {
        super.showDefaultToast();
        // Besides the base toast, the refresh view is put into its error state so the list area
        // shows the failure.
        weRefresh.showError();
    }

    @Override
    public void showToast(String content) {
        super.showToast(content);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void showTopicList(List<TopicListBean> listBean, boolean canLoadMore, long pageTimestamp, boolean isLoadMore) {
        // The timestamp is saved before the list is touched, so the next onLoadMore continues from
        // this page.
        this.pageTimestamp = pageTimestamp;
        weRefresh.showContent();

        // isLoadMore echoes the flag given to getTopicList. true (from onLoadMore) appends the
        // page and closes the load-more footer. false (from initView or onRefresh) replaces all
        // rows and closes the refresh header.
        if (isLoadMore) {
            weRefresh.finishLoadMore();
            topicAdapter.addData(listBean);
        } else {
            weRefresh.finishRefresh();
            topicAdapter.setData(listBean);
        }

        if (!canLoadMore) {
            weRefresh.startRefreshing();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.getTopicList(pageTimestamp, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        // Refresh resets the cursor to the current time and passes false, so the adapter's list is
        // replaced rather than extended.
        presenter.getTopicList(System.currentTimeMillis(), false);
    }
}
