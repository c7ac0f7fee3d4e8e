/*
 * Loads the weather for a city on a background thread via ApplicationManager.executeBackground,
 * using the in-memory copy, the WeatherRepository cache or a network request, and stores each
 * result in the manager with updateWeather. Results return to the loader's creating thread through
 * a Handler: message 2 passes today's forecast to the ForecastListener, and message 3 broadcasts a
 * weather-updated action. Every message also posts an EmptyHolder on the EventBus. The int
 * constructors start refresh at once, the code-and-name constructor fetches that city, and the
 * boolean constructor only prepares the loader for a later refresh call.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.placeholder.EmptyHolder;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WeatherLoader {
    protected ApplicationManager manager = null;
    private ForecastListener listener = null;
    private Context context;
    private boolean forceUpdate;
    private SettingsStore settings;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * loader; that thread must have one, as the main thread does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    WeatherData2 weather = (WeatherData2) msg.obj;
                    deliverResult(weather);
                    break;
                case 3:
                    // The broadcast goes out 300 ms after a network result has been stored.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IntentUtils.sendAction(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                        }
                    }, 300);
                    break;
            }
            // Runs after the switch, so both message kinds post the event.
            EventBus.getDefault().post(new EmptyHolder());
        }
    };

    public WeatherLoader(Context mContext, ApplicationManager manager, ForecastListener listener, int type) {
        this.context = mContext;
        this.manager = manager;
        this.listener = listener;
        initSettings(type);
    }

    public WeatherLoader(Context mContext, ApplicationManager manager, ForecastListener listener, int type, boolean force) {
        this.context = mContext;
        this.manager = manager;
        this.listener = listener;
        // forceUpdate is assigned before initSettings starts refresh, because the background task
        // reads it.
        this.forceUpdate = force;
        initSettings(type);
    }

    public WeatherLoader(Context mContext, ApplicationManager manager, ForecastListener listener, String code, String name) {
        this.context = mContext;
        this.manager = manager;
        this.listener = listener;
        this.settings = SettingsStore.getInstance(context);
        // Only a network request is made here, with no message 2, so the listener is never called;
        // only the broadcast follows.
        fetchWeatherAsync(code, name);
    }

    public WeatherLoader(Context mContext, ApplicationManager manager, ForecastListener listener, boolean flag) {
        this.context = mContext;
        this.manager = manager;
        this.listener = listener;
        this.settings = SettingsStore.getInstance(context);
    }

    private void initSettings(int type) {
        this.settings = SettingsStore.getInstance(context);
        refresh(type);
    }

    /**
     * The lock covers only handing the task to executeBackground; the task itself runs later
     * outside it.
     */
    private synchronized void fetchWeatherAsync(final String code, final String city) {
        manager.executeBackground(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(code)) {
                    WeatherData2 weather;
                    try {
                        weather = WeatherRepository.requestWeather(context, city, code);
                        manager.updateWeather(weather, true);

                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void deliverResult(WeatherData2 weather) {
        if (listener != null && weather != null) {
            // An index of -1 means today was not found, and the first entry is used instead; with
            // seven forecasts and -1, weathers.get(0) goes to the listener.
            int index = weather.indexOfTodayWeather();
            if (index == -1) {
                index = 0;
            }
            if (weather.weathers == null) {
                return;
            }
            // A null list, or an index past its end, drops the result without calling the
            // listener.
            if (index >= weather.weathers.size()) {
                return;
            }
            WeatherForecast result = weather.weathers.get(index);
            listener.onForecastReady(result);
        }
    }

    public synchronized void refresh(final int type) {
        manager.executeBackground(new Runnable() {
            public void run() {
                String code = settings.getCurrentCityCode();
                String city = settings.getCurrentCityName();
                WeatherData2 weather = null;
                if (!TextUtils.isEmpty(code)) {
                    boolean fetch = false;
                    try {
                        // Force mode first stores the disk copy with the flag false, then stores
                        // the network result and triggers the broadcast. It returns early, so no
                        // message 2 reaches the listener.
                        if (forceUpdate) {
                            weather = WeatherRepository.getCachedWeather(context, code);
                            manager.updateWeather(weather, false);
                            weather = WeatherRepository.requestWeather(context, city, code);
                            manager.updateWeather(weather, type == 1);
                            handler.sendEmptyMessage(3);
                            return;
                        }
                        // Any type other than 0 always goes on to check the disk cache. Type 0
                        // first tries the manager's in-memory copy and goes on only if that copy
                        // is missing or at least getCacheDuration milliseconds old. For example,
                        // with a 30-minute duration and a copy 10 minutes old, type 0 keeps the
                        // copy and delivers it without I/O.
                        if (type != 0 || ((weather = manager.getCurrentWeather()) == null
                                || System.currentTimeMillis() - weather.updateTime >= settings.getCacheDuration())) {
                            fetch = true;
                        }
                        if (fetch) {
                            weather = WeatherRepository.getCachedWeather(context, code);
                            // A disk copy younger than the cache duration cancels the network
                            // request; the disk value is still stored in the manager, even when it
                            // is null.
                            if (weather != null && System.currentTimeMillis() - weather.updateTime < settings.getCacheDuration()) {
                                fetch = false;
                            }
                            manager.updateWeather(weather, type == 1);
                        }
                        //check if need to fetch
                        if (fetch) {
                            weather = WeatherRepository.requestWeather(context, city, code);
                            // The second argument to updateWeather is true only when type is 1.
                            manager.updateWeather(weather, type == 1);
                            handler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure anywhere above, including the network request, falls back to
                        // the disk copy, so the listener can still receive older data.
                        try {
                            //try get cached again
                            weather = WeatherRepository.getCachedWeather(context, code);
                            manager.updateWeather(weather, type == 1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // With an empty city code nothing is loaded and weather stays null, so no message
                // is sent.
                if (weather != null) {
                    Message msg = handler.obtainMessage(2, weather);
                    msg.sendToTarget();
                }

            }
        });

    }

    public interface ForecastListener {
        /**
         * Called on the handler's thread with today's forecast, or with the first forecast when
         * today is absent.
         */
        public void onForecastReady(WeatherForecast data);
    }
}
