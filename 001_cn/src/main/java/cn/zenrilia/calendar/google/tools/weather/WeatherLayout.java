/*
 * Stacks weather cards and ad slots for one city in a vertical column and keeps them filled with
 * cached or freshly fetched forecast data. The constructor creates every card and builds an
 * ordered list of item types, adding ad slots only when the repository returns an ad bean for that
 * key. It then adds one child view per item. setCity and loadWeather(0) read the cache at once,
 * while other load types fetch on an io thread and hand the result back on the main thread. A
 * Handler keyed by message codes then binds data, notifies the listener with a background picture,
 * posts an EventBus flag, sends a broadcast and loads ads. All of these steps share weatherData
 * and the loading and needRefresh flags.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.data.holder.FlagHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherAdCard;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherIndexAdView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherSunMoonView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherVideoForecastView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeatherLayout extends LinearLayout {
    public Context context;
    /**
     * Ordered item types; init adds one child per entry in the same order, so child index i shows
     * items.get(i).
     */
    private ArrayList<ItemInfo> items = new ArrayList<>();

    private WeatherCard2 currentWeatherView;
    /**
     * Holds a WeatherHourlyView; createItemView and bindItems use it for the ITEM_TYPE_DAILY slot.
     */
    private WeatherHourlyView dailyView;
    /**
     * Holds a WeatherDailyView; createItemView and bindItems use it for the ITEM_TYPE_HOURLY slot.
     */
    private WeatherDailyView hourlyView;
    private WeatherCard3 trendView;
    private WeatherAdView bannerView;//banner广告
    private Weather40DayView dayTrendView;
    private WeatherVideoForecastView videoForecastView;
    private WeatherSunMoonView sunMoonView;
    private WeatherIndexAdView indexAdView;
    /**
     * Fills the ITEM_SUNSET_SUNRISE slot; attachAds loads it only when lifeIndices is non-empty.
     */
    private WeatherIndexAdView indexAdView3;
    /**
     * Fills the ITEM_15_DAY slot; attachAds loads it only when the forecast list is non-empty.
     */
    private WeatherIndexAdView indexAdView2;
    private WeatherAdCard bottomBannerWidget;

    /**
     * Settings singleton; setCity compares its current city code with the requested key.
     */
    private SettingsStore cityManager;

    private WeatherData2 weatherData;
    /**
     * Set by initViews during construction; setCity reads it to choose between an immediate load
     * and a delayed message 10.
     */
    private boolean viewsCreated = false;
    /**
     * Lets buildItems skip notifying the listener on its first run, which happens in the
     * constructor.
     */
    private boolean initialized = false;
    private String cityKey;
    private String cityName;
    /**
     * When true, binding the current card schedules message 14, which shows the alert detail and
     * clears the flag for the current city.
     */
    private boolean needRefresh = false;
    /**
     * True while a network load is in flight; resumeRefresh returns early on it, and onNext or
     * onError clear it.
     */
    private boolean loading = false;
    /**
     * Round-robin position into lifeIndices for getWeatherIndex; wraps to 0 once it reaches 4.
     */
    private int weatherIndexCursor;

    private RefreshWeatherListener refreshListener;
    /**
     * Button from the latest loadWeather call; message 0 stops its animation.
     */
    private ETIconButtonTextView refreshButton;

    /**
     * isHome is only forwarded to the current-weather card.
     */
    public WeatherLayout(Context context, boolean isHome) {
        super(context);
        init(context, isHome);
    }

    /**
     * 初始化view
     */
    private void initViews(boolean isHome) {
        viewsCreated = true;
        currentWeatherView = new WeatherCard2(context,isHome);//当前天气
        dailyView = new WeatherHourlyView(context);
        hourlyView = new WeatherDailyView(context);//24小时天气
        trendView = new WeatherCard3(context);
        bannerView = new WeatherAdView(context);//banner广告
        dayTrendView = new Weather40DayView(context);//未来40天
        videoForecastView = new WeatherVideoForecastView(context);//视频预报
        sunMoonView = new WeatherSunMoonView(context);//日出日落
        indexAdView = new WeatherIndexAdView(context);//首页并列广告位Item
        indexAdView2 = new WeatherIndexAdView(context);//首页并列广告位Item
        indexAdView3 = new WeatherIndexAdView(context);//首页并列广告位Item
        bottomBannerWidget = new WeatherAdCard(context);
    }


    /**
     * 设置数据
     *
     * @param cityName 城市名称
     * @param cityKey  天气城市key
     * @param needRefresh  是否需要刷新
     */
    public void setCity(String cityName, String cityKey, boolean needRefresh) {
        this.cityName = cityName;
        this.cityKey = cityKey;
        this.needRefresh = needRefresh;

        // The current city loads from cache at once. For another city, if views are not yet
        // created, message 10 fires after 500 + nextInt(200) ms, so between 500 and 699 ms.
        if (cityManager.getCurrentCityCode().equals(cityKey)) {
            loadWeather(0, null);
        } else {
            if (!viewsCreated) {
                handler.sendEmptyMessageDelayed(10, 500 + new Random().nextInt(200));
            } else {
                loadWeather(0, null);
            }
        }
    }

    /**
     * 重置view位置
     */
    public void updateViews() {
        // Each card is null-checked. This runs 500 ms after every message 0, and also from
        // scheduleRefresh and refreshLayout.
        if (currentWeatherView != null) {
            currentWeatherView.adjustEntryPosition();
        }

        if (hourlyView != null) {
            hourlyView.updateAdPosition();
        }
        if (dailyView != null) {
            dailyView.updateTopMargin();
        }

        if (dayTrendView != null) {
            dayTrendView.updateAdLayoutMargin();
        }

        if (videoForecastView != null) {
            videoForecastView.adjustTopInset();
        }

        if (trendView != null) {
            trendView.reportExposure();
        }

        if (bannerView != null) {
            bannerView.updateTopMargin();
        }

        if (indexAdView != null) {
            indexAdView.updateMargins();
        }

        if (indexAdView2 != null) {
            indexAdView2.updateMargins();
        }

        if (indexAdView3 != null) {
            indexAdView3.updateMargins();
        }

        if (sunMoonView != null) {
            sunMoonView.applyTopInset();
        }

        if (bottomBannerWidget != null) {
            bottomBannerWidget.animateIn();
        }
    }


    /**
     * 加载view试图
     *
     * @param context
     */
    private void init(Context context, boolean isHome) {
        // context and cityManager must be set before initViews, which passes context to every
        // card.
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        cityManager = SettingsStore.getInstance(this.context);

        // Cards must exist before createItemView, which dereferences them without null checks
        // outside its try block.
        initViews(isHome);
        buildItems();

        for (int i = 0; i < items.size(); i++) {
            addView(createItemView(i));
        }
    }

    /**
     * 新建view
     *
     * @param pos
     * @return
     */
    private View createItemView(int pos) {
        // Always returns a non-null view. Types with no case, such as ITEM_TYPE_WEATHER_INDEX (7),
        // get a 1-pixel divider TextView in color_f2f2f2.
        View view = null;
        try {
            switch (items.get(pos).type) {
                case ITEM_TYPE_CURRENT:
                    view = currentWeatherView.getView();
                    break;
                case ITEM_TYPE_DAILY:
                    view = dailyView.getView();
                    break;
                case ITEM_TYPE_HOURLY:
                    view = hourlyView.getView();
                    break;
                case ITEM_TYPE_TREND:
                    view = trendView.getView();
                    break;
                case ITEM_TYPE_SUN_MOON:
                    view = sunMoonView;
                    break;
                case ITEM_TYPE_BANNER_AD:
                    view = bannerView.getView();
                    break;
                case ITEM_TYPE_40_DAY:
                    view = dayTrendView;
                    break;
                case WEATHER_VIDEO_FORECAST:
                    view = videoForecastView;
                    break;
                case ITEM_TYPE_BOTTOM_BANNER:
                    view = bottomBannerWidget.getRootView();
                    break;
                case ITEM_24_HOUR:
                    view = indexAdView;
                    break;
                case ITEM_15_DAY:
                    view = indexAdView2;
                    break;
                case ITEM_SUNSET_SUNRISE:
                    view = indexAdView3;
                    break;
            }

            if (view == null) {
                view = new TextView(context);
                ((TextView) view).setHeight(1);
                ((TextView) view).setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2f2f2));
            }
        } catch (Exception e) {
            // A card whose getView throws is replaced by the same divider, so one failing card
            // does not stop init from adding the rest.
            e.printStackTrace();

            view = new TextView(context);
            ((TextView) view).setHeight(1);
            ((TextView) view).setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2f2f2));
        }finally {
            if (view == null) {
                view = new TextView(context);
                ((TextView) view).setHeight(1);
                ((TextView) view).setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2f2f2));
            }
        }

        return view;
    }

    //刷新 40日天气，日出日落，其他首页并列广告位
    private void attachAds() {
        // A slot is loaded only when it is attached to a parent, meaning buildItems included its
        // type in items.
        if (indexAdView != null && indexAdView.getParent() != null) {
            indexAdView.loadAd(this, "weather_24_hour");
        }
        if (weatherData != null && weatherData.weathers != null && !weatherData.weathers.isEmpty()) {
            if (indexAdView2 != null && indexAdView2.getParent() != null) {
                indexAdView2.loadAd(this, "weather_15_day");
            }
        }
        if (weatherData != null && weatherData.lifeIndices != null && !weatherData.lifeIndices.isEmpty()) {
            if (indexAdView3 != null && indexAdView3.getParent() != null) {
                indexAdView3.loadAd(this, "weather_sunrise_sunset");
            }
        }

        if (bannerView != null && bannerView.getView() != null && bannerView.getView().getParent() != null) {

            // The banner reloads with the promotion state from FortuneManager.
            bannerView.reload(FortuneManager.getInstance().isPromotionActiveSafe());
        }
    }

    /**
     * The values are only switch labels and need not be contiguous; each one must stay unique.
     */
    private static final int ITEM_TYPE_CURRENT = 0;
    private static final int ITEM_TYPE_HOURLY = 1;//当前天气下方24小时天气
    private static final int ITEM_TYPE_DAILY = 2;//36小时天气
    private static final int ITEM_TYPE_BANNER_AD = 8;//布局下方banner广告
    private static final int ITEM_TYPE_TREND = 4;
    private static final int ITEM_TYPE_SUN_MOON = 5;

    private static final int ITEM_TYPE_WEATHER_INDEX = 7;
    private static final int ITEM_TYPE_BOTTOM_BANNER = 17;
    private static final int ITEM_TYPE_40_DAY = 14;
    private static final int WEATHER_VIDEO_FORECAST = 15;
    private static final int ITEM_24_HOUR = 10;
    private static final int ITEM_15_DAY = 11;
    private static final int ITEM_SUNSET_SUNRISE = 12;

    /**
     * One row of the layout; only its type decides which card is shown and bound.
     */
    private class ItemInfo {
        public int type = 0;
    }

    /**
     * 绑定数据到view
     */
    private void bindItems() {
        // One try wraps the whole loop, so an exception in one card skips binding every card after
        // it. Ad slots 10 to 12 are not bound here; attachAds loads them.
        try {
            for (int i = 0; i < items.size(); i++) {
                switch (items.get(i).type) {
                    case ITEM_TYPE_CURRENT:
                        currentWeatherView.bindWeather(weatherData, false);
                        if (needRefresh) {
                            // Message 14 runs 300 ms later, after the current card has been bound.
                            handler.sendEmptyMessageDelayed(14, 300);
                        }
                        break;
                    case ITEM_TYPE_TREND:
                        trendView.bindWeather(weatherData);
                        break;
                    case ITEM_TYPE_DAILY:
                        dailyView.bind(weatherData);
                        break;
                    case ITEM_TYPE_HOURLY:
                        hourlyView.bind(weatherData);
                        break;
                    case ITEM_TYPE_BANNER_AD:
                        // Ad beans come from the WeatherRepository in the weather package, not the
                        // imported data one.
                        bannerView.showAd(weatherData.getCityKey(), cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_banner"));
                        break;
                    case ITEM_TYPE_40_DAY:
                        dayTrendView.set40DayTrendData(weatherData);
                        break;
                    case WEATHER_VIDEO_FORECAST:
                        // Passes the data's video forecast straight to the card.
                        videoForecastView.setWeatherVideoBean(weatherData.videoForecast);
                        break;
                    case ITEM_TYPE_SUN_MOON:
                        sunMoonView.bindWeather(weatherData);
                        break;
                    case ITEM_TYPE_BOTTOM_BANNER:
                        bottomBannerWidget.bindAd(cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_bottom_banner"));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Today's index falls back to 0 when not found; an empty forecast list returns without
     * notifying. A layout-level background picture wins over the per-day one, with day or night
     * chosen by ViewUtils.isDaytime.
     */
    private void notifyRefreshListener() {
        if (refreshListener == null || weatherData == null) {
            return;
        }

        // indexOfTodayWeather reports a missing day as -1, so the first forecast is used instead.
        int todayIndex = weatherData.indexOfTodayWeather();
        if (todayIndex == -1) {
            todayIndex = 0;
        }

        if (todayIndex >= weatherData.weathers.size()) {
            return;
        }

        WeatherForecast today = weatherData.weathers.get(todayIndex);
        String dayBgPicUrl;
        if (ViewUtils.isDaytime(today)) {
            dayBgPicUrl = !TextUtils.isEmpty(weatherData.dayBgPic) ? weatherData.dayBgPic : today.dayBgPic;
        } else {
            dayBgPicUrl = !TextUtils.isEmpty(weatherData.nightBgPic) ? weatherData.nightBgPic : today.nightBgPic;
        }

        // The result flag is always true here; only the picture URL varies.
        refreshListener.onWeatherUpdated(true, dayBgPicUrl);
    }

    /**
     * The list is built only from init, so ad availability is read once, at construction. With
     * every ad bean present the list has 12 items: current, 24-hour ad, daily, hourly, banner,
     * 40-day, video, trend, sunrise ad, sun-moon, bottom banner and weather index. With none it
     * has 8.
     */
    private void buildItems() {
        items.clear();
        if (initialized) {
            // Runs before the list is rebuilt, and only on calls after the first.
            notifyRefreshListener();
        }
        initialized = true;

        ItemInfo currentWeatherItem = new ItemInfo();
        currentWeatherItem.type = ITEM_TYPE_CURRENT;
        items.add(currentWeatherItem);
        //24小时天气预报广告
        if (cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_24_hour") != null) {
            ItemInfo hourlyAdItem = new ItemInfo();
            hourlyAdItem.type = ITEM_24_HOUR;
            items.add(hourlyAdItem);
        }
        //36小时天气预报
        ItemInfo dailyItem = new ItemInfo();
        dailyItem.type = ITEM_TYPE_DAILY;
        items.add(dailyItem);

        ItemInfo hourlyItem = new ItemInfo();
        hourlyItem.type = ITEM_TYPE_HOURLY;
        items.add(hourlyItem);
        //天气页面banner广告位
        if (cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_banner") != null) {
            // The banner and the 15-day ad share one position; the 15-day slot is added only when
            // there is no banner bean.
            ItemInfo bannerItem = new ItemInfo();
            bannerItem.type = ITEM_TYPE_BANNER_AD;
            items.add(bannerItem);
        } else if (cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_15_day") != null) {
            //15日天气预报广告，无banner时添加
            ItemInfo bannerItem = new ItemInfo();
            bannerItem.type = ITEM_15_DAY;
            items.add(bannerItem);
        }
        //40日天气预报
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.type = ITEM_TYPE_40_DAY;
        items.add(itemInfo);
        //视频预报
        ItemInfo videoItem = new ItemInfo();
        videoItem.type = WEATHER_VIDEO_FORECAST;
        items.add(videoItem);

        ItemInfo trendItem = new ItemInfo();
        trendItem.type = ITEM_TYPE_TREND;
        items.add(trendItem);
        //日出日落并列广告位
        if (cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_sunrise_sunset") != null) {
            ItemInfo sunAdItem = new ItemInfo();
            sunAdItem.type = ITEM_SUNSET_SUNRISE;
            items.add(sunAdItem);
        }

        //日出日落
        ItemInfo sunMoonItem = new ItemInfo();
        sunMoonItem.type = ITEM_TYPE_SUN_MOON;
        items.add(sunMoonItem);
        //底部广告位
        if (cn.zenrilia.calendar.google.weather.WeatherRepository.getAdBean("weather_bottom_banner") != null) {
            ItemInfo bottomBannerItem = new ItemInfo();
            bottomBannerItem.type = ITEM_TYPE_BOTTOM_BANNER;
            items.add(bottomBannerItem);
        }
        //天气指数
        ItemInfo weatherIndexItem = new ItemInfo();
        // No card renders this type, so createItemView turns it into a divider.
        weatherIndexItem.type = ITEM_TYPE_WEATHER_INDEX;
        items.add(weatherIndexItem);
    }

    /**
     * 停止广告
     */
    public void stopAds() {
        // Only ad views attached to the layout are touched.
        if (indexAdView != null && indexAdView.getParent() != null) {
            indexAdView.verifyAdSource();
        }
        if (indexAdView2 != null && indexAdView2.getParent() != null) {
            indexAdView2.verifyAdSource();
        }
        if (indexAdView3 != null && indexAdView3.getParent() != null) {
            indexAdView3.verifyAdSource();
        }
    }

    /**
     * 刷新layout
     */
    public void refreshLayout() {
        // Ads are reloaded first, then every card is repositioned.
        attachAds();
        updateViews();
    }

    public void resumeRefresh() {
        // Skips when a network fetch is already running, so repeated resumes start one fetch.
        if (loading) {
            return;
        }
        loadWeather(1, null);
    }

    /**
     * 延迟刷新view
     */
    public void scheduleRefresh() {
        // Removing the pending message first merges calls made within 100 ms into one
        // refreshIfStale run.
        handler.removeMessages(11);
        handler.sendEmptyMessageDelayed(11, 100);
        updateViews();
    }

    /**
     * 刷新编制广告
     */
    public void refreshIndexes(boolean isSuper) {
        // The current card's ad refreshes only when its view is attached.
        if (currentWeatherView != null && currentWeatherView.getView() != null && currentWeatherView.getView().getParent() != null) {
            currentWeatherView.refreshAd(isSuper);
        }

        attachAds();
    }

    /**
     * 加载天气数据
     */
    public synchronized void loadWeather(int type, ETIconButtonTextView refreshButton) {
        // Overwritten on every call, so message 0 acts only on the button from the latest call.
        this.refreshButton = refreshButton;
        if (type == 0) {
            if (!TextUtils.isEmpty(cityKey)) {
                try {
                    weatherData =WeatherRepository.getCachedWeather(context, cityKey);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // With no key, message 0 skips binding but still clears the button and schedules
                // updateViews.
                weatherData = null;
            }
            handler.sendEmptyMessage(0);
            loading = false;
            if (refreshListener != null) {
                refreshListener.onRefreshStart();
            }

        } else {
            loading = true;
            // loadWeatherInBackground runs on an io thread; onNext and onError run on the main
            // thread.
            Observable.<WeatherData2>create(callback -> loadWeatherInBackground(callback))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WeatherData2>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch only clears the loading flag; the shown data stays as
                            // it was.
                            loading = false;
                        }

                        @Override
                        public void onNext(WeatherData2 data) {
                            // The result replaces weatherData for any city, even a null result.
                            weatherData = data;

                            String currentCityName = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityName();
                            // Binding (message 0), the EventBus flag and the broadcast (message
                            // 13) happen only when the result's city equals the current city name.
                            if (weatherData != null && TextUtils.equals(weatherData.city, currentCityName)) {
                                FlagHolder bean = new FlagHolder();
                                bean.flag = true;
                                EventBus.getDefault().post(bean);
                                handler.sendEmptyMessage(0);
                                handler.sendEmptyMessage(13);
                            }
                            loading = false;

                            // Notice the listener.
                            handler.sendEmptyMessage(15);
                        }
                    });
        }
    }

    /**
     * 加载天气，检查更新天气
     *
     * @param callback
     */
    private void loadWeatherInBackground(Subscriber callback) {
        // Tries the network first. It falls back to the cache when the result is null, when flags
        // is non-zero, or when the request throws. An empty cityKey emits null.
        WeatherData2 data = null;
        if (!TextUtils.isEmpty(cityKey)) {
            try {
                data = WeatherRepository.requestWeather(context, cityName, cityKey);
                if (data == null || data.flags != 0) {
                    data = WeatherRepository.getCachedWeather(context, cityKey);
                }
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    data = WeatherRepository.getCachedWeather(context, cityKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        callback.onNext(data);
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that built the
     * layout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  // 更新界面数据
                    if (weatherData != null) {
                        try {
                            notifyRefreshListener();
                            bindItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (refreshButton != null) {
                        refreshButton.clearAnimation();
                    }
                    // Scheduled even when weatherData is null, so positions are refreshed after
                    // every message 0.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateViews();
                        }
                    }, 500);
                    break;
                case 10: // 更新数据
                    loadWeather(0, null);
                    break;
                case 11: // 延迟更新界面
                    refreshIfStale();
                    break;
                // Rebinds all cards with the current weatherData without notifying the listener.
                case 12:
                    bindItems();
                    break;
                case 13: // 发送广播刷新
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sent 1000 ms after message 13 is handled.
                            IntentUtils.sendAction(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                        }
                    }, 1000);
                    break;
                // Shows the alert detail only for the current city; needRefresh stays true for
                // other cities.
                case 14:
                    final String currentCityName = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityName();
                    if (weatherData != null && TextUtils.equals(weatherData.city, currentCityName)) {
                        currentWeatherView.showAlertDetail();
                        needRefresh = false;
                    }
                    break;
                // Tells the listener that a load finished, then loads ad slots with the new data.
                case 15:
                    if (refreshListener != null) {
                        refreshListener.onRefreshStart();
                    }

                    attachAds();
                    break;
            }
        }
    };

    /**
     * 是否需要刷新
     */
    private void refreshIfStale() {
        // Data is stale when absent, when it belongs to another city name, or when updateTime,
        // read as epoch milliseconds, is at least 300000 ms (5 minutes) old. For example, data 6
        // minutes old gives 360000 ≥ 300000 and triggers a network load.
        boolean shouldRefresh = weatherData == null
                || !TextUtils.equals(weatherData.city, cityName)
                || (System.currentTimeMillis() - weatherData.updateTime >= 5 * 60 * 1000);
        if (shouldRefresh) {
            loadWeather(1, null);
        } else {
            // Fresh data is not rebound; the listener, EventBus flag and broadcast are repeated as
            // after a fetch.
            notifyRefreshListener();

            String currentCityName = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityName();
            if (weatherData != null && TextUtils.equals(weatherData.city, currentCityName)) {
                FlagHolder bean = new FlagHolder();
                bean.flag = true;
                EventBus.getDefault().post(bean);
                handler.sendEmptyMessage(13);
            }
        }
    }

    public WeatherData2 getWeatherData() {
        return weatherData;
    }

    /**
     * Cycles through the first four life indices. With six entries, successive calls return
     * entries 0, 1, 2, 3, 0, 1 and so on. It returns null when the cursor falls outside the list.
     */
    public synchronized InfoItem getWeatherIndex() {
        if (weatherData == null || weatherData.lifeIndices == null || weatherData.lifeIndices.isEmpty()) {
            // 没有天气指数
            return null;
        }

        if (weatherIndexCursor >= 4) {
            weatherIndexCursor = 0;
        }
        if (weatherIndexCursor >= 0 && weatherIndexCursor < weatherData.lifeIndices.size()) {
            InfoItem item = weatherData.lifeIndices.get(weatherIndexCursor);
            weatherIndexCursor++;
            return item;

        } else {
            return null;
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setRefreshWeatherListener(RefreshWeatherListener listener) {
        refreshListener = listener;
    }

    /**
     * onWeatherUpdated receives the chosen day or night background URL. onRefreshStart fires after
     * each cache load and after each fetch result.
     */
    public interface RefreshWeatherListener {
        void onWeatherUpdated(Boolean result, String bgPic);

        void onRefreshStart();
    }
}
