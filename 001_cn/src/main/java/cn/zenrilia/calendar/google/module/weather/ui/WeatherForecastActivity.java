package cn.zenrilia.calendar.google.module.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.support.StringUtils;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherForecastAdapter;
import cn.zenrilia.calendar.google.module.weather.component.widget.CircleNavigator;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayTrendView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherIndexAdView;
import cn.zenrilia.calendar.google.view.ETScrollView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 40天天气预报: the days in pages of five weeks, the selected day's details and the temperature
 * trend of the whole period. The weather is handed over through TempObjectStore.
 */
public class WeatherForecastActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    private static final int DAYS_PER_PAGE = 35;

    ETScrollView mScrollView;
    ImageView mBackImg;
    TextView mToolbarTitleTxt;
    RelativeLayout mToolbarLayout;
    LinearLayout mForecastCalendarLayout;
    WeViewPager mViewPager;
    TextView mDateTxt;
    TextView mTempRangTxt;
    TextView mAqiTxt;
    TextView mNlDateTxt;
    TextView mWeatherDescTxt;
    TextView mWeatherChangeTxt;
    ConstraintLayout mWeatherForecast40Layout;
    WeatherIndexAdView mWeatherIndexAdView;
    Weather40DayTrendView mWeather40TrendView;
    MagicIndicator mMagicIndicator;

    private final List<WeatherForecastAdapter> pageAdapters = new ArrayList<>();
    private final CnNongLiManager nongLiManager = new CnNongLiManager();

    /**
     * dataKey is the key TempObjectStore gave for the WeatherData2 to show.
     */
    public static void start(Context context, String dataKey) {
        Intent intent = new Intent(context, WeatherForecastActivity.class);
        intent.putExtra("extra_data_key", dataKey);
        context.startActivity(intent);
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_forecast);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), false);

        WeatherData2 weatherData = TempObjectStore.take(getIntent().getStringExtra("extra_data_key"));
        if (weatherData == null) {
            mWeatherForecast40Layout.setVisibility(View.GONE);
            return;
        }
        mToolbarTitleTxt.setText(weatherData.city);
        List<WeatherForecast> forecasts = weatherData.weathersAll != null && !weatherData.weathersAll.isEmpty()
                ? weatherData.weathersAll : weatherData.weathers;
        if (forecasts == null || forecasts.isEmpty()) {
            mWeatherForecast40Layout.setVisibility(View.GONE);
            return;
        }
        setupPages(forecasts);
        mWeather40TrendView.setWeatherData(forecasts);
        int todayIndex = weatherData.indexOfTodayWeather();
        selectDay(forecasts, todayIndex >= 0 && todayIndex < forecasts.size() ? todayIndex : 0);
    }

    public void onClick() {
        close();
    }

    private void setupPages(final List<WeatherForecast> forecasts) {
        final List<RecyclerView> pages = new ArrayList<>();
        for (int start = 0; start < forecasts.size(); start += DAYS_PER_PAGE) {
            final int pageStart = start;
            List<WeatherForecast> days = new ArrayList<>(forecasts.subList(start, Math.min(start + DAYS_PER_PAGE, forecasts.size())));
            WeatherForecastAdapter adapter = new WeatherForecastAdapter(days);
            adapter.setOnItemClickListener((baseAdapter, view, position) -> selectDay(forecasts, pageStart + position));
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
            recyclerView.setAdapter(adapter);
            pageAdapters.add(adapter);
            pages.add(recyclerView);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(pages.size());
        circleNavigator.setRadius(getResources().getDimensionPixelSize(R.dimen.weather_indicator_circle_size));
        circleNavigator.setCircleSpacing(getResources().getDimensionPixelSize(R.dimen.indictor_logo_spacing_10));
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_mask));
        circleNavigator.setCircleSelectColor(ContextCompat.getColor(this, R.color.theme_primary));
        mMagicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mMagicIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the day in its page and shows its date, lunar date, temperature range, air
     * quality, weather and wind.
     */
    private void selectDay(List<WeatherForecast> forecasts, int index) {
        int page = index / DAYS_PER_PAGE;
        for (int i = 0; i < pageAdapters.size(); i++) {
            pageAdapters.get(i).setSelectedPosition(i == page ? index % DAYS_PER_PAGE : -1);
        }
        mViewPager.setCurrentItem(page);

        WeatherForecast forecast = forecasts.get(index);
        int[] date = ViewUtils.parseDate(forecast.date);
        if (date != null) {
            mDateTxt.setText(ViewUtils.formatMonthDay(date[1], date[2]));
            long[] nongli = nongLiManager.calGongliToNongli(date[0], date[1], date[2]);
            mNlDateTxt.setText(ViewUtils.formatMonthDay((int) nongli[1], (int) nongli[2], 0));
        } else {
            mDateTxt.setText(forecast.date);
            mNlDateTxt.setText("");
        }
        mTempRangTxt.setText(forecast.low + "~" + forecast.high);
        if (!TextUtils.isEmpty(forecast.aqi)) {
            mAqiTxt.setVisibility(View.VISIBLE);
            mAqiTxt.setText(forecast.aqi + WeatherResourceUtils.getAqiLevelText(this, forecast.aqi));
            mAqiTxt.setBackgroundResource(WeatherResourceUtils.getAqiBackgroundRes(forecast.aqi));
        } else {
            mAqiTxt.setVisibility(View.GONE);
        }
        if (StringUtils.equalsContent(forecast.dayType, forecast.nightType)) {
            mWeatherDescTxt.setText(forecast.dayType);
        } else {
            mWeatherDescTxt.setText(forecast.dayType + "转" + forecast.nightType);
        }
        mWeatherChangeTxt.setText(forecast.dayWind + forecast.dayWindLevel);
    }
}
