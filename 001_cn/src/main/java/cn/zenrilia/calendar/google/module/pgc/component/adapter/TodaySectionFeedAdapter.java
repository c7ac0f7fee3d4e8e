/*
 * Shows a feed item's cover in a fixed-size card and passes each bound item's id, with a "style"
 * of 2, to the card's ETADLayout. The card size is set once for each created holder in
 * onCreateDefViewHolder, not on each bind.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TodaySectionFeedAdapter extends BaseQuickAdapter<TodayItemBean, BaseViewHolder> {

    public TodaySectionFeedAdapter() {
        super(R.layout.today_item_section_feed_item_layout, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        RoundedImageView imageView = helper.getView(R.id.feed_iv);
        ImageLoaderHolder.getInstance().displayDefault(mContext, imageView, item.cover);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        TodayItemBean itemBean = getItem(position);
        // A null item skips the ad info call.
        if (itemBean != null) {
            ETADLayout etadLayout = (ETADLayout) helper.getView(R.id.et_ad_layout);
            JsonObject extra = new JsonObject();
            extra.addProperty("style", 2);
            etadLayout.setAdInfo(itemBean.getItemId(), 64, 0, extra.toString());
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ConstraintLayout root = baseViewHolder.getView(R.id.feed_content);

        ViewGroup.LayoutParams params = root.getLayoutParams();
        // The width is StoragePaths.minCount less 34dp, divided by 2.5. For example, if minCount
        // is 1080 and dip2px gives 102, then 978 / 2.5 truncates to 391.
        params.width = (int) ((StoragePaths.minCount - ViewUtils.dip2px(mContext, 34.0f)) / 2.5f);
        // The height keeps a fixed ratio to the width, so a width of 391 gives a height of 218.
        params.height = (int) (0.5597015f * params.width);
        return baseViewHolder;
    }
}
