/*
 * Shows purchasable VIP goods as fixed-size tiles, marking one tile as selected and optionally
 * showing a label image on one tile. selectedPosition drives each tile's selected state and the
 * result of getSelectedBean. labelPosition starts at -1, so no tile shows the label until
 * setSelectedPosition is called without animation. onCreateViewHolder sizes each tile once when it
 * is created, and bindItem rewrites text and visibility every time a row is bound.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class VipGoodsAdapter extends BaseRecyclerAdapter<VipGoodsBean>
{
    /**
     * Starts at the first item; it is not range-checked when set, only getSelectedBean checks it
     * before use.
     */
    private int selectedPosition = 0;

    //标签的位置，可配合 setSelectedPosition(int position,boolean withAnim)使用
    private int labelPosition = -1;

    public VipGoodsAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates GoodsHolder rows.
        bindItem((GoodsHolder) holder, getData().get(position), position);
    }

    private void bindItem(GoodsHolder holder, VipGoodsBean bean, final int position)
    {
        // A null holder or item skips binding for this row.
        if (holder == null || bean == null)
        {
            return;
        }
        holder.mGoodsTitleTxt.setText(bean.name);
        holder.mGoodsUnitTxt.setText(bean.unit);
        // A price of 0 or less hides the text with INVISIBLE, so it keeps its space in the tile,
        // unlike the promotion text below, which uses GONE.
        if (bean.price>0){
            holder.mGoodsPriceTxt.setText(NumberFormatUtils.formatPrice(bean.price));
            holder.mGoodsPriceTxt.setVisibility(View.VISIBLE);
        }else {
            holder.mGoodsPriceTxt.setVisibility(View.INVISIBLE);
        }
        // A blank promotion hides the description with GONE, so it takes no space.
        if (StringUtils.isBlank(bean.promotion))
        {
            holder.mGoodsPriceDescTxt.setVisibility(View.GONE);
        }
        else
        {
            holder.mGoodsPriceDescTxt.setVisibility(View.VISIBLE);
            holder.mGoodsPriceDescTxt.setText(bean
                    .promotion);
        }
        // Selection is set on every bind because rows are recycled and would otherwise keep
        // another position's state.
        holder.mGoodsParentLayout.setSelected(selectedPosition == position);
        holder.mGoodsLabelImg.setVisibility(labelPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        GoodsHolder holder = new GoodsHolder(LayoutInflater.from(context).inflate(R.layout
                .item_vip_goods_model, parent, false), itemClickListener);
        // Sizing happens once per holder, since the width depends only on fixed values and not on
        // the item.
        adjustItemSize(holder);
        return holder;
    }

    // 三列平分可用宽度，高度按固定宽高比计算
    private void adjustItemSize(GoodsHolder holder)
    {
        // With StoragePaths.minCount at 1080 and dip2px giving 30 px for 10 and 45 px for 15, the
        // width is (1080 - 60 - 90) / 3 = 310, and the height is (int) (310 * 1.0654205) = 330.
        float itemWidth = (StoragePaths.minCount - ViewUtils.dip2px(context,
                10f) * 2 - ViewUtils.dip2px(context, 15f) * 2) / 3f;

        ViewGroup.LayoutParams params = holder.mGoodsParentLayout.getLayoutParams();
        params.width = (int) itemWidth;
        params.height = (int) (itemWidth * 1.0654205f);
        holder.mGoodsParentLayout.setLayoutParams(params);
    }

    public VipGoodsBean getSelectedBean()
    {
        // Returns null for a null list or an out-of-range index; for example, selectedPosition 3
        // on a three-item list gives null.
        if (getData() != null && selectedPosition >= 0 && selectedPosition < getData().size())
        {
            return getData().get(selectedPosition);
        }
        return null;
    }

    /**
     * With animation, only the old and new rows are refreshed and the label stays where it was.
     * Without animation, nothing is notified, so the new selection and the label moved to position
     * appear only when rows are next bound.
     */
    public void setSelectedPosition(int position, boolean withAnim)
    {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (withAnim)
        {
            // When old and new positions are equal, the same row is notified twice.
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
        else
        {
            this.labelPosition = position;
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    static class GoodsHolder extends ItemViewHolder
    {
        @BindView(R.id.mGoodsParentLayout)
        LinearLayout mGoodsParentLayout;

        @BindView(R.id.mGoodsTitleTxt)
        TextView mGoodsTitleTxt;

        @BindView(R.id.mGoodsUnitTxt)
        TextView mGoodsUnitTxt;

        @BindView(R.id.mGoodsPriceTxt)
        TextView mGoodsPriceTxt;

        @BindView(R.id.mGoodsPriceDescTxt)
        TextView mGoodsPriceDescTxt;

        @BindView(R.id.mGoodsLabelImg)
        ImageView mGoodsLabelImg;


        public GoodsHolder(View itemView, OnItemClickListener clickListener)
        {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
            // The price font is set once per holder here instead of on every bind.
            mGoodsPriceTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        }
    }

}
