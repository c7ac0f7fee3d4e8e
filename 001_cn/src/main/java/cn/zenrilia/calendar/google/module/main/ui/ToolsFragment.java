/*
 * Runs a tool-discovery screen. It is a list view whose header holds a rotating notice banner, a
 * three-column grid of tool entries and a search box, with two top buttons whose actions depend on
 * the "from_tab" argument. onCreateView inflates and binds the layout on the first call and reuses
 * the same root view after that. initViews builds the header and adapters and asks the presenter
 * to load tool groups, banners and entries, which come back through showFindResults, showBanners
 * and showEnterItems. onResume and onPause log the page and start or stop the banner, an EventBus
 * event reloads tool data, and scrolls trigger ad layout updates and swipe analytics.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.data.holder.ShimStub;
import cn.zenrilia.calendar.google.api.AlmanacDayData;
import cn.zenrilia.calendar.google.presenter.ToolPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.SearchResultView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.adapter.ToolEnterAdapter;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.find.HistoryToolsRecordActivity;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;
import cn.zenrilia.calendar.google.tools.find.ToolListAdapter;
import cn.zenrilia.calendar.google.tools.find.ui.SearchActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.read.ui.MineCollectActivity;
import cn.zenrilia.calendar.google.tools.record.NoticeBannerHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsFragment extends BaseFragment<ToolPresenter, SearchResultView>
        implements SearchResultView, View.OnClickListener {
    /**
     * Created in initViews and null before that, so startTracking and stopRecordView check it.
     * showBanners does not check it and relies on initViews having run first.
     */
    private NoticeBannerHolder recordView;
    /**
     * Kept after the view is destroyed, so a recreated view reuses this hierarchy and its adapters
     * instead of inflating again.
     */
    private View rootView;
    private FrameLayout recordContainer;
    private RecyclerView toolEnterRecyclerView;
    private ToolEnterAdapter toolEnterAdapter;
    private ToolListAdapter findAdapter;
    /**
     * Forwards each up or down swipe direction reported by the list to reportScrollEvent.
     */
    private ETBaseListView.OnUpDownScrollListener upDownListener = this::reportScrollEvent;

    @BindView(R.id.use_history_txt)
    ETADLayout mUseHistoryTxt;
    @BindView(R.id.collect_txt)
    ETADLayout mCollectTxt;
    @BindView(R.id.parent_layout)
    LinearLayout mParentLayout;
    @BindView(R.id.tool_list_view)
    ETBaseListView mToolsListView;
    @BindView(R.id.leftBtn)
    ETIconButtonTextView mLeftBtn;
    @BindView(R.id.rightBtn)
    ETIconButtonTextView mRightBtn;

    /**
     * The arguments set here are read once, by applyTabArguments, when the view is first created.
     */
    public static ToolsFragment newInstance9(Bundle args) {
        ToolsFragment fragment = new ToolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached root may still be attached to its old container. It must be
        // detached, because a view with a parent cannot be added to a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.old_fragment_life_tool3, container, false);
            ButterKnife.bind(this, rootView);
            EventBus.getDefault().register(this);
            applyTabArguments();
            initViews();
        } else {
            // Registration is needed again because onDestroyView unregisters. Without it, a
            // recreated view would miss reload events.
            EventBus.getDefault().register(this);
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void applyTabArguments() {
        Bundle arguments = getArguments();
        // With no arguments or no activity, the buttons keep the type they started with, and the
        // click handlers below may match neither branch.
        if (arguments != null && getActivity() != null) {
            boolean isFromTab = arguments.getBoolean("from_tab", false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolsListView.getLayoutParams();
            // When from_tab is true, the left button gets type 26 and the right type 3, and the
            // list leaves bottomBarHeight of bottom margin. Otherwise the types are 2 and 26 and
            // the margin is 0. These types decide what the two click handlers do.
            if (isFromTab) {
                mLeftBtn.setButtonType(26);
                mRightBtn.setButtonType(3);
                layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.bottomBarHeight);
            } else {
                mLeftBtn.setButtonType(2);
                mRightBtn.setButtonType(26);
                layoutParams.bottomMargin = 0;
            }
            // The params object is changed in place, and setting it back is what makes the new
            // margin take effect.
            mToolsListView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected Class<ToolPresenter> getPresenterClass() {
        return ToolPresenter.class;
    }

    @Override
    protected Class<SearchResultView> getModelClass() {
        return SearchResultView.class;
    }

    @Override
    public void showFindResults(ArrayList<ToolGroup> items) {
        // Replaces all tool groups and redraws the whole list, not just the changed rows.
        findAdapter.setItems(items);
        findAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEnterItems(List<AlmanacDayData> items) {
        // A null or empty list hides the entry grid entirely instead of showing an empty area.
        if (items == null || items.isEmpty()) {
            toolEnterRecyclerView.setVisibility(View.GONE);
        } else {
            toolEnterRecyclerView.setVisibility(View.VISIBLE);
            toolEnterAdapter.setData(items);
        }
    }

    @Override
    public void startTracking() {
        // Logs a page view and then a view event with from set to 1. A logging failure is only
        // logged, so layout adjustment and the banner still run.
        AdEventLogger.logEventDetailed("page_view", -106L, 2, 0, "", "");
        JSONObject params = new JSONObject();
        try {
            params.put("from", "1");
            AdEventLogger.logEventDetailed("view", -1L, 52, 0, "", params.toString());
        } catch (Exception e) {
            app.core.log.Logger.e(e.getMessage());
        }
        adjustParentLayout();
        if (recordView != null) {
            recordView.startBanner();
        }
    }

    @Override
    public void stopRecordView() {
        if (recordView != null) {
            recordView.stopBanner();
        }
    }

    @Override
    public void showBanners(ArrayList<AdDexBean> list) {
        if (list == null || list.isEmpty()) {
            recordContainer.setVisibility(View.GONE);
            // Hides the banner area and tells the holder it is not shown. A non-empty list shows
            // the area and hands the items to the holder.
            recordView.setShown(false);
        } else {
            recordContainer.setVisibility(View.VISIBLE);
            recordView.setShown(true);
            recordView.setItems(list);
        }
    }

    /**
     * 刷新adapter
     */
    public void refreshAdapter() {
        // Returns early once the fragment is detached, so late calls do not touch views of a dead
        // screen.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (findAdapter != null) {
            findAdapter.notifyDataSetChanged();
        }
    }


    private void initViews() {
        if (getActivity() == null) {
            return;
        }
        // Pads the top by the status bar height so the content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mParentLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        mUseHistoryTxt.setAdBase(-108L, 2, 0);
        mCollectTxt.setAdBase(-107L, 2, 0);
        mToolsListView.setOnScrollListener(scrollListener);
        mToolsListView.setOnUpDownScrollListener(upDownListener);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.old_view_tool_head2, null);
        recordContainer = headView.findViewById(R.id.container);
        recordView = new NoticeBannerHolder(getActivity());
        recordContainer.addView(recordView.getView());
        toolEnterRecyclerView = headView.findViewById(R.id.tool_entry_recycler_view);
        // Tool entries are laid out three per row.
        toolEnterRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        toolEnterAdapter = new ToolEnterAdapter(getActivity());
        toolEnterRecyclerView.setAdapter(toolEnterAdapter);
        ((RelativeLayout) headView.findViewById(R.id.search_layout)).setOnClickListener(this);
        mToolsListView.addHeaderView(headView);
        findAdapter = new ToolListAdapter(getActivity(), mToolsListView);
        mToolsListView.setAdapter(findAdapter);
        // The data model must be set before the three init calls, since they load through it.
        presenter.setLifeDataModel(FindToolManager.getInstance(getActivity()));
        presenter.initLifeToolData();
        presenter.initBannerData();
        presenter.initToolEnter();
    }

    private void adjustParentLayout() {
        try {
            // The top limit is the status bar height plus 46dp in pixels, so a 60px status bar
            // gives 60 plus that amount. The bottom limit is StoragePaths.maxCount minus 50dp in
            // pixels. Any exception is printed and the layout pass is skipped.
            int maxMarginTop = ViewUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 46.0F);
            int maxMarginBottom = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 50.0F);
            AdLayoutHelper.updateAllAdViews(mParentLayout, maxMarginTop, maxMarginBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportScrollEvent(int direction) {
        if (getActivity() == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("path", "cn.etouch.ecalendar.tools.find.LifeFindFragment");
            // Direction 0 is sent as orient 4, and any other value, for example 1, as 3.
            data.put("orient", direction == 0 ? 4 : 3);
            data.put("components", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the swipe even if building the JSON failed, so the event may carry only some of
        // its fields.
        PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "scr-swipe", data);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Ad views are recalculated only when scrolling stops, not on every scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                adjustParentLayout();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @OnClick(R.id.collect_txt)
    public void onCollectTxtClicked() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Right button type 3 opens the collection screen and type 26 opens usage history. Any
        // other type does nothing.
        if (mRightBtn.getButtonType() == 3) {
            mCollectTxt.reportPendingEvent();
            Intent collectIntent = new Intent(getActivity(), MineCollectActivity.class);
            startActivity(collectIntent);
        } else if (mRightBtn.getButtonType() == 26) {
            mUseHistoryTxt.reportPendingEvent();
            Intent recentIntent = new Intent(getActivity(), HistoryToolsRecordActivity.class);
            startActivity(recentIntent);
        }
    }

    @OnClick(R.id.use_history_txt)
    public void onUseHistoryTxtClicked() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Left button type 26 opens usage history, while type 2 closes the hosting activity.
        if (mLeftBtn.getButtonType() == 26) {
            mUseHistoryTxt.reportPendingEvent();
            Intent recentIntent = new Intent(getActivity(), HistoryToolsRecordActivity.class);
            startActivity(recentIntent);
        } else if (mLeftBtn.getButtonType() == 2) {
            closeActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the page again and restarts the banner that onPause stopped.
        startTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRecordView();
    }


    @Override
    public void onClick(View v) {
        // Only the header search box is registered with this listener, so other ids fall to the
        // empty default.
        switch (v.getId()) {
            case R.id.search_layout:
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                JSONObject params = new JSONObject();

                try {
                    params.put("from", "1");
                    AdEventLogger.logEventDetailed("click", -1L, 52, 0, "", params.toString());
                } catch (Exception e) {
                    app.core.log.Logger.e(e.getMessage());
                }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShimStub loginEvent) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        presenter.initLifeToolData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in every onCreateView call, so each view lifetime
        // registers exactly once.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hidden-state changes are passed to the presenter unchanged.
        presenter.handleFragmentHiddenChanged(hidden);
    }
}
