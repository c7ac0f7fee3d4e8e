/*
 * Adapter for a horizontal row of album cards, each showing an icon, a title and an ad layout for
 * one TodayAd. Every card gets the same fixed width, computed once in the constructor and applied
 * as each holder is created. Because of that fixed width, getTotalWidth can derive a row width
 * from the item count alone. Binding takes the item at the position from the base adapter's data
 * list.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAdBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class TodayAlbumAdapter extends BaseRecyclerAdapter<TodayAdBean.TodayAd> {

    private int columnWidth;

    /**
     * For example, with StoragePaths.minCount at 1080 and a divider dimension of 8 px, the width
     * is (int) (1072 * 0.25) + 1 = 269 px, one pixel more than the truncated quarter.
     */
    public TodayAlbumAdapter(Context context) {
        super(context);
        // a quarter of the available width per item
        columnWidth = ( (int) ((StoragePaths.minCount - this.context.getResources().getDimensionPixelSize(R.dimen.body_item_divider_width)) * 0.25f) ) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HeaderAlbumHolder(inflater.inflate(R.layout.item_today_header_album_layout, viewGroup, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((HeaderAlbumHolder) holder, getData().get(position));
    }

    private void bindAlbum(HeaderAlbumHolder albumHolder, TodayAdBean.TodayAd headerAlbum) {
        // A null holder or item leaves the views as they were.
        if (albumHolder == null || headerAlbum == null)
            return;
        ImageLoaderHolder.getInstance().displayDefault(context, albumHolder.mAlbumImg, headerAlbum.icon);
        albumHolder.mAlbumTxt.setText(headerAlbum.title);
        albumHolder.mAlbumAdLayout.setAdBase(headerAlbum.id, 64, 0);
    }

    class HeaderAlbumHolder extends ItemViewHolder {

        @BindView(R.id.today_header_album_img)
        ImageView mAlbumImg;
        @BindView(R.id.today_header_album_txt)
        TextView mAlbumTxt;
        @BindView(R.id.today_header_album_ad_layout)
        ETADLayout mAlbumAdLayout;

        public HeaderAlbumHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);

            // The cast relies on inflating with the parent and attachToRoot false, which gives the
            // item view RecyclerView layout params; only the width is overridden.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = columnWidth;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Counts four fewer columns than there are items: with 10 items of 269 px, the result is 6 *
     * 269 = 1614 px.
     */
    public int getTotalWidth(){
        return columnWidth * (getItemCount() - 4);
    }

}
