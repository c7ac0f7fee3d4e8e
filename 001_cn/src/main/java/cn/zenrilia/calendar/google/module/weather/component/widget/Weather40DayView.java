/*
 * Summary card for the 40-day forecast, built from an inflated layout whose views ButterKnife
 * binds. init sizes two images and registers an ad slot. set40DayTrendData fills the
 * temperature-trend and rain/snow texts and shows or hides the card. A click parks the data in
 * TempObjectStore and opens WeatherForecastActivity with the returned key, and
 * updateAdLayoutMargin passes the exposure window to the ad layout.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherForecastBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherForecastActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

public class Weather40DayView extends FrameLayout {

    private Context context;

    @BindView(R.id.etad_layout)
    ETADLayout mETADLayout;

    @BindView(R.id.txt_temp_trend)
    TextView mTempTrendTxt;

    @BindView(R.id.txt_rain_trend)
    TextView mRainTrendTxt;

    @BindView(R.id.Weather_tem_img)
    ImageView weatherTemImg;

    @BindView(R.id.Weather_tem_umb)
    ImageView weatherTemUmb;

    /**
     * Last non-null data given to set40DayTrendData; onClick does nothing until it is set.
     */
    private WeatherData2 forecastData;

    public Weather40DayView(Context context) {
        this(context, null);
    }

    public Weather40DayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather40DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With a null root the inflated root's layout_ attributes are not applied; addView below
        // gives it FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(2131494029, null);
        // Must run before the bound fields below are read.
        ButterKnife.bind(this, view);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) weatherTemImg.getLayoutParams();
        // Each image gets half of StoragePaths.minCount after two 15 dp insets, plus 5 dp; the
        // second image gets the same width.
        layoutParams.width = (StoragePaths.minCount - ViewUtils.dip2px(Weather40DayView.this.context, 15)*2) / 2 + ViewUtils.dip2px(Weather40DayView.this.context,5);
        layoutParams = (ConstraintLayout.LayoutParams) weatherTemUmb.getLayoutParams();
        layoutParams.width = (StoragePaths.minCount - ViewUtils.dip2px(Weather40DayView.this.context, 15)*2) / 2 + ViewUtils.dip2px(Weather40DayView.this.context,5);
        // 初始化广告位
        mETADLayout.setAdInfoWithEvents(-202, 13, 0, "view", "");
        addView(view);
    }

    public void updateAdLayoutMargin() {
        // Top offset is the status bar height plus 44 dp.
        int topMargin = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44);
        mETADLayout.onExposureChanged(topMargin, StoragePaths.maxCount);
    }

    @OnClick
    public void onClick() {
        if (forecastData != null) {
            // Only the returned key goes to the activity, not the data object.
            String dataKey = TempObjectStore.put(forecastData, "weather");
            WeatherForecastActivity.start(context, dataKey);
            AdEventLogger.logEventDetailed("click", -202, 13, 0, "", "");
        }
    }

    public void set40DayTrendData(WeatherData2 forecastData) {
        if (forecastData != null) {
            this.forecastData = forecastData;
            WeatherForecastBean forecast = forecastData.forecast;
            if (forecast != null) {
                StringBuilder text = new StringBuilder();
                // e.g. up 3 and down 2 give both phrases joined by "/"; both 0 give the no-change
                // string, and negative counts leave the text empty.
                if (forecast.up_days > 0) {
                    text.append(context.getString(2131757308, forecast.up_days));
                }
                if (forecast.down_days > 0) {
                    if (forecast.up_days > 0) {
                        text.append("/");
                    }
                    text.append(context.getString(2131757303, forecast.down_days));
                }
                if (forecast.up_days == 0 && forecast.down_days == 0) {
                    text.append(context.getString(2131757305));
                }
                mTempTrendTxt.setText(text.toString());
                text = new StringBuilder();
                // Same pattern as the temperature text, for rain and snow days.
                if (forecast.rain_days > 0) {
                    text.append(context.getString(2131757286, forecast.rain_days));
                }
                if (forecast.snow_days > 0) {
                    if (forecast.rain_days > 0) {
                        text.append("/");
                    }
                    text.append(context.getString(2131757300, forecast.snow_days));
                }
                if (forecast.rain_days == 0 && forecast.snow_days == 0) {
                    text.append(context.getString(2131757287));
                }
                mRainTrendTxt.setText(text.toString());
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
