/*
 * Presents a list of report questions, with links to the full report list and to a custom-report
 * screen. The constructor inflates and binds the layout, installs a list with its own vertical
 * scrolling switched off, and registers this view as the adapter's item-click listener.
 * setYunShiEnable shows or hides the whole view, and setReportConfig fills the list only while the
 * view is visible. A tapped item opens the profile screen when FortuneManager has no current user,
 * and the order screen otherwise, logging a click either way.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.ReportQuestionAdapter;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.ReportCustomActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.ReportListActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.ReportOrderActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class FortuneReportView extends ETADLayout implements BaseQuickAdapter.OnItemClickListener{
    /**
     * The inflating context, used later to start activities from taps.
     */
    private Context context;

    @BindView(R.id.fortune_question_num_txt)TextView mFortuneQuesNumView;
    @BindView(R.id.fortune_report_recycler_view)RecyclerView mFortuneReportRecyclerView;

    private ReportQuestionAdapter adapter;

    public FortuneReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_fortune_report, this, true);

        ButterKnife.bind(this, view);

        // 列表不单独滚动
        mFortuneReportRecyclerView.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // No overscroll effect is drawn at the list's edges.
        mFortuneReportRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ReportQuestionAdapter();
        // This view handles item taps itself, through onItemClick below.
        adapter.setOnItemClickListener(this);
        mFortuneReportRecyclerView.setAdapter(adapter);
        setAdBase(-1021L, 69, 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks against the field adapter, not the parameter of the same name. A stale position
        // outside the current data, such as 5 when only 3 items remain, returns without doing
        // anything.
        if (position < 0 || position >= this.adapter.getData().size())
            return;
        // A new FortuneManager is created on every tap, only to read the current user.
        FortuneManager manager = new FortuneManager();
        ReportQuestionBean reportQuestionBean = this.adapter.getData().get(position);
        // With no user, the profile screen receives the bean and the order screen's class name; a
        // logged-in user goes straight to the order screen. Only the logged-in branch adds the
        // item's spot id to the click log.
        if(manager.getCurrentUser() == null){
            // 完善资料
            FortuneAddProfileActivity.startFromReport(context, reportQuestionBean,
                    ReportOrderActivity.class.getName());
            AdEventLogger.logEvent("click", -1023L, 69);
        }else{
            ReportOrderActivity.start(context, reportQuestionBean);
            AdEventLogger.logEventDetailed("click", -1023L, 69,
                    0, "", AdEventLogger.toJsonString("ID", String.valueOf(reportQuestionBean.spot_id)));
        }
    }

    /**
     * The "more" link logs a click with its own id; the custom-report link starts its screen
     * without logging.
     */
    @OnClick({R.id.fortune_more_txt, R.id.fortune_report_custom_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fortune_more_txt:
                context.startActivity(new Intent(context, ReportListActivity.class));
                AdEventLogger.logEvent("click", -1022L, 69);
                break;
            case R.id.fortune_report_custom_txt:
                context.startActivity(new Intent(context, ReportCustomActivity.class));
                break;
        }
    }

    public void setYunShiEnable(boolean enable){
        // Once the view is hidden, setReportConfig ignores new data, so a list sent while hidden
        // must be sent again after re-enabling.
        setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 配置运势推荐
     */
    public void setReportConfig(List<ReportQuestionBean> reportQuestionList) {
        // Example: if setYunShiEnable(false) ran earlier, this returns at once and the list keeps
        // whatever it showed before.
        if(getVisibility() != VISIBLE)
            return;
        // A null or empty list hides only the list; the header and the links stay visible, and the
        // adapter keeps its old data.
        if(reportQuestionList == null || reportQuestionList.isEmpty()){
            mFortuneReportRecyclerView.setVisibility(GONE);
            return;
        }
        // replaceData swaps the whole data set, so no items from an earlier call remain.
        adapter.replaceData(reportQuestionList);
        mFortuneReportRecyclerView.setVisibility(VISIBLE);
    }
}
