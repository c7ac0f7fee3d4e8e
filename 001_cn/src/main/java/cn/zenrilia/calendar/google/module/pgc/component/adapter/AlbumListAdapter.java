package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Lists albums with cover, name and an optional line of user and video counts.
 */
public class AlbumListAdapter extends BaseQuickAdapter<TodayAlbum, BaseViewHolder> {

    public AlbumListAdapter(List<TodayAlbum> data) {
        super(2131493433, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayAlbum item) {
        RoundedImageView iv_cover = (RoundedImageView) holder.getView(2131296625);
        ImageLoaderHolder.getInstance().displayDefault(mContext, iv_cover, item.album_img);
        holder.setText(2131296635, item.album_name);

        MediaStatsBean stats = item.stats;
        // Without stats the count line is cleared, so the row shows no counts.
        if(stats != null)
        {
            holder.setText(2131296624, mContext.getString(2131756970, stats.user_count, item.stats.video_count));
        }
        else
        {
            holder.setText(2131296624, "");
        }
    }
}
