/*
 * Fills each item_vip_compare row from one VipCompareBean with a title, the non-VIP text and the
 * VIP text, while BaseQuickAdapter handles inflating and reusing the rows.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.VipCompareBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VipCompareAdapter extends BaseQuickAdapter<VipCompareBean, BaseViewHolder>
{
    public VipCompareAdapter()
    {
        super(R.layout.item_vip_compare);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipCompareBean item)
    {
        helper.setText(R.id.mCompareTitleTxt, item.title)
                .setText(R.id.mNotVipTxt, item.not_vip_str)
                .setText(R.id.mVipTxt, item.vip_str);
    }
}
