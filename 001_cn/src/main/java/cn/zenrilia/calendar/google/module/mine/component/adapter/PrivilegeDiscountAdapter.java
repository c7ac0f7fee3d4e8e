/*
 * Shows VIP member discount items, one row per MeasureDiscountBean from the base adapter's data
 * list. onCreateViewHolder inflates item_privilege_discount into a PrivilegeDiscountHolder bound
 * through ButterKnife, and onBindViewHolder hands the row to bindItem. bindItem loads the icon,
 * sets the name and writes the VIP price and the struck-through original price with the same money
 * format string.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

/**
 * @Description: 会员特权 折扣Adapter
 */
public class PrivilegeDiscountAdapter extends BaseRecyclerAdapter<VipPrivilegeBean.MeasureDiscountBean> {

    public PrivilegeDiscountAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates PrivilegeDiscountHolder rows.
        bindItem((PrivilegeDiscountAdapter.PrivilegeDiscountHolder) holder, getData().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new PrivilegeDiscountHolder(LayoutInflater.from(context).inflate(R.layout.item_privilege_discount, parent, false), itemClickListener);
    }

    private void bindItem(PrivilegeDiscountHolder holder, VipPrivilegeBean.MeasureDiscountBean bean)
    {
        // A null holder or item skips binding entirely.
        if (holder == null || bean == null)
        {
            return;
        }
        // The icon URL from the bean is loaded with wheel_discount_ic passed for both drawable
        // options of LoadOptions.
        ImageLoaderHolder.getInstance().displayAuto(getContext(), holder
                .mPrivilegeImg, bean.icon, new ImageLoader.LoadOptions(R.drawable.wheel_discount_ic, R.drawable
                .wheel_discount_ic));
        holder.mPrivilegeTxt.setText(bean.name);
        // app_money_m is filled with vip_price here and with price on the next line, so both
        // amounts share one format.
        holder.mPrivilegePriceTxt.setText(getContext().getString(R.string.app_money_m, bean
                .vip_price));
        holder.mPrivilegeOriginPriceTxt.setText(getContext().getString(R.string.app_money_m,
                bean.price));
        // setFlags replaces every paint flag with strike-through alone, which also clears
        // anti-aliasing; the next line turns it back on.
        holder.mPrivilegeOriginPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mPrivilegeOriginPriceTxt.getPaint().setAntiAlias(true);
    }

    class PrivilegeDiscountHolder extends ItemViewHolder
    {
        @BindView(R.id.mPrivilegeImg)
        ImageView mPrivilegeImg;

        @BindView(R.id.mPrivilegeTxt)
        TextView mPrivilegeTxt;

        @BindView(R.id.mPrivilegePriceTxt)
        TextView mPrivilegePriceTxt;

        @BindView(R.id.mPrivilegeOriginPriceTxt)
        TextView mPrivilegeOriginPriceTxt;


        public PrivilegeDiscountHolder(View itemView, OnItemClickListener clickListener)
        {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
        }
    }
}
