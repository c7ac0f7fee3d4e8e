package cn.zenrilia.calendar.google.module.weather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMinuteBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherRainView;

/**
 * 降雨详情: the current city's minute precipitation for the next two hours, as text and as a
 * curve, with the forecast's tip below.
 */
public class WeatherRainDetailActivity extends EFragmentActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView descText;
    private TextView tipTitleText;
    private TextView tipContentText;
    private WeatherRainView rainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_rain_detail);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), false);

        findViewById(R.id.toolbar_back_img).setOnClickListener(this);
        titleText = findViewById(R.id.toolbar_title_txt);
        descText = findViewById(R.id.rain_desc_txt);
        tipTitleText = findViewById(R.id.rain_tip_title_txt);
        tipContentText = findViewById(R.id.rain_tip_content_txt);
        rainView = findViewById(R.id.weather_rain_view);

        bindWeather(ApplicationManager.getInstance().getCurrentWeather());
    }

    /**
     * Without minute data the curve is hidden and only the city is shown.
     */
    private void bindWeather(WeatherData2 weatherData) {
        if (weatherData == null) {
            rainView.setVisibility(View.GONE);
            return;
        }
        titleText.setText(weatherData.city);
        WeatherMinuteBean minuteData = weatherData.minuteData;
        if (minuteData == null) {
            rainView.setVisibility(View.GONE);
            return;
        }
        descText.setText(minuteData.desc);
        rainView.setRainInfo(minuteData.datas);
        if (minuteData.tip != null) {
            tipTitleText.setText(minuteData.tip.title);
            tipContentText.setText(minuteData.tip.content);
        } else {
            tipTitleText.setVisibility(View.GONE);
            tipContentText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back_img) {
            close();
        }
    }
}
