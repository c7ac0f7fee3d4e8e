/*
 * Builds one weather card view for a single city key and wires it to a scrolling weather layout, a
 * sharing dialog and an optional notification-settings prompt. The constructor inflates the card,
 * reads launch flags from the activity intent, then calls bindViews and init, which loads the city
 * row from the database and hands it to a WeatherLayout that does the refreshing. Weather updates
 * come back through refreshListener, which keeps the latest tip for sharing and forwards it to the
 * fragment callback. shareWeather builds its text from the layout's current WeatherData2 and saves
 * a long screenshot shortly after the dialog opens.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;
import app.core.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ColorSettingDialog;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.SkinAdManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherFragment;
import cn.zenrilia.calendar.google.settings.WeatherNotificationSettingActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.Hashtable;
import java.util.Random;

public class WeatherCard implements View.OnClickListener,MessageHandler {
    private CityInfo currentCity;
    private WeatherLayout weatherView;
    private FrameLayout weatherContainer;

    private String weatherTip = "";

    private EFragmentActivity activity;
    private AppSettings settings;
    private View rootView;
    private ColorSettingDialog dialog;
    /**
     * Set from the launch intent; when true and the settings still ask for the tip, init shows the
     * weather notification dialog once.
     */
    boolean fromNotification = false;//是否从通知进入
    /**
     * Passed to the weather layout only on the first showCurrentCity call, then reset so later
     * refreshes do not repeat it.
     */
    private boolean fromMsgCenter = false;

    private FrameLayout cityTipLayout;
    private RelativeLayout cardLayout;
    private WeatherPageView weatherPanel;

    /**
     * One of these three drawables is picked at random as the share mode each time the share
     * dialog is built.
     */
    private final int shareIcon[]={R.drawable.share1,R.drawable.share2,R.drawable.share3};
    private ShareDialog shareHelper;
    private ApplicationManager appManager;
    private WeatherFragment.WeatherLoadListener callback;

    /**
     * Key of the city this card shows; loadCurrentCity accepts a database row only when its key
     * matches this value.
     */
    private String cityKey = "";
    private CalendarDatabase cityManager;

    public WeatherCard(Activity activity, String cityKey, boolean canUseCache,
                       WeatherFragment.WeatherLoadListener callback) {
        // The cast means the card can only be hosted by an EFragmentActivity; any other Activity
        // throws ClassCastException here.
        this.activity = (EFragmentActivity) activity;
        rootView = LayoutInflater.from(this.activity).inflate(
                R.layout.weather_card_layout, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        appManager=ApplicationManager.getInstance();
        settings = AppSettings.getInstance(this.activity);
        this.callback = callback;
        this.cityKey = cityKey;
        Intent extraIntent = activity.getIntent();
        if (extraIntent != null) {
            fromNotification = extraIntent.getBooleanExtra("notification", false);
            //添加来自消息中心跳转的标志
            fromMsgCenter = extraIntent.getBooleanExtra("isFromMsgCenterOrNotification", false);
            //来自通知栏且需提示天气通知设置时，不跳转
            if (fromMsgCenter && fromNotification && settings.isShowWeatherNotificationTip()) {
                fromMsgCenter = false;
            }
        }
        // cityManager and the views must exist before init, since loadCurrentCity queries the
        // database and init toggles cityTipLayout.
        cityManager = CalendarDatabase.getInstance(this.activity);
        bindViews();
        init(canUseCache);
        PeacockManager manager = PeacockManager.getInstance(activity.getApplicationContext(), StoragePaths.exitPageDir);
        SkinAdManager.getInstance(activity).onAdConfigReady(manager, 3);
    }

    /**
     * Builds a single comma-separated share line from today's forecast, or just the fixed tag when
     * today's index is outside the list. For example, a daytime forecast with empty observeType,
     * low 3 and high 10 gives city, dayType, "3~10", the AQI label, then dayWind with dayWindLevel
     * and a closing full stop.
     */
    private String getShareContent(WeatherData2 countyWeather){
        StringBuffer buffer=new StringBuffer();
        buffer.append("#示例日历#");
        int size=countyWeather.weathers.size();
        int today=countyWeather.indexOfTodayWeather();
        if(today>=0 && today<size){
            WeatherForecast weather=countyWeather.weathers.get(today);
            buffer.append(countyWeather.city).append(",");
            boolean dayLargeIcon=ViewUtils.isDaytime(weather);
            // An observed current condition, when present, takes priority over the forecast day or
            // night type.
            if(!TextUtils.isEmpty(countyWeather.observeType))
                buffer.append(countyWeather.observeType).append(",");
            else
                buffer.append(dayLargeIcon?weather.dayType:weather.nightType).append(",");
            buffer.append(weather.low).append("~").append(weather.high).append(",");
            int aqiType=ViewUtils.getAqiLevel(weather.aqi);
            // Levels below 6 are used directly as positions in the aqi_array resource; other
            // levels add no air-quality text.
            if(aqiType<6){
                String[] aqies=activity.getResources().getStringArray(R.array.aqi_array);
                buffer.append(aqies[aqiType]).append(",");
            }
            buffer.append(dayLargeIcon?weather.dayWind:weather.nightWind).append(dayLargeIcon?weather.dayWindLevel:weather.nightWindLevel);
            buffer.append("。");
        }
        return buffer.toString();
    }

    private void setupWeatherView(boolean canUseCache){
        weatherContainer=(FrameLayout)rootView.findViewById(R.id.weather_view_container);
        weatherView=new WeatherLayout(this.activity,canUseCache);
        weatherView.setRefreshWeatherListener(refreshListener);
        weatherContainer.addView(weatherView);
        showCurrentCity();
    }

    /**
     * Returns "" for null data; otherwise the city, then today's and tomorrow's summaries, then a
     * suggestion. With today at index 1 of 7 entries, item 1 gives the today part and item 2 the
     * tomorrow part.
     */
    private String getWeather(WeatherData2 weather){
        if(weather == null)
            return "";
        StringBuffer weatherContent = new StringBuffer();
        String suggestion = "";
        weatherContent.append(weather.city + " ");
        int size = weather.weathers.size();
        int index = weather.indexOfTodayWeather();
        if( weather != null && size>0 && index<size ){
            WeatherForecast item = weather.weathers.get(index);
            weatherContent.append(activity.getString(R.string.today) + " ");
            weatherContent.append(ViewUtils.isDaytime(item)?item.dayType:item.nightType);
            weatherContent.append(" ");
            weatherContent.append(item.low);
            weatherContent.append("~");
            weatherContent.append(item.high);
            weatherContent.append("°C;");
            // The suggestion is read from the third life index, so it needs at least three
            // entries.
            if( weather.lifeIndices.size() > 0 && weather.lifeIndices.size()>2){
                suggestion = weather.lifeIndices.get(2).detail;
            }
        }
        // Tomorrow is taken as the entry right after today's index.
        index++;
        if( weather != null && weather.weathers.size() > 0 && index < weather.weathers.size()){
            WeatherForecast item = weather.weathers.get(index);
            weatherContent.append(activity.getString(R.string.tomorrow) + " ");
            // Tomorrow always uses the daytime type, unlike today, which depends on the time of
            // day.
            weatherContent.append(item.dayType);
            weatherContent.append(" ");
            weatherContent.append(item.low);
            weatherContent.append("~");
            weatherContent.append(item.high);
            weatherContent.append("°C;");
        }
        if( !suggestion.equals("") ){
            weatherContent.append("\n" + suggestion);
        }

        // trim drops the trailing space left after the city name when no forecast part was added.
        return weatherContent.toString().trim();
    }

    /**
     * 获取分享天气时的图标文件
     * @return 没有图片时，返回空字符串
     */
    private String getWeatherIconFile(WeatherData2 weather){
        if(weather==null)
            return "";

        String iconFile="";
        int today=weather.indexOfTodayWeather();
        // The icon code follows daytime, and the mapped index selects a drawable from
        // weatherIconIdsA, which is saved to a file for the share.
        if(today<weather.weathers.size()){
            WeatherForecast item = weather.weathers.get(today);
            boolean dayIcon= ViewUtils.isDaytime(item);
            int dayNo=WeatherResourceUtils.getWeatherIconIndex(dayIcon?item.dayIcon:item.nightIcon,
                    ViewUtils.isDaytime(item));
            int iconId=WeatherResourceUtils.weatherIconIdsA[dayNo];
            iconFile= WeatherResourceUtils.saveShareImage(activity,iconId);
        }

        return iconFile;
    }

    private void loadCurrentCity() {
        try {
            // Expected cursor layout: column 0 is the integer row id, 1 the search key and 2 the
            // city name; poi and sort are looked up by column name.
            Cursor cursor = cityManager.getWeatherByIdKey(cityKey);
            if (cursor != null && cursor.moveToFirst()) {
                String cityKey = cursor.getString(1);
                if (!TextUtils.isEmpty(cityKey)) {
                    CityInfo bean = new CityInfo();
                    bean.name = cursor.getString(2);
                    bean.searchKey = cityKey;
                    bean.value = cursor.getInt(0);

                    bean.poi = cursor.getString(cursor.getColumnIndex("poi"));
                    int index = cursor.getColumnIndex("sort");
                    if (index != -1) {
                        bean.rank = cursor.getInt(index);
                    }
                    // The local cityKey shadows the field, so this compares the row's key with the
                    // card's requested key; a mismatch leaves currentCity null.
                    if (StringUtils.equalsContent(this.cityKey, bean.searchKey))
                        currentCity = bean;
                } else {
                    // A row without a search key is treated as stale, and its cache entry is
                    // deleted by its row id.
                    cityManager.deleteWeatherCache(cursor.getInt(0));
                }
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    private void bindViews(){
        cityTipLayout=(FrameLayout)rootView.findViewById(R.id.city_tip);
        cardLayout=(RelativeLayout)rootView.findViewById(R.id.body_layout);
    }

    private void createWeatherPanel(){
        weatherPanel=new WeatherPageView(activity);
        cardLayout.addView(weatherPanel.getView());
    }

    private void showCurrentCity(){
        if(currentCity!=null){
            // Does nothing when no matching city was loaded, so the layout gets no city and no
            // scheduled refresh.
            weatherView.setCity(currentCity.name, currentCity.searchKey,fromMsgCenter);
            fromMsgCenter = false;
            weatherView.scheduleRefresh();
        }
    }

    private void showNotificationDialog(){
        dialog = new ColorSettingDialog(activity);
        // The positive button opens the weather notification settings screen; the negative button
        // only closes the dialog.
        dialog.setPositiveButton(ApplicationManager.appContext.getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,WeatherNotificationSettingActivity.class));
            }
        });
        dialog.setNegativeButton(ApplicationManager.appContext.getString(R.string.ok),null);
        dialog.show();
    }

    public View getRootView() {
        return rootView;
    }

    public void refreshWeatherView(){
        if(weatherView!=null)
            weatherView.refreshLayout();
    }

    public void shareWeather(){
        // The share panel is created on the first share and reused after that; weatherView is
        // always set by init before this can run.
        if(weatherPanel==null)
            createWeatherPanel();
        WeatherData2 weater=weatherView.getWeatherData();
        if(weater!=null){
            weatherPanel.setWeatherData(weater);
            Bitmap background = appManager.getBackgroundBitmap();
            // The background and the last tip from refreshListener go on the panel only when the
            // app has a background bitmap.
            if (background != null)
                weatherPanel.setBackground(background, weatherTip);
            shareHelper=new ShareDialog(activity);
            shareHelper.setEventTarget("share", -1L, 13);
            String shareText=String.format(activity.getString(R.string.wether_share_text),
                    weater.city);
            String shareChannel=String.format(activity.getString(R.string.wether_share_channel),
                    weater.city);
            String iconFile=getWeatherIconFile(weater);
            // Falls back to the screenshot path when no icon file could be saved.
            if(!TextUtils.isEmpty(iconFile))
                shareHelper.setShareContent(shareText,getWeather(weater),iconFile,weater.shareUrl);
            else
                shareHelper.setShareContent(shareText,getWeather(weater),StoragePaths.tempDir+"shot.jpg",weater.shareUrl);
            shareHelper.setImageUrl(StoragePaths.tempDir+"shot.jpg");
            // Both channel keys are set to 1 and merged into the dialog's share status table.
            Hashtable<String,Integer> type=new Hashtable<String,Integer>();
            type.put("pyq", 1);
            type.put("weibo", 1);
            shareHelper.mergeShareStatus(type);
            shareHelper.setShareSource(getShareContent(weater));
            shareHelper.markWeChatDisabled();
            shareHelper.setShareChannel(shareChannel);
            int index=new Random().nextInt(shareIcon.length);
            shareHelper.setShareMode(shareIcon[index]);
            if(currentCity!=null)
                shareHelper.setShareDescription("pages/tianqi/tianqi?cityKey="+currentCity.searchKey);
            shareHelper.show();

            // The long screenshot is written to the shared shot.jpg path 100 ms after the dialog
            // is shown, so the image path above is filled in after the dialog opens.
            handler.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               ScreenshotHelper.saveLongScreenshot(weatherPanel.getScrollView(),
                                                       R.drawable.empty_drawable);
                                           }
                                       },
                    100);
        }
    }

    WeatherLayout.RefreshWeatherListener refreshListener=new WeatherLayout.RefreshWeatherListener() {
        @Override
        public void onWeatherUpdated(Boolean isNew, String tip) {
            // The tip is kept only for new data, so stale updates do not change the share
            // background text or notify the callback.
            if(isNew){
                weatherTip=tip;
                if(callback!=null){
                    callback.onBackgroundChanged(true, tip);
                }
            }
        }

        @Override
        public void onRefreshStart() {
            if (callback!=null) {
                callback.onRefreshComplete();
            }
        }
    };

    public void stopRefresh(){
        if(weatherView!=null){
            weatherView.stopAds();
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before any share
     * can post to it.
     */
    private WeakHandler handler=new WeakHandler(this);

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the city tip only when a city with a search key was found, then builds the weather
     * layout.
     */
    protected void init(boolean withCache) {
        loadCurrentCity();
        if (currentCity == null || TextUtils.isEmpty(currentCity.searchKey)) {
            cityTipLayout.setVisibility(View.GONE);
        } else {
            cityTipLayout.setVisibility(View.VISIBLE);
        }
        setupWeatherView(withCache);
        // The tip flag is cleared before the dialog opens, so the prompt appears at most once
        // across launches.
        if (fromNotification && settings.isShowWeatherNotificationTip()) {
            settings.setShowWeatherNotificationTip(false);
            showNotificationDialog();
        }
    }

    public void resume(){
        if(weatherView!=null)
            weatherView.resumeRefresh();
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    public void setWeatherLoading(boolean loading){
        if(weatherView!=null)
            weatherView.refreshIndexes(loading);
    }

    public void updateWeather(){
        if(weatherView!=null)
            weatherView.updateViews();
    }

}
