/*
 * Lists luck-coin transactions with title, signed amount and time formatted as "yyyy.MM.dd HH:mm".
 * Income amounts are gold and other amounts are green, drawn in a bold DIN typeface. The divider
 * background depends on where the row sits in the list, so first, middle and last rows draw
 * different edges.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.support.DateUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.LuckCoinRecordBean;
import cn.zenrilia.calendar.google.common.util.FontProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LuckCoinRecordAdapter extends BaseQuickAdapter<LuckCoinRecordBean, BaseViewHolder> {

    public LuckCoinRecordAdapter() {
        super(R.layout.item_fortune_transaction);
    }

    @Override
    protected void convert(BaseViewHolder holder, LuckCoinRecordBean record) {
        holder.setText(R.id.tv_tx_title, record.title)
                .setText(R.id.tv_tx_amount, record.getAmountStr())
                .setText(R.id.tv_tx_date, DateUtils.formatTime(record.create_time, "yyyy.MM.dd HH:mm"))
                .setTextColor(R.id.tv_tx_amount, mContext.getResources().getColor(record.isIncome() ? R.color.textColorGold : R.color.green))
                .setTypeface(R.id.tv_tx_amount, FontProvider.getDinAlternateBoldNewest(mContext))
                .setBackgroundRes(R.id.iv_divider, resolveBackground(holder));
    }

    /**
     * With 2 rows, row 0 gets the notch drawable and row 1 the reference drawable. With more rows,
     * the first and last rows get those same two, and the rows between get plain white. With 5
     * rows, row 4 is reference and row 2 is white. With 0 or 1 rows, the single row gets the 8dp
     * rounded-corner background.
     */
    private int resolveBackground(BaseViewHolder holder) {
        final int pos = holder.getAdapterPosition();
        final int count = getData().size();
        if (count == 2) {
            return pos == 0 ? R.drawable.cl_bg_notch : R.drawable.iv_btn_reference;
        } else if (count > 2) {
            if (pos == 0) {
                return R.drawable.cl_bg_notch;
            } else if (pos == count - 1) {
                return R.drawable.iv_btn_reference;
            } else {
                return R.color.white;
            }
        } else {
            return R.drawable.bg_white_round_corners_8dp;
        }
    }

}
