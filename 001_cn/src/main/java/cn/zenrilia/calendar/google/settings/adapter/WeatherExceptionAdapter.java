/*
 * Binds each weekly forecast entry to an item_weather_exception row: a formatted date, the weather
 * text, up to two tag views filled from abnormal_labels, and a weather icon. formatDate reads its
 * pattern through ApplicationManager.appContext, so that context must be set before rows are
 * bound.
 */
package cn.zenrilia.calendar.google.settings.adapter;

import app.support.StringUtils;
import app.core.log.Logger;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherWeekBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherExceptionAdapter extends BaseQuickAdapter<WeatherWeekBean.WeeklyBean, BaseViewHolder> {

    public WeatherExceptionAdapter() {
        super(R.layout.item_weather_exception);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WeatherWeekBean.WeeklyBean weeklyBean) {
        baseViewHolder.setText(R.id.tv_exception_date, formatDate(weeklyBean.date))
                .setText(R.id.tv_exception_des, weeklyBean.weather_text);
        List<String> labels = weeklyBean.abnormal_labels;
        // A null label list hides both tag views.
        if (labels != null) {
            // Labels beyond the second are dropped: with three labels only the first two are
            // shown. An empty list hides both tags, the same as the null case.
            if (labels.size() == 1) {
                baseViewHolder.setGone(R.id.tv_exception_tag1, true)
                        .setGone(R.id.tv_exception_tag2, false)
                        .setText(R.id.tv_exception_tag1, labels.get(0));
            } else if (labels.size() >= 2) {
                baseViewHolder.setGone(R.id.tv_exception_tag1, true)
                        .setGone(R.id.tv_exception_tag2, true)
                        .setText(R.id.tv_exception_tag1, labels.get(0))
                        .setText(R.id.tv_exception_tag2, labels.get(1));
            } else {
                baseViewHolder.setGone(R.id.tv_exception_tag1, false)
                        .setGone(R.id.tv_exception_tag2, false);
            }
        } else {
            baseViewHolder.setGone(R.id.tv_exception_tag1, false)
                    .setGone(R.id.tv_exception_tag2, false);
        }
        ImageView iv = baseViewHolder.getView(R.id.iv_exception_icon);
        // getWeatherIconIndex maps weather_code to a position in weatherIconIdsC; an index outside
        // that array would throw.
        iv.setImageResource(WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconIndex(weeklyBean.weather_code, true)]);
    }

    /**
     * Returns an empty string when parseDate yields null or formatting throws, so a bad date
     * leaves the date view blank instead of failing the row. Otherwise the second and third parsed
     * fields, each passed through padTwo, fill the weather_tab_temperature_date pattern.
     */
    public String formatDate(String dateStr) {
        int[] times = ViewUtils.parseDate(dateStr);
        String result = "";
        if (times != null) {
            try {
                result = String.format(ApplicationManager.appContext.getResources().getString(R.string.weather_tab_temperature_date),
                        StringUtils.padTwo(times[1]), StringUtils.padTwo(times[2]));
            } catch (Exception e) {
                Logger.e( e.toString());
            }
        }
        return result;
    }

}
