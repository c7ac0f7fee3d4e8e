/*
 * Hosts a nested vertical list of feed items inside one page row. The constructor builds a
 * TodayFeedAdapter, registers itself as that adapter's item click and feed listener, and attaches
 * the adapter with a LinearLayoutManager. bindContent and refreshContent hand the content's list
 * to that adapter, or hide the row when the list is missing or empty. A tap on an item opens
 * TodayMainDetailActivity for video items and LifeDetailsActivity for the rest, then logs a click.
 * Praise taps are forwarded to the page adapter's listener with the stored content and this row's
 * position.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import cn.zenrilia.calendar.google.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayFeedAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayPageAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseViewHolder;

public class TodayFeedHolder extends BaseViewHolder
        implements BaseRecyclerAdapter.OnItemClickListener, TodayFeedAdapter.FeedListener {

    @BindView(R.id.mFeedRecyclerView)
    RecyclerView mFeedRecyclerView; //feed list

    private Context context;
    private TodayPageAdapter pageAdapter;
    private TodayFeedAdapter feedAdapter;
    private TodayContent content;

    public TodayFeedHolder(Context context, View itemView, TodayPageAdapter adapter) {
        super(itemView);
        this.context = context;
        this.pageAdapter = adapter;

        ButterKnife.bind(this, itemView);

        // The feed adapter is created once per holder and reused across binds; this holder
        // receives both its item clicks and its praise callbacks.
        this.feedAdapter = new TodayFeedAdapter(this.context);
        this.feedAdapter.setItemClickListener(this);
        this.feedAdapter.setListener(this);

        this.mFeedRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.mFeedRecyclerView.setAdapter(feedAdapter);

    }

    public void bindContent(TodayContent content) {
        // The stored content and the adapter data change only for a non-empty list; otherwise the
        // row is hidden and keeps its previous data.
        if (content != null && content.list != null && !content.list.isEmpty()) {
            this.content = content;
            this.feedAdapter.setData(content.list);
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPraiseClick(TodayItemBean itemBean) {
        // Forwards the content from the last successful bind, which is null until a bind succeeds.
        if (pageAdapter != null && pageAdapter.listener != null) {
            pageAdapter.listener.onSubItemClick(content, itemBean, getAdapterPosition());
        }
    }

    public void refreshContent(TodayContent content, int from) {
        if (content != null && content.list != null && !content.list.isEmpty()) {
            this.content = content;
            // Only from == 1 replaces the adapter data; other values update only the stored
            // content and the visibility, and the list on screen stays as it is.
            if (from == 1) {
                this.feedAdapter.setData(content.list);
            }
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Rejects any position outside the current data, such as a stale position after the list
        // has changed.
        if (feedAdapter == null || feedAdapter.getData() == null
                || position < 0 || position >= feedAdapter.getData().size()) {
            return;
        }
        TodayItemBean itemBean = feedAdapter.getData().get(position);
        if (itemBean != null) {
            if (itemBean.isVideo()) {
                TodayMainDetailActivity.start(context, String.valueOf(itemBean.getItemId()),
                        itemBean.play_url, itemBean.direction, "today");

            } else {
                Intent intent = new Intent(context, LifeDetailsActivity.class);
                intent.putExtra("tid", String.valueOf(itemBean.getItemId()));
                context.startActivity(intent);
            }

            // The click is logged after either screen is started.
            AdEventLogger.logEventDetailed("click", itemBean.getItemId(), 64, 0, "",
                    AdEventLogger.toJsonString("style", String.valueOf(2)));
        }
    }

}
