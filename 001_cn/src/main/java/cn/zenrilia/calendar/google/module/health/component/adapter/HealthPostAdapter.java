/*
 * Binds recommended posts into rows with a title, a video play marker, a divider, an author or
 * view-count line and a cover image. After the base bind, onBindViewHolder gives each row's ad
 * layout the post id.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;

import cn.zenrilia.calendar.google.bean.net.life.PostsRecommend;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class HealthPostAdapter extends BaseQuickAdapter<PostsRecommend, BaseViewHolder> {


    public HealthPostAdapter(List<PostsRecommend> data) {
        super(2131493381, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostsRecommend item) {
        // The divider is hidden only when the adapter position is the last one. For example, with
        // 5 items the row at position 4 has none.
        helper.setText(R.id.post_title_txt, String.valueOf(item.title))
                .setVisible(R.id.today_item_video_play_img, item.isVideo())
                .setVisible(R.id.divide_view, helper.getAdapterPosition() != getItemCount() - 1);

        TodayUser user = item.user;
        // A nonzero view count always wins over the nickname and is formatted into one of two
        // string resources, chosen by isVideo. Only a present user with a view count of 0 shows
        // the nickname.
        if (user == null || item.view != 0) {
            helper.setText(R.id.post_author_txt, mContext.getString(item.isVideo() ? 2131755866 : 2131755865, item.view));
        } else {
            helper.setText(R.id.post_author_txt, user.nick);
        }

        RoundedImageView bgImg = (RoundedImageView) helper.getView(R.id.post_cover_img);
        ImageLoaderHolder.getInstance().displayDefault(mContext, bgImg, item.img);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super.onBindViewHolder runs convert first. The ad info is set afterwards, and a row
        // without an ad_layout view is skipped.
        super.onBindViewHolder(holder, position);
        PostsRecommend item = getItem(position);
        if (item == null) return;
        ETADLayout adLayout = holder.getView(R.id.ad_layout);
        if (adLayout != null) {
            adLayout.setAdInfo(item.id, 63, 0, "");
        }
    }
}
