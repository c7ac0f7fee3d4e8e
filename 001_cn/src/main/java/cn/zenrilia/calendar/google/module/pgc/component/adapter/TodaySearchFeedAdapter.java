/*
 * Adapter for a horizontal strip of search results, each a rounded cover and a title from one item
 * layout. Holders made by the base adapter are resized once when they are created, so binding only
 * sets the image and the text.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TodaySearchFeedAdapter extends BaseQuickAdapter<TodayItemBean, BaseViewHolder> {

    public TodaySearchFeedAdapter(List<TodayItemBean> itemBeans) {
        super(R.layout.item_search_today_feed, itemBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        RoundedImageView itemCoverImg = helper.getView(R.id.today_feed_top_img);
        ImageLoaderHolder.getInstance().displayDefault(mContext, itemCoverImg, item.getItemImg());
        helper.setText(R.id.tv_search_feed_title, item.title);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);

        // about two and a half items fit across the available width
        ConstraintLayout contentLayout = viewHolder.getView(R.id.item_today_feed_content_layout);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // For example, with StoragePaths.minCount at 1080 and 34 dp converting to 102 px, the
        // width is (int) (978 / 2.5) = 391 px. The height is then (int) (391 * 0.55714285) = 217
        // px.
        layoutParams.width = (int) ((StoragePaths.minCount - ViewUtils.dip2px(mContext, 34.0f)) / 2.5f);
        layoutParams.height = (int) (layoutParams.width * 0.55714285f);

        // The item view gets the same width, so the row is no wider than its content.
        viewHolder.itemView.getLayoutParams().width = layoutParams.width;

        return viewHolder;
    }
}
