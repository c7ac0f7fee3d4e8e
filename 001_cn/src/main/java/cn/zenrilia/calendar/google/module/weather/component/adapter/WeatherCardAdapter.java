/*
 * Recycler adapter whose rows are built on the root view of a WeatherCard that it creates and
 * owns. Host lifecycle calls are passed straight to that card. The card's load callbacks are
 * relayed to a WeatherListener set through setListener. The context given to the constructor must
 * be an Activity, because it is cast when the card is built.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherFragment;
import cn.zenrilia.calendar.google.tools.weather.WeatherCard;

public class WeatherCardAdapter extends BaseRecyclerAdapter<WeatherForecast> {

    private WeatherCard weatherLoader;

    private WeatherListener listener;

    public WeatherCardAdapter(Context context, String location, boolean refreshEnabled) {
        super(context);
        // The cast throws ClassCastException for any context that is not an Activity.
        weatherLoader = new WeatherCard((Activity) context, location, refreshEnabled,
                new WeatherFragment.WeatherLoadListener() {
                    @Override
                    public void onRefreshComplete() {
                        // The listener is read when the callback fires, so one set after
                        // construction still receives results; with none set the event is dropped.
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                    }

                    @Override
                    public void onBackgroundChanged(Boolean isDayTime, String url) {
                        if (listener != null) {
                            listener.onResult(isDayTime, url);
                        }
                    }
                });
    }

    /**
     * Resuming asks the card to refresh its view; pausing stops its refresh.
     */
    public void onResume() {
        if (weatherLoader != null) {
            weatherLoader.refreshWeatherView();
        }
    }

    public void onPause() {
        if (weatherLoader != null) {
            weatherLoader.stopRefresh();
        }
    }

    public void onDestroy() {
        if (weatherLoader != null) {
            // onDestroy only calls shareWeather on the card and does nothing else.
            weatherLoader.shareWeather();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (weatherLoader != null) {
            // The flag goes to the card's setWeatherLoading, not to the value given at
            // construction.
            weatherLoader.setWeatherLoading(enabled);
        }
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    public void onStop() {
        if (weatherLoader != null) {
            // onStop and onRefresh both call resume on the card, so they behave identically.
            weatherLoader.resume();
        }
    }

    public void onStart() {
        if (weatherLoader != null) {
            weatherLoader.updateWeather();
        }
    }

    public void onRefresh() {
        if (weatherLoader != null) {
            weatherLoader.resume();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same card root view and has no item click listener.
        return new CardHolder(weatherLoader.getRootView(), null);
    }

    class CardHolder extends ItemViewHolder {

        public CardHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * 天气加载监听器
     */
    public interface WeatherListener {

        void onResult(Boolean isDayTime, String imgUrl);

        void onLoadFinished();
    }

}
