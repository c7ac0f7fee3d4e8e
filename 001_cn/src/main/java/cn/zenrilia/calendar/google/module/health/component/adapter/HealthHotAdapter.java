/*
 * Shows a list of health posts as hot-content rows. Each row gets a title, a video play marker, a
 * cover image, the author's nickname, a praise count and ad info keyed by the post id.
 * onCreateViewHolder inflates the row layout into a HealthHotHolder, whose views are bound in its
 * constructor. onBindViewHolder then passes that holder and the list item at the same position to
 * bindHotItem, which fills the views.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.google.gson.JsonObject;
import cn.zenrilia.calendar.google.R;

public class HealthHotAdapter extends BaseRecyclerAdapter<HealthPostBean> {

    public HealthHotAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, and the adapter's item click listener is
        // handed to the holder.
        return new HealthHotHolder(inflater.inflate(2131493378, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HealthHotHolder.
        this.bindHotItem((HealthHotHolder) holder, getData().get(position));
    }

    private void bindHotItem(HealthHotHolder viewHolder, HealthPostBean item) {
        // A null holder or item returns before any view is touched.
        if (viewHolder == null || item == null) return;
        viewHolder.mHotTitleTxt.setText(item.title);
        viewHolder.mHotPlayImg.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        ImageLoaderHolder.getInstance().displayDefault(context, viewHolder.mHotImg, item.img_url);

        TodayUser user = item.user;
        if (user != null) {
            viewHolder.mHotAlbumTxt.setText(user.nick);
        }

        TodayStats stats = item.stats;
        // Praise counts of zero or less, or missing stats, clear the text. A positive count is
        // passed through NumberFormatUtils.formatCount into a string resource.
        if (stats != null && stats.praise > 0) {
            viewHolder.mHotPraiseTxt.setText(context.getString(2131755842, NumberFormatUtils.formatCount(stats.praise)));
        } else {
            viewHolder.mHotPraiseTxt.setText("");
        }

        // A new ext JSON, {"from":"hot_content"}, is built on every bind and passed to the ad
        // layout along with the post id and the fixed values 68 and 0.
        JsonObject extJson = new JsonObject();
        extJson.addProperty("from", "hot_content");
        viewHolder.mHealthAdLayout.setAdInfo(item.post_id, 68, 0, extJson.toString());

    }

    /**
     * Row holder for this adapter. The annotated fields use the same ids as the binding class and
     * are filled by ButterKnife.bind in the constructor.
     */
    class HealthHotHolder extends ItemViewHolder {

        @BindView(2131298060)
        ETADLayout mHealthAdLayout;

        @BindView(R.id.post_img)
        RoundedImageView mHotImg;

        @BindView(R.id.today_item_video_play_img)
        ImageView mHotPlayImg;

        @BindView(R.id.post_title_txt)
        TextView mHotTitleTxt;

        @BindView(R.id.post_album_txt)
        TextView mHotAlbumTxt;

        @BindView(R.id.post_praise_txt)
        TextView mHotPraiseTxt;

        public HealthHotHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            // Binding runs after the ItemViewHolder constructor, so the fields are set before the
            // adapter's first bind reads them.
            ButterKnife.bind(this, itemView);
        }

    }

}
