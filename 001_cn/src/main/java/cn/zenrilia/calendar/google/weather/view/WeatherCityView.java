/*
 * Screen contract for the weather city pager, fed by WeatherCityPresenter.
 */
package cn.zenrilia.calendar.google.weather.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.ArrayList;

public interface WeatherCityView extends BaseView {
    void showAd(AdDexBean bean);

    /**
     * nowCityIndex is the page to open first, and is 0 when no saved city matches.
     */
    void showCities(ArrayList<CityInfo> cityBeans, int nowCityIndex);

    void showEmptyCities();

    void showCurrentCity(CityInfo city);

    void setRefreshEnabled(boolean enabled);

    void pauseRefresh();
}
