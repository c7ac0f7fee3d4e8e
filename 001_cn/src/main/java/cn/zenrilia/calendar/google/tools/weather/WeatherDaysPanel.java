/*
 * Builds a horizontally scrolling strip of up to seven daily air-quality cells inside an inflated
 * panel, together with an ad layout whose visibility follows the data. setDays picks a window of
 * forecasts starting one day before today, or from the first entry when today is absent, trims
 * trailing entries without an AQI value, and hands the result to DaysAdapter, which is created on
 * first use and reused afterwards. Each cell shows a weekday or relative-day label, a month/day
 * date, AQI level text with an indicator background, and a label chosen from HolidayManager's
 * status for that date. Tapping a cell with a forecast URL opens it in WebViewActivity. Forecast
 * dates are read as yyyyMMdd numbers that the private helpers split arithmetically.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.customviews.WeatherRecyclerView;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import app.core.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeatherDaysPanel {

    private WeatherRecyclerView recyclerView;
    private DaysAdapter adapter;
    private ETADLayout adLayout;

    private Context context;
    private View rootView;
    /**
     * The window actually shown; the adapter holds this same list, so the clear and refill in
     * setDays is what it displays.
     */
    private final ArrayList<WeatherForecast> days = new ArrayList<>();

    public WeatherDaysPanel(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(2131493968, null);
        initViews(rootView);
    }

    /**
     * Each cell is at least one fifth of the screen width, so about five cells fit before
     * scrolling.
     */
    private int getDayItemWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    // Splits a yyyyMMdd number into {year, month, day}
    private int[] parseDateParts(String dateStr) {
        int[] result = new int[3];
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                // Example: 12345678 gives year 1234, rest 5678, month 56, day 78; empty or
                // non-numeric input leaves all three parts 0.
                int numeric = Integer.parseInt(dateStr);
                result[0] = numeric / 10000;
                int rest = numeric - result[0] * 10000;
                result[1] = rest / 100;
                result[2] = rest - result[1] * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same arithmetic as parseDateParts and joins month and day, each passed through
     * StringUtils.padTwo, with a slash; empty or non-numeric input returns an empty string, which
     * the caller shows as "--".
     */
    private String formatMonthDay(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        try {
            int numeric = Integer.parseInt(dateStr);
            int year = numeric / 10000;
            int rest = numeric - year * 10000;
            int month = rest / 100;
            int day = rest - month * 100;
            return StringUtils.padTwo(month) + "/" + StringUtils.padTwo(day);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Builds today's key from the year and padTwo of month and day (Calendar months are 0-based,
     * hence the +1), then returns the first forecast whose cleaned date equals it, or -1 for none
     * or a null or empty list.
     */
    private int findTodayIndex(ArrayList<WeatherForecast> forecasts) {
        if (forecasts == null || forecasts.size() <= 0) {
            return -1;
        }
        Calendar cal = Calendar.getInstance();
        String todayStr = cal.get(Calendar.YEAR)
                + StringUtils.padTwo(cal.get(Calendar.MONTH) + 1)
                + StringUtils.padTwo(cal.get(Calendar.DAY_OF_MONTH));
        int size = forecasts.size();
        for (int i = 0; i < size; i++) {
            String dateKey = ViewUtils.cleanNumber(forecasts.get(i).date);
            if (dateKey.equals(todayStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the date as unpadded year-month-day text, which the lenient default parsing of
     * SimpleDateFormat accepts, then maps Calendar.DAY_OF_WEEK (1 is Sunday) to a label, with 7
     * falling to the default; any failure returns an empty string.
     */
    private String getWeekdayName(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        String result = "";
        try {
            int numeric = Integer.parseInt(dateStr);
            int year = numeric / 10000;
            int rest = numeric - year * 10000;
            int month = rest / 100;
            int day = rest - month * 100;
            String formatted = year + "-" + month + "-" + day;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(formatted);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    result = "周日";
                    break;
                case 2:
                    result = "周一";
                    break;
                case 3:
                    result = "周二";
                    break;
                case 4:
                    result = "周三";
                    break;
                case 5:
                    result = "周四";
                    break;
                case 6:
                    result = "周五";
                    break;
                default:
                    result = "周六";
                    break;
            }
        } catch (Throwable e) {
            result = "";
        }
        return result;
    }

    private void initViews(View root) {
        recyclerView = (WeatherRecyclerView) root.findViewById(R.id.days_recycler_view);
        adLayout = (ETADLayout) root.findViewById(R.id.eetad_ads_layout);
        // Ad event parameters are registered once at construction; setDays later only toggles the
        // layout's visibility.
        adLayout.setAdInfoWithEvents(-1012L, 13, 0, "view", "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (StoragePaths.modeValue >= 9) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Offsets the ads by the status bar height plus 44dp, passing StoragePaths.maxCount as the
     * available height.
     */
    public void adjustAdPosition() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        int requiredTopOffset = statusBarHeight + ViewUtils.dip2px(context, 44.0f);
        int availableHeight = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(adLayout, requiredTopOffset, availableHeight);
    }

    /**
     * Null or empty input hides the ads and leaves the previous days and adapter untouched.
     */
    public void setDays(ArrayList<WeatherForecast> forecasts) {
        if (forecasts == null) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        if (forecasts.size() <= 0) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);

        // Without today in the list, at most the first seven entries are shown.
        int todayIndex = findTodayIndex(forecasts);
        if (todayIndex == -1) {
            days.clear();
            try {
                if (forecasts.size() >= 7) {
                    days.addAll(forecasts.subList(0, 7));
                } else {
                    days.addAll(forecasts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            days.clear();
            // Starting one day before today keeps yesterday visible: today at index 3 of 10 shows
            // indexes 2 to 8, today at index 0 starts at 0, and with fewer than seven remaining
            // days whatever is left is shown.
            int startIndex = todayIndex - 1;
            if (startIndex < 0) {
                startIndex = 0;
            }
            try {
                if (forecasts.size() - startIndex >= 7) {
                    days.addAll(forecasts.subList(startIndex, startIndex + 7));
                } else {
                    days.addAll(forecasts.subList(startIndex, forecasts.size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drop trailing days that have no AQI value
        boolean hasAqi = false;
        // The scan from the end stops at the last day that has an AQI value; if no day has one the
        // list ends up empty and hasAqi stays false, which hides the ads below.
        for (int i = days.size() - 1; i >= 0; i--) {
            WeatherForecast forecast = days.get(i);
            if (!TextUtils.isEmpty(forecast.aqi)) {
                hasAqi = true;
                break;
            } else {
                days.remove(i);
            }
        }

        // The first call creates and attaches the adapter; later calls reuse it, rerun updateDays
        // so todayIndex follows the new window, and refresh.
        if (adapter == null) {
            adapter = new DaysAdapter(context);
            adapter.updateDays(days);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateDays(days);
            adapter.notifyDataSetChanged();
        }
        if (hasAqi) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> {

        private Context context;
        private ArrayList<WeatherForecast> days;
        /**
         * Today's index within the shown window rather than the full forecast list, recomputed by
         * updateDays; -1 when absent.
         */
        private int todayIndex = -1;

        public DaysAdapter(Context context) {
            this.context = context;
        }

        private void updateDays(ArrayList<WeatherForecast> forecasts) {
            this.days = forecasts;
            this.todayIndex = findTodayIndex(forecasts);
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            WeatherForecast forecast = days.get(position);
            String weekdayLabel = getWeekdayName(forecast.date);
            // An unparseable date shows "--" and skips the relative labels; otherwise positions
            // todayIndex, todayIndex - 1 and todayIndex + 1 get fixed relative-day labels in place
            // of the weekday.
            if (TextUtils.isEmpty(weekdayLabel)) {
                weekdayLabel = "--";
            } else {
                if (position == todayIndex) {
                    weekdayLabel = "今天";
                } else if (position == todayIndex - 1 && todayIndex - 1 >= 0) {
                    weekdayLabel = "昨天";
                } else if (position == todayIndex + 1 && todayIndex + 1 < days.size()) {
                    weekdayLabel = "明天";
                }
            }

            String dateLabel = formatMonthDay(forecast.date);
            if (TextUtils.isEmpty(dateLabel)) {
                dateLabel = "--";
            }

            // A missing or non-numeric AQI falls back to 6 before being turned into level text and
            // an indicator; days without AQI can still appear before the last day that has one.
            int aqiValue;
            try {
                aqiValue = Integer.parseInt(forecast.aqi);
            } catch (Exception e) {
                Logger.d(e.getMessage());
                aqiValue = 6;
            }

            holder.bindDay(weekdayLabel, dateLabel, aqiValue, forecast.forecastAirUrl);

            // An invalid date yields {0, 0, 0}, which is still passed to HolidayManager with the
            // festival setting from AppSettings; the returned status selects the extra label.
            int[] dateParts = parseDateParts(forecast.date);
            String festivalMode = AppSettings.getInstance(context).getWhereFes();
            int holidayStatus = HolidayManager.getHolidayStatus(context, dateParts[0], dateParts[1], dateParts[2], festivalMode);
            holder.bindRainLevel(holidayStatus);
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent and then given the one-fifth-screen minimum width.
            View itemView = LayoutInflater.from(context).inflate(2131493064, null);
            itemView.setMinimumWidth(getDayItemWidth());
            return new DayViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        class DayViewHolder extends RecyclerView.ViewHolder {
            private TextView weekLabel;
            private TextView dateLabel;
            private TextView temperatureLabel;
            private TextView rainLabel;
            /**
             * Set on each bind; when it is null or empty, a tap only logs a debug line and opens
             * nothing.
             */
            private String linkUrl = "";

            public DayViewHolder(View itemView) {
                super(itemView);
                weekLabel = (TextView) itemView.findViewById(R.id.item_week_tv);
                dateLabel = (TextView) itemView.findViewById(R.id.item_date_tv);
                temperatureLabel = (TextView) itemView.findViewById(R.id.item_temp_tv);
                rainLabel = (TextView) itemView.findViewById(R.id.item_rain_tv);
                // Attached once per holder and reads linkUrl at tap time, so it follows whichever
                // day was last bound; FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                // context is not an Activity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            AdEventLogger.logEventDetailed("click", -1021L, 13, 0, "", "");
                            Intent intent = new Intent(DaysAdapter.this.context, WebViewActivity.class);
                            intent.putExtra("webUrl", linkUrl);
                            intent.putExtra("webTitle", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DaysAdapter.this.context.startActivity(intent);
                        }
                        MLog.d("webView:show env days webView");
                    }
                });
            }

            /**
             * Statuses 0 and 1 show the label, each with its own text and colour; -1 and every
             * other value hide it.
             */
            public void bindRainLevel(int level) {
                switch (level) {
                    case -1:
                        rainLabel.setVisibility(View.GONE);
                        break;
                    case 0:
                        rainLabel.setVisibility(View.VISIBLE);
                        rainLabel.setTextColor(context.getResources().getColor(2131100300));
                        rainLabel.setText(2131755567);
                        break;
                    case 1:
                        rainLabel.setVisibility(View.VISIBLE);
                        rainLabel.setText(2131755954);
                        rainLabel.setTextColor(context.getResources().getColor(2131100302));
                        break;
                    default:
                        rainLabel.setVisibility(View.GONE);
                        break;
                }
            }

            /**
             * The AQI value drives both the level text and the background indicator through
             * WeatherResourceUtils.
             */
            public void bindDay(String weekday, String dateText, int aqiValue, String url) {
                weekLabel.setText(weekday);
                dateLabel.setText(dateText);
                temperatureLabel.setText(WeatherResourceUtils.getAqiLevelTextByValue(context, aqiValue));
                linkUrl = url;
                temperatureLabel.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(aqiValue));
            }
        }
    }
}
