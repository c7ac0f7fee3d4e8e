/*
 * Shows a grid of tag images in which at most one row is marked as selected. The owner calls
 * setSelectedPosition, which stores the index and rebinds every row, so bindHolder shows the
 * select overlay on the matching row and hides it on all the others. Rows are HealthTagHolder
 * instances, created in onCreateViewHolder with the adapter's itemClickListener and filled through
 * ButterKnife.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class HealthTagAdapter extends BaseRecyclerAdapter<Object> {

    /** 选中的position */
    private int selectedPosition;

    /**
     * 构造方法
     * @param context
     */
    public HealthTagAdapter(Context context) {
        super(context);
    }

    /**
     * 设置选中的position
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full rebind is needed because both the previously selected row and the new one must
        // redraw.
        notifyDataSetChanged();
    }

    /**
     * 绑定ViewHolder
     * @param holder
     * @param data
     * @param position
     */
    private void bindHolder(HealthTagHolder holder, Object data, int position) {
        if(null == holder || null == data) {
            return;
        }

        // The raw list item is handed to the loader as the image source and drawn fit-centred in
        // mContentImg.
        ImageLoaderHolder.getInstance().displayWithOptions(context, holder.mContentImg,
                data, new ImageLoader.LoadOptions(2131233088, 2131233088,
                        ImageView.ScaleType.FIT_CENTER));

        if(position == selectedPosition) {
            holder.mSelectView.setVisibility(View.VISIBLE);
            holder.mSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectView.setVisibility(View.GONE);
            holder.mSelectImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HealthTagHolder instances.
        bindHolder((HealthTagHolder) holder, getData().get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131493385, parent, false);
        return new HealthTagHolder(view, itemClickListener);
    }

    class HealthTagHolder extends ItemViewHolder {

        @BindView(R.id.mContentImg)
        ImageView mContentImg;

        @BindView(R.id.mSelectView)
        View mSelectView;

        @BindView(R.id.mSelectImg)
        ImageView mSelectImg;

        /**
         * 构造方法
         * @param itemView
         * @param itemClickListener
         */
        public HealthTagHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
            // Enlarges the tap region of the selection image by 50 through ViewUtils; it has to
            // run after bind, because mSelectImg is null before it.
            ViewUtils.expandTouchArea(mSelectImg, 50);
        }
    }
}
