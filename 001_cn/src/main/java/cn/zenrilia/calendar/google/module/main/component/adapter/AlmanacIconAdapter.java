/*
 * Binds the almanac top-icon items from the list passed at construction: each gets an icon, a
 * title and, for positive ids, an ad id on its ETADLayout.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 广告适配器
 */

public class AlmanacIconAdapter extends BaseQuickAdapter<AdDexBean,BaseViewHolder > {

    public AlmanacIconAdapter(List<AdDexBean> items) {
        super(R.layout.item_almanac_top_icon,items);
    }

    @Override
    protected void convert(BaseViewHolder holder, AdDexBean item) {
        ETADLayout etad = (ETADLayout) holder.getView(R.id.etad_layout);
        ImageView imageView = holder.getView(R.id.img);

        // An empty or null URL shows the bundled default icon instead of starting a load.
        if (TextUtils.isEmpty(item.iconUrl)) {
            imageView.setImageResource(R.drawable.icon_famous_default);
        } else {
            ImageLoaderHolder.getInstance().displayDefault(mContext,
                    imageView,
                    item.iconUrl);
        }

        holder.setText(R.id.tv_title, item.title);

        // Skipped for ids of 0 or less, so the layout keeps its earlier setting.
        if (item.id > 0L) {
            etad.setAdBase(item.id, 4, item.anchorFlag);
        }
    }
}
