/*
 * Screen listing questions, optionally split into group tabs, driven by a ReportQuestionPresenter
 * through the QuestionGroupView callbacks. onCreate binds the views, sets up the list, then
 * requests questions with an empty group id. The presenter answers through showGroups,
 * showGroupItems, showGroupEmpty or showErrorToast. Choosing a tab requests that group's
 * questions, and tapping a row logs a click with the row's spot_id and opens
 * HotQuestionDetailActivity for that id.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.fortune.presenter.ReportQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.QuestionGroupView;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.QuestionListAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AllQuestionListActivity extends BaseActivity<ReportQuestionPresenter, QuestionGroupView> implements QuestionGroupView {
    @BindView(R.id.questionTabView)
    FortuneTabView mQuestionTabView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created in initViews, which onCreate runs before the first request, so it exists by the time
     * the presenter's callbacks replace its data.
     */
    private QuestionListAdapter questionAdapter;

    /**
     * Load all questions without group filter
     */
    private void loadAllQuestions() {
        presenter.requestItemQuestionList("");
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        setTitleText(R.string.fortune_all_question);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        questionAdapter = new QuestionListAdapter("all_question");
        mRecyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns early when the adapter has no item at the tapped position, so the cast,
                // logging and navigation run only for a real row.
                if (adapter == null || adapter.getItem(position) == null) {
                    return;
                }
                QuestionItemBean bean = (QuestionItemBean) adapter.getItem(position);
                if (bean != null) {
                    // The click event carries a JSON object of the form {"ID": spot_id}, the same
                    // id that opens the detail screen.
                    JsonObject object = new JsonObject();
                    object.addProperty("ID", bean.spot_id);
                    AdEventLogger.logEventWithArgs("click", -1420L, 69, object.toString());
                    HotQuestionDetailActivity.start(activity, bean.spot_id);
                }
            }
        });
    }

    private void onTabSelected(List<QuestionListBean.DateBean.GroupBean> groupBeans, int index) {
        // Ignores indexes outside the group list. For example, with 3 groups only 0, 1 and 2 send
        // a request, while -1 or 3 do nothing.
        if (index >= 0 && index < groupBeans.size()) {
            QuestionListBean.DateBean.GroupBean bean = groupBeans.get(index);
            presenter.requestItemQuestionList(bean.group_id);
        }
    }

    public static void start(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, AllQuestionListActivity.class));
    }

    @Override
    public void showGroupEmpty() {
        // Clears the rows first so the empty layout shows in place of the previous questions.
        questionAdapter.replaceData(new ArrayList<>());
        questionAdapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_question_all_empty, null));
    }

    @Override
    public void showGroupItems(List<QuestionItemBean> questionItemList) {
        // A null list leaves the current rows in place, while an empty list clears them.
        if (questionItemList != null) {
            questionAdapter.replaceData(questionItemList);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void showGroups(List<QuestionListBean.DateBean.GroupBean> groupBeans) {
        // With a null or empty list the tab bar visibility, listener and list background stay
        // unchanged.
        if (groupBeans != null && groupBeans.size() > 0) {
            mQuestionTabView.setVisibility(View.VISIBLE);
            List<String> groupNames = new ArrayList<>();
            for (QuestionListBean.DateBean.GroupBean bean : groupBeans) {
                groupNames.add(bean.group_name);
            }
            
            // The listener captures this groupBeans list, so tab indexes resolve against the
            // groups from the most recent showGroups call.
            mQuestionTabView.setOnTabClickListener(index -> 
                onTabSelected(groupBeans, index)
            );
            
            mRecyclerView.setBackgroundResource(R.drawable.ic_fortune_question_list_bg);
            // Labels are added in list order, which keeps tab index i matched to groupBeans.get(i)
            // in onTabSelected.
            mQuestionTabView.setTabData(groupNames);
        }
    }

    @Override
    public void showErrorToast() {
        // Handled like an empty result: the rows are cleared and the same empty layout is shown.
        questionAdapter.replaceData(new ArrayList<>());
        questionAdapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_question_all_empty, null));
    }

    @Override
    protected Class<QuestionGroupView> getModelClass() {
        return QuestionGroupView.class;
    }

    @Override
    protected Class<ReportQuestionPresenter> getPresenterClass() {
        return ReportQuestionPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_question);
        ButterKnife.bind(this);

        initViews();
        loadAllQuestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so each return to this screen counts as another page view.
        AdEventLogger.logEvent("page_view", -142L, 69);
    }
}
