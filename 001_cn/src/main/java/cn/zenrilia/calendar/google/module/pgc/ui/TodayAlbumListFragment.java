/*
 * Shows the user's collected albums in a pull-to-refresh list with paging, as the AlbumView side
 * of AlbumPresenter. onCreateView inflates and binds the layout once, registers on EventBus,
 * configures the list and requests the first page, and the presenter then calls back through
 * showAlbums, appendAlbums, removeAlbumAt and the refresh-state methods. A long press opens a
 * confirmation dialog that asks the presenter to cancel the collection, and a tap opens
 * TodayAlbumActivity. Most callbacks return early when the fragment is not added or has no
 * activity, so results that arrive after detaching change nothing.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.AlbumListAdapter;
import cn.zenrilia.calendar.google.event.AlbumRecord;
import cn.zenrilia.calendar.google.today.presenter.AlbumPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.AlbumView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.view.Gravity;

/**
 * 专辑列表Fragment
 */
public class TodayAlbumListFragment extends BaseFragment<AlbumPresenter,AlbumView> implements AlbumView, OnRefreshListener, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener{
    //Variable
    private AlbumListAdapter albumAdapter;
    /**
     * Cached across view re-creation, so inflation, binding, list setup and
     * the first load run only while this is null.
     */
    private View rootView;
    //Widget
    @BindView(R.id.rrl_refresh_layout)
    WeRefreshRecyclerView mRefreshRecyclerView;

    /**
     * 加载专辑列表
     */
    private void loadAlbumList(){
        // Uses the same flag pair as onErrorRetry; onRefresh passes (false, true) and onLoadMore
        // (false, false).
        presenter.requestAlbumList(true, true);
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView(){
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        // The fragment handles refresh, load-more and error retry itself, so all three hooks point
        // back to it.
        mRefreshRecyclerView.setOnRefreshListener(TodayAlbumListFragment.this);
        mRefreshRecyclerView.setOnLoadMoreListener(TodayAlbumListFragment.this);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        mRefreshRecyclerView.setErrorRefreshListener(TodayAlbumListFragment.this);
        // Auto load-more is on while over-scroll drag is off.
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Starts with an empty list; showAlbums replaces the data and appendAlbums adds to it.
        albumAdapter = new AlbumListAdapter(new ArrayList<>());
        albumAdapter.setOnItemLongClickListener((adapter,
                                                 view,
                                                 position)->
                //收藏列表的长按处理
                onAlbumLongClick(adapter,view,position));

        albumAdapter.setOnItemClickListener((adapter,
                                             view,
                                             position) ->
                //Item点击事件处理
                onAlbumItemClick(adapter,view,position));
        recyclerView.setAdapter(albumAdapter);
    }

    /**
     * Item长按事件处理
     * @param adapter 列表的适配器
     * @param view view
     * @param position 点击事件的位置
     * @return 是否消费了事件，返回false表示没有，返回true表示消费了
     */
    private boolean onAlbumLongClick(BaseQuickAdapter adapter, View view, int position){
        // A null item opens no dialog, but the press is still consumed.
        TodayAlbum album = albumAdapter.getItem(position);
        if (album != null){
            showCancelCollectDialog(album, position);
        }
        // Consumes the long press so the item click does not also fire.
        return true;
    }

    /**
     * 处理长按以后的取消收藏的逻辑
     * @param view View
     * 取消收藏的提示框响应事件
     */
    private void onCancelCollectConfirmed(TodayAlbum album, int position, View view){
        // Forwards the album and the position that were captured when the dialog was built.
        presenter.cancelCollectAlbum(album, position);
    }

    /**
     * 弹窗提示用户是否想 取消收藏
     */
    private void showCancelCollectDialog(TodayAlbum album, int position){
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setDismissOnClick(true);
        messageDialog.setTitleId(R.string.today_album_tips);
        messageDialog.setMessage(getString(R.string.today_album_collect_cancel_tip));
        messageDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        // The second button only dismisses; the first button confirms the cancel.
        messageDialog.setSecondButton(R.string.cancel, view->messageDialog.dismiss());
        messageDialog.setFirstButton(R.string.confirm, (view)->onCancelCollectConfirmed(album,position,view));
        messageDialog.show();
    }

    public static TodayAlbumListFragment newInstance(){
        // Stores an empty bundle; nothing in this class reads arguments.
        TodayAlbumListFragment fragment = new TodayAlbumListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showAlbums(List<TodayAlbum> albums) {
        // The same guard opens most callbacks, because a presenter result can arrive after the
        // fragment has left its activity.
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Switches back to content first, so an earlier error or empty view does not cover the new
        // data.
        mRefreshRecyclerView.showContent();
        albumAdapter.setNewData(albums);
    }

    @Override
    public void showEmptyState() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Clears the items before setting the empty message, so stale rows do not stay visible
        // beside it.
        albumAdapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.setEmptyView(getString(R.string.today_no_collection_tips));
    }

    @Override
    public void finishRefresh() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void showRefreshing() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void finishLoadMore() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void appendAlbums(List<TodayAlbum> albums) {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Adds a following page after the current items instead of replacing them.
        albumAdapter.addData(albums);
    }

    @Override
    public void clearList() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Empties the list and shows the error view, whose retry comes back through onErrorRetry.
        albumAdapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showError();
    }

    @Override
    public void removeAlbumAt(int position) {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // The count is taken before removal: with 5 items, number is 4, which matches the list
        // once remove runs. Only the third count gets a value; the other two are passed -1.
        if (getActivity() instanceof TodayCollectActivity){
            int number = albumAdapter.getItemCount() - 1;
            TodayCollectActivity activity = (TodayCollectActivity)getActivity();
            activity.setTabCounts(-1, -1, number);
        }
        albumAdapter.remove(position);
        // Removing the last item switches the list to the empty message, as showEmptyState does.
        if (albumAdapter.getItemCount() == 0){
            mRefreshRecyclerView.setEmptyView(getString(R.string.today_no_collection_tips));
        }
    }

    @Override
    protected Class<AlbumPresenter> getPresenterClass() {
        return AlbumPresenter.class;
    }

    @Override
    protected Class<AlbumView> getModelClass() {
        return AlbumView.class;
    }

    @Override
    public void onErrorRetry() {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Resets the error view to content, then requests again with the first-load flags.
        mRefreshRecyclerView.showContent();
        presenter.requestAlbumList(true, true);
    }

    @Override
    public void updateCollectCount(int count) {
        // Unlike the other callbacks, this one checks only isAdded; a non-TodayCollectActivity
        // host is ignored.
        if (!isAdded()){
            return;
        }
        if (getActivity() instanceof TodayCollectActivity){
            TodayCollectActivity activity = (TodayCollectActivity)getActivity();
            activity.setTabCounts(-1, -1, count);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Load-more request; the result is expected through appendAlbums and finishLoadMore or
        // finishLoadMoreWithNoMoreData.
        presenter.requestAlbumList(false, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null){
            return;
        }
        // Pull-to-refresh request, differing from the first load only in the first flag.
        presenter.requestAlbumList(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumCollectEvent(AlbumRecord record){
        // Only records with id 2 are acted on; others, or a record without an album, are ignored.
        if (record.id == 2){
            TodayAlbum album = record.album;
            if (album != null){
                // Passes the adapter's live list so the presenter can match the changed album id
                // against what is shown.
                presenter.handleCollectChanged(album.id, albumAdapter.getData());
            }
        }
    }

    /**
     * Item点击事件处理
     * @param adapter 列表的适配器
     * @param view view
     * @param position 点击事件的位置
     */
    private void onAlbumItemClick(BaseQuickAdapter adapter, View view, int position){
        TodayAlbum album = albumAdapter.getItem(position);
        if (album != null){
            // Sets has_collect on the same object held by the adapter before handing it to
            // TodayAlbumActivity.start.
            album.has_collect = 1;
            TodayAlbumActivity.start(getActivity(), album);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding, list setup and the first load run only on the first view creation;
        // later calls reuse the cached root and its loaded data.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.album_list_layout, container, false);
            ButterKnife.bind(TodayAlbumListFragment.this, rootView);
            org.greenrobot.eventbus.EventBus.getDefault().register(TodayAlbumListFragment.this);
            //初始化RecyclerView
            setupRecyclerView();
            //加载专辑列表
            loadAlbumList();
        }else{
            // A view can have only one parent, so the cached root is taken off its old container
            // before the fragment manager attaches it again.
            if (rootView.getParent() != null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
            // onDestroyView unregisters each time; the isRegistered check keeps EventBus from
            // being registered twice, which it rejects.
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(TodayAlbumListFragment.this)){
                org.greenrobot.eventbus.EventBus.getDefault().register(TodayAlbumListFragment.this);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on every view destruction; onCreateView registers again when the view is
        // created or the cached root is reused.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(TodayAlbumListFragment.this);
    }
}
