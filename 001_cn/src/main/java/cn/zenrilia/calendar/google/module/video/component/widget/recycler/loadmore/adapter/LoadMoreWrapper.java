package cn.zenrilia.calendar.google.module.video.component.widget.recycler.loadmore.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * Wraps a list adapter and adds one footer row after its rows. While the footer shows the loading
 * state below at least one row, binding it asks the listener for the next page once; finishLoading allows the next
 * request, showNoMore ends paging and showFailed turns the footer into a retry button.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 7;
    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_MORE = 1;
    private static final int STATE_FAILED = 2;

    private final Context context;
    private final RecyclerView.Adapter inner;
    private OnLoadMoreListener listener;
    private RecyclerView recyclerView;
    private int state = STATE_LOADING;
    private boolean loading;
    private int loadingTextColor;
    private int noMoreTextColor;
    private int failedTextColor;

    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    private int innerCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return innerCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == innerCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = ViewUtils.dip2px(parent.getContext(), 12);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setOnClickListener(null);
        switch (state) {
            case STATE_NO_MORE:
                showFooterText(footer, R.string.noMore, noMoreTextColor);
                break;
            case STATE_FAILED:
                showFooterText(footer, R.string.status_load_more_failed, failedTextColor);
                footer.setOnClickListener(v -> {
                    state = STATE_LOADING;
                    loading = true;
                    notifyItemChanged(innerCount());
                    if (listener != null) {
                        listener.onRetry();
                    }
                });
                break;
            default:
                showFooterText(footer, R.string.loading, loadingTextColor);
                if (!loading && listener != null && innerCount() > 0) {
                    loading = true;
                    listener.onLoadMore();
                }
                break;
        }
    }

    private void showFooterText(TextView footer, int textRes, int colorRes) {
        footer.setText(textRes);
        if (colorRes != 0) {
            footer.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadingTextColor(int colorRes) {
        this.loadingTextColor = colorRes;
    }

    public void setNoMoreTextColor(int colorRes) {
        this.noMoreTextColor = colorRes;
    }

    public void setFailedTextColor(int colorRes) {
        this.failedTextColor = colorRes;
    }

    /**
     * The page asked for has arrived; the next time the footer shows, the page after it is asked
     * for.
     */
    public void finishLoading() {
        loading = false;
        state = STATE_LOADING;
    }

    public void showNoMore() {
        loading = false;
        state = STATE_NO_MORE;
        notifyItemChanged(innerCount());
    }

    public void showFailed() {
        loading = false;
        state = STATE_FAILED;
        notifyItemChanged(innerCount());
    }

    /**
     * Back to the first page: paging starts again and the footer shows loading.
     */
    public void reset() {
        loading = false;
        state = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRetry();
    }
}
