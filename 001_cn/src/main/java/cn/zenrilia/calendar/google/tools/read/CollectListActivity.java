/*
 * Shows the user's collected items as a paged list with pull-to-refresh, load-more on scroll, an
 * optional ad header and removal of rows. loadPage runs the request on a background executor, and
 * parseListResponse turns the JSON into ValueHolder rows. The results go through handler to
 * handlerMessage, which updates items and the adapter. The loading flag lets one request run at a
 * time, and currentPage and hasMore, set while parsing, drive the next load-more. EventBus events
 * either remove rows by post id or collect id, or open a confirm dialog that removes the row
 * locally, in the local database and through ReadSyncUtils.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.holder.IdHolder;
import cn.zenrilia.calendar.google.data.holder.IndexHolder;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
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
import cn.zenrilia.calendar.google.tools.read.fetch.ReadSyncUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MessageHandler so that results sent through handler arrive in handlerMessage, and
 * handles its own clicks in onClick.
 */
public class CollectListActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler
{
    private Activity activity;

    private ETIconButtonTextView backButton;
    private Button actionButton;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView listView;
    private LoadingViewBottom bottomLoadingView;
    private LoadingView loadingView;
    private LinearLayout emptyView;
    private TextView emptyText;

    private ETADLayout adLayout;

    private CollectListAdapter adapter;
    /**
     * The activity's list of rows. The adapter keeps its own snapshot, so each change here is
     * followed by setItems and notifyDataSetChanged.
     */
    private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
    /**
     * True while a request is in flight. It is set in loadPage and cleared on the worker when the
     * request ends, and any loadPage call made in between is dropped.
     */
    private boolean loading = false;
    /**
     * One past the last visible list position, counting header rows; updated on every scroll.
     */
    private int scrollEnd = 0;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Page last requested. It is set in parseListResponse before the result is known, and stepped
     * back when a later page fails.
     */
    private int currentPage = 1;
    /**
     * Guards the delayed padding pass, so it is posted only after the first successful page-1
     * load.
     */
    private boolean refreshScheduled = false;
    /**
     * The server's hasMore flag from the last parsed page; it gates load-more and the footer
     * spinner.
     */
    private boolean hasMore = false;
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = this;
        setContentView(R.layout.activity_collect_list);
        EventBus.getDefault().register(this);

        initViews();

        // The first load starts at page 1 with the full-screen loading view already showing from
        // initViews.
        loadPage(1, false);
    }

    private void initViews()
    {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        setTheme(topLayout);
        backButton = (ETIconButtonTextView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener()
        {
            @Override
            public void onRefreshCancel() { }

            @Override
            public void onRefresh()
            {
                // A pull during a running request is ignored and its header hidden, since loadPage
                // would drop it anyway.
                if(loading)
                {
                    refreshLayout.hideRefreshHeader();
                    return;
                }

                loadPage(1, true);
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty_text);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Stays visible until the first page arrives or fails; handlerMessage hides it in both
        // cases.
        loadingView.showLoading();

        // The footer spinner stays in the list but is hidden until a later page is requested or
        // hasMore is set.
        bottomLoadingView = new LoadingViewBottom(activity);
        bottomLoadingView.setLoadingVisibility(View.GONE);
        listView.addFooterView(bottomLoadingView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                scrollEnd = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // Load-more fires only when the list is idle, no request is running and the
                    // visible end reaches the adapter count. scrollEnd counts the 1-pixel header,
                    // so with 20 items and only that header, showing positions 0 to 19 gives
                    // scrollEnd 20. The next page is therefore asked for once the second-to-last
                    // item is on screen.
                    if(!loading && adapter != null && scrollEnd >= adapter.getCount())
                    {
                        if(hasMore)
                        {
                            bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                            loadPage(currentPage + 1, false);
                        }
                    }
                    
                    // Ad view padding is recomputed on every idle stop, whether or not a page was
                    // requested.
                    adjustListPadding();
                }
            }
        });

        // This 1-pixel row is added before the ad header, so any ad appears below it.
        TextView headerView = new TextView(activity);
        headerView.setHeight(1);
        listView.addHeaderView(headerView);

        refreshLayout.setListView(listView);

        //加载广告
        loadAd();

        // The adapter is set only after both header views are added, because older Android
        // versions reject addHeaderView once an adapter is set.
        adapter = new CollectListAdapter(activity);
        listView.setAdapter(adapter);
    }

    private void loadAd()
    {
        // The ad header is only considered for a logged-in user, and only the first parsed ad is
        // bound to the click handler.
        if(SinaLoginChecker.isLoggedIn(activity))
        {
            String s = PeacockManager.getInstance(this, StoragePaths.exitPageDir).getCommonADJSONData(this, 
                    33, "coacc");
    
            // An empty ad string leaves the list without an ad header and adLayout stays null.
            if(!TextUtils.isEmpty(s))
            {
                final AdItemList adList = AdItemList.parseAdList(s, wallpaperManager);
                if(adList != null && adList.items != null && adList.items.size() > 0)
                {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View adView = inflater.inflate(R.layout.collect_list_ad_layout, null);
                    adLayout = (ETADLayout) adView.findViewById(R.id.ad_layout);
    
    
                    // Becomes the second header, after the 1-pixel one, because initViews calls
                    // this before setAdapter.
                    listView.addHeaderView(adView);
                    final AdDexBean dexBean = adList.items.get(0);
    
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.setOnClickListener(new View.OnClickListener()
                    {
    
                        @Override
                        public void onClick(View v)
                        {
                            adLayout.launch(dexBean);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns at once if a request is running, so pull-to-refresh, load-more and the empty-view
     * retry never overlap.
     */
    private void loadPage(final int page, boolean first)
    {
        if(loading)
            return;

        loading = true;
        // A new cached pool is created on each call, and the request runs off the main thread.
        final Executor executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Sends the page number and a page size of 20 as strings, together with the common
                // parameters that NetworkManager adds.
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("page", "" + page);
                params.put("size", "20");

                NetworkManager.addCommonParams(getApplicationContext(), params);

                // parseListResponse treats a null or empty response as a failure.
                String response = NetworkManager.getInstance().request(ApiUrls.collsUrl, params);
                ViewUtils.log("result:" + response);

                try
                {
                    // Parse and JSON exceptions are printed and handled the same as a failed
                    // request.
                    parseListResponse(page, response);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    handler.obtainMessage(MSG_LOAD_MORE_ERROR).sendToTarget();
                }

                // Cleared after the result message is sent, whether parsing succeeded or threw, so
                // the next loadPage can run.
                loading = false;
            }
        });
    }

    /**
     * Turns one response into rows and sends one message. It sends MSG_REFRESH_FINISH for page 1
     * and MSG_LOAD_MORE_FINISH for later pages. It sends MSG_LOAD_MORE_ERROR when the body is
     * empty, the status is not 1000 or data is missing. A JSON error propagates to loadPage, which
     * sends the error instead.
     */
    private synchronized void parseListResponse(int page, String response) throws Exception
    {
        // Set before parsing so the error branch in handlerMessage sees the page that failed. For
        // example, if page 3 fails, currentPage is 3 and is stepped back to 2, so the next
        // load-more asks for page 3 again.
        currentPage = page;
        if (!TextUtils.isEmpty(response))
        {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            if (status == 1000)
            {
                ArrayList<ValueHolder> tmp = new ArrayList<ValueHolder>();
                JSONObject body = jsonObject.optJSONObject("data");
                if(body != null)
                {
                    JSONArray items = body.optJSONArray("list");
                    // hasMore is only updated when a data object is present, so an error keeps the
                    // previous value.
                    hasMore = body.optInt("hasMore") == 1;
                    if (items != null)
                    {
                        for (int i = 0; i < items.length(); i++)
                        {
                            JSONObject item = items.optJSONObject(i);
                            LifeCard lifeCard = new LifeCard();
                            lifeCard.parse(item);
                            lifeCard.status = 0;
                            ValueHolder valueHolder = new ValueHolder();
                            valueHolder.payload = lifeCard;
                            // map the card type to the adapter's view type; unknown types are skipped
                            switch (lifeCard.layout)
                            {
                                case 101: {
                                    valueHolder.status = 7;
                                    break;
                                }
                                case 115: {
                                    valueHolder.status = 15;
                                    break;
                                }
                                case 116: {
                                    valueHolder.status = 10;
                                    break;
                                }
                                case 117: {
                                    valueHolder.status = 18;
                                    break;
                                }
                                case 102: {
                                    valueHolder.status = 8;
                                    break;
                                }
                                default: {
                                    continue;
                                }
                            }
                            // The webview action overrides the layout mapping. A layout-116 card
                            // whose actionType is webview ends up with status 19 instead of 10,
                            // and the adapter draws it with its LifeItemView branch.
                            if(lifeCard.actionType.equals("webview"))
                            {
                                valueHolder.status = 19;
                            }
                            tmp.add(valueHolder);
                        }
                    }
    
                    // Page 1 replaces the list and later pages are appended; the rows travel as
                    // the message object, even when the list is empty.
                    if(page == 1)
                    {
                        handler.obtainMessage(MSG_REFRESH_FINISH, tmp).sendToTarget();
                    }
                    else
                    {
                        handler.obtainMessage(MSG_LOAD_MORE_FINISH, tmp).sendToTarget();
                    }
                }
                else
                {
                    handler.obtainMessage(MSG_LOAD_MORE_ERROR).sendToTarget();
                }
            }
            else
            {
                handler.obtainMessage(MSG_LOAD_MORE_ERROR).sendToTarget();
            }
        }
        else
        {
            handler.obtainMessage(MSG_LOAD_MORE_ERROR).sendToTarget();
        }
    }

    /**
     * Message codes shared by loadPage, parseListResponse and handlerMessage.
     */
    private final int MSG_REFRESH_FINISH = 1;
    private final int MSG_LOAD_MORE_FINISH = 2;
    private final int MSG_LOAD_MORE_ERROR = 3;
    private final int MSG_SHOW_LOADING = 4;

    /**
     * Applies each worker result to the views. The unchecked casts rely on the two finish codes
     * always carrying an ArrayList<ValueHolder> in msg.obj.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handlerMessage(Message msg)
    {
        switch(msg.what)
        {
            case MSG_LOAD_MORE_ERROR: {
                if(refreshLayout != null)
                {
                    refreshLayout.hideRefreshHeader();
                }

                // On error, both the full-screen loader and any pull header are dismissed.
                loadingView.hideLoading();
                // When page 1 fails, the tappable empty view is shown so a tap retries. When a
                // later page fails, the items already loaded stay, the footer is hidden, and the
                // page is stepped back so the next load-more asks for it again.
                if(currentPage == 1)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.loading_data);
                }
                else
                {
                    emptyView.setVisibility(View.GONE);
                    currentPage--;
                }

                bottomLoadingView.setLoadingVisibility(View.GONE);
                break;
            }
            case MSG_REFRESH_FINISH: {
                if(refreshLayout != null)
                {
                    refreshLayout.hideRefreshHeader();
                }

                loadingView.hideLoading();
                ArrayList<ValueHolder> data = (ArrayList<ValueHolder>)msg.obj;
                // Page 1 replaces the whole list, so a pull-to-refresh drops any pages appended
                // before it.
                items.clear();
                items.addAll(data);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                if(items.size() > 0)
                    emptyView.setVisibility(View.GONE);
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.tip_no_content);
                }

                // The footer spinner stays visible while more pages exist, as a cue to scroll for
                // them.
                bottomLoadingView.setLoadingVisibility(hasMore ? View.VISIBLE : View.GONE);
                // Later refreshes skip this delayed pass and rely on the pass run at each
                // scroll-idle stop instead.
                if(!refreshScheduled)
                {
                    refreshScheduled = true;
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adjustListPadding();
                        }
                    }, 500);
                }
                break;
            }
            case MSG_LOAD_MORE_FINISH: {
                ArrayList<ValueHolder> data = (ArrayList<ValueHolder>)msg.obj;
                // An empty or null later page leaves the list as it is; hasMore still decides the
                // footer.
                if(data != null && data.size() > 0)
                {
                    items.addAll(data);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }

                bottomLoadingView.setLoadingVisibility(hasMore ? View.VISIBLE : View.GONE);
                break;
            }
            case MSG_SHOW_LOADING: {
                loadingView.showLoading();
                break;
            }
        }
    }

    @Override
    protected void onBeforeClose()
    {
        super.onBeforeClose();
    }

    @Override
    public void onClick(View view)
    {
        if(view == backButton)
        {
            close();
        }
        else if(view == emptyView)
        {
            loadingView.showLoading();
            emptyView.setVisibility(View.GONE);
            loadPage(1, false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -108L, 2, 0, "", "");
    }

    /**
     * Removes the first row whose post id matches the event's index, and ignores non-positive
     * indexes. The empty view is updated even when no row matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder index)
    {
        if(index == null || index.index <= 0)
            return;

        for(int i = 0; i < items.size(); i++)
        {
            LifeCard tmp = (LifeCard)items.get(i).payload;
            if(index.index == tmp.postId)
            {
                items.remove(i);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        if(items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.tip_no_content);
        }
    }

    /**
     * Works like the IndexHolder handler, but matches the row's collect id instead of its post id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdHolder idHolder)
    {
        if(idHolder == null || idHolder.id <= 0)
            return;

        for(int i = 0; i < items.size(); i++)
        {
            LifeCard tmp = (LifeCard)items.get(i).payload;
            if(idHolder.id == tmp.collId)
            {
                items.remove(i);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        if(items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.tip_no_content);
        }
    }

    /**
     * Handles only events labelled with the collect source. They open the confirm dialog for the
     * matching collect id instead of removing the row at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelledItem labelledItem)
    {
        if(labelledItem == null)
            return;

        if(!TextUtils.equals(labelledItem.label, SourceTags.collectSource))
            return;

        if(labelledItem.source != null)
        {
            cancelCollectById(labelledItem.source.collId);
        }
    }

    /**
     * Opens the dialog for the first row with this collect id; nothing happens if no row matches.
     */
    public void cancelCollectById(long id)
    {
        for(int i = 0; i < items.size(); i++)
        {
            LifeCard tmp = (LifeCard)items.get(i).payload;
            if(id == tmp.collId)
            {
                showCancelDialog(i, id);
                break;
            }
        }
    }

    /**
     * On confirm, the item is looked up again by its collect id, since the list may change while
     * the dialog is up.
     */
    private void showCancelDialog(final int position, final long id)
    {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(activity.getString(R.string.collect_cancel));
        dialog.setMessage("确定取消收藏吗?");
        dialog.setFirstButton(activity.getString(R.string.ok), new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                int index = -1;
                for(int i = 0; i < items.size(); i++)
                {
                    if(id == ((LifeCard)items.get(i).payload).collId)
                    {
                        index = i;
                        break;
                    }
                }
                if(index < 0)
                    return;
                LifeCard lifeCard = (LifeCard)items.remove(index).payload;
                // The local record is deleted after the row leaves the list. It is keyed by
                // clickUrl for webview cards and by post id for post cards, and other action types
                // skip the local delete.
                if(lifeCard.actionType.equals("webview"))
                {
                    CalendarDatabase.getInstance(getApplicationContext()).deleteCollect("webview", lifeCard.clickUrl);
                }
                else if(lifeCard.actionType.equals("post"))
                {
                    CalendarDatabase.getInstance(getApplicationContext()).deleteCollect("post", lifeCard.postId + "");
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if(items.size() > 0)
                    emptyView.setVisibility(View.GONE);
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.tip_no_content);
                }

                // The server-side cancel runs last, in the background. Its callbacks only log, so
                // the row stays removed whatever the server answers.
                cancelCollect(id);
            }
        });
        // Cancel has no listener, so nothing is removed.
        dialog.setSecondButton(activity.getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Recomputes ad view positions from a top offset and a row height. The offset is the status
     * bar height plus 46dp, and the row height is StoragePaths.maxCount. Any exception is printed
     * and ignored.
     */
    public void adjustListPadding()
    {
        try
        {
            int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
            int paddingTop = statusBarHeight + ViewUtils.dip2px(activity, 46.0F);
            int itemRealHeight = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(listView, paddingTop, itemRealHeight);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before calling super, pairing the register in onCreate, so EventBus stops
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void cancelCollect(long id)
    {
        // Sends the id as a one-element string list to ReadSyncUtils.collectItems, run on its own
        // cached pool off the main thread.
        final ArrayList<String> collTIds = new ArrayList<String>();
        collTIds.add("" + id);
        final Context context = this.getApplicationContext();
        Executor executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable()
        {

            @Override
            public void run()
            {
                ReadSyncUtils.collectItems(context, collTIds, new BaseCallbacks.SimpleListener()
                {

                    @Override
                    public void onNext(Object result)
                    {
                    }

                    @Override
                    public void onError(Object throwable)
                    {
                        ViewUtils.log("取消收藏成功");
                    }

                    @Override
                    public void onComplete()
                    {
                    }

                    @Override
                    public void onCancel(Object cancellable)
                    {
                        ViewUtils.log("取消收藏失败");
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through close() and consumes the key, the same path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
