/*
 * In calendar mode 1, shows a compact weather card, and clicks open either weather or today's
 * calendar. setCalendarMode sets the row's height and visibility and triggers updateWeather.
 * updateWeather reads the current weather from the application manager and fills in city,
 * temperature, condition text, icon and background image, or shows an empty-state text when there
 * is no data. weatherAvailable, set by updateWeather, decides whether a weather-card click opens
 * the main activity or the add-city screen. The views and click listeners are injected by the
 * companion binding class.
 */
package cn.zenrilia.calendar.google.module.health.component.widget;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class HomeHealthCardView extends LinearLayout {

  @BindView(R.id.cs_card_view)
  ETADCardView mCsCardView;
  @BindView(R.id.cs_title_txt)
  TextView mCsTitleTxt;
  @BindView(2131298064)
  ETADCardView mHealthCardView;
  @BindView(2131298062)
  WeBanner mHealthBannerView;
  @BindView(2131302022)
  ETADCardView mWeatherCardView;
  @BindView(2131302018)
  ImageView mWeatherBgImg;
  @BindView(2131302093)
  TextView mWeatherTempTxt;
  @BindView(2131302110)
  TextView mWeatherTypeTxt;
  @BindView(2131302107)
  ImageView mWeatherTypeImg;
  @BindView(2131302071)
  TextView mWeatherLocationTxt;
  @BindView(2131302042)
  TextView mWeatherEmptyTxt;

  private Context context;
  /**
   * Becomes true only after updateWeather finds data; until then a weather-card click leads to the
   * add-city screen.
   */
  private boolean weatherAvailable;
  /**
   * Only 1 turns the weather card on; any other value collapses the row.
   */
  private int calendarMode;

  protected HomeHealthCardView(Context context) {
    super(context);
    this.context = context;
  }

  public void updateWeather() {
    try {

      // Any mode other than 1 leaves the views exactly as they were.
      if (this.calendarMode != 1) {
        return;
      }

      // Null means no current weather, so the empty-state text replaces all weather fields.
      WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
      if (weatherData == null) {
        weatherAvailable = false;
        this.mWeatherEmptyTxt.setVisibility(VISIBLE);
        this.mWeatherLocationTxt.setVisibility(GONE);
        this.mWeatherTempTxt.setVisibility(GONE);
        this.mWeatherTypeTxt.setVisibility(GONE);
        this.mWeatherTypeImg.setVisibility(GONE);
        return;
      }

      weatherAvailable = true;
      this.mWeatherEmptyTxt.setVisibility(GONE);
      this.mWeatherLocationTxt.setVisibility(VISIBLE);
      this.mWeatherTempTxt.setVisibility(VISIBLE);
      this.mWeatherTypeTxt.setVisibility(VISIBLE);
      this.mWeatherTypeImg.setVisibility(VISIBLE);
      this.mWeatherLocationTxt.setText(weatherData.city);

      // Index of today's forecast entry. When it is -1 or past the end, temperature, condition,
      // icon and background keep their previous contents, though city and visibility are already
      // updated.
      int index = weatherData.indexOfTodayWeather();
      if (index > -1 && index < weatherData.weathers.size()) {
        WeatherForecast forecast = weatherData.weathers.get(index);

        // Clamps the observed temperature into today's forecast range, e.g. observed 31 with high
        // 28 shows 28, and observed 5 with high 20 and low 8 shows 8. On a parse failure temp
        // stays 0 if the observed value failed, otherwise it keeps the observed value.
        int temp = 0;
        try {
          temp = Integer.parseInt(weatherData.temperature);
          int high = Integer.parseInt(forecast.high);
          if (temp > high) {
            temp = high;
          } else {
            int low = Integer.parseInt(forecast.low);
            temp = temp < low ? low : temp;
          }
        } catch (Exception e) {
          Logger.e(e.getMessage());
        }

        // Shown as the number followed by a degree sign, e.g. "28°".
        this.mWeatherTempTxt.setText(temp + "\u00b0");

        boolean isDay = ViewUtils.isDaytime(forecast);

        String weatherType;
        int weatherIconType;
        // Prefers the live observed condition and its icon, and falls back to the forecast's day
        // or night fields chosen by isDaytime.
        if (!TextUtils.isEmpty(weatherData.observeType)) {
          weatherType = weatherData.observeType;
          weatherIconType =
              WeatherResourceUtils.getWeatherIconId(weatherData.observeIcon, weatherType, isDay);
        } else {
          weatherType = isDay ? forecast.dayType : forecast.nightType;
          weatherIconType = isDay ? WeatherResourceUtils.getWeatherIconId(forecast.dayIcon,
              forecast.dayType, true)
              : WeatherResourceUtils.getWeatherIconId(forecast.nightIcon, forecast.nightType,
                  false);
        }
        this.mWeatherTypeTxt.setText(weatherType);
        // The computed icon type is used as an index into weatherIconIdsA to get the drawable
        // resource.
        this.mWeatherTypeImg.setImageResource(WeatherResourceUtils.weatherIconIdsA[weatherIconType]);

        String weatherBackImg;
        // The background uses the live data's picture first and the forecast's picture when that
        // is blank, again split by day or night.
        if (isDay) {
          weatherBackImg =
              !StringUtils.isBlank(weatherData.dayBgPic) ? weatherData.dayBgPic
                  : forecast.dayBgPic;
        } else {
          weatherBackImg =
              !StringUtils.isBlank(weatherData.nightBgPic) ? weatherData.nightBgPic
                  : forecast.nightBgPic;
        }

        // A cached local path is shown when one exists; a blank result, or one still starting with
        // http, falls back to the original picture value.
        String bgImgPath =
            ImageManager.getInstance(context).getCachedImagePath(weatherBackImg, -1);
        if (!StringUtils.isBlank(bgImgPath)
            && !bgImgPath.startsWith("http")) {
          ImageLoaderHolder.getInstance().displayDefault(context, mWeatherBgImg, bgImgPath);
        } else {
          ImageLoaderHolder.getInstance().displayDefault(context, mWeatherBgImg, weatherBackImg);
        }
      }
    } catch (Exception e) {
      // Any exception in the update is only logged, which can leave the card partly updated.
      Logger.e(e.getMessage());
    }
  }


  public void setCurrentBeautifulShow(boolean b) {

  }

  /**
   * The annotation lists no ids; the binding class attaches the listeners and routes the weather,
   * calendar and health cards here.
   */
  @OnClick
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case 2131302022:
        // With data, opens the main activity with weather extras; without it, opens the add-city
        // screen. Both paths report the click on the card.
        if (weatherAvailable) {
          Intent intent = new Intent();
          intent.putExtra("isFromHome", true);
          // FLAG_ACTIVITY_NEW_TASK allows the start to come from this view's context, which need
          // not be an activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("md", 1);
          intent.putExtra("c_id",
              -1);
          intent.putExtra("pos", "");
          ViewUtils.startMainActivity(context, intent);
          mWeatherCardView.reportClick();
        } else {
          Intent intent = new Intent(context, AddCityActivity.class);
          context.startActivity(intent);
          mWeatherCardView.reportClick();
        }
        break;
      case R.id.cs_card_view:
        Intent intent = new Intent();
        Calendar calendar = Calendar.getInstance();
        int selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1–12; for example, March yields 3.
        int selectedMonth = calendar.get(Calendar.MONTH) + 1;
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        intent.putExtra("year", selectedYear);
        intent.putExtra("month", selectedMonth);
        intent.putExtra("date", selectedDay);
        ViewUtils.startMainActivity(context, intent);
        AdEventLogger.logEvent("click", -116L, 88);
        break;
    }
  }

  /**
   * Mode 1 sets a 90dp height, makes the row visible and refreshes the weather. Other modes set a
   * 1px height and INVISIBLE. If no layout params exist yet, both branches change nothing,
   * including skipping updateWeather, but calendarMode is still stored.
   */
  public void setCalendarMode(int mode) {
    this.calendarMode = mode;
    ViewGroup.LayoutParams lp = this.getLayoutParams();
    if (mode == 1) {
      if (lp != null) {
        lp.height = ViewUtils.dip2px(context, 90.0F);
        setLayoutParams(lp);
        this.setVisibility(VISIBLE);

        updateWeather();
      }
    } else {
      if (lp != null) {
        lp.height = 1;
        setLayoutParams(lp);
        this.setVisibility(INVISIBLE);
      }
    }
  }
}
