/*
 * Fills one list row per TodayUser with the avatar image, the nickname and a formatted post count.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class ColumnListAdapter extends BaseQuickAdapter<TodayUser, BaseViewHolder> {

    public ColumnListAdapter(List<TodayUser> data) {
        // The number is the row layout resource used by the base adapter for every item.
        super(2131493434, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayUser item) {
        RoundedImageView iv = (RoundedImageView) holder.getView(R.id.column_cover_img);
        ImageLoaderHolder.getInstance().displayDefault(mContext, iv, item.avatar);
        holder.setText(R.id.column_title_txt, item.nick);
        // post_count is the only argument of the format string, so the text changes with that
        // value only.
        holder.setText(R.id.column_count_txt, mContext.getString(2131756980, item.post_count));
    }
}
