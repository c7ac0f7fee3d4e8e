/*
 * Shows a list of media items for one category (album, author or collect) that supports pull to
 * refresh and loading more pages. The fragment drives a TodayMediaPresenter and gets results back
 * through the TodayMediaView callbacks. onCreateView builds the list and adapter once;
 * loadArguments then passes the category, album id and user key to the presenter and requests the
 * first page. Refresh, load more and error retry each call requestMediaList with different flags,
 * and the presenter answers through showItems, appendItems, showEmptyView, showNetError and the
 * finish methods. Most callbacks first check that the fragment is still attached, so results that
 * arrive after it has left its activity are dropped.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoAdapter;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.today.presenter.TodayMediaPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayMediaView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.Gravity;

public class TodayMediaListFragment extends BaseFragment<TodayMediaPresenter, TodayMediaView> implements TodayMediaView, OnRefreshListener, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener {
    /**
     * Created in setupRefreshRecyclerView and null until the first onCreateView, which is why
     * loadArguments and onResume check it.
     */
    private TodayVideoAdapter videoAdapter;

    @BindView(R.id.media_list_view)
    WeRefreshRecyclerView mRefreshRecyclerView;
    /**
     * Set by loadArguments and defaults to "category_album" both when there are no arguments and
     * when the key is absent.
     */
    private String mediaCategory;
    /**
     * Cached across onCreateView calls, so the list, its adapter and the loaded data survive when
     * the fragment's view is recreated.
     */
    private View rootView;

    /**
     * Called from the first button of the dialog in showMoreDialog; the presenter is given only
     * the item.
     */
    private void cancelCollect(TodayItemBean todayItemBean, View view) {
        this.presenter.cancelCollectMedia(todayItemBean);
    }

    /**
     * Must run after setupRefreshRecyclerView, because the collect-mode setup below needs
     * videoAdapter to exist; onCreateView calls the two in that order.
     */
    private void loadArguments() {
        this.mediaCategory = "category_album";
        Bundle arguments = getArguments();
        String albumId = "";
        String userKey = "";
        if (arguments != null) {
            this.mediaCategory = arguments.getString("mediaCategory", "category_album");
            albumId = arguments.getString("albumId", "");
            userKey = arguments.getString("userKey", "");
        }
        // Collected items can be removed with a long press
        if (this.videoAdapter != null && StringUtils.equalsContent(this.mediaCategory, "category_collect")) {
            this.videoAdapter.setMode(1003);
            this.videoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                public final boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    return TodayMediaListFragment.this.onItemLongClicked(baseQuickAdapter, view, i);
                }
            });
        }
        // initMediaAlbum has to come before requestMediaList so the first request uses this
        // category and these ids. The first load passes true, true, the same flags as error retry;
        // pull to refresh passes false, true and load more passes false, false.
        this.presenter.initMediaAlbum(this.mediaCategory, albumId, userKey);
        this.presenter.requestMediaList(true, true);
    }

    /**
     * The values go into the arguments Bundle, so the system can rebuild the fragment from them.
     * Bundle.getString with a default returns that default for a null value, so a null
     * mediaCategory arrives in loadArguments as "category_album" and a null albumId as "".
     */
    public static TodayMediaListFragment newInstance(String mediaCategory, String albumId, String userKey) {
        TodayMediaListFragment todayMediaListFragment = new TodayMediaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mediaCategory", mediaCategory);
        bundle.putString("albumId", albumId);
        bundle.putString("userKey", userKey);
        todayMediaListFragment.setArguments(bundle);
        return todayMediaListFragment;
    }

    /**
     * Sets up refresh, load-more and error-retry callbacks to point at this fragment, then gives
     * the inner RecyclerView a vertical LinearLayoutManager and a new adapter.
     */
    private void setupRefreshRecyclerView() {
        this.mRefreshRecyclerView.setEnableRefresh(true);
        this.mRefreshRecyclerView.setEnableLoadMore(true);
        this.mRefreshRecyclerView.setOnRefreshListener(this);
        this.mRefreshRecyclerView.setOnLoadMoreListener(this);
        this.mRefreshRecyclerView.setEnableAutoLoadMore(true);
        this.mRefreshRecyclerView.setErrorRefreshListener(this);
        this.mRefreshRecyclerView.setEnableOverScrollDrag(false);
        RecyclerView recyclerView = this.mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter starts empty; rows arrive later through showItems and appendItems.
        TodayVideoAdapter todayVideoAdapter = new TodayVideoAdapter(new ArrayList());
        this.videoAdapter = todayVideoAdapter;
        todayVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TodayMediaListFragment.this.onItemChildClicked(baseQuickAdapter, view, i);
            }
        });
        this.videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TodayMediaListFragment.this.onItemClicked(baseQuickAdapter, view, i);
            }
        });
        recyclerView.setAdapter(this.videoAdapter);
    }

    private void showMoreDialog(TodayItemBean todayItemBean) {
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setDismissOnClick(true);
        messageDialog.setTitleId(2131756365);
        messageDialog.setMessage(getString(2131756977));
        messageDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        // The second button only closes the dialog; the first button below cancels the collection
        // instead.
        messageDialog.setSecondButton(2131755280, new View.OnClickListener() {
            public final void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setFirstButton(2131755289, new View.OnClickListener() {
            public final void onClick(View view) {
                TodayMediaListFragment.this.cancelCollect(todayItemBean, view);
            }
        });
        messageDialog.show();
    }

    @Override
    protected Class<TodayMediaPresenter> getPresenterClass() {
        return TodayMediaPresenter.class;
    }

    @Override
    protected Class<TodayMediaView> getModelClass() {
        return TodayMediaView.class;
    }

    /**
     * Only taps on praise_tv are handled. BaseQuickAdapter.getItem returns null for a position
     * outside its data, so such a tap is ignored.
     */
    private void onItemChildClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.praise_tv) {
            TodayItemBean item = this.videoAdapter.getItem(i);
            if (item != null) {
                this.presenter.handleMediaPraise(item, i);
            }
        }
    }

    /**
     * The whole current list goes into the shared TodayDataCache before the player starts, so the
     * player receives the same items together with the tapped position i.
     */
    private void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (isAdded() && getActivity() != null) {
            TodayDataCache.getInstance().setTodayItems(this.videoAdapter.getData());
            TodayVideoPlayActivity.start(getActivity(), 3, i);
        }
    }

    /**
     * Returns true, so the long press is reported as consumed.
     */
    private boolean onItemLongClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Returning true marks the long press as consumed, so it does not also count as a normal
        // item click.
        showMoreDialog(this.videoAdapter.getItem(i));
        return true;
    }

    /**
     * On first creation this inflates the view, binds it, registers with EventBus, sets up the
     * list and starts the first load. On later calls the cached view is detached from its old
     * parent, because a view can have only one parent, and the EventBus registration is restored.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = this.rootView;
        if (view == null) {
            View inflate = layoutInflater.inflate(2131493266, viewGroup, false);
            this.rootView = inflate;
            ButterKnife.bind(this, inflate);
            EventBus.getDefault().register(this);
            setupRefreshRecyclerView();
            loadArguments();
        } else {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters each time the view is destroyed; when the cached view is reused,
        // onCreateView registers again after checking isRegistered.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord statsRecord) {
        // An event is passed on only when its id differs from the one paired with the current
        // category. For example, in category_album an event with id 4 is ignored and one with id 5
        // is forwarded. A category other than the three listed ignores every event.
        if ((StringUtils.equalsContent(this.mediaCategory, "category_album") && statsRecord.id != 4)
                || (StringUtils.equalsContent(this.mediaCategory, "category_author") && statsRecord.id != 5)
                || (StringUtils.equalsContent(this.mediaCategory, "category_collect") && statsRecord.id != 6)) {
            this.presenter.addRemovePostId(statsRecord.time, statsRecord.stats);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoAdapter is null before the first onCreateView; after that, the current list is
        // handed to the presenter on each resume.
        if (this.videoAdapter != null) {
            this.presenter.handleCollectChanged(this.videoAdapter.getData());
        }
    }

    @Override
    public void appendItems(List<TodayItemBean> list) {
        if (isAdded() && getActivity() != null) {
            this.videoAdapter.addData(list);
        }
    }

    @Override
    public void finishLoadMore() {
        if (isAdded() && getActivity() != null) {
            this.mRefreshRecyclerView.finishLoadMore();
        }
    }

    @Override
    public void showNoMoreData() {
        if (isAdded() && getActivity() != null) {
            this.mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void stopRefresh() {
        if (isAdded() && getActivity() != null) {
            this.mRefreshRecyclerView.finishRefresh();
        }
    }

    @Override
    public void showAlbum(TodayAlbum todayAlbum) {
        // Acts only in the album category and only when the host is a TodayAlbumActivity. A
        // detached fragment has a null activity, which fails the instanceof test, so nothing
        // happens then either.
        if (StringUtils.equalsContent(this.mediaCategory, "category_album") && todayAlbum != null && (getActivity() instanceof TodayAlbumActivity)) {
            ((TodayAlbumActivity) getActivity()).showAlbumInfo(todayAlbum);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isAdded() && getActivity() != null) {
            this.presenter.requestMediaList(false, false);
        }
    }

    @Override
    public void showNetError() {
        if (isAdded() && getActivity() != null) {
            // Empties the list before showing the error state, so retry starts from no rows.
            this.videoAdapter.replaceData(new ArrayList());
            this.mRefreshRecyclerView.showError();
        }
    }

    @Override
    public void notifyPraiseChanged(int i, boolean z) {
        if (isAdded() && getActivity() != null) {
            // Partial update payload for the praise state
            this.videoAdapter.notifyItemChanged(i, Integer.valueOf(273));
        }
    }

    /**
     * Pull to refresh passes false, true, unlike the first load and retry, which pass true, true.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isAdded() && getActivity() != null) {
            this.presenter.requestMediaList(false, true);
        }
    }

    @Override
    public void onErrorRetry() {
        if (isAdded() && getActivity() != null) {
            // Leaves the error state before asking for the first page again.
            this.mRefreshRecyclerView.showLoaded();
            this.presenter.requestMediaList(true, true);
        }
    }

    @Override
    public void showEmptyView() {
        if (isAdded() && getActivity() != null) {
            this.videoAdapter.replaceData(new ArrayList());
            // The empty text is chosen by the presenter's category: collect gets its own message,
            // and every other category gets a shared one.
            this.mRefreshRecyclerView.setEmptyView(getString(StringUtils.equalsContent(this.presenter.getCategory(), "category_collect") ? 2131756981 : 2131756335));
        }
    }

    @Override
    public void showItems(List<TodayItemBean> list) {
        if (isAdded() && getActivity() != null) {
            this.mRefreshRecyclerView.showContent();
            this.videoAdapter.replaceData(list);
        }
    }

    @Override
    public void showTotal(int i) {
        // Only the first tab count is set from i; the other two arguments are passed -1.
        if (isAdded() && (getActivity() instanceof TodayCollectActivity)) {
            ((TodayCollectActivity) getActivity()).setTabCounts(i, -1, -1);
        }
    }

    @Override
    public void removeMediaItem(TodayItemBean todayItemBean) {
        if (isAdded() && getActivity() != null) {
            if (getActivity() instanceof TodayCollectActivity) {
                ((TodayCollectActivity) getActivity()).setTabCounts(this.videoAdapter.getItemCount() - 1, -1, -1);
            }
            TodayVideoAdapter todayVideoAdapter = this.videoAdapter;
            // Removes the row at the item's position in the adapter's current data.
            todayVideoAdapter.remove(todayVideoAdapter.getData().indexOf(todayItemBean));
            // Once the last row is gone, the list shows the same message that showEmptyView uses
            // for the collect category.
            if (this.videoAdapter.getItemCount() == 0) {
                this.mRefreshRecyclerView.setEmptyView(getString(2131756981));
            }
        }
    }
}
