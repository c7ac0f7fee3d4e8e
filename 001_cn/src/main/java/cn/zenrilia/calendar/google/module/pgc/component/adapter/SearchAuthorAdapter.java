/*
 * Shows authors in a row list with their avatar and nickname, and sets each item's width when its
 * holder is created.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAuthorAdapter extends BaseQuickAdapter<TodayUser, BaseViewHolder> {


    public SearchAuthorAdapter(List<TodayUser> data) {
        // The number is the item layout resource; the ids used in convert refer to views in that
        // layout.
        super(2131493446, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayUser item) {

        RoundedImageView iv_avatar = (RoundedImageView) holder.getView(2131296771);
        // The avatar URL is loaded with the shared image loader's default options.
        ImageLoaderHolder.getInstance().displayDefault(mContext, iv_avatar, item.avatar);
        holder.setText(2131301786, item.nick);

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        View itemView = baseViewHolder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The dp margin is turned into pixels first; with a minCount of 1080 and 8 dp equal to 24
        // px, (1080 − 24) / 4.5 = 234.67, so the width becomes 234.
        layoutParams.width = (int) ((StoragePaths.minCount - ViewUtils.dip2px(mContext, 8f)) / 4.5f);
        return baseViewHolder;
    }
}
