/*
 * Adapter for a vertical list of feed items; each row shows a cover, a title, an optional video
 * tag, an album tag, a praise count and a divider. The two praise icons are loaded once and shared
 * by every row. Each bind sets every view, including the hidden and cleared cases, so that
 * recycled rows do not keep an earlier item's state. A tap on the praise text goes through
 * PraiseClickListener to the FeedListener set with setListener.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class TodayFeedAdapter extends BaseRecyclerAdapter<TodayItemBean> {

    private Drawable praisedDrawable;
    private Drawable unpraisedDrawable;

    private FeedListener listener;

    public TodayFeedAdapter(Context context) {
        super(context);
        praisedDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_feed_praised);
        unpraisedDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_feed_unpraised);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here to
        // the minimum size. A null from ContextCompat is skipped, and that icon then draws
        // nothing.
        if (praisedDrawable != null)
            praisedDrawable.setBounds(0, 0, praisedDrawable.getMinimumWidth(), praisedDrawable.getMinimumHeight());
        if (unpraisedDrawable != null)
            unpraisedDrawable.setBounds(0, 0, unpraisedDrawable.getMinimumWidth(), unpraisedDrawable.getMinimumHeight());
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FeedItemHolder(inflater.inflate(R.layout.item_today_feed, viewGroup, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed on so that the last row can hide its divider.
        bindFeedItem((FeedItemHolder) holder, getData().get(position), position);
    }

    private void bindFeedItem(FeedItemHolder holder, final TodayItemBean feedItem, int position) {
        if (holder == null || feedItem == null)
            return;
        ImageLoaderHolder.getInstance().displayDefault(context, holder.mFeedImg, feedItem.cover);
        holder.mFeedTitleTxt.setText(feedItem.title);
        holder.mFeedVideoTagImg.setVisibility(feedItem.isVideo() ? View.VISIBLE : View.GONE);

        holder.mFeedAlbumTxt.setNeedJump(false);
        // The tag shows only the first album. It is shown only when the list is non-null and
        // non-empty and its first entry is non-null; otherwise it is hidden.
        if (feedItem.album != null && !feedItem.album.isEmpty() && feedItem.album.get(0) != null) {
            holder.mFeedAlbumTxt.setAlbumTxt(feedItem.album.get(0));
            holder.mFeedAlbumTxt.setVisibility(View.VISIBLE);
        } else
            holder.mFeedAlbumTxt.setVisibility(View.GONE);
        if (feedItem.stats != null) {
            // A zero or negative count shows the praise label instead of a number.
            if (feedItem.stats.praise > 0)
                holder.mFeedPraiseTxt.setText(NumberFormatUtils.formatCount(feedItem.stats.praise));
            else
                holder.mFeedPraiseTxt.setText(context.getString(R.string.text_praise));
            holder.mFeedPraiseTxt.setCompoundDrawables(feedItem.stats.hasPraise() ? praisedDrawable : unpraisedDrawable, null, null, null);
            holder.mFeedPraiseTxt.setTextColor(ContextCompat.getColor(context, feedItem.stats.hasPraise() ? R.color.praised_color : R.color.title_color));
            // A new listener per bind captures the current item, so a recycled row reports the
            // item it now shows.
            holder.mFeedPraiseTxt.setOnClickListener(new PraiseClickListener(feedItem));
        } else {
            holder.mFeedPraiseTxt.setText(context.getString(R.string.text_praise));
            holder.mFeedPraiseTxt.setCompoundDrawables(unpraisedDrawable, null, null, null);
            holder.mFeedPraiseTxt.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            // Without stats the row gets the unpraised look and no click listener, which also
            // removes a listener left from a previous bind.
            holder.mFeedPraiseTxt.setOnClickListener(null);
        }
        // Only the last row hides its divider, and it uses INVISIBLE so the line keeps its space.
        // With 5 items, position 4 hides the divider and positions 0 to 3 show it.
        holder.mFeedLineView.setVisibility(position == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // The ad layout is keyed by the item's id and given a JSON string built from the pair
        // style and 2.
        holder.mFeedAdLayout.setAdInfo(feedItem.getItemId(), 64, 0, AdEventLogger.toJsonString("style", "2"));
    }

    class FeedItemHolder extends ItemViewHolder {

        @BindView(R.id.today_feed_ad_layout)
        ETADLayout mFeedAdLayout;
        @BindView(R.id.today_feed_img)
        RoundedImageView mFeedImg;
        @BindView(R.id.today_feed_video_tag)
        ImageView mFeedVideoTagImg;
        @BindView(R.id.today_feed_title)
        TextView mFeedTitleTxt;
        @BindView(R.id.today_feed_album_txt)
        AlbumTagTextView mFeedAlbumTxt;
        @BindView(R.id.today_feed_praise_txt)
        TextView mFeedPraiseTxt;
        @BindView(R.id.today_feed_line_view)
        View mFeedLineView;

        public FeedItemHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    public class PraiseClickListener implements View.OnClickListener {

        private TodayItemBean item;

        public PraiseClickListener(TodayItemBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The outer listener is read at click time, so setListener may be called after rows
            // are bound. A click with no listener or no item does nothing.
            if (listener != null && item != null)
                listener.onPraiseClick(item);
        }
    }

    public interface FeedListener {

        void onPraiseClick(TodayItemBean item);

    }

}
