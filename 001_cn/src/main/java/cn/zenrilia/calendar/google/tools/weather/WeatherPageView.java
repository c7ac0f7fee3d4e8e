/*
 * Assembles the scrolling weather page: a centered city title followed by the current-conditions
 * card, the hourly trend, the daily strip, the air card and the sun/moon view, stacked in that
 * order in one content layout. setWeatherData passes the same data object to every panel in turn.
 * setBackground sizes and sets the top background image, then posts message 4001 through the
 * handler; handlerMessage later applies the same stored bitmap as the content layout's background.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherSunMoonView;
import cn.zenrilia.calendar.google.view.ETScrollView;

public class WeatherPageView implements MessageHandler {
    private Activity activity;
    private View rootView;
    private ETScrollView scrollView;
    private LinearLayout contentLayout;
    private ImageView backgroundImage;

    private TextView titleText;
    private WeatherCard2 currentPanel;
    private WeatherHourlyView trendPanel;
    private WeatherDailyView dailyPanel;
    private WeatherCard3 airPanel;
    private WeatherSunMoonView sunMoonView;

    /**
     * Kept so that handlerMessage can use the bitmap after setBackground returns.
     */
    private Bitmap background;
    private WeakHandler messageHandler;

    public WeatherPageView(Activity activity) {
        this.activity = activity;
        messageHandler = new WeakHandler(this);
        initViews();
    }

    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.activity_weather_root, null);
        }
        scrollView = rootView.findViewById(R.id.main_sv);
        contentLayout = rootView.findViewById(R.id.content_layout);
        contentLayout.setBackgroundColor(StoragePaths.secondaryColor);
        backgroundImage = rootView.findViewById(R.id.background_pic);
        // Each panel is created once here, and views are added in display order, so the order of
        // addView calls is the vertical order on the page.
        currentPanel = new WeatherCard2(activity, false);
        trendPanel = new WeatherHourlyView(activity);
        dailyPanel = new WeatherDailyView(activity);
        airPanel = new WeatherCard3(activity);
        sunMoonView = new WeatherSunMoonView(activity);
        titleText = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 46));
        titleText.setLayoutParams(params);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(ContextCompat.getColor(activity, R.color.white));
        titleText.setTextSize(20);
        contentLayout.addView(titleText);
        contentLayout.addView(currentPanel.getView());
        contentLayout.addView(trendPanel.getView());
        contentLayout.addView(dailyPanel.getView());
        contentLayout.addView(airPanel.getView());
        contentLayout.addView(sunMoonView);
    }

    public View getView() {
        return rootView;
    }

    public ViewGroup getScrollView() {
        return scrollView;
    }

    public void setBackground(Bitmap bitmap, String weatherKey) {
        background = bitmap;
        try {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
            if (StatusBarUtil.isKitKatOrLater()) {
                // Image height is StoragePaths.maxCount minus 96dp and the app bar height; on
                // KitKat or later the status bar height is also subtracted.
                layoutParams.height = StoragePaths.maxCount - ViewUtils.dip2px(activity, 96) - ScreenUtils.getStatusBarHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.app_bar_height);
            } else {
                layoutParams.height = StoragePaths.maxCount - ViewUtils.dip2px(activity, 96) - activity.getResources().getDimensionPixelSize(R.dimen.app_bar_height);
            }
            backgroundImage.setLayoutParams(layoutParams);
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The message is sent from finally, so the content background is still updated when
            // sizing the image throws.
            messageHandler.sendEmptyMessage(4001);
        }
    }


    public void setWeatherData(WeatherData2 weatherData) {
        // A null data object leaves every panel showing its previous content.
        if (weatherData != null) {
            titleText.setText(weatherData.city);
            // resetRainTip runs right after bindWeather, so it acts on the freshly bound card.
            currentPanel.bindWeather(weatherData, true);
            currentPanel.resetRainTip();
            dailyPanel.bind(weatherData);
            trendPanel.bind(weatherData);
            airPanel.bindWeather(weatherData);
            sunMoonView.bindWeather(weatherData);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == 4001) {
            // Only message 4001 is handled. It wraps the bitmap last stored by setBackground in a
            // new drawable each time.
            contentLayout.setBackgroundDrawable(new BitmapDrawable(background));
        }
    }

}
