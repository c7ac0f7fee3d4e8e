/*
 * Builds the weather card view and fills it from a WeatherData2. The constructor inflates the
 * card, sizes it from StoragePaths.maxCount and routes the clicks of several child views to this
 * object. bindWeather writes today's and the next day's forecast, the observed values, alarms,
 * rain tip and feedback button, and stores the data in weatherData. showAlertDetail and onClick
 * read weatherData later, so they act on whatever bindWeather last received. Top ads are attached
 * by updateTopAd, which bindWeather and refreshAd call. adjustEntryPosition repositions the ad
 * views against the same maxCount figure.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.WeatherAlarm;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.customviews.verticalbanner.RollingLayout;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherAlarmAdapter;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherTopAdLayout;
import cn.zenrilia.calendar.google.module.weather.ui.Weather15dayDetailActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherAnomalyActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherFeedbackActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherRainDetailActivity;
import cn.zenrilia.calendar.google.ad.manager.XmActivityManager;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import app.support.JsonUtils;
import app.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherCard2 implements View.OnClickListener {

    private Context context;

    private WeatherAlarmAdapter alarmAdapter;
    private RollingLayout alarmBanner;
    private TextView currentTempText;
    private TextView tempRangeText;
    private TextView dayWeatherText;
    private TextView windText;
    private TextView humidityText;
    private TextView environmentStatusText;
    private TextView nightTempRangeText;
    private TextView nightWeatherText;
    private TextView dayDescText;
    private TextView dayTagText;
    private TextView nightTagText;
    private ImageView dayIcon;
    private ImageView nightIcon;
    private CompoundTextView rainTipView;
    private ImageView feedbackButton;

    private View rootView;
    private WeatherData2 weatherData;
    private WeatherAlertDialog alertDialog;
    private ETADLayout lifeEntryLayout;
    private WeatherTopAdLayout topAdLayout;
    private FrameLayout adContainer;
    private AdDexBean extraInfo;
    /**
     * Set once in the constructor. In bindWeather it is one of the two conditions for showing the
     * feedback button.
     */
    private boolean showFeedback;

    public WeatherCard2(Context context, boolean showFeedback) {
        this.context = context;
        this.showFeedback = showFeedback;
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_card_laryout, null);

        // The space subtracted from maxCount is 96dp, plus the status bar height on KitKat and
        // later, plus dp_7_5. At density 2 with a 48px status bar this is 192+48+15=255, so a
        // maxCount of 1200 gives a card height of 945.
        int dp50 = 0;
        if (StatusBarUtil.isKitKatOrLater()) {
            dp50 = ViewUtils.dip2px(context, 96) + ScreenUtils.getStatusBarHeight(context);
        } else {
            dp50 = ViewUtils.dip2px(context, 96);
        }
        dp50 += context.getResources().getDimensionPixelSize(R.dimen.dp_7_5);
        int cardHeight = StoragePaths.maxCount - dp50;
        // The height is floored at dp_228. At density 2 a maxCount of 500 gives 245, which is
        // raised to 456.
        if (cardHeight < context.getResources().getDimensionPixelSize(R.dimen.dp_228)) {
            cardHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_228);
        }
        // AbsListView params, the type a row of a list-type parent expects. The width fills the
        // parent and the height is the value computed above.
        rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
        initViews();
    }

    private void initViews() {
        alarmBanner = (RollingLayout) rootView.findViewById(R.id.alarm_banner);
        // The banner starts with an empty adapter and stays INVISIBLE, keeping its space, until
        // bindWeather has alarms.
        alarmAdapter = new WeatherAlarmAdapter(context, new ArrayList<WeatherAlarm>());
        alarmBanner.setAdapter(alarmAdapter);
        alarmBanner.setVisibility(View.INVISIBLE);
        // Clicks on the root and on the child views below all reach onClick, which does nothing
        // for an id it does not match.
        rootView.setOnClickListener(this);

        currentTempText = (TextView) rootView.findViewById(R.id.current_temp_text);
        tempRangeText = (TextView) rootView.findViewById(R.id.temp_range_text);
        dayWeatherText = (TextView) rootView.findViewById(R.id.day_weather_text);
        windText = (TextView) rootView.findViewById(R.id.wind_text);
        humidityText = (TextView) rootView.findViewById(R.id.humidity_text);
        environmentStatusText = (TextView) rootView.findViewById(R.id.environment_status_text);
        rainTipView = (CompoundTextView) rootView.findViewById(R.id.rain_tip_view);
        rainTipView.setOnClickListener(this);
        dayDescText = (TextView) rootView.findViewById(R.id.day_desc_text);
        dayTagText = (TextView) rootView.findViewById(R.id.day_tag_text);
        nightTempRangeText = (TextView) rootView.findViewById(R.id.night_temp_range_text);
        nightWeatherText = (TextView) rootView.findViewById(R.id.night_weather_text);
        nightTagText = (TextView) rootView.findViewById(R.id.night_tag_text);

        dayIcon = (ImageView) rootView.findViewById(R.id.day_icon);
        nightIcon = (ImageView) rootView.findViewById(R.id.night_icon);
        feedbackButton = (ImageView) rootView.findViewById(R.id.button_feedback);
        feedbackButton.setOnClickListener(this);

        lifeEntryLayout = (ETADLayout) rootView.findViewById(R.id.life_entry_layout);
        ImageView closeView = (ImageView) rootView.findViewById(R.id.etadlayout_close);
        lifeEntryLayout.setOnClickListener(this);

        adContainer = (FrameLayout) rootView.findViewById(R.id.weather_ad_layout);

        environmentStatusText.setOnClickListener(this);

        // 今日
        rootView.findViewById(R.id.today_more_text).setOnClickListener(this);

        // 明日
        rootView.findViewById(R.id.night_more_text).setOnClickListener(this);

        // Only the current temperature uses this font.
        currentTempText.setTypeface(FontProvider.getDinAlternateBold(context));
    }

    /**
     * Passing 0 clears the right-side drawable of the rain tip.
     */
    public void resetRainTip() {
        if (rainTipView != null) {
            rainTipView.setDrawableRight(0);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * When hidePayType is true, both the life entry and the ad container are hidden.
     */
    public void refreshAd(boolean hidePayType) {
        updateTopAd(hidePayType);
    }

    /**
     * If stopRolling is true, the alarm banner does not auto-roll, and the feedback button and top
     * ad are left unchanged.
     */
    public void bindWeather(WeatherData2 weather, boolean stopRolling) {
        // With no forecasts, a toast is shown and the data is still stored, but every view keeps
        // its previous content.
        if (weather == null || weather.weathers == null || weather.weathers.size() == 0) {
            ViewUtils.showToast("获取今日天气详情失败");
            weatherData = weather;
            return;
        }
        this.weatherData = weather;
        // When no forecast matches today (-1), the first one is used. An index past the end
        // returns before any view is touched.
        int todayIndex = weather.indexOfTodayWeather();
        if (todayIndex == -1) {
            todayIndex = 0;
        }
        if (todayIndex >= weather.weathers.size()) {
            return;
        }
        WeatherForecast forecast = weather.weathers.get(todayIndex);
        WeatherForecast tomorrowF = null;
        // The next day is the following entry. When today is the last entry, the next-day views
        // keep their old content.
        if (todayIndex + 1 < weather.weathers.size()) {
            tomorrowF = weather.weathers.get(todayIndex + 1);
        }
        if (forecast == null) {
            return;
        }

        // A non-empty observed type replaces the forecast text. Otherwise isNightTime chooses
        // between the forecast's day type and night type.
        boolean isNightTime = ViewUtils.isNight(forecast);
        String description;
        if (TextUtils.isEmpty(weather.observeType)) {
            description = isNightTime ? forecast.dayType : forecast.nightType;
        } else {
            description = weather.observeType;
        }
        dayWeatherText.setText(description);
        try {
            // Clamps the observed temperature into the forecast range. With high 30 and low 20, a
            // reading of 33 shows 30 and 15 shows 20. When the reading is above high, low is never
            // parsed.
            int temp = Integer.parseInt(weather.temperature);
            int fTempMin = Integer.parseInt(forecast.high);
            if (temp > fTempMin) {
                temp = fTempMin;
            } else {
                fTempMin = Integer.parseInt(forecast.low);
                if (temp < fTempMin) {
                    temp = fTempMin;
                }
            }

            currentTempText.setText(temp + "°");
        } catch (Exception e) {
            e.printStackTrace();
            currentTempText.setText(!TextUtils.isEmpty(weather.temperature) ? weather.temperature : "--");
        }
        // 当前温度后面的温度范围
        tempRangeText.setText(formatTempRange(forecast.high, forecast.low));

        // 今日天气描述
        if (!StringUtils.equalsContent(forecast.dayType, forecast.nightType)) {
            // 拼起来
            String todayDesc = forecast.dayType + "转" + forecast.nightType;
            // Both texts shrink to 12dp when the joined description is longer than four
            // characters, so "小雨转多云" (five) gets 12dp and "晴转多云" (four) gets 14dp. When the day
            // and night types are equal, the sizes stay as last set.
            if (todayDesc.length() > 4) {
                dayDescText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tempRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                dayDescText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tempRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            dayDescText.setText(todayDesc);
        } else {
            dayDescText.setText(forecast.dayType);
        }

        // 天气icon
        dayIcon.setImageResource(WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(
                isNightTime ? forecast.dayIcon : forecast.nightIcon,
                isNightTime ? forecast.dayType : forecast.nightType, isNightTime)]);

        // A blank AQI hides the tag. Otherwise the level text and indicator background are both
        // derived from the same AQI string.
        if (!StringUtils.isBlank(forecast.aqi)) {
            dayTagText.setVisibility(View.VISIBLE);
            dayTagText.setText(WeatherResourceUtils.getAqiLevelText(context, forecast.aqi));
            dayTagText.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(forecast.aqi));
        } else {
            dayTagText.setVisibility(View.GONE);
        }


        if (tomorrowF != null) {
            // 明日天气描述
            if (!StringUtils.equalsContent(tomorrowF.dayType, tomorrowF.nightType)) {
                // 拼起来
                String todayDesc = tomorrowF.dayType + "转" + tomorrowF.nightType;
                if (todayDesc.length() > 4) {
                    nightWeatherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    nightTempRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                } else {
                    nightWeatherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    nightTempRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                nightWeatherText.setText(todayDesc);
            } else {
                nightWeatherText.setText(tomorrowF.dayType);
            }

            if (!StringUtils.isBlank(tomorrowF.aqi)) {
                nightTagText.setVisibility(View.VISIBLE);
                nightTagText.setText(WeatherResourceUtils.getAqiLevelText(context, tomorrowF.aqi));
                nightTagText.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(tomorrowF.aqi));
            } else {
                nightTagText.setVisibility(View.GONE);
            }

            // 天气icon
            nightIcon.setImageResource(WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(
                    tomorrowF.dayIcon, tomorrowF.dayType, true)]);

            // 明日温度
            nightTempRangeText.setText(formatTempRange(tomorrowF.high, tomorrowF.low));
        }

        // 空气质量
        if (weather.environment != null) {
            // Shows the level text, a space and the number, so an AQI of "75" reads as that
            // level's text followed by " 75".
            if (!TextUtils.isEmpty(weather.environment.aqi)) {
                environmentStatusText.setVisibility(View.VISIBLE);
                environmentStatusText.setText(WeatherResourceUtils.getAqiLevelText(context, weather.environment.aqi) + " " + weather.environment.aqi);
                environmentStatusText.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(weather.environment.aqi));
            } else {
                environmentStatusText.setVisibility(View.GONE);
            }
        } else {
            environmentStatusText.setVisibility(View.GONE);
        }

        // For todayIndex 0 or 1, the observed wind and humidity are shown. From index 2 on,
        // humidity shows the loading placeholder and wind comes from the forecast half chosen by
        // isNightTime.
        if (todayIndex < 2) {
            windText.setText(weather.windDirection + weather.windPower);
            if (TextUtils.isEmpty(weather.humidity)) {
                humidityText.setText("湿度" + context.getString(R.string.common_loading_default_content));
            } else {
                humidityText.setText("湿度" + weather.humidity);
            }
        } else {
            humidityText.setText("湿度" + context.getString(R.string.common_loading_default_content));
            if (isNightTime) {
                windText.setText(forecast.dayWind + forecast.dayWindLevel);
            } else {
                windText.setText(forecast.nightWind + forecast.nightWindLevel);
            }
        }

        // The anomaly is appended to weather.alarms as an extra entry with anomalyType 2, which
        // openAlarm sends to WeatherAnomalyActivity. The list on the passed-in data is changed in
        // place, and is created first if it is null.
        if (weather.anomaly != null) {
            WeatherAlarm alarm = new WeatherAlarm();
            alarm.anomalyType = 2;
            alarm.shortDesc = weather.anomaly.short_desc;
            alarm.imgUrl = weather.anomaly.icon;
            if (weather.alarms == null) {
                weather.alarms = new ArrayList<>();
            }
            weather.alarms.add(weather.alarms.size(), alarm);
        }
        if (weather.alarms != null && !weather.alarms.isEmpty()) {
            alarmBanner.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind. Its listener captures this call's weather, so
            // clicks open alarms from this data.
            alarmAdapter = new WeatherAlarmAdapter(context, weather.alarms);
            alarmAdapter.setAlarmListener(new WeatherAlarmAdapter.AlarmListener() {
                @Override
                public void onAlarmClick(WeatherAlarm alarm) {
                    openAlarm(weather, alarm);
                }
            });
            // Rolling is stopped before the adapter is swapped. It restarts only for two or more
            // entries and only when stopRolling is false; otherwise auto-start is turned off.
            alarmBanner.stopRolling();
            alarmBanner.setAdapter(alarmAdapter);
            if (weather.alarms.size() > 1 && !stopRolling) {
                alarmBanner.startRolling();
            } else {
                alarmBanner.setAutoStart(false);
            }
        } else {
            alarmBanner.setVisibility(View.INVISIBLE);
        }


        // The rain tip shows only when minute data has a non-blank short description.
        if (weather.minuteData != null && !StringUtils.isBlank(weather.minuteData.short_desc)) {
            rainTipView.setText(weather.minuteData.short_desc);
            rainTipView.setVisibility(View.VISIBLE);
        } else {
            rainTipView.setVisibility(View.GONE);
        }

        if (!stopRolling) {
            // The button needs both the constructor flag and the static config "weather_feedback"
            // to equal "1".
            if (showFeedback && StringUtils.equalsContent("1", AppSettings.getInstance(context).getStaticConfig("weather_feedback"))) {
                feedbackButton.setVisibility(View.VISIBLE);
            } else {
                feedbackButton.setVisibility(View.GONE);
            }

            // The top ad is hidden while FortuneManager reports an active promotion.
            updateTopAd(FortuneManager.getInstance().isPromotionActiveSafe());
        }
    }

    /**
     * Opens the dialog only when weatherData has an alarm with non-empty alarmText. The dialog is
     * created on first use and reused after that, and any exception is only printed.
     */
    public void showAlertDetail() {
        try {
            if (weatherData != null && weatherData.alarm != null) {
                if (!TextUtils.isEmpty(weatherData.alarm.alarmText)) {
                    if (alertDialog == null) {
                        alertDialog = new WeatherAlertDialog(context, R.style.userDialog2);
                    }
                    alertDialog.bind(weatherData.alarm);
                    alertDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调整广告的位置
    public void adjustEntryPosition() {
        // The top offset is the status bar height plus 44dp. Both ad views are updated with it and
        // with maxCount.
        int top = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44);
        if (extraInfo != null) {
            AdLayoutHelper.updateAllAdViews(lifeEntryLayout, top, StoragePaths.maxCount);
            // A show event is reported only when the activity bean is marked as shown, and only
            // when extraInfo is set.
            if (extraInfo.activityBean != null && extraInfo.activityBean.hasShowActivity) {
                XmActivityManager.getInstance().reportShow(extraInfo.activityBean.placeId, extraInfo.activityBean.placeMaterialId, extraInfo.activityBean.materialId);
            }
        }

        if (adContainer != null) {
            AdLayoutHelper.updateAllAdViews(adContainer, top, StoragePaths.maxCount);
        }
    }

    @Override
    public void onClick(View v) {
        // The whole weather data goes to the environment page as JSON under "data". This branch
        // returns early, so no other branch is checked.
        if (v.getId() == R.id.environment_status_text) {
            if (weatherData != null && weatherData.environment != null) {
                Intent intent = new Intent(context, EnvironmentStatusActivity.class);
                intent.putExtra("data", weatherData.toJson());
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -101L, 13, 0, "", "");
            }
            return;
        }

        if (v.getId() == R.id.life_entry_layout) {
            // Launches the entry, reports the ad click, and for an activity bean also reports the
            // click and increments the stored click count.
            if (extraInfo != null) {
                lifeEntryLayout.launch(extraInfo);
                WeatherRepository.reportAdClick(extraInfo);
                if (extraInfo.activityBean != null) {
                    XmActivityManager.getInstance().reportClick(extraInfo.activityBean.placeId, extraInfo.activityBean.placeMaterialId, extraInfo.activityBean.materialId);
                    AppSettings.getInstance(context).increaseActivityClickTimes();
                }
            }
        } else if (v.getId() == R.id.rain_tip_view) {
            context.startActivity(new Intent(context, WeatherRainDetailActivity.class));
            AdEventLogger.logEventDetailed("click", -22L, 13, 0, "", "");
        } else if (v.getId() == R.id.today_more_text) {
            AdEventLogger.logEventDetailed("click", -1061L, 13, 0, "", "");
            Weather15dayDetailActivity.start(context, 0);
        } else if (v.getId() == 2131300043) {
            AdEventLogger.logEventDetailed("click", -1060L, 13, 0, "", "");
            Weather15dayDetailActivity.start(context, 0);
        } else if (v.getId() == R.id.night_more_text) {
            AdEventLogger.logEventDetailed("click", -1061L, 13, 0, "", "");
            Weather15dayDetailActivity.start(context, 1);
        } else if (v.getId() == R.id.button_feedback) {
            WeatherFeedbackActivity.start(context);
            AdEventLogger.logEvent("click", -2003L, 13);
        }
    }

    /**
     * Builds "high/low˚C", using "--" for an empty part. ("30","20") gives "30/20˚C", and
     * ("","20") gives "--/20˚C".
     */
    private static String formatTempRange(String high, String low) {
        StringBuilder builder2 = new StringBuilder();
        if(!TextUtils.isEmpty(high)) {
            builder2.append(high);
            builder2.append("/");
        }else {
            builder2.append("--/");
        }
        if(!TextUtils.isEmpty(low)) {
            builder2.append(low);
            builder2.append("\u02daC");
        }else {
            builder2.append("--\u02daC");
        }
        return builder2.toString();
    }
    private void openAlarm(WeatherData2 weather, WeatherAlarm alarm) {
        if (alarm != null) {
            // Only anomalyType 1 opens WeatherAlarmActivity, with the alarm JSON and city. Any
            // other value, including the 2 set in bindWeather, opens the anomaly page with
            // weather.anomaly as JSON. The click is logged in both cases.
            if (alarm.anomalyType == 1) {
                Intent intent = new Intent(context, WeatherAlarmActivity.class);
                intent.putExtra("alarmData", alarm.toJson());
                intent.putExtra("city", weather.city);
                context.startActivity(intent);
            } else {
                WeatherAnomalyActivity.start(context, JsonUtils.toJson2(weather.anomaly));
            }
            AdEventLogger.logEventDetailed("click", -103L, 13, 0, "", "");
        }
    }

    private void updateTopAd(boolean hidePayType) {
        if (hidePayType) {
            lifeEntryLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            return;
        }
        // An empty or null list returns without changing the visibility set by an earlier call.
        List<AdDexBean> list = WeatherRepository.getAdList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // The ad layout is built once, from the first non-empty list. Later lists are not applied
        // to it, and the container is only made visible again.
        if (topAdLayout == null) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            topAdLayout = new WeatherTopAdLayout(context);
            topAdLayout.setPadding(margin, 0, margin, 0);
            topAdLayout.setAdInfo(list);
            topAdLayout.setVisibility(View.VISIBLE);
            adContainer.addView(topAdLayout);
        }
        adContainer.setVisibility(View.VISIBLE);
    }
}
