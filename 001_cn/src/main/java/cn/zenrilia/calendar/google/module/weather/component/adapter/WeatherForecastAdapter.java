/*
 * Recycler adapter for forecast days. Each item shows a day label taken from its numeric date and,
 * when a day icon exists, a weather icon with an optional precipitation tag. One selected index is
 * drawn with a circle background, and -1 means none.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import app.support.StringUtils;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherForecastAdapter extends BaseQuickAdapter<WeatherForecast, BaseViewHolder> {

    private int selectedPosition = -1;

    public WeatherForecastAdapter(List<WeatherForecast> list) {
        super(R.layout.weather_forecast_item, list);
    }

    public WeatherForecastAdapter(List<WeatherForecast> list, int selectedPosition) {
        super(R.layout.weather_forecast_item, list);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Codes 1, 2 and 3 map to rain, snow and rain-with-snow labels; any other code returns an
     * empty string, which convert treats as no tag.
     */
    private String getStatusLabel(int precipProbability) {
        if (precipProbability == 1) {
            return mContext.getString(R.string.weather_rainy_hth);
        } else if (precipProbability == 2) {
            return mContext.getString(R.string.weather_snowy_hth);
        } else if (precipProbability == 3) {
            return mContext.getString(R.string.weather_rainsnow_hth);
        }
        return "";
    }

    private String formatDate(String origin) {
        try {
            int intDate = Integer.parseInt(origin);
            // Only the last four digits count, read as month and day. For a value ending in 0315
            // the remainder is 315, giving month 3 and day 15.
            int month = (intDate - intDate / 10000 * 10000) / 100;
            int day = (intDate - (intDate / 10000 * 10000)) - (month * 100);
            // Days above 1 show just the number, 15 in the example. Day 1, or 0, shows the month
            // with the month suffix instead, such as 3 followed by that string.
            if (day > 1) {
                return String.valueOf(day);
            } else {
                return month + mContext.getString(R.string.month);
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherForecast item) {
        helper.setText(R.id.txt_forecast_day, formatDate(item.date));
        // A day icon of 0 means no icon data. Icon and tag are then hidden and the day label uses
        // the secondary text color.
        if (item.dayIcon != 0) {
            helper.setImageResource(R.id.img_item_icon, WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconIndex(item.dayIcon, true)])
                    .setVisible(R.id.img_item_icon, true)
                    .setVisible(R.id.txt_forecast_type, true)
                    .setTextColor(R.id.txt_forecast_day, ContextCompat.getColor(mContext, R.color.colorTextPrimary));
            String forecastTxt = getStatusLabel(item.precipProbability);
            if (!StringUtils.isEmpty(forecastTxt)) {
                helper.setText(R.id.txt_forecast_type, forecastTxt)
                        .setVisible(R.id.txt_forecast_type, true);
                // Code 3 uses the rain-and-snow background; codes 1 and 2 both use the rainy one.
                helper.setBackgroundRes(R.id.txt_forecast_type, (item.precipProbability == 0x3) ? R.mipmap.rainsnow_hth : R.mipmap.rainy_hth);
            } else {
                helper.setVisible(R.id.txt_forecast_type, false);
            }
        } else {
            helper.setVisible(R.id.img_item_icon, false)
                    .setVisible(R.id.txt_forecast_type, false)
                    .setTextColor(R.id.txt_forecast_day, ContextCompat.getColor(mContext, R.color.colorTextSecondary));
        }
        // With the default -1 no adapter position matches, so no item is highlighted.
        helper.itemView.setBackgroundResource(selectedPosition == helper.getAdapterPosition() ? R.mipmap.circle_hover : R.color.transparent);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is rebound so the old selection loses its circle.
        notifyDataSetChanged();
    }
}
