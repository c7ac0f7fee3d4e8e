/*
 * Shows a list of tool groups with a UgcEntranceView header and a footer holding two entries, one
 * opening HistoryToolsRecordActivity and one opening CollectListActivity. onCreate binds the views
 * and then initContentView wires the list listeners, adds the footer and header, gives the
 * presenter a FindToolManager and starts loading. The presenter returns the groups through
 * showAlbumList, which fills the adapter. When scrolling stops, adjustListLayout passes pixel
 * offsets to AdLayoutHelper. Each scroll direction the list reports is sent as a swipe event.
 */
package cn.zenrilia.calendar.google.tools.find.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.find.HistoryToolsRecordActivity;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;
import cn.zenrilia.calendar.google.tools.find.ToolListAdapter;
import cn.zenrilia.calendar.google.tools.find.component.widget.UgcEntranceView;
import cn.zenrilia.calendar.google.tools.find.presenter.LifeToolPresenter;
import cn.zenrilia.calendar.google.tools.find.view.AlbumView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.read.CollectListActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeToolsActivity extends BaseActivity<LifeToolPresenter, AlbumView> implements AlbumView, View.OnClickListener {

    @BindView(R.id.album_content_list)
    ETBaseListView mContentListView;
    @BindView(R.id.parent_layout)
    LinearLayout mParentLayout;

    private ToolListAdapter listAdapter;

    private UgcEntranceView headerView;

    private ETADLayout historyAdLayout,collectAdLayout;

    /**
     * Only the change to the idle state matters, so the ad layouts are updated once scrolling has
     * settled and not on every scroll frame. onScroll is left empty.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                adjustListLayout();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Forwards each direction that ETBaseListView reports to reportSwipeEvent.
     */
    private ETBaseListView.OnUpDownScrollListener upDownScrollListener = new ETBaseListView.OnUpDownScrollListener() {
        @Override
        public void onScrollDirection(int scrollDirection) {
            reportSwipeEvent(scrollDirection);
        }
    };

    private void reportSwipeEvent(int scrollDirection) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", "cn.etouch.ecalendar.tools.find.LifeFindFragment");
            // Direction 0 becomes orient 4 and any other value becomes 3, so a direction of 1 is
            // sent as 3.
            jsonObject.put("orient", scrollDirection == 0 ? 4 : 3);
            jsonObject.put("components", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeacockManager.getInstance(this, StoragePaths.exitPageDir).onEvent(this, "scr-swipe", jsonObject);
    }

    private void initContentView() {
        setTheme(mParentLayout);

        mContentListView.setOnScrollListener(scrollListener);
        mContentListView.setOnUpDownScrollListener(upDownScrollListener);
        mContentListView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_f5f6f9));

        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View footerview = LayoutInflater.from(this).inflate(R.layout.item_life_find_my_collect, null);

        historyAdLayout = footerview.findViewById(R.id.myHistoryAdLayout);
        collectAdLayout = footerview.findViewById(R.id.myCollectAdLayout);

        // The two entries get different ids (-108 for collect, -107 for history) and the same
        // other two arguments. onClick tells them apart by reference, not by id.
        collectAdLayout.setAdBase(-108L,2,0);
        historyAdLayout.setAdBase(-107L,2,0);
        historyAdLayout.setOnClickListener(this);
        collectAdLayout.setOnClickListener(this);
        mContentListView.addFooterView(footerview);

        listAdapter = new ToolListAdapter(this,mContentListView);
        mContentListView.setAdapter(listAdapter);

        headerView = new UgcEntranceView(this);
        mContentListView.addHeaderView(headerView);

        // The data model is handed to the presenter before loading starts, and the groups come
        // back through showAlbumList.
        presenter.setLifeDataModel(FindToolManager.getInstance(this));
        presenter.initLifeToolData();
    }

    private void adjustListLayout() {
        try {
            // The header offset is the status bar height plus 46dp. With a 72 px status bar at
            // density 3 it is 72 + 138 = 210 px, and the footer offset is StoragePaths.maxCount
            // minus 150 px.
            int headerOffset = ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 46.0F);
            int footerOffset = StoragePaths.maxCount - ViewUtils.dip2px(this, 50.0F);
            AdLayoutHelper.updateAllAdViews(mContentListView, headerOffset, footerOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<LifeToolPresenter> getPresenterClass() {
        return LifeToolPresenter.class;
    }

    @Override
    public void showAlbumList(ArrayList<ToolGroup> groups) {
        // Replaces the adapter's groups and then asks the list to redraw with them.
        listAdapter.setItems(groups);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected Class<AlbumView> getModelClass() {
        return AlbumView.class;
    }

    @OnClick
    public void onBackClick() {
        closeActivity();
    }

    /**
     * Both footer entries share this listener. Each reports its pending event before opening its
     * screen, and clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == historyAdLayout) {
            historyAdLayout.reportPendingEvent();
            startActivity(new Intent(this, HistoryToolsRecordActivity.class));
        } else if (v == collectAdLayout) {
            collectAdLayout.reportPendingEvent();
            startActivity(new Intent(this, CollectListActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_tool_list);
        // Views must be bound before initContentView runs, because it uses mContentListView and
        // mParentLayout at once and they would still be null otherwise.
        ButterKnife.bind(this);

        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // headerView is created in initContentView during onCreate, which runs before onResume.
        // Exposure and a page_view event are reported on every resume, including when the user
        // returns from the history or collect screen.
        headerView.reportExposure();
        AdEventLogger.logEventDetailed("page_view",-206L,2,1,"","");
    }
}
