/*
 * Shows the details of one day from a multi-day forecast held in the app-wide current weather.
 * onCreate binds the views and sets up the status bar and ad view. loadForecast then builds a
 * horizontal date list from the forecast list and selects the day at today's index plus the offset
 * passed to start. Choosing a day, at launch or by tapping a date, runs the same three binders
 * that fill the temperature, air quality and index panels. The forecast field is also read by the
 * share actions, and those always describe today and tomorrow, not the chosen day.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherDateAdapter;
import cn.zenrilia.calendar.google.module.weather.component.widget.BarProgressView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherIndexAdView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 15日天气详情页
 */
public class Weather15dayDetailActivity
    extends BaseActivity<EmptyPresenter, BaseView>
    implements BaseView, WeatherIndexAdView.AdLoadListener {

    /**
     * Created in setupDateList; it also holds the selected and today positions that bindAirQuality
     * compares.
     */
    private WeatherDateAdapter dateAdapter; // 日期适配器
    /**
     * Current weather, read once in loadForecast. A null value makes the page finish, and
     * showShareDialog does nothing while it is null.
     */
    private WeatherData2 forecast;          // 天气详情数据
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private ShareDialog shareDialog;        // 分享弹框
    /**
     * selectDate uses this and the scroller below to move the date list. Both are built in
     * setupDateList, so selectDate must not run before it.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView.SmoothScroller smoothScroller;
    @BindView(R.id.tv_title_txt)
    TextView mTitleTxt; // 顶部标题
    @BindView(R.id.rl_toolbar_layout)
    RelativeLayout mToolbarLayout;
    @BindView(R.id.rv_date)
    RecyclerView mDateRv;
    @BindView(R.id.tv_day_temp_txt)
    TextView mDayTempTxt;   // 白天温度
    @BindView(R.id.iv_weather_icon_img)
    ImageView mWeatherIconImg;  // 天气图标
    @BindView(R.id.tv_weather_desc_txt)
    TextView mWeatherDescTxt;   // 天气描述
    @BindView(R.id.tv_night_temp_txt)
    TextView mNightTempTxt;     // 夜晚温度
    @BindView(R.id.tv_comfort_desc_txt)
    TextView mComfortDescTxt;   // 舒适度指数
    @BindView(R.id.bpv_wind_level_bar)
    BarProgressView mWindLevelBar;  // 风速滚动条
    @BindView(R.id.tv_wind_level_text)
    TextView mWindLevelText;   // 风速指数
    @BindView(R.id.tv_wind_direction_text)
    TextView mWindDirectionText;// 风向
    @BindView(R.id.bpv_humidity_bar)
    BarProgressView mHumidityBar; // 湿度滚动条
    @BindView(R.id.tv_humidity_text)
    TextView mHumidityText;  // 湿度
    @BindView(R.id.bpv_raining_probability_bar)
    BarProgressView mRainingProbabilityBar; // 降水滚动条
    @BindView(R.id.tv_raining_probability_text)
    TextView mRainingProbabilityText;   // 降水指数
    @BindView(R.id.bpv_uv_level_bar)
    BarProgressView mUvLevelBar;    // 紫外线指数
    @BindView(R.id.tv_uv_level_text)
    TextView mUvLevelText;    // 紫外线指数
    @BindView(R.id.wiav_weather_index_ad_view)
    WeatherIndexAdView mWeatherIndexAdView;
    @BindView(R.id.tv_today_aqi_txt)
    TextView mTodayAqiTxt;  // 今日空气质量数值
    @BindView(R.id.tv_air_quality_txt)
    TextView mAirQualityTxt;  // 当日空气质量
    @BindView(R.id.ll_today_aqi_layout)
    LinearLayout mTodayAqiLayout; // 颜色条
    @BindView(R.id.tv_air_suggestion_txt)
    TextView mAirSuggestionTxt; // 空气质量建议
    @BindView(R.id.ll_air_quality_layout)
    LinearLayout mAirQualityLayout; // 当日空气质量
    @BindView(R.id.osv_observe_scroll_view)
    ObservableScrollView mObserveScrollView; // 滚动布局

    /**
     * diffDays is an offset from today's position in the forecast list: 0 opens today, 1 opens
     * tomorrow, and -1 opens yesterday if the list holds it.
     */
    public static void start(Context context, int diffDays) {
        Intent intent = new Intent(context, Weather15dayDetailActivity.class);
        intent.putExtra("args_diff_days", diffDays);
        context.startActivity(intent);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    //region 重载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before setupViews and loadForecast, because both touch the bound
        // views. loadForecast finishes the page when there is no intent or no weather.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);
        ButterKnife.bind(this);
        setupViews();
        loadForecast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page-view event and the ad request repeat each time the
        // page comes back to the foreground.
        AdEventLogger.logEventDetailed("page_view", -301L, 13, 0, "", "");

        mWeatherIndexAdView.loadAd(null, "weather_15_day_detail");
        mWeatherIndexAdView.verifyAdSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeatherIndexAdView != null) {
            mWeatherIndexAdView.verifyAdContainer();
        }
        // shareDialog stays null until the share button is first used, hence the check.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }
    //endregion

    private String formatOrDash(String text) {
        // Blank values show as two dashes, so an empty index still has a placeholder.
        return StringUtils.isBlank(text) ? "--" : text;
    }

    /**
     * Returns the path of a share image saved from today's icon. It returns an empty string when
     * the data is null or today's index is past the end of the list. The icon uses the day fields
     * in daytime and the night fields otherwise.
     */
    private String saveTodayShareImage(WeatherData2 weatherData2) {
        if (weatherData2 == null) return "";

        String shareImgPath = "";
        int todayIndex = weatherData2.indexOfTodayWeather();
        if (todayIndex < weatherData2.weathers.size()) {
            //今天的天气预报
            WeatherForecast forecast = weatherData2.weathers.get(todayIndex);
            boolean daytime = ViewUtils.isDaytime(forecast);
            int wSrcId = WeatherResourceUtils.getWeatherIconId(daytime ? forecast.dayIcon : forecast.nightIcon, daytime ? forecast.dayType : forecast.nightType, daytime);
            // getWeatherIconId gives an index, and weatherIconIdsC maps it to the drawable passed
            // to saveShareImage. bindTemperature uses the same mapping.
            wSrcId = WeatherResourceUtils.weatherIconIdsC[wSrcId];
            shareImgPath = WeatherResourceUtils.saveShareImage(this, wSrcId);
        }
        return shareImgPath;
    }

    private void loadForecast() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra defaults to 0, which selects today.
        int diffDays = intent.getIntExtra("args_diff_days", 0);
        forecast = ApplicationManager.getInstance().getCurrentWeather();
        if (forecast == null) {
            finish();
            return;
        }
        bindTitle(forecast);
        // The date list is filled before any selection, because setTodayPosition and selectDate
        // both need dateAdapter.
        setupDateList(forecast.weathers);
        int todayIndex = forecast.indexOfTodayWeather();
        // Example: today at index 1 with diffDays 3 gives index 4. An index outside the list skips
        // the selection, so the panels keep what the layout defines.
        int targetIndex = todayIndex + diffDays;
        if (targetIndex >= 0 && targetIndex < forecast.weathers.size()) {
            // Today's position is set before the binders run, because bindAirQuality compares it
            // with the selected position to decide whether the suggestion shows.
            dateAdapter.setTodayPosition(todayIndex);
            selectDate(targetIndex);
            WeatherForecast selectedForecast = forecast.weathers.get(targetIndex);
            bindTemperature(selectedForecast);
            bindAirQuality(selectedForecast);
            bindDetailIndexes(selectedForecast);
        }
    }

    /**
     * Follows the same steps as the launch path, but the day is the adapter item at the tapped
     * position.
     */
    private void onDateItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectDate(position);
        WeatherForecast targetForecast = dateAdapter.getItem(position);
        bindTemperature(targetForecast);
        bindAirQuality(targetForecast);
        bindDetailIndexes(targetForecast);
    }

    private void selectDate(int position) {
        dateAdapter.setSelectedPosition(position);
        // Scrolls so the day before the selection sits at the start of the list, keeping one
        // earlier date in view. Example: tapping position 5 scrolls to 4. Position 0 has no
        // earlier item, so there is no scroll.
        if (position >= 1) {
            smoothScroller.setTargetPosition(position - 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private void bindAirQuality(WeatherForecast forecast) {
        // The whole air quality block is hidden when the day has no AQI.
        if (forecast != null && !StringUtils.isBlank(forecast.aqi)) {
            mAirQualityLayout.setVisibility(View.VISIBLE);
            final String title = StringUtils.isBlank(forecast.aqi)
                ? getString(R.string.air_quality_text_default)
                : getString(R.string.air_quality_text,
                WeatherResourceUtils.getAqiLevelText(this, forecast.aqi));
            mAirQualityTxt.setText(title);
            mTodayAqiTxt.setText(String.valueOf(forecast.aqi));
            //按AQI计算颜色条的宽度比例
            float lineWidthPercent = ViewUtils.normalizeAqi(forecast.aqi) / 500f * 2f;
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams)
                mTodayAqiLayout.getLayoutParams();
            layoutParam.matchConstraintPercentWidth = Math.min(lineWidthPercent, 2f);
            // Pixel estimate of the bar: StoragePaths.minCount less 50dp, times the fraction. If
            // it is below space20, the bar gets that fixed width, so a low AQI still shows a
            // visible bar.
            int dpWidth = (int) ((StoragePaths.minCount - ViewUtils.dip2px(this, 50f)) * lineWidthPercent);
            if (dpWidth < getResources().getDimensionPixelOffset(R.dimen.space20)) {
                layoutParam.width = getResources().getDimensionPixelOffset(R.dimen.space20);
            }
            // At the cap, half the value text's width becomes its right margin. getWidth returns 0
            // before layout, and then the margin is 0.
            if (lineWidthPercent >= 2) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTodayAqiTxt.getLayoutParams();
                params.rightMargin = mTodayAqiTxt.getWidth() / 2;
            }
            // The suggestion comes from the page's current environment, not the chosen day. It
            // shows only when the selected date is today and the suggestion is not blank.
            AirQuality currentAQI = this.forecast.environment;
            if (currentAQI == null
                || StringUtils.isBlank(currentAQI.suggest)
                || dateAdapter.getSelectedPosition() != dateAdapter.getTodayPosition()) {
                mAirSuggestionTxt.setVisibility(View.GONE);
            } else {
                mAirSuggestionTxt.setVisibility(View.VISIBLE);
                mAirSuggestionTxt.setText(this.forecast.environment.suggest);
            }
        } else {
            mAirQualityLayout.setVisibility(View.GONE);
        }
    }

    private void bindTitle(WeatherData2 forecast) {
        if (forecast != null) {
            // A null city shows as empty text.
            String city = StringUtils.emptyIfNull(forecast.city);
            mTitleTxt.setText(city);
        }
    }

    private void setupDateList(List<WeatherForecast> forecastList) {
        dateAdapter = new WeatherDateAdapter(forecastList);
        dateAdapter.setOnItemClickListener(this::onDateItemClick);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Triples the default scroll time for a slower glide. A snap preference of -1 lines the
        // target item up with the list's start edge.
        smoothScroller = new LinearSmoothScroller(this) {

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return super.calculateTimeForScrolling(dx) * 3;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return -1; // 吸附到起始位置
            }
        };
        mDateRv.setLayoutManager(layoutManager);
        mDateRv.setAdapter(dateAdapter);
    }

    private void bindDetailIndexes(WeatherForecast forecast) {
        // A null day leaves the previous values on screen.
        if (forecast == null) return;
        String comfortDesc;
        if (StringUtils.isBlank(forecast.comfortLevel)) {
            comfortDesc = getString(R.string.comfort_desc_default);
        } else {
            comfortDesc = getString(R.string.comfort_desc_text, forecast.comfortLevel);
        }
        //舒适度
        mComfortDescTxt.setText(comfortDesc);
        //风力指数
        mWindDirectionText.setText(forecast.dayWind);
        mWindLevelText.setText(forecast.dayWindLevel);
        mWindLevelBar.setMax(forecast.windPowerMax);
        mWindLevelBar.animateProgress(StringUtils.parseLevel(forecast.dayWindLevel), false);
        //湿度
        mHumidityText.setText(formatOrDash(forecast.humidity));
        // Humidity and precipitation are percentages, so their bars use a fixed maximum of 100,
        // with progress parsed from the text.
        mHumidityBar.setMax(100);
        mHumidityBar.animateProgress(StringUtils.parsePercent(forecast.humidity), false);
        //降水指数
        mRainingProbabilityText.setText(formatOrDash(forecast.precipitation));
        mRainingProbabilityBar.setMax(100);
        mRainingProbabilityBar.animateProgress(StringUtils.parsePercent(forecast.precipitation), false);
        //紫外线指数
        mUvLevelText.setText(formatOrDash(forecast.uvLevel));
        // The UV bar takes its maximum and progress as numbers straight from the forecast.
        mUvLevelBar.setMax(forecast.uvIndexMax);
        mUvLevelBar.animateProgress(forecast.uvIndex, false);
    }


    private void setupViews() {
        //设置沉浸式状态栏
        StatusBarUtil.setTransparentStatusBar(this);
        if (StatusBarUtil.isKitKatOrLater()) {
            // Top padding equal to the status bar height keeps the toolbar contents below the
            // transparent status bar.
            mToolbarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }

        mObserveScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View scrollView, int x, int y, int oldX, int oldY) {

            }

            @Override
            public void onScrollIdle(boolean isIdle, int scrollY) {
                // Half a second after scrolling goes idle, the ad view's margins are refreshed.
                // Each idle event posts its own delayed call.
                mWeatherIndexAdView.postDelayed(() -> refreshAdDelayed(), 500);
            }

            private void refreshAdDelayed() {
                refreshAdView();
            }
        });
        // This activity receives the ad view's load callbacks.
        mWeatherIndexAdView.setAdLoadListener(this);
        mWeatherIndexAdView.applyAdStyle();
    }

    private void bindTemperature(WeatherForecast forecast) {
        if (forecast == null) return;
        // Day or night only decides which icon and type fields are used. High always shows as the
        // day temperature and low as the night temperature.
        boolean isDay = ViewUtils.isDaytime(forecast);
        //绑定天气和温度
        mDayTempTxt.setText(getString(R.string.temp_text, forecast.high));
        mNightTempTxt.setText(getString(R.string.temp_text, forecast.low));
        mDayTempTxt.setTypeface(FontProvider.getDinAlternateBold(this));
        mNightTempTxt.setTypeface(FontProvider.getDinAlternateBold(this));

        int weatherIconId = WeatherResourceUtils.getWeatherIconId(isDay ? forecast.dayIcon : forecast.nightIcon,
            isDay ? forecast.dayType : forecast.nightType, isDay);
        mWeatherIconImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherIconId]);
        //白天和夜晚一样时，不显示转到夜间
        if (!StringUtils.equalsContent(forecast.dayType, forecast.nightType)) {
            String weatherDesc = forecast.dayType + "转" + forecast.nightType;
            mWeatherDescTxt.setText(weatherDesc);
        } else {
            mWeatherDescTxt.setText(forecast.dayType);
        }
    }

    @OnClick
    public void onClick() {
        // Bound to the top bar view; closes the page.
        closeActivity();
    }

    @OnClick
    public void onShareImgClick() {
        // Bound to the share button view.
        showShareDialog();
    }

    /**
     * Builds the share source text for today, not the selected day. It holds a fixed hashtag, the
     * city, the observed type (or the day or night type), low~high, an AQI label and the wind
     * direction plus level, ending with 。. If today's index is out of range, only the hashtag
     * remains.
     */
    private String buildShareText(WeatherData2 forecast) {
        StringBuffer sb = new StringBuffer();
        sb.append("#中华万年历#");
        int todayIndex = forecast.indexOfTodayWeather();
        int listSize = forecast.weathers.size();
        if (todayIndex >= 0 && todayIndex < listSize) {
            sb.append(forecast.city).append(",");
            WeatherForecast ws = forecast.weathers.get(todayIndex);
            boolean daytime = ViewUtils.isDaytime(ws);
            if (!TextUtils.isEmpty(forecast.observeType)) {
                sb.append(forecast.observeType).append(",");
            } else {
                sb.append(daytime ? ws.dayType : ws.nightType).append(",");
            }
            sb.append(ws.low).append("~").append(ws.high).append(",");
            int aqiLevel = ViewUtils.getAqiLevel(ws.aqi);
            // The level indexes into the string array, so only levels 0 to 5 add a label.
            if (aqiLevel < 6) {
                sb.append(getResources().getStringArray(R.array.sunrise_module_aqi_level_switcher)[aqiLevel]).append(",");
            }
            sb.append(daytime ? ws.dayWind : ws.nightWind).append(daytime ? ws.dayWindLevel : ws.nightWindLevel).append("。");
        }
        return sb.toString();
    }

    /**
     * Makes a new dialog on each call. Title, summary, image and link are set only when saving the
     * image returned a path. The source text is always set.
     */
    public void showShareDialog() {
        if (forecast != null) {
            shareDialog = new ShareDialog(this);

            String title = String.format(getString(R.string.share_data_title), forecast.city);
            String shareImgPath = saveTodayShareImage(forecast);
            if (!TextUtils.isEmpty(shareImgPath)) {
                shareDialog.setShareContent(title, buildSummaryText(forecast), shareImgPath, forecast.shareUrl);
            }

            shareDialog.setShareSource(buildShareText(forecast));
            shareDialog.show();
        }
    }

    /**
     * Joins the city, today's type and range, tomorrow's day type and range, then the third life
     * index on its own line. Example: city X, today Sunny 10~20, tomorrow Cloudy 12~22 gives "X
     * <today> Sunny 10~20°C;<tomorrow> Cloudy 12~22°C;". trim removes the trailing space left when
     * no day is added.
     */
    private String buildSummaryText(WeatherData2 weatherData2) {
        if (weatherData2 == null) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(weatherData2.city + " ");

        String comfortDesc = "";
        int todayIndex = weatherData2.indexOfTodayWeather();
        int listSize = weatherData2.weathers.size();
        if (weatherData2 != null && listSize > 0 && todayIndex < listSize) {
            //今天的天气预报
            WeatherForecast forecast = weatherData2.weathers.get(todayIndex);
            sb.append(getString(R.string.today) + " ");
            sb.append(ViewUtils.isDaytime(forecast) ? forecast.dayType : forecast.nightType).append(" ");
            sb.append(forecast.low).append("~").append(forecast.high).append("°C;");
            // Index 2 needs at least three entries.
            if (weatherData2.lifeIndices.size() > 0
                && weatherData2.lifeIndices.size() > 2) {
                comfortDesc = weatherData2.lifeIndices.get(2).name;
            }
        }
        // Tomorrow is today's index plus one, and it is added only when the list holds it.
        if (weatherData2 != null && weatherData2.weathers.size() > 0 && todayIndex + 1 < weatherData2.weathers.size()) {
            //明天的天气预报
            WeatherForecast nextForecast = weatherData2.weathers.get(todayIndex + 1);
            sb.append(getString(R.string.tomorrow) + " ");
            sb.append(nextForecast.dayType).append(" ");
            sb.append(nextForecast.low).append("~").append(nextForecast.high).append("°C;");
        }

        if (!comfortDesc.equals("")) {
            //舒适度;
            sb.append("\n" + comfortDesc);
        }
        return sb.toString().trim();
    }

    /**
     * Runs after scrolling stops. Any exception from updateMargins is logged rather than thrown.
     */
    public void refreshAdView() {
        try {
            if (mWeatherIndexAdView != null) {
                mWeatherIndexAdView.updateMargins();
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }
}
