/*
 * A RecyclerView adapter over the VideoBean list held by BaseRecyclerAdapter, which also supplies
 * context, inflater, itemClickListener and getData. The constructor computes one item height.
 * CollectHolder applies that height to every inflated item. onBindViewHolder fills each item with
 * a praise count and a cover image, and sets a top margin that depends on the position.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import app.core.log.Logger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

/**
 * 收藏的视频
 */

public class VideoCollectAdapter extends BaseRecyclerAdapter<VideoBean> {
    /**
     * Despite its name, this is applied as the item height. For example, with minCount 1080 and a
     * margin of 30 px, it gives (1080 − 30) × 0.44 = 462 px.
     */
    private int itemWidth;

    public VideoCollectAdapter(Context context) {
        super(context);
        //减去边距后按比例计算条目高度
        itemWidth = (int) ((StoragePaths.minCount - context.getResources().getDimensionPixelSize(R.dimen.margin)) * 0.44f);
    }

    /**
     * item 视图
     */
    class CollectHolder extends ItemViewHolder {
        @BindView(R.id.recy_item_discover_video_cover)
        ETNetworkImageView mVideoCoverImg;
        @BindView(R.id.recy_item_discover_videto_praise)
        TextView mVideoPraiseTxt;

        public CollectHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            try {
                // If the cast or the parameter access throws, the exception is only logged. The
                // item then keeps its inflated size, and the scale type is also left unset because
                // it sits inside the same try block.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = itemWidth;
                mVideoCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        }
    }

    private void bindItem(CollectHolder holder, VideoBean videoBean, int position) {
        // A null holder or bean leaves the item showing whatever it last displayed.
        if (holder == null || videoBean == null) {
            return;
        }
        // Reads stats.praise without a null check on stats.
        holder.mVideoPraiseTxt.setText(context.getResources().getString(R.string.video_praise, formatCount(videoBean.stats.praise)));
        holder.mVideoCoverImg.loadUrl(videoBean.img_url, -1);
        //上偏移设置需要
        try {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Positions 0 to 2 get a dp_10 top margin, and every later position gets dp_5.
            if (position == 0 || position == 1 || position == 2) {
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
            }
            // The parameters are set again so the changed margin takes effect on the view.
            holder.itemView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }

    }

    /**
     * 计算数字
     */
    private String formatCount(long count) {
        // Counts up to 9999 are shown as plain digits, for example "9999". At 10000 or more, the
        // count is formatted by NumberFormatUtils and wrapped in the video_xvw string.
        if (count > 9999) {
            return context.getResources().getString(R.string.video_xvw, NumberFormatUtils.formatCount(count));
        } else {
            return String.valueOf(count);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CollectHolder. The position
        // is passed on so that bindItem can choose the margin.
        bindItem((CollectHolder) holder, getData().get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with the parent so it gets layout parameters, but it is not
        // attached. The base class's itemClickListener is handed to each holder.
        return new CollectHolder(inflater.inflate(R.layout.recycler_item_discover_video, parent, false),
                itemClickListener);
    }
}
