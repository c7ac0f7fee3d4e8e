/*
 * Shows a list of image URLs as picture rows and marks one row as selected. setSelectedPosition
 * stores the chosen index and redraws all rows. onBindViewHolder loads each URL into its row's
 * image. It shows the selection overlay and icon only on the row whose position equals the stored
 * index.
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

import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.R;

public class HealthImgAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is marked until
     * setSelectedPosition is called. An index outside the list marks no row.
     */
    private int selectedPosition;


    public HealthImgAdapter(Context context) {
        super(context);
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old and the new selected row both get their
     * overlay visibility updated.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealthImgHolder(inflater.inflate(2131493379, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindImageItem((HealthImgHolder) holder, getData().get(position), position);
    }

    private void bindImageItem(HealthImgHolder viewHolder, Object url, int position) {
        // A null URL skips both the image load and the selection update for that row.
        if (viewHolder == null || url == null) return;

        ImageLoaderHolder.getInstance().displayWithOptions(context, viewHolder.mContentImg, url, ImageLoader.LoadOptions.forError());

        // Both the overlay view and the icon switch together between VISIBLE and GONE, so they
        // never disagree.
        if (position == selectedPosition) {
            viewHolder.mSelectView.setVisibility(View.VISIBLE);
            viewHolder.mSelectImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSelectView.setVisibility(View.GONE);
            viewHolder.mSelectImg.setVisibility(View.GONE);
        }

    }

    class HealthImgHolder extends ItemViewHolder {

        @BindView(R.id.content_img)
        ImageView mContentImg;

        @BindView(2131300296)
        View mSelectView;

        @BindView(2131300292)
        ImageView mSelectImg;

        public HealthImgHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
            // Runs after ButterKnife.bind, so mSelectImg is already set when its touch area is
            // widened by 50 through ViewUtils.
            ViewUtils.expandTouchArea(mSelectImg, 50);
        }

    }

}
