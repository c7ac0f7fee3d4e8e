// Stand-in for the SmartRefreshLayout library's layout (not served by Maven Central): holds one
// content view with an optional header above it and footer below it. Pulling the content down at
// its top reports a refresh, pulling it up at its bottom (or scrolling a RecyclerView to its end)
// reports a load-more; the finish calls end them and slide the header / footer away.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private View contentView;
    private RecyclerView watchedRecyclerView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetByCaller = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableOverScrollDrag = false;
    private boolean noMoreData = false;
    private float dragRate = 0.5f;
    private int[] primaryColors;

    private RefreshState state = RefreshState.None;
    private float spinner;
    private ValueAnimator spinnerAnimator;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private final RecyclerView.OnScrollListener autoLoadMoreWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                tryAutoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && refreshFooter == null) {
                refreshFooter = (RefreshFooter) child;
                if (!loadMoreSetByCaller) {
                    enableLoadMore = true;
                }
            }
        }
    }

    private View getContentView() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!isEdgeView(child)) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    private boolean isEdgeView(View child) {
        return (refreshHeader != null && child == refreshHeader.getView())
                || (refreshFooter != null && child == refreshFooter.getView());
    }

    private View headerView() {
        return refreshHeader == null ? null : refreshHeader.getView();
    }

    private View footerView() {
        return refreshFooter == null ? null : refreshFooter.getView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchScrollableContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        if (watchedRecyclerView != null) {
            watchedRecyclerView.removeOnScrollListener(autoLoadMoreWatcher);
            watchedRecyclerView = null;
        }
    }

    private void watchScrollableContent() {
        View scrollable = findScrollableView(getContentView());
        if (scrollable instanceof RecyclerView && scrollable != watchedRecyclerView) {
            if (watchedRecyclerView != null) {
                watchedRecyclerView.removeOnScrollListener(autoLoadMoreWatcher);
            }
            watchedRecyclerView = (RecyclerView) scrollable;
            watchedRecyclerView.addOnScrollListener(autoLoadMoreWatcher);
        }
    }

    /** The view inside the content that scrolls: the content itself or its first scrolling descendant. */
    private static View findScrollableView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                View found = findScrollableView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = 0;
        int contentHeight = 0;
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingH, params.width);
            int childHeightSpec;
            if (isEdgeView(child)) {
                childHeightSpec = params.height > 0
                        ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, params.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == getContentView()) {
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(
                resolveSize(Math.max(contentWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        int contentBottom = top;
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = top + content.getMeasuredHeight();
        }
        View header = headerView();
        if (header != null && header.getVisibility() != GONE) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        View footer = footerView();
        if (footer != null && footer.getVisibility() != GONE) {
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
        }
        applySpinner();
        watchScrollableContent();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p != null;
    }

    // ---- spinner (how far the content is pulled) ----

    private int headerHeight() {
        View header = headerView();
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int footerHeight() {
        View footer = footerView();
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    private void applySpinner() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        View header = headerView();
        if (header != null) {
            header.setTranslationY(Math.max(spinner, 0));
        }
        View footer = footerView();
        if (footer != null) {
            footer.setTranslationY(Math.min(spinner, 0));
        }
    }

    private void moveSpinner(float value) {
        spinner = value;
        applySpinner();
    }

    private void animateSpinner(float to, final Runnable end) {
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        if (spinner == to) {
            if (end != null) {
                end.run();
            }
            return;
        }
        spinnerAnimator = ValueAnimator.ofFloat(spinner, to);
        spinnerAnimator.setDuration(250);
        spinnerAnimator.addUpdateListener(animation -> moveSpinner((Float) animation.getAnimatedValue()));
        spinnerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        spinnerAnimator.start();
    }

    private void notifyState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    // ---- touch ----

    private boolean canContentScrollUp() {
        View scrollable = findScrollableView(getContentView());
        return scrollable != null && scrollable.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        View scrollable = findScrollableView(getContentView());
        return scrollable != null && scrollable.canScrollVertically(1);
    }

    private boolean canPullDown() {
        return (enableRefresh && refreshHeader != null) || enableOverScrollDrag;
    }

    private boolean canPullUp() {
        if (!enableLoadMoreWhenContentNotFull && !canContentScrollUp() && !canContentScrollDown()) {
            return false;
        }
        return (enableLoadMore && refreshFooter != null && !noMoreData) || enableOverScrollDrag;
    }

    /** Starts a pull once the finger has moved past the touch slop towards an edge the content can't scroll past. */
    private void startDragIfNeeded(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown() && !canContentScrollUp()) {
            dragging = true;
        } else if (dy < -touchSlop && canPullUp() && !canContentScrollDown()) {
            dragging = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None && !dragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(event.getY());
                    if (!dragging) {
                        return state == RefreshState.None;
                    }
                }
                float offset = (event.getY() - downY) * dragRate;
                if (offset > 0 && !canPullDown()) {
                    offset = 0;
                } else if (offset < 0 && !canPullUp()) {
                    offset = 0;
                }
                moveSpinner(offset);
                updatePullState();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void updatePullState() {
        boolean refreshable = enableRefresh && refreshHeader != null;
        boolean loadable = enableLoadMore && refreshFooter != null && !noMoreData;
        if (spinner > 0 && refreshable) {
            notifyState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (spinner < 0 && loadable) {
            notifyState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            notifyState(RefreshState.None);
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            notifyState(RefreshState.RefreshReleased);
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            notifyState(RefreshState.LoadReleased);
            startLoadMore();
        } else {
            animateSpinner(0, () -> notifyState(RefreshState.None));
        }
    }

    private void startRefresh() {
        animateSpinner(headerHeight(), null);
        notifyState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        animateSpinner(-footerHeight(), null);
        notifyState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void tryAutoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || !enableAutoLoadMore || noMoreData
                || loadMoreListener == null) {
            return;
        }
        notifyState(RefreshState.LoadReleased);
        startLoadMore();
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        View old = headerView();
        if (old != null) {
            removeView(old);
        }
        refreshHeader = header;
        if (header != null) {
            addView(header.getView(), 0, new MarginLayoutParams(width, height));
            if (primaryColors != null) {
                header.setPrimaryColors(primaryColors);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        View old = footerView();
        if (old != null) {
            removeView(old);
        }
        refreshFooter = footer;
        if (footer != null) {
            addView(footer.getView(), new MarginLayoutParams(width, height));
            footer.setNoMoreData(noMoreData);
            if (primaryColors != null) {
                footer.setPrimaryColors(primaryColors);
            }
            if (!loadMoreSetByCaller) {
                enableLoadMore = true;
            }
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (listener != null && !loadMoreSetByCaller) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetByCaller = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** This layout never bounces the content after a fling, so there is nothing to switch. */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** Whether this layout takes part in nested scrolling with its parent. */
    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        int[] colors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        primaryColors = colors;
        if (refreshHeader != null) {
            refreshHeader.setPrimaryColors(colors);
        }
        if (refreshFooter != null) {
            refreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    /** Shows the header and reports a refresh as if the user had pulled; false if one can't start now. */
    private boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        notifyState(RefreshState.RefreshReleased);
        startRefresh();
        return true;
    }

    /** autoRefresh() after delayed ms; false if a refresh can't start now. */
    @Override
    public boolean autoRefresh(int delayed) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        postDelayed(this::autoRefresh, Math.max(delayed, 0));
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
                notifyState(RefreshState.RefreshFinish);
                int stay = refreshHeader == null ? 0 : refreshHeader.onFinish(this, true);
                postDelayed(() -> closeEdge(), stay);
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, false);
    }

    private RefreshLayout finishLoadMore(int delayed, final boolean noMore) {
        postDelayed(() -> {
            if (noMore) {
                setNoMoreData(true);
            }
            if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
                notifyState(RefreshState.LoadFinish);
                int stay = refreshFooter == null ? 0 : refreshFooter.onFinish(this, true);
                postDelayed(() -> closeEdge(), stay);
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        closeEdge();
        return this;
    }

    private void closeEdge() {
        animateSpinner(0, () -> notifyState(RefreshState.None));
    }
}
