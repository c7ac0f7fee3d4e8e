/*
 * Runs a 4x1 home-screen weather widget. onReceive stores the context and sends each broadcast
 * action either to fetchWeather, which loads the forecast on a worker thread, or to
 * loadCityWeather, which moves to the next saved city on a worker thread. Both threads report back
 * through the handler by message code: 5 redraws every widget instance through updateWidgets, 3
 * broadcasts the weather-updated action that onReceive answers with a fresh fetch, and 4 or 6 open
 * the main activity. The context, weatherInfo and settings fields are shared state, so onReceive
 * must set the context before the handler or either loader runs.
 */
package cn.zenrilia.calendar.google.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import java.util.ArrayList;
import java.util.Calendar;

public class myWidget_weather4x1 extends AppWidgetProvider {
	/**
	 * A Handler made with no looper argument binds to the thread that creates this provider, so
	 * messages sent from the worker threads are handled there rather than on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ViewUtils.showToast(context,
						context.getString(R.string.network_error));
				break;
			case 2:
				ViewUtils.showToast(context,
						context.getString(R.string.string_fetch_weather_url_error));
				break;
			// Code 3 broadcasts the same action that onReceive answers with fetchWeather, so a
			// city switch ends in a fetch and redraw for the new city.
			case 3:
				IntentUtils
						.sendAction(
								context,
								"cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
				break;
			// Code 4 comes from loadCityWeather when exactly one city is saved, and code 6 when
			// none is. They differ only in the startActivityWhenFinish value, 3 against 2.
			// FLAG_ACTIVITY_NEW_TASK is required because the context is not an activity.
			case 4:
				Intent intent = new Intent(context, ECalendar.class);
				intent.putExtra(ECalendar.fromClassNameKey,
						myWidget_weather4x1.class.getName());
				intent.putExtra("startActivityWhenFinish", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The timestamp in the action makes each launch intent distinct from earlier ones.
				intent.setAction("action_weather2_"
						+ System.currentTimeMillis());
				context.startActivity(intent);
				break;
				// Code 5 is sent at the end of every fetchWeather run and redraws using the
				// context stored by onReceive.
				case 5:
                    updateWidgets(context);
				    break;
                case 6:
                    intent = new Intent(context, ECalendar.class);
                    intent.putExtra(ECalendar.fromClassNameKey,
                            myWidget_weather4x1.class.getName());
                    intent.putExtra("startActivityWhenFinish", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("action_weather2_"
                            + System.currentTimeMillis());
                    context.startActivity(intent);
                    break;
			}
		}
	};
	public static String ACTION_WEATHER_DIALOG = "org.sample.planner_com.example.android.weather4x1.DIALOG";
	public static String ACTION_CHANGE_CITY = "org.sample.planner_ORG_SAMPLE_PLANNER_WEATHERWIDGET4x1_CHANGECITY";
	/**
	 * Set on each onReceive call; the handler and both worker threads read it.
	 */
	private Context context;
	/**
	 * Holds the last loaded forecast. A fetch that finds nothing keeps it and only replaces its
	 * city name.
	 */
	WeatherData2 weatherInfo = null;
	AppSettings settings;
	
	/**
	 * Column 1 of the weather cursor is compared with the current city code. Columns 2 and 1 are
	 * passed to setCurrentCity, and column 0 is stored as the chosen city id.
	 */
	public void loadCityWeather() {
        new Thread() {
            @Override
            public void run() {
                String cityCode = SettingsStore.getInstance(context).getCurrentCityCode();
                // No current city selected: message 6 opens the app instead of switching.
                if (cityCode.equals("")) {
                    handler.sendEmptyMessage(6);
                } else {
                    Cursor userCityCursor[] = new Cursor[1];
                    userCityCursor[0] = CalendarDatabase.getInstance(context).getWeatherCursor();
                    // A missing or empty cursor is treated the same as having no city.
                    if (userCityCursor[0] == null || !userCityCursor[0].moveToFirst()) {
                        handler.sendEmptyMessage(6);
                    } else {
                        // Rotation example: with saved cities A, B, C and current B, the current
                        // city becomes C. With current C, moveToNext fails and moveToFirst selects
                        // A. If no row matches the code, nothing changes but message 3 is still
                        // sent.
                        if (userCityCursor[0].getCount() > 1) {
                            // switch to the city after the current one, wrapping around to the first
                            do {
                                if (userCityCursor[0].getString(1).equals(cityCode)) {
                                    if (userCityCursor[0].moveToNext()) {
                                        SettingsStore.getInstance(context).setCurrentCity(userCityCursor[0].getString(2), userCityCursor[0].getString(1));
                                        AppSettings.getInstance(context).setChooseCityId(userCityCursor[0].getInt(0));
                                    } else if (userCityCursor[0].moveToFirst()){
                                        SettingsStore.getInstance(context).setCurrentCity(userCityCursor[0].getString(2), userCityCursor[0].getString(1));
                                        AppSettings.getInstance(context).setChooseCityId(userCityCursor[0].getInt(0));
                                    }

                                    // Ends the scan at the new position so the loop condition
                                    // cannot move the cursor on and match again.
                                    break;
                                }
                            } while (userCityCursor[0].moveToNext());
                            handler.sendEmptyMessage(3);
                        } else {
                            // Closed and set to null here so the cleanup below does not close it a
                            // second time.
                            userCityCursor[0].close();
                            userCityCursor[0] = null;
                            handler.sendEmptyMessage(4);
                        }
                    }
                    // Closes the cursor left open by the multi-city path.
                    if (userCityCursor[0] != null) {
                        userCityCursor[0].close();
                        userCityCursor[0] = null;
                    }
                }
            }
        }.start();
	}

	/**
	 * The synchronized modifier covers only starting the thread, not the fetch itself. An empty
	 * name or code skips the network call. The order of sources is the network first, then the
	 * cache when the network call throws, then the cache once more if the result is still null.
	 */
	public synchronized void fetchWeather(final String city, final String cityCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherData2 info = null;

				if (!city.equals("") && !cityCode.equals("")) {
					try {
                        info = WeatherRepository.getWeather(context, city, cityCode);
					} catch (Exception e) {
						e.printStackTrace();
						try {
                            info = WeatherRepository.getCachedWeather(context, cityCode);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				if (info == null) {
                    info = WeatherRepository.getCachedWeather(context, cityCode);
				}

				// When every source returns nothing, the earlier forecast stays on screen under
				// the new city name. If there was no earlier forecast, weatherInfo stays null.
				if (info == null) {
					if (weatherInfo != null) {
						weatherInfo.city = city;
					}
				} else {
					weatherInfo = info;
				}

				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	/**
	 * One RemoteViews object is reused for every instance id, and each id reads its own
	 * "widget<id>" setting.
	 */
	public synchronized void updateWidgets(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget4x1);
		if(settings == null) {
			settings = AppSettings.getInstance(context);
		}
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int ids[] = manager.getAppWidgetIds(new ComponentName(context,
				myWidget_weather4x1.class));
		for (int i = 0; i < ids.length; i++) {
			// The first character of the value is the style and the rest is an alpha from 0 to
			// 255, turned into a percentage. Example: "1128" gives style "1", alpha 128, and
			// 128*100/255 = 50.
			String value = settings.getStringByKey("widget"+ids[i]);
			if (!TextUtils.isEmpty(value)) {
				String alpha;
				Integer nalpha;
				if (value.length() > 1) {
					alpha = value.substring(value.length() - (value.length()-1), value.length());
				} else {
					alpha = "";
				}
				String style = value.substring(0, 1);
				int progres = 0;
				try{
					// An empty or non-numeric alpha throws here, and progres stays 0.
					nalpha = Integer.valueOf(alpha);
					progres = nalpha * 100 / 255;
				} catch(Exception e) {
					// keep 0 when the alpha part is not a number
				}
				views.setInt(R.id.ll_all, "setBackgroundResource", WidgetBackgroundHelper.getBackgroundRes(progres, style));
			} else {
				// No saved value: the default background is used and "50" is stored. On the next
				// redraw that value reads as style "5" with alpha 0.
				views.setInt(R.id.ll_all, "setBackgroundResource", R.drawable.detail);
				settings.setStringByKey("widget"+ids[i], "50");
			}

			// With no forecast loaded, the reminder text replaces the forecast row.
			if (weatherInfo == null) {
		        views.setViewVisibility(R.id.ll_common_type, View.GONE);
                views.setViewVisibility(R.id.tv_common_remind, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.ll_common_type, View.VISIBLE);
	            views.setViewVisibility(R.id.tv_common_remind, View.GONE);

				if (weatherInfo.weathers.size() > 0) {
					int[] lPlace_date_id     = {R.id.tv_place_date,R.id.tv_day2_date,R.id.tv_day3_date,R.id.tv_day4_date,R.id.tv_day5_date};
					int[] lIV_weather_id     = {R.id.iv_weather_icon,R.id.iv_day2_weather_icon,R.id.iv_day3_weather_icon,R.id.iv_day4_weather_icon,R.id.iv_day5_weather_icon};
					int[] lTv_temp_id        = {R.id.tv_weather_temp,R.id.tv_day2_weather_temp,R.id.tv_day3_weather_temp,R.id.tv_day4_weather_temp,R.id.tv_day5_weather_temp};
					int[] lLL_click_id 		 = {R.id.ll_click,R.id.ll_day2_click,R.id.ll_day3_click,R.id.ll_day4_click,R.id.ll_day5_click};
					int[] lLL_inner_click_id = {R.id.ll_day1,R.id.ll_day2,R.id.ll_day3,R.id.ll_day4,R.id.ll_day5};

					ArrayList<WeatherForecast> list = new ArrayList<WeatherForecast>();
					Calendar c = Calendar.getInstance();
                    
					int forecast_length = weatherInfo.weathers.size();

					// list holds the forecasts from today onward. When today is not found, list
					// stays empty and every slot is hidden, but the place and date labels are
					// still filled.
					int lookup = weatherInfo.indexOfTodayWeather();//判断是否需要进行数据筛选
					if(lookup != -1){
						for(int index=lookup;index<forecast_length;index++){
							list.add((WeatherForecast) weatherInfo.weathers.get(index));
						}
					}
					// The number of slots is the smaller of the forecast count and 5, not the size
					// of list. Slot 0 shows the city name. Each later slot moves c forward one
					// day, so slot 2 shows today plus 2.
					for (int day = 0; day < forecast_length && day < 5; day++) {
						if (day == 0) {
							views.setTextViewText(lPlace_date_id[day],weatherInfo.city);
						} else {
							c.add(Calendar.DATE, 1);
							views.setTextViewText(lPlace_date_id[day],ViewUtils.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH), 1));
						}
					}
					for (int day = 0; day < forecast_length && day < 5; day++) {
						if (day == 0) {

							// Tapping the first slot broadcasts ACTION_CHANGE_CITY, which
							// onReceive sends to loadCityWeather.
							PendingIntent pdIntent = PendingIntent.getBroadcast(context, 0, IntentUtils.createPackageIntent(context, ACTION_CHANGE_CITY), PendingIntent.FLAG_IMMUTABLE);

							views.setOnClickPendingIntent(lLL_click_id[day], pdIntent);
							if (list.size()>0) {
								WeatherForecast todayForecast = list.get(day);
								views.setViewVisibility(lLL_inner_click_id[day], View.VISIBLE);
								// Both Celsius spellings are stripped, so a low of "3°C" and a
								// high of "12℃" show as "3/12".
								views.setTextViewText(lTv_temp_id[day], todayForecast.low.replace("°C","").replace("℃", "")+ "/" + todayForecast.high.replace("°C","").replace("℃", ""));
								boolean mConditionIsNight = ViewUtils.isNight(todayForecast);
								//最终根据天气类型图片id，若为黑夜，切换至夜晚天气图标
								int lWeatherIconId = WeatherResourceUtils.getWeatherIconId(todayForecast.dayIcon, todayForecast.dayType, mConditionIsNight);
								views.setImageViewResource(lIV_weather_id[day],
										WeatherResourceUtils.weatherIconIdsC[lWeatherIconId]);
							} else {
								views.setViewVisibility(lLL_inner_click_id[day], View.GONE);
								views.setTextViewText(lTv_temp_id[day], "");
								views.setImageViewResource(lIV_weather_id[day], R.drawable.transparent);
							}
						} else {
							// A later slot is filled only if list reaches that far from today.
							// Otherwise it is hidden and cleared.
							if(list.size()>day){
								WeatherForecast forecast = list.get(day);
								views.setViewVisibility(lLL_inner_click_id[day], View.VISIBLE);
								views.setTextViewText(lTv_temp_id[day], forecast.low.replace("°C","").replace("℃", "")+ "/" + forecast.high.replace("°C","").replace("℃", ""));

								boolean mConditionIsNight = ViewUtils.isNight(forecast);

								int weatherIcon = WeatherResourceUtils.getWeatherIconId(forecast.dayIcon, forecast.dayType, mConditionIsNight);
								views.setImageViewResource(lIV_weather_id[day],WeatherResourceUtils.weatherIconIdsC[weatherIcon]);

							}else{
								views.setViewVisibility(lLL_inner_click_id[day], View.GONE);
								views.setTextViewText(lTv_temp_id[day], "");
								views.setImageViewResource(lIV_weather_id[day], R.drawable.transparent);
							}
						}
					}
				}
			}
			// Tapping anywhere else opens the app with the same extra value as message 6. The
			// timestamped action keeps this PendingIntent from matching earlier ones, even though
			// the request code is always 0.
			Intent intent = new Intent(context, ECalendar.class);
			intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
			intent.putExtra("startActivityWhenFinish", 2);
			intent.setAction("action_weather2_" + System.currentTimeMillis());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.ll_all, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
			// Pushes the views built for this id, including the background chosen for it.
			manager.updateAppWidget(ids[i], views);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Stored before any branch because fetchWeather, loadCityWeather and the handler all
			// read this field later.
			this.context = context;

			String action = intent.getAction();
			AppWidgetManager manager = AppWidgetManager
					.getInstance(this.context);

			int id[] = manager.getAppWidgetIds(new ComponentName(this.context,
					myWidget_weather4x1.class));

			// All actions except a deletion are ignored while no instance of this widget is on the
			// home screen.
			if (id.length > 0 || AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
					// Removes the deleted instance's background setting, keyed by the id in the
					// "appWidgetId" extra.
					int appWidgetId = Integer.valueOf(intent.getExtras()
							.get("appWidgetId").toString());
					if(settings == null) {
						settings = AppSettings.getInstance(context);
					}
					settings.removeKey("widget" + appWidgetId);
				} else if (action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
					this.fetchWeather(SettingsStore.getInstance(this.context)
							.getCurrentCityName(), SettingsStore.getInstance(
							this.context).getCurrentCityCode());
				} else if (action.equals(ACTION_CHANGE_CITY)) {
				    // The static flag is set before the rotation starts on its worker thread.
				    CalendarFragment.pendingWeatherLoad = true;
                    this.loadCityWeather();
				} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
					// Periodic and first-placement updates use the same fetch as the other refresh
					// actions.
					this.fetchWeather(SettingsStore.getInstance(this.context)
							.getCurrentCityName(), SettingsStore.getInstance(
							this.context).getCurrentCityCode());
				} else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
						|| action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED") 
						|| action.equals(Intent.ACTION_TIME_CHANGED)
						|| action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")) {
					this.fetchWeather(SettingsStore.getInstance(this.context)
							.getCurrentCityName(), SettingsStore.getInstance(
							this.context).getCurrentCityCode());
				} else if (action.equals(ACTION_WEATHER_DIALOG)) {
					this.fetchWeather(SettingsStore.getInstance(this.context)
							.getCurrentCityName(), SettingsStore.getInstance(
							this.context).getCurrentCityCode());
				}
			}

		} catch (Exception e) {
			// Any exception during dispatch is printed, so the receiver still returns normally.
			e.printStackTrace();
		}
	}

}
