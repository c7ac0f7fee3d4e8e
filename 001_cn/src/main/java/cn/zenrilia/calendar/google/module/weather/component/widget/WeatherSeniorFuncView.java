/*
 * Panel of extra weather features, inflated from its own layout; ButterKnife binds only the weekly
 * weather button's click to onWeeklyWeatherClick. That click is logged, then routed to one of two
 * screens depending on FortuneManager's promotion window state.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherWeekActivity;

public class WeatherSeniorFuncView extends FrameLayout {

    private final Context mContext;

    public WeatherSeniorFuncView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherSeniorFuncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ButterKnife.bind(this, LayoutInflater.from(context)
                .inflate(R.layout.layout_weather_senior, this, true));
    }

    @OnClick(R.id.weekly_weather_btn)
    public void onWeeklyWeatherClick() {
        AdEventLogger.logEvent("click", -3002L, 13);
        // When isPromotionWindowOpen returns false, VipCenterActivity opens with action_type set
        // to weekly_weather; when it returns true, WeatherWeekActivity starts directly.
        if (!FortuneManager.getInstance().isPromotionWindowOpen()) {
            Intent intent = new Intent(mContext, VipCenterActivity.class);
            // The weekly_weather value is sent as the action_type extra to VipCenterActivity,
            // which reads it on its side.
            intent.putExtra("action_type", "weekly_weather");
            mContext.startActivity(intent);
        } else {
            WeatherWeekActivity.start(mContext);
        }
    }
}
