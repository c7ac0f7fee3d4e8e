/*
 * Recycler adapter for a row of dates that labels items relative to a today index and highlights
 * one selected index. The caller sets both indexes. convert compares each holder's adapter
 * position with them. Both start at 0, so the first item is both today and selected until they are
 * set.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import app.support.DateUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.StoragePaths;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherDateAdapter extends BaseQuickAdapter<WeatherForecast, BaseViewHolder> {

    private int selectedPosition;
    private int todayPosition;

    public WeatherDateAdapter(List<WeatherForecast> data) {
        super(R.layout.page_weather_date_item, data);
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherForecast item) {
        if (helper.getAdapterPosition() == todayPosition) {
            helper.setText(R.id.txt_date_week, mContext.getString(R.string.today));
        } else if (helper.getAdapterPosition() == todayPosition - 1) {
            helper.setText(R.id.txt_date_week, mContext.getString(R.string.yesterday));
        } else if (helper.getAdapterPosition() == todayPosition + 1) {
            helper.setText(R.id.txt_date_week, mContext.getString(R.string.tomorrow));
        } else {
            helper.setText(R.id.txt_date_week, DateUtils.getWeekdayOf(item.date));
        }
        helper.setText(R.id.txt_date_day, DateUtils.formatMonthDay(item.date));
        helper.itemView.setSelected((selectedPosition == (helper.getAdapterPosition())));
        TextView tvWeek = helper.getView(R.id.txt_date_week);
        TextView tvDate = helper.getView(R.id.txt_date_day);
        // The selected item gets white text at 19 and 16 sp. The others get gray at 16 and 14 sp,
        // both set on every bind so recycled views are restyled.
        if (helper.getAdapterPosition() == selectedPosition) {
            tvWeek.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            tvWeek.setTextSize(19);
            tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            tvDate.setTextSize(16);

        } else {
            tvWeek.setTextColor(ContextCompat.getColor(mContext, R.color.gray_d0));
            tvWeek.setTextSize(16);
            tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_d0));
            tvDate.setTextSize(14);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is rebound because the previously selected item must also drop its
        // highlight.
        notifyDataSetChanged();
    }

    public void setTodayPosition(int position) {
        // No rebind happens here, so set today before the data is shown or notify afterwards.
        this.todayPosition = position;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        View itemView = viewHolder.itemView;
        // Width is minCount / 6 with integer division, so 1080 gives 180 and 100 gives 16.
        itemView.getLayoutParams().width = StoragePaths.minCount / 6;
        return viewHolder;
    }
}
