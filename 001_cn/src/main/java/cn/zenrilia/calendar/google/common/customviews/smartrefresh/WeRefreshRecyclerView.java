/*
 * Wraps a RecyclerView and a LoadingView in a pull-to-refresh layout with a custom header and
 * load-more footer, and switches between a content state and loading, error and empty states. Each
 * show method first ends any running refresh. It then either shows the list and hides the loading
 * view, or hides the list and lets the loading view draw the state. Taps on the loading view, or
 * on its button when no button listener is given, reach onRetry, which forwards to the
 * ErrorRefreshListener set by the caller.
 */
package cn.zenrilia.calendar.google.common.customviews.smartrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WeRefreshRecyclerView extends SmartRefreshLayout implements LoadingView.LoadingRetryListener {

    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private WeLoadMoreFooter footer;
    /**
     * Kept by initView so that the header and footer built afterwards use the same context.
     */
    private Context context;
    private WeRefreshHeader header;
    private ErrorRefreshListener errorRefreshListener;

    public WeRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public WeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initHeader() {
        header = new WeRefreshHeader(context);
        // The header spans the full width and wraps its own height.
        setRefreshHeader(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void stopHeaderRefresh() {
        if (header != null) {
            header.applyBackgroundColor();
        }
    }

    public void setNoMoreDataText(String noMoreDataText) {
        if (footer != null) {
            footer.setNoMoreText(noMoreDataText);
        }
    }

    private void initFooter() {
        footer = new WeLoadMoreFooter(context);
        footer.setNoMoreTextSize(14.0F);
        footer.setLoadingTextSize(14.0F);
        footer.setArrowSize(16.0F);
        footer.setFooterHeight(50);
        // The footer's layout height comes from a dimension resource converted to pixels, apart
        // from the height value given to the footer itself.
        setRefreshFooter(footer, LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(2131165274));
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so its layout params come from the addView call below.
        View view = LayoutInflater.from(context).inflate(2131493686, null);
        loadingView = view.findViewById(R.id.common_loadingview_weloadingview);
        // Until setButton or a non-clickable state clears it, a tap on the loading view goes to
        // onRetry through this listener.
        loadingView.setClicklistener(this);
        recyclerView = view.findViewById(R.id.common_recyclerview_wecommonrefreshrecyclerview);
        initHeader();
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initFooter();
        setPrimaryColorsId(2131100857);
        setEnableOverScrollDrag(true);
        setEnableOverScrollBounce(false);
        // Load-more runs only on an explicit pull-up, and never while the list is shorter than the
        // view.
        setEnableAutoLoadMore(false);
        setEnableLoadMoreWhenContentNotFull(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showError() {
        // Ending the refresh first, before hiding the list, is the order every show method below
        // follows.
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.showError();
    }

    public void showLoaded() {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.showLoading();
    }

    public void showContent() {
        finishRefresh();
        // Clears the no-more-data flag set by startRefreshing so the footer can load more again.
        super.setNoMoreData(false);
        // The whole layout is made visible as well as the list, so content shows even if a caller
        // hid this view.
        setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        loadingView.hideLoading();
    }

    public void startHeaderRefresh() {
        if (header != null) {
            header.useWhiteStyle();
        }
    }

    public void startRefreshing() {
        // Marks no more data, which blocks load-more until showContent clears the flag.
        super.setNoMoreData(true);
    }

    public void setHeaderTexts(String first, String second, String third) {
        if (header != null) {
            header.setHintTexts(first, second, third);
        }
    }

    public void setErrorRefreshListener(ErrorRefreshListener onErrorRefreshListener) {
        this.errorRefreshListener = onErrorRefreshListener;
    }

    /**
     * Null or empty text leaves the button and the retry tap untouched.
     */
    public void setButton(String btnTxt, final OnClickListener listener) {
        if (!TextUtils.isEmpty(btnTxt)) {
            loadingView.setButtonText(btnTxt);
            loadingView.setButtonClickListener(v -> dispatchButtonClick(listener, v));
            // Drops the view-wide retry tap so only the button reacts; nothing in this class
            // attaches it again.
            loadingView.setClicklistener(null);
        }
    }

    private void dispatchButtonClick(OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            // Without a caller listener the button acts as retry: it shows the spinner, then
            // notifies the ErrorRefreshListener.
            loadingView.showLoading();
            onRetry();
        }
    }

    public void setEmptyErrorImg(int resId) {
        loadingView.setEmptyErrorImg(resId);
    }

    public void setEmptyErrorTxtColor(int color) {
        loadingView.setEmptyErrorTxtColor(color);
    }

    public void setEmptyTopMargin(int margin) {
        loadingView.setEmptyErrorTopMargin(margin);
    }

    public void setEmptyView(String strEmpty) {
        // The empty view stays tappable for retry.
        showEmptyMessage(strEmpty, true);
    }

    @Override
    public void onRetry() {
        if (errorRefreshListener != null) {
            errorRefreshListener.onErrorRetry();
        }
    }

    public void showErrorMessage(String msgTxt, String errTxt) {
        showErrorMessageOptional(msgTxt, errTxt, true);
    }

    public void showErrorMessageOptional(String msgTxt, String errTxt, boolean clickable) {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.setEmptyTexts(msgTxt, errTxt);
        loadingView.showEmpty();
        // A false flag removes the retry tap, and nothing in this class restores it.
        if (!clickable) {
            loadingView.setClicklistener(null);
        }
    }

    /**
     * The empty state with the loading view's own empty text.
     */
    public void showEmpty() {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.showEmpty();
    }

    public void showEmptyImage(int resId) {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.showEmptyImage(resId);
    }

    public void showEmptyWithButton(String emptyTxt, String buttonText) {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.setEmptyText(emptyTxt);
        // Passing null makes the button a retry button through dispatchButtonClick; with empty
        // buttonText no button is set up.
        setButton(buttonText, null);
        loadingView.showEmpty();
    }

    public void showEmptyMessage(String emptyTxt, boolean clickable) {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.setEmptyText(emptyTxt);
        loadingView.showEmpty();
        if (!clickable) {
            loadingView.setClicklistener(null);
        }
    }

    public void showEmptyWithColor(String emptyTxt, int bgColor) {
        finishRefresh();
        recyclerView.setVisibility(GONE);
        loadingView.setEmptyText(emptyTxt);
        // Nothing in this class resets this color, so it stays on the loading view for later
        // states.
        loadingView.setBackgroundColor(bgColor);
        loadingView.showEmpty();
    }


    public interface ErrorRefreshListener {
        void onErrorRetry();
    }
}
