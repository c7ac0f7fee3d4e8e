/*
 * Shows the home weather summary card, which holds the city, a clamped current temperature and an
 * icon, plus a fortune entry area. calendarMode drives everything: in mode 1 the card is 67 dp
 * tall, visible and filled from ApplicationManager's current weather. In any other mode it shrinks
 * to 1 px and becomes invisible. refresh applies the ad base, theme and content, then posts
 * setCalendarMode when not in mode 1, because setCalendarMode changes size only once layout params
 * exist. Taps on the content, empty state or fortune area open different screens, and some of them
 * log click events.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneGuideBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneScoreView;
import cn.zenrilia.calendar.google.module.fortune.ui.HotQuestionListActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

public class WeatherMainCardView extends ETADLayout {

  private Context context;
  /**
   * Only mode 1 shows content. Any other value keeps the card collapsed and makes
   * updateWeatherContent return early.
   */
  private int calendarMode;

  @BindView(R.id.weatherTypeSecImg)
  ImageView mWeatherTypeSecImg;
  @BindView(R.id.weatherTempSecTxt)
  TextView mWeatherTempSecTxt;
  @BindView(R.id.weatherTypeSecTxt)
  TextView mWeatherTypeSecTxt;
  @BindView(R.id.weatherCitySecTxt)
  TextView mWeatherCitySecTxt;
  @BindView(R.id.weatherContentSecLayout)
  ConstraintLayout mWeatherContentSecLayout;
  @BindView(R.id.weatherEmptyLayout)
  ConstraintLayout mWeatherEmptyLayout;
  @BindView(R.id.weatherChooseTxt)
  TextView mWeatherChooseTxt;
  @BindView(R.id.weatherChooseImg)
  ImageView mWeatherChooseImg;
  @BindView(R.id.fortuneScoreView)
  FortuneScoreView mFortuneScoreView;
  @BindView(R.id.fortuneNumTxt)
  TextView mFortuneNumTxt;
  @BindView(R.id.fortuneDescTxt)
  TextView mFortuneDescTxt;
  @BindView(R.id.fortuneEnterImg)
  ImageView mFortuneEnterImg;
  @BindView(R.id.fortuneScoreTxt)
  TextView mFortuneScoreTxt;

  /**
   * Cleared by resetGuideShown.
   */
  private boolean guideShown;
  private FortuneGuideBean fortuneGuide;
  private boolean fortuneAvailable;

  public WeatherMainCardView(Context context, int calendarMode) {
    super(context, null);
    this.context = context;
    this.calendarMode = calendarMode;
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_weather_main_card_view, this, true));
  }

  private void refreshMode() {
    setCalendarMode(calendarMode);
  }

  public void refresh() {
    // Passes fixed id and type values to the ETADLayout base on every refresh.
    setAdBase(-998L, 88, 0);
    applyTheme();
    updateWeatherContent();
    if (calendarMode != 1) {
      // Deferring to a post lets the view receive layout params from its parent first.
      // setCalendarMode leaves the size alone while they are null.
      post(this::refreshMode);
    }
  }

  public void applyTheme() {
    try {
      // Exceptions are logged rather than thrown, so a theme call that runs before the views are
      // bound does not crash.
      mWeatherChooseTxt.setTextColor(StoragePaths.secondaryColor);
      mWeatherChooseImg.setColorFilter(StoragePaths.secondaryColor);
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  public void refreshFortuneGuide() {
    FortuneGuideBean guideBean = fortuneGuide;
  }

  public void resetGuideShown() {
    guideShown = false;
  }

  public void updateWeatherContent() {
    try {
      // Outside mode 1 the views keep whatever they last showed.
      if (calendarMode != 1) return;
      WeatherData2 weatherData2 = ApplicationManager.getInstance().getCurrentWeather();
      // With no current weather, the empty layout shows, and tapping it opens the add-city screen.
      if (weatherData2 == null) {
        mWeatherEmptyLayout.setVisibility(VISIBLE);
        mWeatherContentSecLayout.setVisibility(GONE);
      } else {
        mWeatherEmptyLayout.setVisibility(GONE);
        mWeatherContentSecLayout.setVisibility(VISIBLE);
        mWeatherCitySecTxt.setText(weatherData2.city);
        int weatherToday = weatherData2.indexOfTodayWeather();
        // An out-of-range today index returns after the city is set, leaving the previous
        // temperature and icon on screen.
        if (weatherToday <= -1 || weatherToday >= weatherData2.weathers.size()) return;
        WeatherForecast weatherForecast = weatherData2.weathers.get(weatherToday);
        int realWeatherTemp = 0;
        // 实时温度限制在当天最低温与最高温之间
        try {
          realWeatherTemp = Integer.parseInt(weatherData2.temperature);
          int todayWeatherTemp = Integer.parseInt(weatherForecast.high);
          if (realWeatherTemp <= todayWeatherTemp) {
            todayWeatherTemp = Integer.parseInt(weatherForecast.low);
            if (realWeatherTemp < todayWeatherTemp) {
              realWeatherTemp = todayWeatherTemp;
            }
          } else {
            realWeatherTemp = todayWeatherTemp;
          }
        } catch (Exception e) {
          Logger.e(e.getMessage());
        }
        mWeatherTempSecTxt.setText(realWeatherTemp + "°");
        String weatherIconName = "";
        int weatherIconId = 0;
        boolean isNight = ViewUtils.isNight(weatherForecast);
        // An observed type, when present, takes priority over the forecast, and it uses its own
        // icon code with the computed night flag. Otherwise the forecast's night or day type and
        // icon are used.
        if (!TextUtils.isEmpty(weatherData2.observeType)) {
          weatherIconName = weatherData2.observeType;
          weatherIconId = WeatherResourceUtils.getWeatherIconId(weatherData2.observeIcon, weatherIconName, isNight);
        } else if (isNight) {
          weatherIconName = weatherForecast.nightType;
          weatherIconId = WeatherResourceUtils.getWeatherIconId(weatherForecast.nightIcon, weatherIconName, true);
        } else {
          weatherIconName = weatherForecast.dayType;
          weatherIconId = WeatherResourceUtils.getWeatherIconId(weatherForecast.dayIcon, weatherIconName, false);
        }
        mWeatherTypeSecTxt.setText(weatherIconName);
        // The id indexes the icon array. An out-of-range id throws, the outer catch logs it, and
        // the old image stays.
        mWeatherTypeSecImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherIconId]);
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @OnClick({R.id.fortuneLayout, R.id.weatherEmptyLayout, R.id.weatherContentSecLayout})
  public void onClick(View view) {
    // Opens the main activity with fixed extras and reports the pending event.
    if (view.getId() == R.id.weatherContentSecLayout) {
      Intent intent = new Intent();
      intent.putExtra("isFromHome", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("md", 1);
      intent.putExtra("c_id", -1);
      intent.putExtra("pos", "");
      ViewUtils.startMainActivity(context, intent);
      reportPendingEvent();
    } else if (view.getId() == R.id.weatherEmptyLayout) {
      Intent intent = new Intent(context, AddCityActivity.class).putExtra("isFromLocalTab", true);
      context.startActivity(intent);
      reportPendingEvent();
    } else if (view.getId() == R.id.fortuneLayout) {
      // The order is: fortune available opens the question list, a non-blank guide URL is handled
      // as a link and logged with its task key, and otherwise the main activity starts with an
      // empty intent.
      if (fortuneAvailable) {
        HotQuestionListActivity.start(context,0);
        AdEventLogger.logEvent("click",
            -9993L, 88);
      } else if (fortuneGuide != null && !StringUtils.isBlank(fortuneGuide.action_url)) {
        ViewUtils.handleUrl(context, fortuneGuide.action_url);
        AdEventLogger.logEventDetailed("click",
            -9997L, 88, 0,
            "",
            AdEventLogger.toJsonString("type", fortuneGuide.task_key));
      } else {
        Intent intent = new Intent();
        ViewUtils.startMainActivity(context, intent);
        AdEventLogger.logEvent("click",
            -9998L, 88);
      }
    }
  }

  public void setCalendarMode(int calendarMode) {
    // The mode is stored even when no layout params exist yet, so later content updates see it.
    this.calendarMode = calendarMode;

    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (calendarMode == 1) {
      if (layoutParams != null) {
        // In mode 1 the height is 67 dp, and the weather is refilled after the view becomes
        // visible.
        layoutParams.height = ViewUtils.dip2px(context, 67.0f);
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
        updateWeatherContent();
      }
    } else {
      if (layoutParams != null) {
        // Shrinking to 1 px instead of using GONE keeps the view in its parent while taking almost
        // no space.
        layoutParams.height = 1;
        setLayoutParams(layoutParams);
        setVisibility(INVISIBLE);
      }
    }
  }
}
