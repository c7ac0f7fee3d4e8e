/*
 * Binds a feed list in which type 1 rows show a title, a cover, a tag and a praise counter, and
 * type 5 rows use a video layout. The mode set through setMode decides how type 1 rows look. In
 * 1001 the tag shows the author's nickname and opens the author page. In 1002 the rows use the v2
 * praise icons and do not register praise taps, and 1003 hides the counter. Any other value shows
 * the first album name. bindPraiseState is shared by the full bind and the praise payload path, so
 * both draw the same praise text, color and icon.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAuthorActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.List;

public class TodayVideoAdapter extends BaseMultiItemQuickAdapter<TodayItemBean, BaseViewHolder> {

    /**
     * Defaults to 0, which takes the branches for none of 1001, 1002 or 1003. It is read at bind
     * time, so a change affects only rows bound afterward.
     */
    private int mode;

    /**
     * Each item's view type picks which of the two layouts registered below gets inflated for it.
     */
    public TodayVideoAdapter(List<TodayItemBean> feedList) {
        super(feedList);
        addItemType(1, R.layout.today_item_feed_layout);
        addItemType(5, R.layout.today_item_feed_video_layout);
    }

    /**
     * With no stats the row shows the praise label and the unpraised icon, as for a zero count,
     * so a recycled row never keeps the previous item's praise text and icon.
     */
    private void bindPraiseState(TodayItemBean itemBean, BaseViewHolder helper) {
        if (itemBean != null) {
            final TodayStats stats = itemBean.stats != null ? itemBean.stats : new TodayStats();
            final long praiseCount = stats.praise;
            // For example, a praise count of 0 shows the comment_praise string, while 25 shows
            // formatCount(25).
            if (praiseCount > 0) {
                helper.setText(R.id.praise_tv, NumberFormatUtils.formatCount(praiseCount));
            } else {
                helper.setText(R.id.praise_tv, mContext.getString(R.string.comment_praise));
            }
            int praise_res;
            if (mode == 1002) {
                if (stats.hasPraise())
                    praise_res = R.drawable.icon_feed_point_like_pressed_v2;
                else
                    praise_res = R.drawable.icon_feed_point_like_normal_v2;
            } else {
                if (stats.hasPraise())
                    praise_res = R.drawable.icon_feed_point_like_pressed;
                else
                    praise_res = R.drawable.icon_feed_point_like_normal;
            }
            // The icon and the text color both follow hasPraise, so a praised item gets the
            // pressed icon and the primary_day color in every mode.
            int comment_text_color = stats.hasPraise() ? R.color.primary_day : R.color.comment_day;
            helper.setTextColor(R.id.praise_tv, ContextCompat.getColor(mContext, comment_text_color));
            ((CompoundTextView) helper.getView(R.id.praise_tv)).setDrawableLeft(praise_res);
        }
    }

    private void openAuthor(TodayItemBean itemBean) {
        // Reads user without a null check; it is reached only from the tag callback, which is set
        // up after item.user was checked in mode 1001.
        TodayAuthorActivity.start(mContext, itemBean.user.user_key, itemBean.user.nick, itemBean.user.avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.title_tv, String.valueOf(item.title));
                // Outside mode 1002, the praise view is a child-click target reported through the
                // base adapter's child-click callback.
                if (mode != 1002) {
                    helper.addOnClickListener(R.id.praise_tv);
                }

                helper.setVisible(R.id.praise_tv, mode != 1003);

                AlbumTagTextView album_tag = helper.getView(R.id.album_tag);
                // Jumping is turned off before either kind of tag is set; in mode 1001 the tap
                // goes to the openAuthor callback instead.
                album_tag.setNeedJump(false);
                if (mode == 1001) {
                    if (item.user != null) {
                        album_tag.setTag(item.user.nick, () -> openAuthor(item));
                        helper.setVisible(R.id.album_tag, true);
                    } else {
                        helper.setVisible(R.id.album_tag, false);
                    }
                } else {
                    // Only the first album name is shown.
                    if (item.album != null && !item.album.isEmpty()) {
                        album_tag.setAlbumTxt(item.album.get(0));
                        helper.setVisible(R.id.album_tag, true);
                    } else {
                        helper.setVisible(R.id.album_tag, false);
                    }
                }

                RoundedImageView cover_iv = helper.getView(R.id.cover_iv);
                ImageLoaderHolder.getInstance().displayDefault(mContext, cover_iv, item.getItemImg());

                //设置帖子点赞情况
                bindPraiseState(item, helper);
                break;
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodayItemBean item, List<Object> payloads) {
        // The base handling runs first. A praise payload then redraws only the praise view and
        // does not reload the cover.
        super.convertPayloads(helper, item, payloads);
        switch (helper.getItemViewType()) {
            case 1:
                for (int payload : (List<Integer>) (List<?>) payloads) {
                    // 273: praise state payload
                    if (payload == 273) {
                        bindPraiseState(item, helper);
                    }
                }
                break;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        switch (helper.getItemViewType()) {
            case 1:
                TodayItemBean todayVideoBean = getItem(position);
                if (todayVideoBean != null) {
                    ETADLayout etadLayout = (ETADLayout) helper.getView(R.id.et_ad_layout);
                    if (etadLayout != null) {

                        JsonObject extra = new JsonObject();
                        extra.addProperty("vedio_id",todayVideoBean.getItemId());

                        // Every type 1 row passes the fixed id -1010, and its own item id goes in
                        // the extra JSON. The section adapters pass the item id directly instead.
                        etadLayout.setAdInfo(-1010L, 64, 0,extra.toString());
                    }
                }
                break;
        }
    }

}
