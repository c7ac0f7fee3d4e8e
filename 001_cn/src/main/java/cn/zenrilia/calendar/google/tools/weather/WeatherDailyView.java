/*
 * Builds and fills a horizontally scrolling strip of daily forecast columns, one inflated item per
 * day, with a temperature curve drawn under them. The constructor inflates the layout and works
 * out a column width so that six columns fill the width. bind picks which days to show, restyles
 * existing rows, adds or removes rows, and passes per-day high/low values to the temperature view.
 * resetViews blanks every row when there is no data, and a tap on a row opens a detail dialog for
 * the day whose index is stored in that row's tag.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.BitmapItem;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.customviews.CustomHorizontalScrollView;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notice.FestivalHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeatherDailyView {
    /**
     * Days currently shown, in column order; a column's tag is its index into this list, so it
     * must be rebuilt before tags are reassigned in bind.
     */
    ArrayList<WeatherForecast> dayList = new ArrayList<>();
    private Context context;
    private WeatherData2 mBean;
    private LinearLayout.LayoutParams layoutParams;
    private CustomHorizontalScrollView scrollView;
    private LinearLayout mLinearContainer;
    private View dailyWeatherView;
    private int gap;
    private int itemWidth;
    private TemperatureView4Detail temperatureView;
    /**
     * Set from the forecast URL field in bind; updateAdPosition does nothing while it is empty.
     */
    private String cityKey = "";
    /**
     * The row view fields below are scratch references: bind and resetViews point them at each row
     * in turn, so afterwards they refer to the last row handled.
     */
    private TextView tvDate;
    private TextView tvWeek;
    private TextView tvDayType;
    private TextView tvWind;
    private TextView tvWindLevel;
    private TextView tvWindChange;
    private TextView tvHoliday;
    private TextView tvLunar;
    private ImageView dayIcon;
    private ImageView nightIcon;
    private TextView tvAlert;
    private LayoutInflater layoutInflater;
    private RelativeLayout relativeContainer;
    /**
     * Reads the integer index that bind stored as the view's tag; views with no tag are ignored.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null || v.getTag() == null) {
                return;
            }

            int index = (int) v.getTag();
            showDetail(index);
        }
    };
    private ETADLayout etAdLayout;

    public WeatherDailyView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Splits a yyyyMMdd number into {year, month, day} by integer division, e.g. 12345678 gives
     * 1234, 56, 78. An empty or non-numeric string leaves all three values at 0.
     */
    private int[] apart(String dateStr) {
        int[] date = new int[3];
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                int intDate = Integer.parseInt(dateStr);
                date[0] = intDate / 10000;
                date[1] = (intDate - date[0] * 10000) / 100;
                date[2] = (intDate - date[0] * 10000 - date[1] * 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * item 的日期文本
     */
    private String getItemDate(String dateStr) {
        // Empty input returns an empty label; non-numeric input is caught below and also gives an
        // empty label.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        String date = "";
        try {
            Calendar c = Calendar.getInstance();
            int i = Integer.parseInt(dateStr);
            // The year is dropped, leaving a zero-padded "MM/dd" label, e.g. 12345678 gives
            // "56/78".
            int y = (i / 10000);
            i = i - y * 10000;
            int m = i / 100;
            int d = i - m * 100;
            date = StringUtils.padTwo(m) + "/" + StringUtils.padTwo(d);
        } catch (NumberFormatException e) {
        }
        return date;
    }

    /**
     * 寻找出当天的索引
     */
    private int getTodayIndex(ArrayList<WeatherForecast> list) {
        // Builds today as a yyyyMMdd string (month is zero-based in Calendar, hence +1) and
        // compares it with each entry's date after ViewUtils.cleanNumber; returns the first match,
        // or -1 if none matches.
        Calendar c = Calendar.getInstance();
        String today = c.get(Calendar.YEAR) + StringUtils.padTwo(c.get(Calendar.MONTH) + 1) + StringUtils.padTwo(c.get(Calendar.DATE));
        for (int i = 0, size = list.size(); i < size; i++) {
            String date = ViewUtils.cleanNumber(list.get(i).date);
            if (date.equals(today)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 多少号周几
     */
    private String getWeek(String date) {
        String week = "";
        try {
            // Rebuilds a "y-M-d" string from the yyyyMMdd number and parses it. Any parse failure
            // is swallowed, so the result is an empty label.
            int temp = Integer.parseInt(date);
            int year = (temp / 10000);
            temp = temp - year * 10000;
            int month = (temp / 100);
            temp = temp - month * 100;
            int day = temp;


            String data = year + "-" + month + "-" + day;
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            Date taskDate = s.parse(data);
            Calendar c = Calendar.getInstance();
            c.setTime(taskDate);
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    week = "周日";
                    break;
                case Calendar.MONDAY:
                    week = "周一";
                    break;
                case Calendar.TUESDAY:
                    week = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    week = "周三";
                    break;
                case Calendar.THURSDAY:
                    week = "周四";
                    break;
                case Calendar.FRIDAY:
                    week = "周五";
                    break;
                // Saturday is the only day left once the six other cases are handled.
                default:
                    week = "周六";
                    break;
            }
        } catch (Throwable t) {
        }
        return week;
    }

    private void showDetail(int index) {
        // Only the upper bound is checked; tags come from the bind loop, so they start at 0.
        if (index < dayList.size()) {
            String thirdCityKey;
            if (mBean == null) {
                thirdCityKey = "";
            } else {
                thirdCityKey = mBean.thirdCityKey;
            }

            WeatherDialog weatherDialog = new WeatherDialog(context);
            WeatherForecast day = dayList.get(index);
            // The day's sunrise, sunset and forecast URL go to the dialog, along with the city
            // key, which is empty when nothing has been bound yet.
            weatherDialog.setWeatherData(day, day.sunrise, day.sunset, dayList.get(index).forecastUrl, thirdCityKey);
            weatherDialog.show();
        }
    }

    private void setAqiView(TextView tv, String aqi) {
        tv.setText(WeatherResourceUtils.getAqiLevelText(context, aqi));
        tv.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(aqi));
    }

    public void resetViews() {
        // An empty list gives the temperature view a width of 0 and no today index (-1), which
        // clears the curve.
        ArrayList<BitmapItem> bgTemp = new ArrayList<>();
        temperatureView.setData(bgTemp, -1, bgTemp.size() * itemWidth, ViewUtils.dip2px(context, 185f));
        View view;
        // Blanks every existing row in place rather than removing rows; icons go back to the
        // default icon, and the AQI label gets the value "1000".
        for (int i = 0; i < mLinearContainer.getChildCount(); i++) {
            view = mLinearContainer.getChildAt(i);
            tvDate = view.findViewById(R.id.tv_date);
            tvWeek = view.findViewById(R.id.tv_week);
            tvDayType = view.findViewById(R.id.tv_day1);
            dayIcon = view.findViewById(R.id.day_icon);
            tvHoliday = view.findViewById(R.id.tv_holiday);
            tvAlert = view.findViewById(R.id.tv_alert);
            tvWind = view.findViewById(R.id.tv_night);
            nightIcon = view.findViewById(R.id.night_icon);

            tvDate.setText("");
            tvDayType.setText("");
            tvWeek.setText("");
            dayIcon.setImageResource(R.drawable.weather_icon_64_10000);
            tvHoliday.setVisibility(View.GONE);
            tvWind.setText("");
            nightIcon.setImageResource(R.drawable.weather_icon_64_10000);
            setAqiView(tvAlert, "1000");
        }
    }

    public void initViews() {
        // Six columns share StoragePaths.minCount less 5dp of padding; for example, with a width
        // of 1080 and 5dp = 15px, each column is 177px wide.
        int two_side_padding = ViewUtils.dip2px(context, 5);
        itemWidth = ((StoragePaths.minCount - two_side_padding) / 6);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutInflater = LayoutInflater.from(context);
        dailyWeatherView = LayoutInflater.from(context).inflate(R.layout.weather_daily, null);
        scrollView = dailyWeatherView.findViewById(R.id.scrollview);
        relativeContainer = dailyWeatherView.findViewById(R.id.relative_view);
        mLinearContainer = dailyWeatherView.findViewById(R.id.linear_containter);
        temperatureView = dailyWeatherView.findViewById(R.id.temperature_view);

        // The container uses the same listener, but it returns early unless a tag is set on the
        // container.
        relativeContainer.setOnClickListener(itemClick);
        etAdLayout = dailyWeatherView.findViewById(R.id.ad_layout);
        etAdLayout.setAdInfoWithEvents(-1031L, 13, 0, "view", "");
        // The ad view starts invisible; updateAdPosition later passes it to AdLayoutHelper once a
        // city key is known.
        etAdLayout.setVisibility(View.INVISIBLE);
    }

    public View getView() {
        return dailyWeatherView;
    }

    public void bind(WeatherData2 bean) {
        // Missing or empty forecasts blank the rows instead of removing them, and leave mBean and
        // dayList as they were.
        if (bean == null || bean.weathers == null || bean.weathers.size() == 0) {
            resetViews();
            return;
        }
        this.mBean = bean;
        if (mBean.weatherUrls != null) {
            cityKey = mBean.weatherUrls.forecast90;
        }
        // In the branch where today is found, after the window is chosen, currentDayIndex is
        // yesterday's position and hasTodayIndex is today's. Both stay -1 if today is not in the
        // list.
        int hasTodayIndex;//今天的索引
        ArrayList<BitmapItem> bgTemp = new ArrayList<>();
        int currentDayIndex = -1;//昨天的索引
        hasTodayIndex = getTodayIndex(bean.weathers);
        dayList.clear();
        // Without today in the data, every day is shown, and no column is labelled yesterday or
        // today.
        if (hasTodayIndex == -1) {
            dayList.addAll(bean.weathers);
        } else {
            currentDayIndex = hasTodayIndex - 1;
            hasTodayIndex = currentDayIndex + 1;
            // When today is the first entry there is no yesterday, so the window starts at today.
            if (currentDayIndex < 0) {
                currentDayIndex = 0;
            }
            try {
                dayList.addAll(bean.weathers.subList(currentDayIndex, bean.weathers.size()));
                // When fewer than six days remain from yesterday onward, the last six days are
                // shown instead. For example, with 15 days and today at index 12, subList(11,15)
                // has 4 days, so subList(9,15) is used and today becomes column 3.
                if (dayList.size() < 6) {
                    dayList.clear();
                    if (bean.weathers.size() > 6) {
                        dayList.addAll(bean.weathers.subList(bean.weathers.size() - 6, bean.weathers.size()));
                    } else {
                        dayList.addAll(bean.weathers);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Indexes are recomputed against the chosen window. If today is column 0,
            // currentDayIndex becomes -1, so no column gets the yesterday styling.
            hasTodayIndex = getTodayIndex(dayList);
            currentDayIndex = hasTodayIndex - 1;
            hasTodayIndex = currentDayIndex + 1;
        }
        boolean hasAqi = false;
        // If any day has an AQI value, days without one keep an invisible label so that all
        // columns stay aligned.
        for (WeatherForecast item : dayList) {
            if (!TextUtils.isEmpty(item.aqi)) {
                hasAqi = true;
                break;
            }
        }
        int dayListSize = dayList.size();
        // With six or fewer columns, the leftover width is the screen width minus the columns
        // minus 10dp; the scroll view receives it through setDelaWidth. With more columns the gap
        // is 0.
        if (dayListSize <= 6) {
            gap = StoragePaths.minCount - itemWidth * dayListSize;
            gap = gap - ViewUtils.dip2px(context, 10);
            scrollView.setDelaWidth(gap);
        } else {
            scrollView.setDelaWidth(0);
        }
        String trackPage = "cn.etouch.ecalendar.tools.weather.WeatherTrendView";
        scrollView.setEventParams(trackPage, "day");
        View view;
        for (int i = 0; i < dayListSize; i++) {
            // Existing child rows are reused by position and new ones are inflated only past the
            // current child count, so rebinding does not grow the container.
            if (i < mLinearContainer.getChildCount()) {
                view = mLinearContainer.getChildAt(i);
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.weather_item, null);
                }
            } else {
                view = layoutInflater.inflate(R.layout.weather_item, null);
                mLinearContainer.addView(view, layoutParams);
            }
            view.setTag(i);
            view.setOnClickListener(itemClick);
            tvWeek = view.findViewById(R.id.tv_week);
            tvDate = view.findViewById(R.id.tv_date);
            tvDayType = view.findViewById(R.id.tv_day1);
            dayIcon = view.findViewById(R.id.day_icon);
            tvAlert = view.findViewById(R.id.tv_alert);
            tvHoliday = view.findViewById(R.id.tv_holiday);
            tvLunar = view.findViewById(R.id.tv_lunar);
            tvWind = view.findViewById(R.id.tv_night);
            nightIcon = view.findViewById(R.id.night_icon);
            tvWindChange = view.findViewById(R.id.tv_wind_change);
            tvWindLevel = view.findViewById(R.id.tv_wind_level);
            WeatherForecast forecast = dayList.get(i);
            // Yesterday's column is dimmed with a translucent text color and 0.6 icon alpha. Every
            // other column is set back explicitly, because reused rows may still carry the dimming
            // from an earlier bind.
            if (i == currentDayIndex) {
                tvWeek.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvDate.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvDayType.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvWind.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvWindChange.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvWindLevel.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                tvLunar.setTextColor(context.getResources().getColor(R.color.trans_40_color_index3));
                dayIcon.setAlpha(0.6f);
                nightIcon.setAlpha(0.6f);
            } else {
                tvWeek.setTextColor(context.getResources().getColor(2131099802));
                tvDate.setTextColor(context.getResources().getColor(2131099802));
                tvDayType.setTextColor(context.getResources().getColor(2131099802));
                tvWind.setTextColor(context.getResources().getColor(2131099802));
                tvWindChange.setTextColor(context.getResources().getColor(2131099802));
                tvWindLevel.setTextColor(context.getResources().getColor(2131099802));
                tvLunar.setTextColor(context.getResources().getColor(2131099802));
                dayIcon.setAlpha(1F);
                nightIcon.setAlpha(1F);
            }
            // The yesterday check comes first; otherwise the column shows the weekday computed
            // from its date.
            if (i == currentDayIndex) {
                tvWeek.setText(R.string.weather_yesterday);
            } else if (i == hasTodayIndex) {
                tvWeek.setText(R.string.today);
            } else {
                tvWeek.setText(getWeek(forecast.date));
            }
            // Only today's column gets the highlighted background; the others are set transparent,
            // which clears a highlight left on a reused row.
            if (i == hasTodayIndex) {
                view.setBackgroundResource(R.drawable.widget_daily_bg);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color));
            }
            tvDate.setText(getItemDate(dayList.get(i).date));
            int static_date[] = apart(forecast.date);
            tvLunar.setText(FestivalHelper.getDisplayName(ApplicationManager.appContext, static_date[0], static_date[1], static_date[2]));
            String where = AppSettings.getInstance(context).getWhereFes();
            // HolidayManager status 1 shows the working-day label in pink and 0 shows the rest-day
            // label in green; every other status hides the label.
            int mStatus = HolidayManager.getHolidayStatus(context, static_date[0], static_date[1], static_date[2], where);
            switch (mStatus) {
                case 1:
                    tvHoliday.setVisibility(View.VISIBLE);
                    tvHoliday.setText(R.string.mian_festival_working);
                    tvHoliday.setTextColor(context.getResources().getColor(R.color.zhPink));
                    break;
                case 0:
                    tvHoliday.setVisibility(View.VISIBLE);
                    tvHoliday.setTextColor(context.getResources().getColor(R.color.green));
                    tvHoliday.setText(R.string.mian_festival_rest);
                    break;
                case -1:
                    tvHoliday.setVisibility(View.GONE);
                    break;
                default:
                    tvHoliday.setVisibility(View.GONE);
                    break;
            }
            // The index from getWeatherIconId is looked up in WeatherResourceUtils.weatherIconIdsC
            // to get the drawable. The boolean selects the day variant here and the night variant
            // below.
            int resId = WeatherResourceUtils.getWeatherIconId(forecast.dayIcon, forecast.dayType, true);
            int[] weatherIconIds = WeatherResourceUtils.weatherIconIdsC;
            int weatherResId = weatherIconIds[resId];
            dayIcon.setImageResource(weatherResId);
            String weatherTxt = forecast.dayType;
            // Text longer than five characters is cut to four plus an ellipsis, so six characters
            // become five; exactly five are kept as they are.
            if (weatherTxt.length() > 5) {
                weatherTxt = weatherTxt.substring(0, 4) + "…";
            }
            tvDayType.setText(weatherTxt);
            weatherTxt = forecast.nightType;
            if (weatherTxt.length() > 5) {
                weatherTxt = weatherTxt.substring(0, 4) + "…";
            }
            tvWind.setText(weatherTxt);
            int resIdNight = WeatherResourceUtils.getWeatherIconId(forecast.nightIcon, forecast.nightType, false);
            int[] weatherIconIes = WeatherResourceUtils.weatherIconIdsC;
            int weatherResIdNight = weatherIconIes[resIdNight];
            nightIcon.setImageResource(weatherResIdNight);
            if (!TextUtils.isEmpty(forecast.aqi)) {
                tvAlert.setVisibility(View.VISIBLE);
                setAqiView(tvAlert, forecast.aqi);
            } else if (hasAqi) {
                tvAlert.setVisibility(View.INVISIBLE);
            } else {
                tvAlert.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(forecast.dayWindLevel)) {
                tvWindLevel.setText(forecast.dayWindLevel);
            } else {
                tvWindLevel.setText("--");
            }
            if (!TextUtils.isEmpty(forecast.dayWind)) {
                // The source phrase meaning "no sustained wind direction" is shown as the shorter
                // "direction varies" label.
                if (forecast.dayWind.equals("无持续风向")) {
                    tvWindChange.setText("风向不定");
                } else {
                    tvWindChange.setText(forecast.dayWind);
                }
            } else {
                tvWindChange.setText("--");
            }

            // The day's high goes into backgroundColor and the low into textColor for the
            // temperature view. A value that cleanNumber cannot turn into an integer falls back to
            // 1000.
            BitmapItem item = new BitmapItem();
            String high = ViewUtils.cleanNumber(forecast.high);
            try {
                item.backgroundColor = Integer.valueOf(high);
            } catch (Exception e) {
                item.backgroundColor = 1000;
            }
            String low = ViewUtils.cleanNumber(forecast.low);
            try {
                item.textColor = Integer.valueOf(low);
            } catch (Exception e) {
                item.textColor = 1000;
            }
            bgTemp.add(item);
        }
        int itemSize = mLinearContainer.getChildCount();
        // Trailing rows beyond the shown days are removed from the end backwards, so each removal
        // leaves the lower indexes unchanged; index 0 is never removed by this loop.
        if (itemSize > dayList.size()) {
            for (int i = itemSize - 1; i >= dayList.size(); i--) {
                if (i < mLinearContainer.getChildCount() && i > 0) {
                    mLinearContainer.removeViewAt(i);
                }
            }
        }
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) temperatureView.getLayoutParams();
        // The curve is pushed lower when the AQI row takes up space: 155dp instead of 128dp.
        if (hasAqi) {
            mLayoutParams.setMargins(0, ViewUtils.dip2px(context, 155f), 0, 0);
        } else {
            mLayoutParams.setMargins(0, ViewUtils.dip2px(context, 128f), 0, 0);
        }
        // The curve width matches the total column width (days × itemWidth), and today's column
        // index lets it mark today.
        temperatureView.setData(bgTemp, hasTodayIndex, bgTemp.size() * itemWidth, ViewUtils.dip2px(context, 165f));
    }

    public void updateAdPosition() {
        // The ad's top edge is placed at the status bar height plus 44dp.
        int adTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44);
        if (!TextUtils.isEmpty(cityKey)) {
            AdLayoutHelper.updateAllAdViews(etAdLayout, adTop, StoragePaths.maxCount);
        }

    }


}
