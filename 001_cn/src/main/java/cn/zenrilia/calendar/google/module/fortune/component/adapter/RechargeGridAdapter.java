/*
 * Shows recharge packages as a grid of cells, each with a coin amount, a price, an optional tag
 * and a selected or normal style taken from item.isSelected(). The data starts as an empty list
 * that callers fill later. Selection is read from each item, so changing the highlight means
 * updating the items and refreshing the rows.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.support.StringUtils;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.RechargeFortuneItemBean;
import cn.zenrilia.calendar.google.common.util.FontProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class RechargeGridAdapter extends BaseQuickAdapter<RechargeFortuneItemBean, BaseViewHolder> {

    public RechargeGridAdapter() {
        super(R.layout.item_rv_fortune_recharge, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeFortuneItemBean item) {
        helper.setText(R.id.tv_item_reward, item.coins)
                .setText(R.id.tv_item_price, String.format(mContext.getResources().getString(R.string.money_unit_hanzi), item.price))
                .setText(R.id.tv_coin_count, item.item_tag)
                .setVisible(R.id.tv_coin_count, !StringUtils.isBlank(item.item_tag));
        // Both branches set the background and all three text colors, so a recycled cell never
        // keeps a style from its last item. Selected cells turn all three texts red. Normal cells
        // use gold for the reward and coin face and dark gold for the price.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.cl_coins_container, R.drawable.cl_fortune_grid_selected)
                    .setTextColor(R.id.tv_item_reward, ContextCompat.getColor(mContext, R.color.textColorRed))
                    .setTextColor(R.id.tv_coin_face, ContextCompat.getColor(mContext, R.color.textColorRed))
                    .setTextColor(R.id.tv_item_price, ContextCompat.getColor(mContext, R.color.textColorRed));
        } else {
            helper.setBackgroundRes(R.id.cl_coins_container, R.drawable.cl_fortune_grid_normal)
                    .setTextColor(R.id.tv_item_reward, ContextCompat.getColor(mContext, R.color.coin_gold))
                    .setTextColor(R.id.tv_coin_face, ContextCompat.getColor(mContext, R.color.coin_gold))
                    .setTextColor(R.id.tv_item_price, ContextCompat.getColor(mContext, R.color.textColorDarkGold3));
        }
        ((TextView)helper.getView(R.id.tv_item_reward)).setTypeface(FontProvider.getDinAlternateBoldNewest(mContext));
    }

}
