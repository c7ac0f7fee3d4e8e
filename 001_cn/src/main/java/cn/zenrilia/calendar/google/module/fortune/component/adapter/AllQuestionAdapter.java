/*
 * Fills each row of the question list with a question's text, status, creation time, an unread
 * marker and a price label. The price label comes from a three-way choice between a coin charge,
 * free and a cash amount. The list data and the view recycling come from BaseQuickAdapter, which
 * calls convert once for each row it binds.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AllQuestionAdapter extends BaseQuickAdapter<FortuneQuestionBean, BaseViewHolder> {

    public AllQuestionAdapter() {
        super(R.layout.item_rv_fortune_question);
    }


    @Override
    protected void convert(BaseViewHolder helper, FortuneQuestionBean item) {

        BaseViewHolder holder = helper.setText(R.id.tv_content, item.content)
                .setText(R.id.tv_status, item.status_desc)
                .setText(R.id.tv_answer_time, ViewUtils.formatTime(item.create_time))
                .setVisible(R.id.view_unread, item.isUnread());
        final int payCoin = item.pay_coin;
        // A coin charge wins over cash: pay_coin 3 shows the coin-count string even if payment_fen
        // is set. With pay_coin 0 and payment_fen 0 the row shows the free label. Any other case
        // shows payment_formatted followed by the yuan unit.
        holder.setText(R.id.tv_lc_balance, payCoin > 0 ? mContext.getString(R.string.notice_pay_coin_count, payCoin) : item.payment_fen == 0 ? mContext.getString(R.string.free) : item.payment_formatted + mContext.getString(R.string.yuan_unit));

    }
}
