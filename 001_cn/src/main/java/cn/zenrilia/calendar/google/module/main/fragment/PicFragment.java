/*
 * Shows a pull-to-refresh, paged list of posts for circle "27". It fills the list first from a
 * locally cached response and then from the network through dataLoader, whose callbacks merge
 * pages into detailBean and pass them to showList. Ad data and the cached page come from
 * background work to the main-thread handler as messages 1 and 2. Setup runs once per view, from
 * whichever of onViewCreated or setUserVisibleHint finds the fragment both visible and bound, and
 * onDestroyView resets it. The loading flag lets only one page request be issued at a time, and
 * EventBus like and comment events update the shown beans in place.
 */
package cn.zenrilia.calendar.google.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.LifeCycleDetailBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.SpacerStub;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.SlideOutAdController;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;
import cn.zenrilia.calendar.google.tools.life.cycle.LifeTimeListAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PicFragment extends Fragment implements SlideOutAdController {

    /**
     * Passed to the loader and to HttpRequests.cancelRequest, so the fragment's requests share one
     * tag that cancelRequests can target.
     */
    private static final String TAG = PicFragment.class.getName();

    /**
     * Created lazily and kept for the fragment's lifetime; setListener is called again each time
     * setup runs.
     */
    private CircleLoader dataLoader;

    /**
     * Latest ad list from message 1. showList reapplies it every time, so a newly built adapter
     * also receives it.
     */
    private AdItemList adData;
    private Context context;
    private View rootView;
    Unbinder unbinder;

    @BindView(R.id.lv_post)
    ETBaseListView mLvPost;

    @BindView(R.id.loadingView)
    LoadingView mLoadingView;

    @BindView(R.id.rl_pull_refresh)
    PullToRefreshRelativeLayout mRlPullRefresh;

    private LifeTimeListAdapter adapter;
    /**
     * Position just past the last visible row, counting the one-pixel header and the loading
     * footer; updated on every scroll callback.
     */
    private int lastVisibleItem;
    /**
     * Set when a page request is issued and cleared by the loader callbacks or cancelRequests;
     * while it is set, requestPage ignores further calls.
     */
    private boolean loading = false;
    private LoadingViewBottom bottomLoadingView;
    /**
     * Makes the delayed ad offset adjustment after the first shown data run once, whether the
     * cache or the network answers first.
     */
    private boolean hasLoadedOnce = false;
    private boolean firstLoad = true; // 控制首次初始化

    /**
     * Bound to the main looper so background work can post results here; every message is ignored
     * once the fragment is no longer attached.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded() || getActivity() == null) return;
            int what = msg.what;
            Object obj = msg.obj;
            if (what == 1) { // 广告数据
                if (obj instanceof AdItemList) {
                    adData = (AdItemList) obj;
                    // If the list has not been built yet, adData waits until showList applies it.
                    if (adapter != null) {
                        adapter.setGalleryBean(adData);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (what == 2) { // 缓存列表数据
                // A null bean, which the cache loader sends when no row parsed or the status was
                // not 1000, fails this instanceof check and is never shown.
                if (obj instanceof LifeCycleDetailBean) {
                    LifeCycleDetailBean detailBean = (LifeCycleDetailBean) obj;
                    // The views may have been unbound between posting and handling; the cached
                    // page is then discarded.
                    if (mRlPullRefresh == null) return;
                    if (mRlPullRefresh.isRefreshing()) mRlPullRefresh.hideRefreshHeader();
                    showList(detailBean.timeMainBgBeanList);
                    bottomLoadingView.setLoadingVisibility(detailBean.hasNext == 1 ? View.VISIBLE : View.GONE);
                    if (!hasLoadedOnce) {
                        hasLoadedOnce = true;
                        // Waits 300 ms so the list has laid out its rows before the ad views are
                        // offset.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adjustListOffset();
                            }
                        }, 300);
                    }
                }
            }
        }
    };

    /**
     * Accumulated list state: current page, hasNext flag, paging timestamp and every loaded item.
     * First-page results replace it and later pages append to it.
     */
    private LifeCycleDetailBean detailBean = new LifeCycleDetailBean();

    /**
     * Reads the detail ad list from the ad manager's local data first and fetches from the network
     * on a background thread only when that yields nothing. A non-empty result is posted to the
     * handler as message 1. An empty or unparsable result posts nothing, so the adapter keeps its
     * previous ads.
     */
    public static void preloadAdData(final Context context, final Handler handler) {
        final PeacockManager peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        String json = peacockManager.getCommonADJSONData(context, 63, "detail_ad");
        final AppSettings preferenceManager = AppSettings.getInstance(context);
        AdItemList adItemList = AdItemList.parseAdList(json, preferenceManager);
        // A null or empty list counts as a miss and falls through to the network.
        if (adItemList == null || adItemList.items.size() <= 0) {
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    String json = peacockManager.getCommonADJSONDataNet(context, 63, "detail_ad");
                    if (!TextUtils.isEmpty(json)) {
                        AdItemList adItemList = AdItemList.parseAdList(json, preferenceManager);
                        if (adItemList != null && adItemList.items.size() > 0) {
                            if (handler != null) {
                                handler.obtainMessage(1, adItemList).sendToTarget();
                            }
                        }
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.obtainMessage(1, adItemList).sendToTarget();
            }
        }
    }

    /**
     * Page 1 with timestamp 0 asks for the newest data; later pages pass the page number and
     * timestamp from the previous response. fromRefresh is handed to the loader unchanged.
     */
    private void requestPage(int nowPage, long timestamp, boolean fromRefresh) {
        if (loading) {
            return;
        }
        dataLoader.loadCircleDetail(context, "27", nowPage, timestamp, fromRefresh);
        // Set only after the request is handed off; a loader callback clears it again.
        loading = true;
    }

    /**
     * Wires refresh, paging and retry, then either reattaches the adapter that already holds rows
     * or starts from the cache plus a first-page request.
     */
    private void setupListView() {
        mRlPullRefresh.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(1, 0, true);
            }

            @Override
            public void onRefreshCancel() {

            }
        });
        mRlPullRefresh.setListView(mLvPost);
        // The guard stops setup reruns on the reused root view from stacking headers. The
        // one-pixel header also shifts every row position by one.
        if (mLvPost.getHeaderViewsCount() == 0) {
            TextView v = new TextView(context);
            v.setHeight(1);
            mLvPost.addHeaderView(v);
        }

        mLvPost.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 10 items the list holds the header, 10 rows and the footer. If
                    // the first visible position is 5 and 7 rows show, lastVisibleItem is 12,
                    // which is at least 10, so the next page is requested while hasNext is 1.
                    if (lastVisibleItem >= adapter.getCount() && detailBean.hasNext == 1) {
                        requestPage(detailBean.nowPage + 1, detailBean.timestamp,false);
                    } else {
                        bottomLoadingView.setLoadingVisibility(View.GONE);
                    }
                    // Runs on every scroll stop so the ad views follow the new row positions.
                    adjustListOffset();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

        });

        if (adapter != null && adapter.getCount() != 0) { // 之前有数据，直接显示
            mLvPost.setAdapter(adapter);
        } else {
            loadCachedList();// 缓存列表展示
            requestPage(1, 0, false);// 从服务器拿最新的
            mLoadingView.showLoading();// 显示loading
        }
        // The footer is created once and reused; it is added only when no footer is attached yet.
        if (mLvPost.getFooterViewsCount() == 0) {
            if (bottomLoadingView == null) {
                bottomLoadingView = new LoadingViewBottom(context);
            }
            mLvPost.addFooterView(bottomLoadingView);
        }
        // add retry listener
        mLoadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.showLoading();
                requestPage(1, 0, false);
            }
        });
    }

    /**
     * An empty list hides the list and footer and shows the empty state. Otherwise one adapter is
     * reused: it is set on the list only the first time and just notified afterwards.
     */
    private void showList(ArrayList<LifeTimeMainBgBean> list) {
        if (list.size() <= 0) {
            mLvPost.setVisibility(View.GONE);
            mLoadingView.showEmpty();
            bottomLoadingView.setLoadingVisibility(View.GONE);
        } else {
            mLoadingView.hideLoading();
            mLvPost.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new LifeTimeListAdapter((Activity) context);
            }
            adapter.setGalleryBean(adData);
            adapter.setBeans(list);
            if (mLvPost.getAdapter() == null) {
                mLvPost.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each callback below that touches views first returns if the fragment is detached or its
     * views are unbound. Otherwise it clears loading so paging can continue.
     */
    private void registerLoadCallback() {
        if (dataLoader == null)
            dataLoader = new CircleLoader(TAG);
        dataLoader.setListener(new BaseCallbacks.ExtendedListener() {

            // Shows only a network error toast and leaves the list and refresh header as they are.
            @Override
            public void onProgress(Object obj) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                ViewUtils.showToast(context,
                        getString(R.string.network_error));
            }

            // Only closes the refresh header; the list is left unchanged.
            @Override
            public void onRetry(Object obj) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                if (mRlPullRefresh.isRefreshing())
                    mRlPullRefresh.hideRefreshHeader();
            }

            // Handled as a failed load. Rows already loaded stay visible; with none, the error
            // state appears, whose retry listener from setupListView requests page 1 again.
            @Override
            public void onResume(Object resultObject) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                ViewUtils.showToast(context,
                        getString(R.string.network_error));
                if(adapter != null && adapter.getCount() > 0) {
                    mLvPost.setVisibility(View.VISIBLE);
                    mLoadingView.hideLoading();
                } else {
                    mLoadingView.showError();
                    mLvPost.setVisibility(View.GONE);
                }
                bottomLoadingView.setLoadingVisibility(View.GONE);
                if (mRlPullRefresh.isRefreshing()) {
                    mRlPullRefresh.hideRefreshHeader();
                }
            }

            // Replaces detailBean with the result, so a refresh discards earlier pages instead of
            // appending to them.
            @Override
            public void onStart(Object resultObject) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                if (mRlPullRefresh.isRefreshing()) {
                    mRlPullRefresh.hideRefreshHeader();
                }
                detailBean = (LifeCycleDetailBean) resultObject;
                if (detailBean != null) {
                    showList(detailBean.timeMainBgBeanList);
                    bottomLoadingView
                            .setLoadingVisibility(detailBean.hasNext == 1 ? View.VISIBLE
                                    : View.GONE);
                    if (!hasLoadedOnce) {
                        hasLoadedOnce = true;
                        // 第一次加载时调整列表
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!isAdded() || getActivity() == null) return;
                                adjustListOffset();
                            }
                        }, 500);
                    }
                }
            }

            // Appends a further page. It copies the paging fields and adds the new items; for
            // example, 20 shown plus 10 received gives 30 rows to showList.
            @Override
            public void onPause(Object resultObject) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                LifeCycleDetailBean pageBean = (LifeCycleDetailBean) resultObject;
                if (detailBean != null) {
                    detailBean.nowPage = pageBean.nowPage;
                    detailBean.hasNext = pageBean.hasNext;
                    detailBean.timestamp = pageBean.timestamp;
                    detailBean.timeMainBgBeanList.addAll(pageBean.timeMainBgBeanList);
                    showList(detailBean.timeMainBgBeanList);
                    bottomLoadingView
                            .setLoadingVisibility(detailBean.hasNext == 1 ? View.VISIBLE
                                    : View.GONE);
                }
            }

            @Override
            public void onNext(Object resultObject) {
            }

            // Applies the same merge as onPause: paging fields are copied and the items appended.
            @Override
            public void onFinish(Object resultObject) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                LifeCycleDetailBean pageBean = (LifeCycleDetailBean) resultObject;
                detailBean.nowPage = pageBean.nowPage;
                detailBean.hasNext = pageBean.hasNext;
                detailBean.timestamp = pageBean.timestamp;
                detailBean.timeMainBgBeanList.addAll(pageBean.timeMainBgBeanList);
                showList(detailBean.timeMainBgBeanList);
                bottomLoadingView.setLoadingVisibility(detailBean.hasNext == 1 ? View.VISIBLE
                        : View.GONE);
            }

            // Clears loading without touching views, so it also runs after detach.
            @Override
            public void onComplete() {
                loading = false;
            }

            // Replaces detailBean as onStart does but leaves the footer visibility as it was.
            @Override
            public void onSkip(Object resultObject) {
                if (!isAdded() || getActivity() == null) return;
                if (mRlPullRefresh == null) return;
                loading = false;
                detailBean = (LifeCycleDetailBean) resultObject;
                if (detailBean != null) {
                    showList(detailBean.timeMainBgBeanList);
                }
                if (mRlPullRefresh.isRefreshing()) {
                    mRlPullRefresh.hideRefreshHeader();
                }
            }
        });
    }

    /**
     * On a background thread, reads the stored "pic_cache" row, parses column 2 as JSON and builds
     * a bean only when its status is 1000. The result goes to the handler as message 2. A null
     * cursor or an empty result sends nothing.
     */
    private void loadCachedList() {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                Cursor c = HistoryCacheManager.getInstance(context)
                        .queryHistory("pic_cache");
                if (c != null) {
                    LifeCycleDetailBean detailBean = null;
                    if (c.moveToFirst()) {
                        String data = c.getString(2);
                        try {
                            JSONObject json = new JSONObject(data);
                            int status = json.optInt("status");
                            if (status == 1000) {
                                detailBean = new LifeCycleDetailBean(false);
                                detailBean.json2Bean(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message.obtain(handler, 2,
                                detailBean).sendToTarget();
                    }
                    // Closed whether or not a row was found, including after a parse failure.
                    c.close();
                }
            }
        });
    }

    @Override
    public void onSplashFinished() {
        // 滑动到顶部
        try {
            if (mLvPost != null) {
                // The cancel event ends any touch or fling in progress, so it cannot undo the jump
                // to the first row.
                mLvPost.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                mLvPost.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to the top. If no refresh is showing, it cancels the request in flight so the
     * loading flag cannot block the refresh, starts the refresh, and after 500 ms posts a
     * SpacerStub event.
     */
    @Override
    public void setAdVisible(boolean visible) {
        if (!isAdded() || getActivity() == null) return;
        onSplashFinished();
        if (mRlPullRefresh != null && !mRlPullRefresh.isRefreshing()) {
            cancelRequests();
            mRlPullRefresh.startRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || getActivity() == null) return;
                    EventBus.getDefault().post(new SpacerStub());
                }
            }, 500);
        }
    }

    @Override
    public void setAdClickable(boolean clickable) {

    }

    @Override
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public void hideAd() {
        // Logs a page view whose extra data is the JSON text {"circle_id":"27"}, the same circle
        // the list requests.
        JSONObject json = new JSONObject();
        try {
            json.put("circle_id", "27");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logEventDetailed("page_view", -31L,
                7, 0, "", "" + json);
    }

    @Override
    public void showAd() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * 调整入口广告的偏移
     */
    public void adjustListOffset() {
        // The ad hole starts below the status bar plus a 46 dp bar; for example, a 72 px status
        // bar with 46 dp converting to 138 px gives holeTop 210. Exceptions are caught so a layout
        // problem does not reach the caller.
        try {
            int holeTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 46.0F);
            int visibleCount = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(mLvPost, holeTop, visibleCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void cancelRequests() {
        // Cleared before cancelling so a new requestPage is accepted even if no callback arrives
        // for the cancelled request.
        loading = false;
        HttpRequests.cancelRequest(TAG, context);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Both onAttach overloads store the context; showList casts it to Activity when it builds
        // the adapter.
        context = act;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives PendingTask events for the whole fragment lifetime; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Starts with hasNext at 1 so paging stays enabled until a response reports no more pages.
        detailBean.hasNext = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation. On reuse it is detached
        // from its old parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gallery_fragment_pic, container,
                    false);
            // 绑定View
            ButterKnife.bind(this, rootView);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // onDestroyView releases the Unbinder from this call, nulling the three view fields that
        // the callbacks' null checks rely on.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending offset adjustments and undelivered ad or cache messages.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequests();
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        // Resetting firstLoad lets setup run again for the next view, which reuses the kept root
        // view.
        firstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PendingTask event) {
        if (adapter == null || adapter.getBeans().size() <= 0) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < adapter.getBeans().size(); i++) {
            LifeTimeMainBgBean bean = (LifeTimeMainBgBean) adapter.getBeans().get(i);
            if (TextUtils.equals("" + bean.id, event.content)) {
                if (event.priority == -1) {
                    // 点赞(要区分取消和加赞)
                    if (event.done) {
                        if (bean.isLike == 0) { // 之前没赞过
                            bean.isLike = 1;
                            bean.like++;
                            changed = true;
                        }
                    } else {
                        if (bean.isLike == 1) { // 之前赞过
                            bean.isLike = 0;
                            if (bean.like >= 1) {
                                bean.like--;
                            }
                            changed = true;
                        }
                    }
                } else {
                    if (event.priority == 0) {
                        // 评论
                        bean.comments++;
                    } else if (event.priority == 1) {
                        // 取消评论
                        if (bean.comments >= 1) {
                            bean.comments--;
                        }
                    }
                    // Any priority other than -1 marks the list changed, even one that alters no
                    // count.
                    changed = true;
                }
                if (changed) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * The first onResume happens during initial setup, which schedules its own adjustment after
     * data arrives. Later resumes re-adjust the ad offsets after 500 ms.
     */
    private boolean skipFirstResume = true;
    @Override
    public void onResume() {
        super.onResume();
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getActivity() == null) return;
                adjustListOffset();
            }
        }, 500);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setup here only when the fragment is already visible; otherwise setUserVisibleHint
        // does it once the views are bound. registerLoadCallback must come before setupListView,
        // which issues the first request.
        if (getUserVisibleHint() && firstLoad) {
            registerLoadCallback(); // 注册请求回调
            setupListView();
            preloadAdData(context, handler);
            firstLoad = false;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null mRlPullRefresh means the views are bound, so setupListView can use them.
        if (isVisibleToUser && firstLoad && mRlPullRefresh != null) {
            registerLoadCallback(); // 注册请求回调
            setupListView();
            preloadAdData(context, handler);
            firstLoad = false;
        }
    }
}
