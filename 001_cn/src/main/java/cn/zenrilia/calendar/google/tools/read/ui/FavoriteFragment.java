/*
 * Shows the user's saved reading cards in a pull-to-refresh list, paging them from the collection
 * endpoint 20 at a time. loadPage runs the request on a worker thread. parseResponse turns the
 * JSON into ValueHolder rows and posts code 1 (first page), 2 (later page) or 3 (failure) through
 * a WeakHandler to handlerMessage, which updates items, the adapter, the empty view and the footer
 * spinner. A loading flag allows one request at a time, while currentPage and hasMore drive
 * fetching the next page when scrolling stops near the end. EventBus events and a confirmation
 * dialog remove cards, and the dialog also deletes the local record and asks the server to drop
 * the favorite.
 */
package cn.zenrilia.calendar.google.tools.read.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.data.holder.IdHolder;
import cn.zenrilia.calendar.google.data.holder.IndexHolder;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.read.CollectListAdapter;
import cn.zenrilia.calendar.google.tools.read.presenter.ReadingPagePresenter;
import cn.zenrilia.calendar.google.tools.read.view.ReadView;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadSyncUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ReadView for the presenter base, OnClickListener for the empty-state retry, and
 * MessageHandler so the WeakHandler built with this fragment can deliver result codes to
 * handlerMessage.
 */
public class FavoriteFragment extends BaseFragment<ReadingPagePresenter, ReadView> implements ReadView, View.OnClickListener, MessageHandler{
    private View rootView;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView listView;
    private ETADLayout headerAd;
    private LoadingView loadingView;
    private LoadingViewBottom bottomLoadingView;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    private CollectListAdapter adapter;
    /**
     * Backing list handed to the adapter by setItems after each change; every payload is a
     * LifeCard built in parseResponse, which the remove paths cast to without checking.
     */
    private ArrayList<ValueHolder> items=new ArrayList<>();
    /**
     * True while a loadPage request is in flight; it is set on the calling thread and cleared on
     * the worker once parseResponse returns or throws, and pull-to-refresh, scroll paging and
     * retries are dropped meanwhile.
     */
    private boolean loading=false;
    /**
     * List position just past the last visible row, updated by onScroll and compared with the
     * adapter's count when scrolling goes idle.
     */
    private int scrollBottom=0;
    private WeakHandler handler=new WeakHandler(this);
    /**
     * Page of the latest request; parseResponse sets it before parsing, and code 3 steps it back
     * after a failed page above 1.
     */
    private int currentPage=1;
    /**
     * Makes the delayed adjustListHeight after the first page run only once per fragment instance.
     */
    private boolean layoutAdjusted=false;
    /**
     * Taken from the response's data.hasMore field, where 1 means true; gates scroll paging and
     * the footer spinner.
     */
    private boolean hasMore=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, and inflation and binding happen only on the
        // first call. EventBus registration is repeated on every call, since onDestroyView unregisters.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_favorite,container,false);
            ButterKnife.bind(this,rootView);
            EventBus.getDefault().register(this);
            initViews();
        }else {
            // A View can have only one parent, so the kept rootView is detached from its old
            // container before it is returned again.
            if (rootView.getParent()!=null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the first card whose itemId equals the posted id, without asking; ids of 0 or below
     * are ignored, and the empty-state view is refreshed even when no card matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdHolder idHolder){
        if (idHolder!=null && idHolder.id>0){
            for (int i = 0; i <items.size() ; i++) {
                if (idHolder.id==((LifeCard)items.get(i).payload).itemId){
                    items.remove(i);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            if (items.size()>0){
                emptyLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.collection_empty_text);
            }
        }
    }

    /**
     * Works like the IdHolder handler, but the posted index is compared against itemId, so it must
     * carry an item id, not a list position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder indexHolder){
        if (indexHolder!=null && indexHolder.index>0){
            for (int i = 0; i <items.size() ; i++) {
                if (indexHolder.index==((LifeCard)items.get(i).payload).itemId){
                    items.remove(i);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            if (items.size()>0){
                emptyLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.collection_empty_text);
            }
        }
    }

    /**
     * Only events labelled with SourceTags.collectSource are handled, and unlike the two handlers
     * above they go through the confirmation dialog before anything is removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelledItem item){
        if (item!=null && TextUtils.equals(item.label, SourceTags.collectSource)){
            LifeCard card = item.source;
            if (card!=null) {
                removeItemById(card.itemId);
            }
        }
    }

    private void initViews(){
        refreshLayout=(PullToRefreshRelativeLayout)rootView.findViewById(R.id.refresher);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {

            }

            @Override
            public void onRefresh() {
                if (loading){
                    refreshLayout.hideRefreshHeader();
                    return;
                }
                // Pull-to-refresh reloads page 1 and is ignored, its header hidden, while another
                // load is running.
                loadPage(1,true);
            }
        });
        listView=(ListView)rootView.findViewById(R.id.listView);
        emptyLayout=(LinearLayout)rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setOnClickListener(this);
        emptyText=(TextView)rootView.findViewById(R.id.emptyText);
        loadingView=(LoadingView)rootView.findViewById(R.id.loading_view);
        // The full-page loading view stays up until handlerMessage gets code 1 or 3.
        loadingView.showLoading();
        bottomLoadingView=new LoadingViewBottom(getActivity());
        bottomLoadingView.setLoadingVisibility(View.GONE);
        // The paging spinner lives as a list footer and stays hidden until a page reports hasMore.
        listView.addFooterView(bottomLoadingView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // scrollBottom counts header views, which adapter.getCount() excludes, so the next
                // page starts loading just before the last card shows; with one header and 20
                // cards, scrollBottom reaches 20 while the 19th card is the last visible row.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading && adapter != null && scrollBottom >= adapter.getCount()) {
                        if (hasMore){
                            bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                            loadPage(currentPage + 1, false);
                        }
                    }
                    // Ad views are laid out again on every idle, whether or not a page load
                    // starts.
                    adjustListHeight();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollBottom = firstVisibleItem + visibleItemCount;
            }
        });

        // This 1-pixel header is added before the ad header, so it holds list position 0 and the
        // ad, when present, sits at position 1.
        TextView headerView=new TextView(getActivity());
        headerView.setHeight(1);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        refreshLayout.setListView(listView);
        loadHeaderAd();
        adapter=new CollectListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Adds the ad header only for a logged-in user whose ad data parses into at least one item,
     * and only the first item is shown and launched on click; in every other case headerAd stays
     * null and no ad header is added.
     */
    private void loadHeaderAd(){
        if (SinaLoginChecker.isLoggedIn(getActivity())) {
            String data=PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).getCommonADJSONData(getActivity(), 33,"coacc");
            if (!TextUtils.isEmpty(data)){
                AdItemList ads= AdItemList.parseAdList(data,AppSettings.getInstance(getActivity()));
                if (ads!=null && ads.items!=null && ads.items.size()>0){
                    View view=LayoutInflater.from(getActivity()).inflate(R.layout.read_favorite_header,null);
                    headerAd=(ETADLayout)view.findViewById(R.id.ad_layout);
                    listView.addHeaderView(view);
                    final AdDexBean ad=ads.items.get(0);
                    headerAd.setVisibility(View.VISIBLE);
                    headerAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            headerAd.launch(ad);
                        }
                    });
                }
            }
        }
    }

    /**
     * The offset is the status bar height plus 46 dp converted by dip2px (about 92 px extra at
     * density 2.0), passed with StoragePaths.maxCount to AdLayoutHelper.updateAllAdViews; any
     * exception is printed and swallowed, so a failure here never breaks scrolling or the
     * first-page update.
     */
    public void adjustListHeight(){
        try{
            int offsetY = ViewUtils.getStatusBarHeight(getActivity())+ViewUtils.dip2px(getActivity(),46.0f);
            AdLayoutHelper.updateAllAdViews(listView,offsetY, StoragePaths.maxCount);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Each call uses a fresh cached thread pool and asks for 20 items of targetPage with the
     * common parameters added; all UI work is left to the codes posted afterwards.
     */
    private void loadPage(final int targetPage, boolean showProgress){
        if (loading){
            return;
        }
        loading=true;
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> hashtable = new Hashtable<>();
                hashtable.put("page", targetPage+"");
                hashtable.put("size", "20");
                NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
                // An empty or null result is turned into code 3 inside parseResponse.
                String result = NetworkManager.getInstance().request(ApiUrls.collsUrl, hashtable);
                ViewUtils.log("result:"+result);
                try {
                    parseResponse(targetPage,result);
                }catch (Exception e){
                    e.printStackTrace();
                    handler.obtainMessage(3).sendToTarget();
                }
                // Cleared only after the result code has been posted, so the next load can start
                // once this one ends, whether it succeeded or failed.
                loading=false;
            }
        });
    }

    /**
     * Synchronized on the fragment, so two workers cannot interleave writes to currentPage and
     * hasMore; unless it throws, it posts one code: 1 with the new rows for page 1, 2 for later
     * pages, or 3 when the result is empty, status is not 1000, or data is missing.
     */
    private synchronized void parseResponse(int targetPage, String result)throws Exception{
        // Set before the outcome is known; code 3 undoes it for pages above 1.
        currentPage=targetPage;
        if (TextUtils.isEmpty(result)){
            //请求失败
            handler.obtainMessage(3).sendToTarget();
        }else {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            if (status == 1000) {
                ArrayList<ValueHolder> tmpItems=new ArrayList<>();
                JSONObject data = json.optJSONObject("data");
                if (data!=null){
                    JSONArray jsonArray = data.optJSONArray("list");
                    // hasMore is updated only when data is present; otherwise it keeps the
                    // previous page's value.
                    hasMore=data.optInt("hasMore")==1?true:false;
                    if (jsonArray!=null){
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject itemJson=jsonArray.optJSONObject(i);
                            LifeCard card=new LifeCard();
                            card.parse(itemJson);
                            card.sortIndex=0;
                            ValueHolder cardHolder=new ValueHolder();
                            cardHolder.payload=card;
                            // map the server card type to the list's view type; unknown types are skipped
                            switch (card.layout){
                                case 116:
                                    cardHolder.status=10;
                                    break;
                                case 101:
                                    cardHolder.status=7;
                                    break;
                                case 102:
                                    cardHolder.status=8;
                                    break;
                                case 115:
                                    cardHolder.status=15;
                                    break;
                                case 117:
                                    cardHolder.status=18;
                                    break;
                                default:
                                    continue;
                            }
                            // Checked after the layout mapping, so a webview action overrides the
                            // view type only for the five accepted layouts: layout 101 with
                            // actionType webview ends as 19, while an unknown layout was already
                            // skipped by continue.
                            if (card.actionType.equals("webview")){
                                cardHolder.status=19;
                            }
                            tmpItems.add(cardHolder);
                        }
                    }

                    // A page-1 reply with an empty or missing list still sends code 1 with an
                    // empty list, which shows the collection-empty text rather than the error
                    // text.
                    if (targetPage==1){
                        handler.obtainMessage(1,tmpItems).sendToTarget();
                    }else {
                        handler.obtainMessage(2,tmpItems).sendToTarget();
                    }
                }else {
                    handler.obtainMessage(3).sendToTarget();
                }
            }else {
                handler.obtainMessage(3).sendToTarget();
            }
        }
    }

    /**
     * Applies the codes posted by parseResponse and loadPage; code 4 only brings the full-page
     * loading view back.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what){
            case 1:
                if (refreshLayout!=null){
                    refreshLayout.hideRefreshHeader();
                }
                loadingView.hideLoading();
                ArrayList<ValueHolder> gotItems=(ArrayList<ValueHolder>)msg.obj;
                // Page 1 replaces the whole list, dropping cards from earlier pages.
                items.clear();
                items.addAll(gotItems);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if (items.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.collection_empty_text);
                }
                bottomLoadingView.setLoadingVisibility(hasMore?View.VISIBLE:View.GONE);
                // The first successful first-page load schedules one adjustListHeight 500 ms
                // later; after that, adjustments come only from scroll idle.
                if (!layoutAdjusted){
                    layoutAdjusted=true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustListHeight();
                        }
                    },500);
                }
                break;
            case 2:
                ArrayList<ValueHolder> moreItems=(ArrayList<ValueHolder>)msg.obj;
                // An empty later page changes nothing but the footer spinner.
                if (moreItems!=null && moreItems.size()>0){
                    items.addAll(moreItems);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
                bottomLoadingView.setLoadingVisibility(hasMore?View.VISIBLE:View.GONE);
                break;
            case 3:
                if (refreshLayout!=null){
                    refreshLayout.hideRefreshHeader();
                }
                loadingView.hideLoading();
                // A failed first page shows the generic empty_msg in the empty layout, which can
                // be tapped to retry. A failed later page keeps the list and steps currentPage
                // back: if page 3 fails, currentPage returns to 2, so the next idle scroll asks
                // for page 3 again.
                if (currentPage==1){
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.empty_msg);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    currentPage--;
                }
                bottomLoadingView.setLoadingVisibility(View.GONE);
                break;
            case 4:
                loadingView.showLoading();
                break;
        }
    }

    @Override
    protected Class<ReadingPagePresenter> getPresenterClass() {
        return ReadingPagePresenter.class;
    }

    @Override
    public void onClick(View view) {
        // Tapping the empty layout retries page 1 with the full-page loading view instead of the
        // pull header; loadPage drops the tap if a load is already running.
        if (view==emptyLayout){
            loadingView.showLoading();
            emptyLayout.setVisibility(View.GONE);
            loadPage(1,false);
        }
    }

    /**
     * The first page is requested here, not in onCreateView.
     */
    @Override
    public void onLazyLoad() {
        loadPage(1,false);
    }

    @Override
    protected Class<ReadView> getModelClass() {
        return ReadView.class;
    }

    /**
     * Only the first card with this id gets a dialog, and no match means no dialog.
     */
    public void removeItemById(long id){
        for (int i = 0; i <items.size() ; i++) {
            if (id==((LifeCard)items.get(i).payload).itemId){
                showCancelDialog(i,id);
                break;
            }
        }
    }

    /**
     * The card is looked up again by id when the first button is tapped, since the list may change.
     */
    private void showCancelDialog(final int position,final long id){
        MessageDialog dialog=new MessageDialog(getActivity());
        dialog.setTitleText(getActivity().getString(R.string.msg_collection_cancel_title));
        dialog.setMessage("确定取消收藏吗?");
        // The first button, labelled with R.string.cancel, performs the removal; the second,
        // labelled ok, has no listener attached.
        dialog.setFirstButton(getActivity().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index=-1;
                for (int i = 0; i <items.size() ; i++) {
                    if (id==((LifeCard)items.get(i).payload).itemId){
                        index=i;
                        break;
                    }
                }
                // If the card disappeared while the dialog was open, nothing is deleted and no
                // server call is made.
                if (index<0){
                    return;
                }
                LifeCard card=(LifeCard)items.remove(index).payload;
                // The local record is keyed by clickUrl for webview cards and by the item id as
                // text for post cards; other action types skip the local delete but still reach
                // cancelFavorite.
                if (card.actionType.equals("webview")){
                    CalendarDatabase.getInstance(ApplicationManager.appContext).deleteCollect("webview",card.clickUrl);
                }else if (card.actionType.equals("post")){
                    CalendarDatabase.getInstance(ApplicationManager.appContext).deleteCollect("post",card.itemId+"");
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if (items.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.collection_empty_text);
                }
                cancelFavorite(id);
            }
        });
        dialog.setSecondButton(getActivity().getString(R.string.ok), null);
        dialog.show();
    }

    /**
     * Sends the single id to ReadSyncUtils.collectItems on a fresh background thread; the list was
     * already updated before this call, so the callbacks only toast and nothing is put back on
     * failure.
     */
    private void cancelFavorite(final long id){

        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> ids=new ArrayList<>();
                ids.add(id+"");
                ReadSyncUtils.collectItems(ApplicationManager.appContext, ids, new BaseCallbacks.SimpleListener() {
                    @Override
                    public void onNext(Object data) {

                    }

                    @Override
                    public void onError(Object msg) {
                        // collectItems hands status 1000 to onError and a failure to onCancel.
                        ViewUtils.showToast("取消收藏成功");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel(Object cache) {
                        ViewUtils.showToast("取消收藏失败");
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and setUserVisibleHint log the same page_view event, so showing the page
        // can log it from either path.
        AdEventLogger.logEventDetailed("page_view", -108L, 2, 0, "", "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a switch to visible logs; becoming hidden records nothing.
        if (isVisibleToUser) {
            AdEventLogger.logEventDetailed("page_view", -108L, 2, 0, "", "");
        }
    }
}
