/*
 * Shows a date header row: bindDate splits content.date into numbers and fills a string resource
 * with parts 1 and 2, each passed through padTwo, and a weekday name built from parts 0 to 2.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayPageAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class TodayDateHolder extends BaseViewHolder {

    @BindView(R.id.mDateTxt)
    TextView mDateTxt;

    private Context context;

    public TodayDateHolder(Context context, View itemView, TodayPageAdapter adapter) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void bindDate(TodayContent content) {
        // A null content returns early and leaves the text unchanged.
        if (content == null) {
            return;
        }
        try {
            int[] dates = DateUtils.splitDate(content.date);
            mDateTxt.setText(context.getString(2131756989,
                    StringUtils.padTwo(dates[1]),
                    StringUtils.padTwo(dates[2]),
                    ViewUtils.getWeekName(dates[0], dates[1], dates[2], 1)));
        } catch (Exception e) {
            // Any failure in splitting, indexing or formatting is logged by message, and the raw
            // date string is shown instead.
            Logger.e(e.getMessage());
            mDateTxt.setText(content.date);
        }
    }

}
