/*
 * Shows one question list, hot or fresh by the type passed to newInstance, and logs clicks and
 * page views for it. On lazy load it sets up the RecyclerView and adapter, reads the type from its
 * arguments and asks the presenter for that list. The list is filled through showQuestionItems;
 * showListEmpty and showErrorToast show an empty view instead. Item taps open the question detail,
 * and the header and footer are added on the first data delivery. Page views are logged from lazy
 * load, onResume and visibility changes, but only once the type is known, data has loaded and the
 * page is visible.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.fortune.presenter.HotQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.QuestionListView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.QuestionListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import cn.zenrilia.calendar.google.R;

public class HotQuestionListFragment extends BaseFragment<HotQuestionPresenter,QuestionListView> implements QuestionListView,
                                                                                                            com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private QuestionListAdapter adapter;

    /**
     * This is set only in requestData from the arguments and stays null before lazy load, which
     * keeps reportPageView silent until then.
     */
    private String questionType;

    public static HotQuestionListFragment newInstance(String type) {
        // The type travels in the arguments so it is kept with the fragment; requestData reads it
        // back under the same key.
        HotQuestionListFragment listFragment = new HotQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", type);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    protected Class<QuestionListView> getModelClass() {
        return QuestionListView.class;
    }

    @Override
    protected Class<HotQuestionPresenter> getPresenterClass() {
        return HotQuestionPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(2131493273, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        // The adapter must exist before the request, since showQuestionItems uses it without a
        // null check.
        initRecyclerView();
        requestData();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new QuestionListAdapter("hot_question");
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter,View view,int position) {
                // Guards against a null adapter or an empty slot at the tapped position before the
                // cast.
                if (quickAdapter != null && quickAdapter.getItem(position) != null) {
                    QuestionItemBean questionData = (QuestionItemBean) quickAdapter.getItem(position);
                    if (questionData != null) {
                        JsonObject jsonObject = new JsonObject();

                        jsonObject.addProperty("ID", questionData.spot_id);
                        // The click event id depends on the type: hot logs -1400, and every other
                        // type, fresh included, logs -1410. The question's spot_id goes along as
                        // the ID property.
                        if (StringUtils.equalsContent(questionType,"hot")){
                            AdEventLogger.logEventWithArgs("click",-1400L,69,jsonObject.toString());
                        }else {
                            AdEventLogger.logEventWithArgs("click",-1410L,69,jsonObject.toString());
                        }

                        HotQuestionDetailActivity.start(getActivity(), questionData.spot_id);
                    }
                }
            }
        });
    }

    /**
     * 根据问题类型设置标签文字和背景
     */
    private void setTypeLabel(TextView view) {
        // Any type other than hot, fresh included, gets the second label text and background.
        if (StringUtils.equalsContent(questionType, "hot")) {
            //热门求测标签
            view.setText(getString(2131756511));
            ClickUtils.setViewBackground(view, 2131232543);
        } else {
            //最新提问标签
            view.setText(getString(2131756512));
            ClickUtils.setViewBackground(view, 2131232544);
        }
    }



    /**
     * 显示空布局
     *
     * @param desc
     */
    private void showEmptyView(String desc) {
        // Nothing is shown when isActivityAlive() is false, and nothing happens before the adapter
        // exists.
        if (!isActivityAlive()) {
            return;
        }
        if (adapter != null) {
            // Clearing the data makes the adapter fall back to the empty view that is set just
            // below.
            adapter.replaceData(new ArrayList<>());
            View view =
                LayoutInflater.from(getActivity()).inflate(2131493877, null);
            view.findViewById(R.id.empty_layout)
                .setPadding(0, ViewUtils.dip2px(getActivity(), 15.0F), 0,
                    ViewUtils.dip2px(getActivity(), 15.0F)
                );
            TextView txtEmpty = (TextView) view.findViewById(R.id.empty_txt);
            // A blank description, as from showErrorToast, keeps the layout's own default text.
            if (!StringUtils.isBlank(desc)) {
                txtEmpty.setText(desc);
            }
            adapter.setEmptyView(view);
        }
    }

    @Override
    public void showListEmpty() {
        showEmptyView(getResources().getString(2131756327));
    }

    @Override
    public void showErrorToast() {
        showEmptyView("");
    }

    @Override
    public void showQuestionItems(List<QuestionItemBean> questionDatas) {
        if(!isActivityAlive()){
            return;
        }
        adapter.replaceData(questionDatas);


        // Header and footer are added only when none exist yet, so later deliveries replace the
        // rows without stacking duplicates.
        if (adapter.getHeaderLayoutCount() == 0) {
            View headerView =
                LayoutInflater.from(getActivity()).inflate(2131493872, null);
            TextView mQuestionTypeTxt = (TextView) headerView.findViewById(R.id.question_desc_txt);
            setTypeLabel(mQuestionTypeTxt);
            adapter.addHeaderView(headerView);
        }

        if (adapter.getFooterLayoutCount() == 0) {
            View footerView =
                LayoutInflater.from(getActivity()).inflate(2131493871, null);
            // The footer's button leads to the full question list.
            footerView.findViewById(2131297705).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllQuestionListActivity.start(getActivity());
                }
            });
            adapter.addFooterView(footerView);
        }
    }

    /**
     * 重新请求列表数据
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if(!isActivityAlive()){
            return;
        }
        // A refresh asks again for the same type; before requestData has run, questionType is
        // still null here.
        presenter.requestHotQuestionList(questionType);

    }

    protected void requestData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is requested, and questionType stays null.
        if (bundle != null) {
            questionType = getArguments().getString("extra_type");
            presenter.requestHotQuestionList(questionType);
            reportPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen logs another page view, subject to the checks in reportPageView.
        reportPageView();
    }


    public void reportPageView() {
        if (questionType == null){
            return;
        }

        // isDataLoaded() and userVisible come from the base fragment, and both must be true for
        // anything to be logged.
        if(!isDataLoaded() || !userVisible){
            return;
        }


       // hot logs page-view id -140 and fresh logs -141; any other type logs nothing.
       if(StringUtils.equalsContent(questionType,"hot")){
           AdEventLogger.logEvent("page_view",-140L,69);
       }else if(StringUtils.equalsContent(questionType,"fresh")){
           AdEventLogger.logEvent("page_view",-141L,69);
       }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in the pager is one of the triggers for a page view.
        reportPageView();
    }



}
