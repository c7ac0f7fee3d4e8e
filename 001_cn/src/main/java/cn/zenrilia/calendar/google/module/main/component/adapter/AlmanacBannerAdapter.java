/*
 * Fills each almanac bottom-banner item with an AdDexBean's icon, title and subtitle, and passes
 * the item's ad id to its ETADLayout. The image size is set once per view holder, not on every
 * bind, from StoragePaths.minCount.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 广告适配器
 */

public class AlmanacBannerAdapter extends BaseQuickAdapter<AdDexBean,BaseViewHolder > {

    public AlmanacBannerAdapter() {
        super(R.layout.item_almanac_bottom_banner);
    }

    @Override
    protected void convert(BaseViewHolder holder, AdDexBean item) {
        ETADLayout etad = (ETADLayout) holder.getView(R.id.etad_layout);
        RoundedImageView imageView = holder.getView(R.id.img);

        ImageLoaderHolder.getInstance().displayDefault(mContext,
                imageView,
                item.iconUrl);

        holder.setText(R.id.title, item.title)
                .setText(R.id.subtitle, item.subtitle);
        // Only positive ids are passed on. For an id of 0 or below, the layout keeps whatever it
        // was given before.
        if (item.id > 0L) {
            etad.setAdBase(item.id, 4, item.anchorFlag);
        }
    }

    /**
     * Sizing here, right after the holder is created, applies to every item that holder later
     * shows.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        RoundedImageView bannerIv = baseViewHolder.getView(R.id.img);
        setBannerSize(bannerIv);
        return baseViewHolder;
    }

    /**
     * The width is 36% of StoragePaths.minCount, and the height keeps a 135:90 ratio using integer
     * division. For example, minCount 1000 gives width 360 and height 360*90/135 = 240. The
     * existing params object is changed in place before the view is laid out.
     */
    private void setBannerSize(ImageView bannerIv) {
        ViewGroup.LayoutParams bannerIvLayoutParams = bannerIv.getLayoutParams();
        int   bannerWidth  = (int) ((StoragePaths.minCount * (float) 0.36));
        final int bannerHeight = bannerWidth * 90 / 135;
        bannerIvLayoutParams.width = bannerWidth;
        bannerIvLayoutParams.height = bannerHeight;
    }
}
