/*
 * Shows a date row in a RecyclerView list: the constructor binds three text views through
 * ButterKnife, caches a top margin in pixels and sets a bold font on two of them, then bindData
 * splits the item's date string and fills the day, month and week texts. The same call sets the
 * row's top margin from the item's marginType, so the spacing above each row comes from the data
 * rather than from the holder.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class TodayDateNewHolder extends BaseViewHolder {

    private Context mContext;

    @BindView(R.id.iv_item_today_time_day)
    TextView mDateDayTxt;

    @BindView(R.id.tv_item_today_time_month)
    TextView mDateDetailTxt;

    @BindView(R.id.tv_item_today_time_week)
    TextView mDateWeekTxt;

    private int mTopMargin;

    public TodayDateNewHolder(Context context, View view, TodayAdapter todayAdapter){
        super(view);
        ButterKnife.bind(this, view);
        this.mContext = context;
        // Read once per holder; bindData applies it only when marginType is 1.
        mTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_46);
        mDateDayTxt.setTypeface(FontProvider.getDinAlternateBoldNew(mContext));
        mDateDetailTxt.setTypeface(FontProvider.getDinAlternateBoldNew(mContext));
    }

    public void bindData(TodayItemBean bean) {
        if(null == bean){
            return;
        }
        // A blank or null date updates nothing, so a recycled holder keeps the texts and margin of
        // its previous item.
        if(!StringUtils.isBlank(bean.date)){
            try{
                // The third element goes to the day view, the second into the month string, and
                // all three to ViewUtils.getWeekName; an exception from any step in this block
                // lands in the catch below.
                int[] dates = DateUtils.splitDate(bean.date);
                mDateDayTxt.setText(StringUtils.padTwo(dates[2]));
                mDateDetailTxt.setText(mContext.getString(R.string.common_string_month, String.valueOf(dates[1])));
                String week = ViewUtils.getWeekName(dates[0], dates[1], dates[2], 1);
                mDateWeekTxt.setText(mContext.getString(R.string.common_string_week, week));

                // The cast needs the item view to carry RecyclerView layout params; other params
                // throw ClassCastException, which the catch turns into the fallback text.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Writing 0 for every other marginType clears a margin that a recycled holder kept
                // from an earlier item.
                layoutParams.topMargin = bean.marginType == 1 ? mTopMargin : 0;
                itemView.setLayoutParams(layoutParams);
            }catch (Exception error){
                // On failure the raw date string replaces the month text, and views not yet
                // reached keep their earlier values.
                Logger.e(error.getMessage());
                mDateDetailTxt.setText(bean.date);
            }
        }
    }
}
