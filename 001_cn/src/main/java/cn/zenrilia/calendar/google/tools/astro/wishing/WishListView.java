/*
 * Builds and drives the scrolling wish list. The constructor inflates the layout, adds two spacer
 * headers and a footer holding a bottom loading indicator, and installs a scroll listener.
 * setPageData stores a page, and refreshAdapter pushes its wishes into a WishAdapter2, shows or
 * hides the footer indicator by comparing pageIndex with totalPage, and plays the header count
 * animation once. The scroll listener records firstVisibleItem and lastVisibleItem, which the
 * auto-scroll task and the load-more check read. It reports top-button visibility and next-page
 * requests through WishListListener, and auto-scroll and the delayed offset update both run
 * through one Handler.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 许愿列表视图。
 *
 * <p>
 * 该类负责：
 * </p>
 * <ul>
 *   <li>构建列表 View，并把 {@link WishAdapter2} 挂到 ListView 上</li>
 *   <li>统计滚动状态，并回调给外层做 “分页加载更多”</li>
 *   <li>自动滚动逻辑</li>
 *   <li>列表底部加载指示</li>
 *   <li>顶部数字跳动动画</li>
 * </ul>
 */
public class WishListView {

    /**
     * 对外事件回调。
     *
     * <p>
     * - {@link #onLoadMore(int)} 用于触发下一页拉取；
     * - {@link #onTopButtonVisibilityChanged(boolean)} 用于控制“回到顶部”按钮显隐。
     * </p>
     */
    public interface WishListListener {
        /**
         * Called with pageIndex + 1 when scrolling settles at the end of the current list.
         */
        void onLoadMore(int nextPage);
        /**
         * Called on every onScroll callback, not only on changes. It passes true once more than
         * five list positions, headers included, are above the first visible row.
         */
        void onTopButtonVisibilityChanged(boolean visible);
    }

    private Activity activity;
    private ETListView listView;
    private View rootView;

    private WishAdapter2 adapter;
    private LoadingViewBottom loadingView;

    private RiseNumberTextView numberText;

    // 是否处于滚动状态
    private boolean scrolling = false;
    /**
     * Last page passed to setPageData; while it is null, refreshAdapter does nothing and load-more
     * never fires.
     */
    private WishPage pageData;
    /**
     * Guards the single delayed updateTopOffset that the first setPageData call schedules.
     */
    private boolean loadRequested = false;
    private int firstVisibleItem = 0;
    /**
     * Equals firstVisibleItem plus the visible count, an exclusive end position that also counts
     * header and footer rows.
     */
    private int lastVisibleItem = 0;
    private boolean dataLoaded;
    private WishListListener listener;


    // 自动滚动的间隔与动效时长
    private static final int AUTO_SCROLL_INTERVAL    = 2000; // 2s
    private static final int AUTO_SCROLL_DURATION_MS = 1000; // 1s
    private static final int ANIM_NUMBER_STARTUP_MS  = 1200;

    /**
     * On API 11 and up it scrolls, over one second, so the row two positions below the current
     * first visible one reaches the top. Older versions scroll by 100dp instead. It reposts itself
     * every 2s, so it keeps running until stopAutoScroll removes it.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 11) {
                listView.smoothScrollToPositionFromTop(
                        firstVisibleItem + 2,
                        0,
                        AUTO_SCROLL_DURATION_MS);
            } else {
                listView.smoothScrollBy(ViewUtils.dip2px(activity, 100.0F), AUTO_SCROLL_DURATION_MS);
            }

            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };


    @TargetApi(11)
    public WishListView(Activity context) {
        this.activity = context;

        // Inflated with the application context and no parent; the list and number views are
        // looked up from this root.
        rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.frg_wish, null);

        listView = (ETListView) rootView.findViewById(R.id.listview);
        // 顶部留白
        final int topSpace = ViewUtils.dip2px(activity, 64);
        // Two headers come before any wish, a 1px view and a 64dp spacer, so adapter row 0 sits at
        // list position 2.
        TextView topPadding = new TextView(activity);
        topPadding.setHeight(1);
        listView.addHeaderView(topPadding);
        TextView spaceHeader = new TextView(activity);
        spaceHeader.setHeight(topSpace);
        listView.addHeaderView(spaceHeader);
        // API 11~17 使用软件渲染
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 18) {
            listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                WishListView.this.firstVisibleItem = firstVisibleItem;
                // Example: first 10 with 6 visible gives 16. The count includes headers, so the
                // load-more test below compares a list position with the number of wishes, not a
                // wish index.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                if(listener!=null){
                    //如果滑动位置大于5 则显示回顶按钮
                    if(WishListView.this.firstVisibleItem>5){
                        listener.onTopButtonVisibilityChanged(true);
                    }else{
                        listener.onTopButtonVisibilityChanged(false);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The load-more call happens on each settle while the end condition holds, so
                // repeated requests for the same next page are possible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 滑到底部后触发“加载更多”
                    if (pageData != null && lastVisibleItem >= pageData.wishes.size()) {
                        if(listener!=null){
                            listener.onLoadMore(pageData.pageIndex+1);
                        }

                    }
                    scrolling = false;
                    // Ad layout offsets are recomputed only once scrolling has stopped.
                    updateTopOffset();
                } else {
                    scrolling = true;
                }
            }
        });

        numberText = (RiseNumberTextView) rootView.findViewById(R.id.number_text);      // 数字跳动动效视图
        // Shows 0 until the first page arrives.
        animateNumber(0);
        loadingView = new LoadingViewBottom(activity);
        loadingView.setBackgroundResource(R.drawable.dialog_bg);
        loadingView.setLoadingVisibility(View.GONE);// 默认隐藏加载指示器

        // The footer wrapper fills the list width and centres the loading view inside it.
        LinearLayout footer = new LinearLayout(activity);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footer.addView(loadingView);

        listView.addFooterView(footer);
    }

    /**
     * 刷新适配器：根据 pageData + adapter 状态决定是 new 还是 notify。
     */
    private void refreshAdapter() {
        if (pageData == null) return;

        // 当前页是否还有更多：page < totalPage 说明可能继续滚动触发 onLoadMore
        loadingView.setLoadingVisibility(pageData.pageIndex < pageData.totalPage ? View.VISIBLE : View.GONE);

        // The adapter is created and attached on the first non-null page; later pages reuse it,
        // replace its list and notify.
        if (adapter == null) {
            adapter = new WishAdapter2(activity);
            listView.setAdapter(adapter);
            adapter.setWishes(pageData.wishes);
        } else {
            adapter.setWishes(pageData.wishes);
            adapter.notifyDataSetChanged();
        }

        // 只在第一次刷新时播放数字动画
        if (!dataLoaded) {
            animateNumber(pageData.total);
            dataLoaded = true;
        }
    }

    /**
     * Header count ticker.
     */
    private void animateNumber(int total) {
        // 视觉效果：从 0（或 total-300/total-2000）滚动到 total，产生“计数动画”
        if (total <= 0) {
            numberText.setText("0");
        } else if (total <= 300) {
            numberText.setRange(0, total);
            numberText.setDuration(ANIM_NUMBER_STARTUP_MS);
            numberText.play();
        } else if (total <= 2100) {
            numberText.setRange(total - 300, total);
            numberText.setDuration(1200);
            numberText.play();
        } else {
            numberText.setRange(total - 2000, total);
            numberText.setDuration(3000);
            numberText.play();
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * 列表是否滚动到顶部。
     */
    public boolean isAtTop() {
        // Position 0 is the 1px header, so this is true only while that header is the first
        // visible view.
        return listView.getFirstVisiblePosition() == 0;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Use handler for auto scrolling
     */
    private WishHandler handler = new WishHandler();

    /**
     * 延迟 2s 开始自动滚动。
     */
    public void startAutoScroll() {
        // Removing first keeps a single repost chain; two starts without this would run two chains
        // and scroll twice as often.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 2000);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void       scrollToTop() {
        // The branch depends on StoragePaths.modeValue, not on the API level of the device.
        if (StoragePaths.modeValue >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setSelectionFromTop(0, 0);
        } else {
            listView.setSelection(0);
        }

    }

    private class WishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }

    public void setListScrollable(boolean disallowIntercept) {
        if (listView != null) {
            listView.setCanScroll(disallowIntercept);
        }
    }

    public void setLoadingVisible(boolean show) {
        if (loadingView != null) {
            loadingView.setLoadingVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setPageData(WishPage page) {
        this.pageData = page;
        refreshAdapter();
        // Only the first call schedules updateTopOffset 500ms later; after that it runs each time
        // scrolling goes idle.
        if (!loadRequested) {
            loadRequested = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTopOffset();
                }
            }, 500);
        }
    }

    public void setListener(WishListListener listener) {
        this.listener = listener;
    }

    /**
     * The offset is the status bar height plus 46dp: a 72px bar plus 138px at density 3 gives
     * 210px. The header count comes from StoragePaths.maxCount, and any exception is printed and
     * swallowed.
     */
    public void updateTopOffset() {
        try {
            int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
            int headerHeight = ViewUtils.dip2px(activity, 46);
            int topOffset = statusBarHeight + headerHeight;
            int headerCount = StoragePaths.maxCount;
            cn.zenrilia.calendar.google.tools.life.AdLayoutHelper.updateAllAdViews(
                    listView,
                    topOffset,
                    headerCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
