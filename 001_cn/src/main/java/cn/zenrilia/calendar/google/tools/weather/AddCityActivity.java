/*
 * Shows the user's saved weather cities in a drag-sortable list, where they can pick one as
 * current, reorder or delete entries, pull to refresh every forecast, and add a city through a
 * chooser screen. onCreate reads the launch flags and builds the views, and the list adapter is
 * created later when handlerMessage receives a message from the WeakHandler. cityList is read
 * again from WeatherCityManager after each move, removal or saved order, and RequestManager
 * reports results through weatherListener, which fills in CityInfo fields and refreshes the list.
 * The flags isLoading, loadingPosition and cityAdded track an in-flight request, and resultChanged
 * decides in onBeforeClose whether a result is returned or the main screen is started again.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.data.holder.NullItem;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.RequestManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.WeatherCityManager;
import cn.zenrilia.calendar.google.placeholder.EmptyHolder;
import cn.zenrilia.calendar.google.view.dragsort.DragFloatViewManager;
import cn.zenrilia.calendar.google.view.dragsort.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class AddCityActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    private Activity activity;
    private LinearLayout rootLayout;
    private ETIconButtonTextView backButton;
    private ETIconButtonTextView addButton;
    private ETIconButtonTextView editButton;
    private DragSortListView cityListView;
    private WeatherAdapter cityAdapter;
    private CalendarDatabase cityDatabase;
    private RequestManager weatherManager;
    private ArrayList<CityInfo> cityList;
    private DragFloatViewManager dragController;
    private WeatherCityManager cityManager;
    private PullToRefreshRelativeLayout refreshLayout;
    /**
     * Reset to -1 whenever a weather request finishes; no other code in this class assigns it.
     */
    public int selectedCityIndex;

    /**
     * True while the list is in drag and delete mode, during which item clicks are ignored and
     * pull-to-refresh is off.
     */
    private boolean editMode = false;
    /**
     * Set by the first drop and not cleared here, so each later exit from edit mode saves the
     * order again.
     */
    private boolean cityOrderChanged = false;
    private boolean isLoading = false;
    /**
     * List index that a single-city fetch reports back with, or -1 when no such fetch is pending.
     */
    private int loadingPosition = -1;
    /**
     * Marks that the pending fetch is for a newly added city, so onError knows it must broadcast a
     * city change.
     */
    private boolean cityAdded = false;
    /**
     * Set by a selection, deletion or addition, and read in onBeforeClose to decide whether
     * anything is passed back.
     */
    private boolean resultChanged = false;
    private boolean fromLocalTab = false;
    private boolean fromWidgetChange = false;
    /**
     * Starts with no extras, so a close after only a deletion returns RESULT_OK with an empty
     * intent.
     */
    private Intent resultIntent = new Intent();

    /**
     * Receives results for both batch and single-city fetches, keyed by the list position that was
     * requested.
     */
    RequestManager.QueryCallback weatherListener = new RequestManager.QueryCallback() {

        @Override
        public void onStart(String cityKey, int position) {

        }

        @Override
        public void onSuccess(String cityKey, int position, WeatherData2 data) {
            // A position outside the current list is ignored, so a callback for an index that no
            // longer exists changes nothing and refreshes nothing.
            if (position < 0 || position >= cityList.size()) {
                return;
            }
            CityInfo city = cityList.get(position);
            // City fields are updated only when data arrived and the manager was not cancelled,
            // but the list refresh below runs in every in-range case.
            if (data != null && !weatherManager.isCancelled()) {
                city.searchKey = data.thirdCityKey;
                int todayIndex = data.indexOfTodayWeather();
                // Only the upper bound is checked; an index at or past the forecast count leaves
                // the city's fields as they were.
                if (todayIndex < data.weathers.size()) {
                    WeatherForecast today = data.weathers.get(todayIndex);
                    boolean isDay = ViewUtils.isDaytime(today);
                    city.isHot = isDay;
                    city.zoneCode = today.high;
                    city.timeZone = today.low;
                    // An observed type takes priority; otherwise the day or night forecast type is
                    // used, chosen by isDaytime. At night with no observeType, for example,
                    // nightType and nightIcon are used.
                    if (!TextUtils.isEmpty(data.observeType)) {
                        city.firstLetter = data.observeType;
                        // getWeatherIconId yields an index into weatherIconIdsC, and that entry
                        // becomes the icon resource.
                        city.iconRes = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(data.observeIcon, city.firstLetter, isDay)];
                    } else {
                        city.firstLetter = isDay ? today.dayType : today.nightType;
                        city.iconRes = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(isDay ? today.dayIcon : today.nightIcon, city.firstLetter, isDay)];
                    }
                    // The AQI from the environment block is used when it is present and non-empty;
                    // in every other case the value from today's forecast is used.
                    if (data.environment != null) {
                        if (!TextUtils.isEmpty(data.environment.aqi)) {
                            city.lookupKey = data.environment.aqi;
                        } else {
                            city.lookupKey = today.aqi;
                        }
                    } else {
                        city.lookupKey = today.aqi;
                    }
                }
            }
            // The adapter refresh and the EmptyHolder event are posted to the UI thread, whatever
            // thread the callback arrives on.
            runOnUiThread(() -> {
                cityAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EmptyHolder());
            });
        }

        @Override
        public void onError(String cityKey, int position) {
            // A failure clears the loading state. If the failed fetch was for a newly added city,
            // the change is still broadcast once and the flag is cleared.
            isLoading = false;
            loadingPosition = -1;
            if (cityAdded) {
                cityAdded = false;
                cityManager.sendCityChangedBroadcast(-1, 1);
            }
        }

        @Override
        public void onFinish(String cityKey, int position) {
            // The cancelled flag is cleared here, so a cancel affects only the request that was in
            // flight when it was set.
            isLoading = false;
            loadingPosition = -1;
            selectedCityIndex = -1;
            weatherManager.setCancelled(false);
        }
    };

    WeakHandler messageHandler = new WeakHandler(this);

    /**
     * Flips between normal and edit mode. When leaving edit mode after a drop, the order is saved
     * first and the list is read again, so the view and the manager agree before NullItem is
     * posted.
     */
    private void toggleEditMode() {
        if (editMode && cityOrderChanged) {
            cityManager.saveOrder();
            cityList = cityManager.getCities();
            EventBus.getDefault().post(new NullItem());
        }
        editMode = !editMode;
        // Pull-to-refresh is disabled while editing so that a batch fetch cannot run against a
        // list that is being reordered.
        refreshLayout.setIsCanPullToRefresh(!editMode);
        editButton.setButtonType(editMode ? 33 : 32);
        // Adapter display mode 1 shows the edit layout and 0 the normal one; dragging is enabled
        // only together with mode 1.
        runOnUiThread(new Runnable() {
            public void run() {
                if (cityAdapter != null) {
                    if (editMode) {
                        cityListView.setDragEnabled(true);
                        cityAdapter.setDisplayMode(1);
                    } else {
                        cityListView.setDragEnabled(false);
                        cityAdapter.setDisplayMode(0);
                    }
                }
            }

        });
    }

    private void refreshAdapter() {
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * The city manager loads its cities before initCityList runs, because initCityList reads
     * isLocated and posts the message that builds the adapter from cityList.
     */
    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_2), true);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        setThemeAttr(rootLayout);
        cityManager = WeatherCityManager.getInstance(getApplicationContext());
        cityManager.loadCities();
        cityList = cityManager.getCities();
        weatherManager = RequestManager.getInstance(getApplicationContext());
        initCityList();
        backButton = (ETIconButtonTextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        addButton = (ETIconButtonTextView) findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        editButton = (ETIconButtonTextView) findViewById(R.id.editButton);
        editButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.et_pull_to_refresh_view);
        refreshLayout.setTextColorType(0);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {

            @Override
            public void onRefreshCancel() {

            }

            @Override
            public void onRefresh() {
                // The refresh header is hidden at once instead of being kept until the requests
                // finish.
                refreshLayout.hideRefreshHeader();
                // With no network the user gets a toast and nothing is fetched, and a refresh is
                // ignored while another load is running.
                if (!ViewUtils.isNetworkAvailable(activity)) {
                    ViewUtils.showToast(activity, 2131756924);
                    return;
                }
                if (isLoading)
                    return;
                // Edit mode is left first, which may save a new order, so the batch fetch uses the
                // order shown on screen.
                if (editMode) {
                    toggleEditMode();
                }
                isLoading = true;
                weatherManager.setCancelled(false);
                loadWeather(true, "", "");
            }
        });
    }

    private void initCityList() {
        cityListView = (DragSortListView) findViewById(R.id.city_listview);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // Clicks do nothing in edit mode or on positions beyond the list, for example a
                // footer row.
                if (editMode) {
                    return;
                }
                if (cityList.size() <= position2) {
                    return;
                }
                // Tapping the city whose weather is loading cancels that request before the city
                // is selected.
                if (isLoading && position2 == loadingPosition) {
                    weatherManager.setCancelled(true);
                    isLoading = false;
                }
                // Tapping the city that is already current closes the screen without marking any
                // change.
                if (cityManager.getCurrentIndex() == position2) {
                    close();
                    return;
                }
                // The chosen city's name and key are returned with a blank province. resultIntent
                // keeps a copy because onBeforeClose sets the result again from it.
                cityManager.selectCity(position2, fromLocalTab);
                Intent intent = new Intent();
                intent.putExtra("cityname", cityList.get(position2).name);
                intent.putExtra("citykey", cityList.get(position2).cityId);
                intent.putExtra("province", "");
                wallpaperManager.setWeatherType(cityList.get(position2).weatherType);
                setResult(RESULT_OK, intent);
                resultIntent = intent;
                resultChanged = true;
                close();
            }
        });
        cityListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position2, long id) {
                // A long press toggles edit mode in either direction and consumes the event.
                toggleEditMode();
                return true;
            }
        });
        // Adapter creation is deferred to handlerMessage through message 0 instead of being done
        // inline.
        messageHandler.sendEmptyMessage(0);
        // The drag controller only sorts, with removal off. Dragging starts from the
        // R.id.main_call handle view, and the controller also serves as the list's touch listener.
        dragController = new DragFloatViewManager(cityListView);
        dragController.setRemoveEnabled(false);
        dragController.setDragInitMode(0);
        dragController.setDragHandleId(R.id.main_call);
        dragController.setSortEnabled(true);
        dragController.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
        // 首项为定位城市时使用模式1
        if (cityManager.isLocated) {
            dragController.setFirstItemMode(1);
        } else {
            dragController.setFirstItemMode(0);
        }
        cityListView.setFloatViewManager(dragController);
        cityListView.setOnTouchListener(dragController);
        cityListView.setDragEnabled(true);
        cityListView.setDropListener(new DragSortListView.DragSortListener() {

            @Override
            public void drag(int from, int to) {

            }

            @Override
            public void remove(int which) {

            }

            @Override
            public void drop(final int from, final int to) {
                // The move is applied to the manager and the list is read again. The order is
                // saved to storage only when edit mode ends.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cityOrderChanged = true;
                        cityManager.moveCity(from, to);
                        cityList = cityManager.getCities();
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }

        });
        cityListView.setDivider(null);
    }

    @Override
    public void handlerMessage(Message msg) {
        // The first message 0 creates the adapter with the wallpaper's weather type and the delete
        // listener. Later ones only refresh the existing adapter on the UI thread.
        if (msg.what == 0) {
            if (cityAdapter == null) {
                cityAdapter = new WeatherAdapter(activity);
                int skinType = wallpaperManager.getWeatherType();
                cityAdapter.setItems(cityList, skinType);
                cityAdapter.setOnItemActionListener(new WeatherAdapter.ItemActionListener() {

                    @Override
                    public void onItemAction(final int position) {
                        // Deleting is refused while only one city remains, so the list never
                        // becomes empty through this action.
                        if (cityList.size() == 1) {
                            ViewUtils.showToast(AddCityActivity.this, R.string.cant_delete_city);
                            return;
                        }
                        try {
                            cityDatabase = CalendarDatabase.getInstance(getApplicationContext());
                            if (position < cityList.size()) {
                                // The selected entry is the located city: deleting it clears the
                                // location flag, puts the drag controller back to first-item mode
                                // 0, removes the location row and tells the wallpaper manager. Any
                                // other entry is deleted by its cityId.
                                if (cityList.get(position).selected) {
                                    // 清除定位城市
                                    cityManager.isLocated = false;
                                    dragController.setFirstItemMode(0);
                                    cityDatabase.deleteCurrentWeatherLocation();
                                    wallpaperManager.setLocationCityDeleted(true);
                                } else {
                                    cityDatabase.deleteWeatherByKey(cityList.get(position).cityId);
                                }
                                cityManager.removeCity(position);
                                cityList = cityManager.getCities();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resultChanged = true;
                        cityManager.saveOrder();
                        SlotIndex slot = new SlotIndex();
                        slot.slot = 0;
                        EventBus.getDefault().post(slot);
                    }

                });
                cityListView.setAdapter(cityAdapter);
            } else {
                runOnUiThread(()->refreshAdapter());
            }
        }
    }

    @Override
    protected void onBeforeClose() {
        // Closing during a load cancels it and shows a canceled toast.
        if (isLoading) {
            isLoading = false;
            loadingPosition = -1;
            ViewUtils.showToast(getApplicationContext(), R.string.canceled);
            weatherManager.setCancelled(true);
        }
        if (resultChanged) {
            // When the screen was opened from the widget, a change starts the main activity with
            // the widget flag. Otherwise the stored result is returned and SlotIndex 0 is posted.
            if (fromWidgetChange) {
                Intent intent = new Intent();
                intent.putExtra("isFromWidgetChangeCity", true);
                ViewUtils.startMainActivity(activity, intent);
            } else {
                setResult(Activity.RESULT_OK, resultIntent);
                SlotIndex slot = new SlotIndex();
                slot.slot = 0;
                EventBus.getDefault().post(slot);
            }
        }
        super.onBeforeClose();
    }

    /**
     * With refresh true every city in cityList is fetched in one batch and the key and name
     * arguments are unused. Otherwise one city is fetched and tagged with loadingPosition, so its
     * callbacks update that row.
     */
    public void loadWeather(final boolean refresh, final String cityKey, final String cityName) {
        if (refresh) {
            this.weatherManager.fetchBatch(cityList, weatherListener);
        } else {
            this.weatherManager.fetch(cityKey, cityName, loadingPosition, weatherListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request 4001, the code used by the add button, are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 4001: {
            String cityName = data.getStringExtra("cityname");
            String cityKey = data.getStringExtra("citykey");
            String province = data.getStringExtra("province");
            String poi = data.getStringExtra("poi");
            boolean isFromGPS = data.getBooleanExtra("isFromGPS", false);
            CityInfo city = new CityInfo();
            city.name = cityName;
            city.cityId = cityKey;
            city.province = province;
            cityDatabase = CalendarDatabase.getInstance(getApplicationContext());
            Cursor cursor;
            // A GPS city is stored with its poi and looked up with location flag "1". A chosen
            // city is stored with the current list size as its ordinal and looked up with "0". The
            // first column of the first row gives its weather type.
            if (isFromGPS) {
                cityDatabase.saveWeather(cityKey, cityName, "", 0L, poi);
                cursor = cityDatabase.getWeatherByKeyAndLocation(cityKey, "1");
            } else {
                cityDatabase.saveWeatherForId(cityKey, cityName, "", 0L, cityList.size(), "");
                cursor = cityDatabase.getWeatherByKeyAndLocation(cityKey, "0");
            }
            if (cursor != null && cursor.moveToNext()) {
                int originWeatherType = cursor.getInt(0);
                city.weatherType = originWeatherType;
                wallpaperManager.setWeatherType(originWeatherType);
            }
            if (cursor != null) {
                cursor.close();
            }
            // 本地tab看见切换城市,刷新本地tab
            if (fromLocalTab) {
                // Sets a static flag and sends the weather-updated broadcast so the local tab
                // reloads.
                CalendarFragment.pendingWeatherLoad = true;
                IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
            }
            themeManager.setCurrentCity(cityName, cityKey);
            resultChanged = true;
            // The entry currently marked selected is removed from both cityList and the weather
            // list at the same index, and the GPS city goes in at index 0. For example
            // [A(selected), B, C] plus GPS city D becomes [D, B, C].
            if (isFromGPS) {
                int position = -1;
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).selected) {
                        position = i;
                        break;
                    }
                }
                ViewUtils.log("jdoe xxx " + position);
                if (position != -1 && position < cityList.size()) {
                    cityList.remove(position);
                    if (position < cityManager.getWeatherList().size()) {
                        cityManager.getWeatherList().remove(position);
                    }
                }
                city.selected = true;
                cityManager.isLocated = true;
                dragController.setFirstItemMode(1);
                cityList.add(0, city);
            } else {
                // A chosen city is appended with rank equal to the old size, so with three cities
                // it gets rank 3 at index 3.
                city.selected = false;
                city.rank = cityList.size();
                cityList.add(city);
            }
            // A placeholder WeatherData2 holding only the city name and key is added at the
            // matching index, keeping the weather list in step with cityList.
            WeatherData2 data2 = new WeatherData2();
            data2.city = cityName;
            data2.cityKey = cityKey;
            // For GPS the new row is index 0 and the order is saved at once. Otherwise the row is
            // the last index and the order is not saved here.
            if (isFromGPS) {
                cityManager.getWeatherList().add(0, data2);
                loadingPosition = 0;
                cityManager.saveOrder();
            } else {
                cityManager.getWeatherList().add(data2);
                loadingPosition = cityList.size() - 1;
            }
            cityAdded = true;
            isLoading = true;
            loadWeather(false, cityKey, cityName);
            // The adapter may not exist yet if message 0 has not been handled, so it is either
            // created and attached or given the new items and refreshed.
            if (cityAdapter == null) {
                cityAdapter = new WeatherAdapter(activity);
                cityAdapter.setItems(cityList, city.weatherType);
                cityListView.setAdapter(cityAdapter);
            } else {
                cityAdapter.setItems(cityList, city.weatherType);
                cityAdapter.notifyDataSetChanged();
            }
            break;
        }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.editButton:
            // The click event is logged only when entering edit mode, not when leaving it.
            if (!editMode) {
                AdEventLogger.logEventDetailed("click", -101L, 13, 0, "", "");
            }
            toggleEditMode();
            break;
        case R.id.addButton:
            // The list is capped at nine cities, so with nine a tap shows the limit toast and the
            // chooser does not open.
            if (cityList.size() >= 9) {
                ViewUtils.showToast(activity, getString(R.string.max_city_count));
                return;
            }
            String locationKey = "";
            ArrayList<String> cityKeyList = new ArrayList<>();
            Iterator<CityInfo> it = cityList.iterator();
            while (it.hasNext()) {
                // The selected city's key is sent separately from the others; if more than one
                // were marked selected, the last one would win.
                CityInfo city = it.next();
                if (city.selected) {
                    locationKey = city.cityId;
                } else {
                    cityKeyList.add(city.cityId);
                }
            }
            Intent addIntent = new Intent(this, ChooseCityActivity.class);
            addIntent.putStringArrayListExtra("cityKeyList", cityKeyList);
            addIntent.putExtra("locationCityKey", locationKey);
            startActivityForResult(addIntent, 4001);
            break;
        case R.id.backButton:
            // The back button cancels any request and closes, even while loading.
            weatherManager.setCancelled(true);
            close();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch flags are read before initViews, because the click, delete and close paths
        // all depend on them.
        this.fromLocalTab = getIntent().getBooleanExtra("isFromLocalTab", false);
        this.fromWidgetChange = getIntent().getBooleanExtra("isFromWidgetChangeCity", false);
        setContentView(R.layout.activity_add_city);
        this.activity = this;
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode. While loading, the first back only cancels and stays on the
        // screen, and a later back closes it. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityAdapter != null && cityAdapter.getDisplayMode() == 1) {
                toggleEditMode();
                return true;
            }
            if (isLoading) {
                isLoading = false;
                loadingPosition = -1;
                ViewUtils.showToast(getApplicationContext(), R.string.canceled);
                weatherManager.setCancelled(true);
            } else {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is logged on every resume, including returns from the city chooser.
        AdEventLogger.logEventDetailed("page_view", -100L, 13, 0, "", "");
    }
}
