/*
 * Shows calendar mode choices in a RecyclerView as tall images sized from StoragePaths.minCount.
 * Each holder is inflated with the adapter's item click listener, and bindModeItem sets the size,
 * margins, tag badge and picture for each position.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import app.core.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.CalendarModeBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

public class CalendarModeAdapter extends BaseRecyclerAdapter<CalendarModeBean> {

    private Context context;

    public CalendarModeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CalendarModeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_calendar_mode, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarModeViewHolder viewHolder = (CalendarModeViewHolder) holder;
        bindModeItem(viewHolder, position);
    }

    /**
     * The width is 40% of StoragePaths.minCount and the height is 1.6 times that; for example,
     * minCount 1000 gives 400 by 640. Every item gets 16dp bottom and left margins, and only the
     * last item also gets a 16dp right margin. Any error is only logged, which can leave the item
     * partly bound.
     */
    private void bindModeItem(CalendarModeViewHolder viewHolder, int position) {
        try {
            // 设置等比图片
            int  width  = (int) ((StoragePaths.minCount * (float) 0.40));
            int height = (int) (1.6 * width);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.mModeImg.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_16dp);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_16dp);
            if (position == getData().size() - 1) {
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_16dp);
            } else {
                // Reset explicitly because holders are reused; a holder that once showed the last
                // item would otherwise keep its right margin.
                layoutParams.rightMargin = 0;
            }

            // Only mode 4 shows the tag image. It is hidden for every other mode so that reused
            // holders do not keep a stale badge.
            if (getData().get(position).mode == 4) {
                viewHolder.mTagImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTagImg.setVisibility(View.GONE);
            }

            viewHolder.mModeImg.setLayoutParams(layoutParams);
            viewHolder.mModeImg.setImageResource(getData().get(position).picRes);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    class CalendarModeViewHolder extends ItemViewHolder {
        @BindView(R.id.mode_img)
        ImageView mModeImg;

        @BindView(R.id.tag_img)
        ImageView mTagImg;

        public CalendarModeViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);

            // Fills mModeImg and mTagImg from the inflated item, and bindModeItem relies on both
            // being set.
            ButterKnife.bind(this, itemView);
        }
    }
}
