/*
 * Fills one list row per TodayAlbum with its cover image, name and a count line built from the
 * album's stats.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class AlbumListAdapter extends BaseQuickAdapter<TodayAlbum, BaseViewHolder> {

    public AlbumListAdapter(List<TodayAlbum> data) {
        // The number is the row layout resource handed to the base adapter; the data list is shown
        // in the order given.
        super(2131493433, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayAlbum item) {
        RoundedImageView iv_cover = (RoundedImageView) holder.getView(R.id.album_cover_img);
        // The cover is loaded by URL through the shared image loader with its default options.
        ImageLoaderHolder.getInstance().displayDefault(mContext, iv_cover, item.album_img);
        holder.setText(R.id.album_title_txt, item.album_name);

        MediaStatsBean stats = item.stats;
        // Without stats the count line is cleared, so the row shows no counts.
        if(stats != null)
        {
            // The format string takes two arguments, in order: the stats user count, then the
            // video count.
            holder.setText(R.id.album_count_txt, mContext.getString(2131756970, stats.user_count, item.stats.video_count));
        }
        else
        {
            holder.setText(R.id.album_count_txt, "");
        }
    }
}
