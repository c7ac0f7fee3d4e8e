/*
 * Binds each report record to one list row: the title, the amount with a currency suffix, the
 * status text, an unread dot and the formatted creation time, all on the layout given to the base
 * adapter.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportCustomBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ReportListAdapter extends BaseQuickAdapter<ReportCustomBean, BaseViewHolder> {
    public ReportListAdapter(){
        super(R.layout.item_report_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportCustomBean item) {
        // Each setter returns the holder, so one chain fills the row. The red dot shows only while
        // isUnread() is true and is reset on every bind, so a recycled row never keeps an old dot.
        helper
            .setText(R.id.tv_title,item.content)
            .setText(R.id.tv_money,item.payment_formatted + mContext.getString(R.string.common_rmb))
            .setText(R.id.tv_status,item.status_desc)
            .setVisible(R.id.view_red,item.isUnread())
            .setText(R.id.tv_time, ViewUtils.formatTime(item.create_time));
    }
}
