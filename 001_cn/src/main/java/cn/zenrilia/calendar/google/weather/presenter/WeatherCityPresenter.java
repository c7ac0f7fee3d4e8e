/*
 * Drives the weather city pager. initWeatherCities loads the saved cities from WeatherRepository
 * and hands them to the view along with the index to open first. handleWeatherPageChange stores
 * the city of the selected page in AppSettings and SettingsStore. Both methods share the list in
 * mCityBeans, so page changes only take effect after a non-empty load. After the first page
 * change, each later one posts a SlotIndex with slot 2 on the EventBus; handleWeatherChange
 * ignores that slot and reloads for any other.
 */
package cn.zenrilia.calendar.google.weather.presenter;

import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.weather.view.WeatherCityView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class WeatherCityPresenter implements Presenter {

    private WeatherCityView mView;
    private WeatherRepository mModel;

    private ArrayList<CityInfo> mCityBeans;
    /**
     * True until the first valid page change, so the page the pager opens on is stored without
     * posting an event.
     */
    private boolean isFirstInit;


    public WeatherCityPresenter(WeatherCityView view) {
        this.mView = view;
        this.mModel = new WeatherRepository();
        isFirstInit = true;
    }

    @Override
    public void clear() {
        mModel.cancelRainRequest();
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.setRefreshEnabled(true);
        } else {
            mView.pauseRefresh();
        }
    }

    public void handleWeatherChange(SlotIndex event) {
        // Slot 2 is posted by this presenter on page change, so it needs no reload
        if (event.slot != 2) {
            initWeatherCities();
        }
    }

    public void initAd() {
        mView.showAd(null);
    }

    public void handleWeatherPageChange(int position) {
        // A position past the end of the list, or a change before any load, is ignored and leaves
        // isFirstInit unchanged.
        if (mCityBeans != null && !mCityBeans.isEmpty() && position < mCityBeans.size()) {
            mView.showCurrentCity(mCityBeans.get(position));
            CityInfo city = mCityBeans.get(position);
            AppSettings.getInstance(ApplicationManager.appContext).setChooseCityId(city.weatherType);
            SettingsStore.getInstance(ApplicationManager.appContext).setCurrentCity(city.name, city.cityId);
            if (!isFirstInit) {
                SlotIndex slotIndex = new SlotIndex();
                slotIndex.slot = 2;
                EventBus.getDefault().post(slotIndex);
            }
            isFirstInit = false;
        }
    }


    public void initWeatherCities() {
        ArrayList<CityInfo> cities = mModel.loadLocations();
        // A null or empty load shows the empty state and keeps the previous mCityBeans.
        if (cities != null && !cities.isEmpty()) {
            this.mCityBeans = cities;
            mView.showCities(mCityBeans, getNowCityIndex(mCityBeans));
        } else {
            mView.showEmptyCities();
        }
    }


    // Matches the chosen city id if one is set, otherwise the current city code
    private int getNowCityIndex(ArrayList<CityInfo> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int chooseCityId = AppSettings.getInstance(ApplicationManager.appContext).getChooseCityId();
        String currentCityCode = SettingsStore.getInstance(ApplicationManager.appContext).getCurrentCityCode();
        // Example: with weatherType values 5, 7 and 9 and a chosen id of 7, this returns index 1.
        // With an id of -1 the loop compares cityId to the current city code instead, and no match
        // falls back to 0.
        for (int i = 0; i < items.size(); i++) {
            if (chooseCityId != -1) {
                if (items.get(i).weatherType == chooseCityId) {
                    return i;
                }
            } else {
                if (items.get(i).cityId.equals(currentCityCode)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
