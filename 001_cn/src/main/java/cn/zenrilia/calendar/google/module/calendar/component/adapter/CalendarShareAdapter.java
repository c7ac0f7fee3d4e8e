/*
 * Binds a list of bitmaps to share-card images, where each item carries a pixel width in count.
 * convert sets the image and sets the height to 430dp when a bitmap is present, or restores the
 * layout's default height when it is not. onBindViewHolder then sets width and margins, giving the
 * last item extra right space.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.calendar.image.BitmapInfo;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CalendarShareAdapter extends BaseQuickAdapter<BitmapInfo, BaseViewHolder> {

    /**
     * Null until the first convert call, which records the height the image view had then; later
     * calls restore this value for items without a bitmap.
     */
    private Integer mDefaultImageHeight;

    public CalendarShareAdapter(List<BitmapInfo> data) {
        super(R.layout.calendar_share_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BitmapInfo item) {
        final Bitmap bitmap = item.bitmap;
        ImageView shareImage = helper.getView(R.id.iv_share_card);
        if (mDefaultImageHeight == null) {
            mDefaultImageHeight = shareImage.getLayoutParams().height;
        }
        if (bitmap != null) {
            helper.setImageBitmap(R.id.iv_share_card, bitmap);

            ImageView imageView = helper.getView(R.id.iv_share_card);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            layoutParams.height = ViewUtils.dip2px(mContext, 430.0f);
        } else {
            helper.setImageBitmap(R.id.iv_share_card, null);
            // Restores the recorded height so a recycled view that last showed a bitmap does not
            // keep the 430dp height.
            shareImage.getLayoutParams().height = mDefaultImageHeight;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // BaseQuickAdapter calls convert from here, so the size and margin changes below apply
        // after it.
        super.onBindViewHolder(holder, position);

        BitmapInfo item = getItem(position);

        if (item != null) {
            ImageView imageView = holder.getView(R.id.iv_share_card);

            // The cast requires the image view's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            ViewGroup.LayoutParams layoutParamsItem = holder.itemView.getLayoutParams();

            int count = item.count;

            // A count of zero or less keeps the width from the layout and the height from convert,
            // though the item width below still adds count.
            if (count > 0) {
                layoutParams.width = count;
                layoutParams.height = ViewUtils.dip2px(mContext, 430.0f);
            }

            // Example at density 2 with count 600: the last item gets a 40px right margin and an
            // item width of 600+80=680; any other item gets a 0 margin and 600+40=640.
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                layoutParams.rightMargin = ViewUtils.dip2px(mContext, 20.0f);
                layoutParamsItem.width = item.count + ViewUtils.dip2px(mContext, 40.0f);
            } else {
                layoutParams.rightMargin = ViewUtils.dip2px(mContext, 0.0f);
                layoutParamsItem.width = item.count + ViewUtils.dip2px(mContext, 20.0f);
            }
        }
    }
}
