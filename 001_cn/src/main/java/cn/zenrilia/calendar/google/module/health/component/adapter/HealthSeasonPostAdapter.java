/*
 * Shows a mixed list of health posts in which each item's type picks one of two layouts. Type 1 is
 * a post row with title, play marker, author, praise count and cover image. Type 2 is a date
 * divider row built from the item's create_time. The list starts empty. BaseMultiItemQuickAdapter
 * reads the type from each HealthPostBean. After the base bind, post rows also get ad info
 * carrying the source string given to the constructor.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;

import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import cn.zenrilia.calendar.google.R;

public class HealthSeasonPostAdapter extends BaseMultiItemQuickAdapter<HealthPostBean, BaseViewHolder> {

    /**
     * View type for post rows; it has to match the item type HealthPostBean reports for a post.
     */
    private final static int TYPE_POST_HOT = 1;

    /**
     * View type for date divider rows, which show only a formatted date.
     */
    private final static int TYPE_POST_DIVER = 2;

    /**
     * Set once in the constructor and written as "from" into every post row's ad ext JSON.
     */
    private final String source;

    public HealthSeasonPostAdapter(String source) {
        super(new ArrayList<>());
        this.source = source;
        // Each view type is mapped to its own layout here, before any data is set, so both types
        // can be inflated.
        addItemType(TYPE_POST_HOT, 2131493384);
        addItemType(TYPE_POST_DIVER, 2131493382);
    }

    @Override
    protected void convert(BaseViewHolder holder, HealthPostBean item) {
        // Items of any type other than 1 or 2 fall through both branches and are left unfilled.
        if (holder.getItemViewType() == TYPE_POST_HOT) {
            holder.setText(R.id.post_title_txt, item.title);
            holder.setVisible(R.id.today_item_video_play_img, item.isVideo());
            TodayUser user = item.user;
            if (user != null) {
                holder.setText(R.id.post_author_txt, user.nick);
            } else {
                holder.setText(R.id.post_author_txt, "");
            }

            TodayStats status = item.stats;
            if (status != null && status.praise > 0) {
                // The raw praise number goes into the string without formatCount, unlike in
                // HealthHotAdapter; zero, negative or missing stats clear the text.
                holder.setText(R.id.praise_count_txt, mContext.getString(2131755841, status.praise));
            } else {
                holder.setText(R.id.praise_count_txt, "");
            }

            RoundedImageView roundedImageView = (RoundedImageView) holder.getView(R.id.post_cover_img);
            ImageLoaderHolder.getInstance().displayDefault(mContext, roundedImageView, item.img_url);
        } else if (holder.getItemViewType() == TYPE_POST_DIVER) {
            // create_time is parsed with the pattern yyyyMMdd and written back with the pattern
            // yyyy年MM月dd日.
            holder.setText(R.id.post_date_txt, DateUtils.formatTime(DateUtils.parseTime(item.create_time, "yyyyMMdd"), "yyyy年MM月dd日"));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Divider rows get no ad info; only post rows with a non-null item and an ad_layout view
        // do.
        if (holder.getItemViewType() == TYPE_POST_HOT) {
            HealthPostBean item = getItem(position);
            if (item == null) return;
            ETADLayout adLayout = holder.getView(R.id.ad_layout);
            if (adLayout != null) {
                JsonObject extJson = new JsonObject();
                extJson.addProperty("from", source);
                adLayout.setAdInfo(item.post_id, 68, 0, extJson.toString());
            }
        }
    }
}
