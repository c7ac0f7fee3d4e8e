/*
 * Draws a horizontal bar chart of hourly AQI values. setData keeps only the WeatherData entries
 * that carry an AQI, copies each into a HourData and finds the largest value; the inner
 * HourAdapter then draws one column per item, with bar height scaled against that maximum and
 * color chosen by AQI level. The panel is not a View: getRoot returns the inflated layout, and its
 * container is hidden whenever there is nothing to show. The adapter is created on the first call
 * that has data and reused later, with notifyDataSetChanged.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData;
import cn.zenrilia.calendar.google.common.customviews.WeatherRecyclerView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

/**
 * 24小时空气质量预测面板
 */
public class HourlyWeatherPanel {
    private Context context;
    private View rootView;
    private WeatherRecyclerView hourList;
    private HourAdapter hourAdapter;
    private LinearLayout container;

    public HourlyWeatherPanel(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_environment_hour_weather, null);
        initViews(rootView);
    }

    private int getColumnWidth() {
        // Splits the screen width into 24 / 3 = 8 columns, so a 1080-pixel screen gives 135-pixel
        // columns.
        int columnCount = 24 / 3;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth / columnCount;
    }

    private void initViews(View rootView) {
        hourList = (WeatherRecyclerView) rootView.findViewById(R.id.recycle_view);
        hourList.setPeacockArgs("cn.etouch.ecalendar.tools.weather.EnvironmentHourView","air_hour");
        hourList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        hourList.setLayoutManager(layoutManager);
        container = (LinearLayout) rootView.findViewById(R.id.layout_container);
    }

    /**
     * 通过 "201808130900" 转化为 "09时"
     */
    private String formatHour(String time) {
        // Takes the two characters just before the last two; for a 12-character time the substring
        // runs from index 8 to 10. time needs at least four characters.
        return time.substring(time.length() - 4, time.length() -2) + "时";
    }

    /**
     * 返回视图
     */
    public View getRoot() {
        return rootView;
    }

    /**
     * airQualityList: 含空气质量的逐小时数据列表
     */
    public void setData(ArrayList<WeatherData> airQualityList) {
        if (airQualityList == null) {
            container.setVisibility(View.GONE);
            return;
        }
        if (airQualityList.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Becomes true if any entry has a non-empty aqi; a list that has entries but no readings
        // hides the container, just like an empty list.
        boolean isNotEmpty = false;
        for (int i=0; i<airQualityList.size();i++) {
            if (airQualityList.get(i).airQuality != null && !TextUtils.isEmpty(airQualityList.get(i).airQuality.aqi)) {
                isNotEmpty = true;
            }
        }
        if (!isNotEmpty) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

       ArrayList<HourData> hours = new ArrayList<>();
        // Holds the largest parsed AQI value, starting at 0; values 35, 120 and 80 leave 120, and
        // every bar is scaled against it.
        int maxAqiIndex = 0;
        for (int i = 0; i < airQualityList.size(); i++) {
            if (airQualityList.get(i).airQuality != null && !TextUtils.isEmpty(airQualityList.get(i).airQuality.aqi)) {
                HourData hour = new HourData();
                hour.value = airQualityList.get(i).airQuality.aqi;
                hour.time = airQualityList.get(i).airQuality.time;
                hours.add(hour);
                // Each value must parse as an integer.
                if (maxAqiIndex < Integer.valueOf(hour.value))
                    maxAqiIndex= Integer.valueOf(hour.value);
            }
        }
        // The earlier loop found at least one reading and this loop adds every such entry, so
        // hours is not empty here.
        if (hours.size() > 0) {
            // The adapter is made once and kept; later calls replace its data and refresh the
            // list.
            if (hourAdapter == null) {
                hourAdapter = new HourAdapter(context);
                hourAdapter.setData(hours, maxAqiIndex);
                hourList.setAdapter(hourAdapter);
            } else {
                hourAdapter.setData(hours, maxAqiIndex);
                hourAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One column: the AQI string and the time string it was reported for.
     */
    class HourData {
        String value;
        String time;
    }

    public  class HourAdapter extends RecyclerView.Adapter<HourAdapter.HourViewHolder> {

        private Context context;
        private ArrayList<HourData> hours;
        /**
         * Largest value across all hours, shared by every bar as the reference for the full 80 dp
         * height.
         */
        private int maxValue;

        public HourAdapter(Context context) {
            this.context = context;
        }

        public void setData(ArrayList<HourData> hours,int maxValue) {
            this.hours = hours;
            this.maxValue = maxValue;
        }

        @Override
        public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_hour_aqi_first, null);
            // Each column is at least one eighth of the screen wide, so about eight hours show at
            // once.
            rootView.setMinimumWidth(getColumnWidth());
            return new HourViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(HourViewHolder holder, int position) {
            holder.bind(hours.get(position), maxValue);
        }

        @Override
        public int getItemCount() {
            return hours.size();
        }

        public class HourViewHolder extends RecyclerView.ViewHolder {
            TextView valueText, hourText;
            View barView;

            public HourViewHolder(View itemView) {
                super(itemView);
                valueText = (TextView) itemView.findViewById(R.id.text_aqi);
                hourText = (TextView) itemView.findViewById(R.id.text_time);
                barView = itemView.findViewById(R.id.bar);
            }

            /**
             * Maps AQI levels 0 to 5 to their color resources, passing 2 to
             * ViewUtils.setRoundBackground. Any other level makes the bar INVISIBLE rather than
             * GONE, so the bar keeps its space and the column layout does not shift.
             */
            private void applyBarColor(int level) {
                switch (level) {
                    case 0://优
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_0)
                                , context.getResources().getColor(R.color.env_bar_color_level_0));
                        break;
                    case 1://良
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_1)
                                , context.getResources().getColor(R.color.env_bar_color_level_1));
                        break;
                    case 2://轻度污染
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_2)
                                , context.getResources().getColor(R.color.env_bar_color_level_2));
                        break;
                    case 3://中度污染
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_3)
                                , context.getResources().getColor(R.color.env_bar_color_level_3));
                        break;
                    case 4://重度污染
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_4)
                                , context.getResources().getColor(R.color.env_bar_color_level_4));
                        break;
                    case 5://严重污染
                        barView.setVisibility(View.VISIBLE);
                        ViewUtils.setRoundBackground(barView, 2, context.getResources().getColor(R.color.env_bar_color_level_5)
                                , context.getResources().getColor(R.color.env_bar_color_level_5));
                        break;
                    default:
                        barView.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            public void bind(HourData data, int maxValue) {
                // setData adds only items with a value, but an empty value would leave this
                // recycled holder showing its previous content.
                if (!TextUtils.isEmpty(data.value)) {
                    int fullHeight = 80;//单位dp
                    // Guards the division below; if every value is 0 the maximum stays 0, is
                    // replaced by 1, and all bars get zero height.
                    if (maxValue == 0) {
                        maxValue = 1;
                    }
                    valueText.setText(data.value);
                    hourText.setText(formatHour(data.time));

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
                    // Integer math in dp before conversion: value 60 with max 120 gives 80 * 60 /
                    // 120 = 40 dp, value 50 gives 33 dp after truncation, and the largest value
                    // always gets 80 dp.
                    params.height = ViewUtils.dip2px(context, fullHeight * Integer.valueOf(data.value) / maxValue);
                    barView.setLayoutParams(params);

                    int level = ViewUtils.getAqiLevel(data.value);
                    applyBarColor(level);
                }
            }
        }
    }
}
