/*
 * Displays one day's forecast in a dialog: the date, day and night weather text, the high and low
 * temperatures, wind, icons, two optional label rows and an air-quality tip. The constructor
 * inflates the layout, sets it as content and binds every view. setWeatherData fills the views
 * from a forecast item and must be called before the data is useful. When the dialog is attached,
 * its width is set from the display width, and show logs a view event.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherDialog extends Dialog {
    private Context hostContext;
    private LayoutInflater inflater;
    private View rootView;
    private TextView dateText;
    private TextView weatherText;
    private TextView highTemp;
    private TextView wind;
    private ImageView dayIcon;
    private TextView nightText;
    private TextView lowTemp;
    private TextView nightWind;
    private ImageView nightIcon;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private TextView firstValue;
    private TextView secondValue;
    private TextView tipText;
    private RelativeLayout footerLayout;

    /**
     * Parses eight-digit year-month-day strings. The output format keeps only the month and day,
     * with the Chinese month and day characters.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM月dd日");

    public WeatherDialog(Context context) {
        this(context, R.style.CustomDialogTheme_Base);
    }

    /**
     * The views are looked up on the inflated root directly, so they exist as soon as the
     * constructor returns. A tap outside the dialog dismisses it.
     */
    public WeatherDialog(Context context, int style) {
        super(context, style);
        hostContext = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.item_weather_index_left, null);
        setContentView(rootView);
        bindViews(rootView);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews(View root) {
        dateText = root.findViewById(R.id.tv_date_text);
        weatherText = root.findViewById(R.id.tv_weather_text);
        highTemp = root.findViewById(R.id.tv_high_temp);
        wind = root.findViewById(R.id.tv_wind);
        dayIcon = root.findViewById(R.id.iv_day_icon);
        nightText = root.findViewById(R.id.tv_night_text);
        lowTemp = root.findViewById(R.id.tv_low_temp);
        nightWind = root.findViewById(R.id.tv_night_wind);
        nightIcon = root.findViewById(R.id.iv_night_icon);
        firstRow = root.findViewById(R.id.ll_first_row);
        secondRow = root.findViewById(R.id.ll_second_row);
        firstValue = root.findViewById(R.id.tv_first_value);
        secondValue = root.findViewById(R.id.tv_second_value);
        tipText = root.findViewById(R.id.tv_tip_text);
        footerLayout = root.findViewById(R.id.rl_footer);
    }

    /**
     * The tip text and its background both come from the same level string, so they always match.
     */
    private void bindTip(String level) {
        String text = WeatherResourceUtils.getAqiLevelText(hostContext, level);
        tipText.setText(text);
        tipText.setBackgroundResource(WeatherResourceUtils.getAqiIndicatorRes(level));
    }

    /**
     * A null item changes nothing. Every step runs in one try block, so a date that fails to
     * parse, or an icon index outside weatherIconIdsC, stops all later fields and leaves their
     * earlier contents. Only label1 and label2 are shown; value1 and value2 are not read.
     */
    public void setWeatherData(WeatherForecast item, String label1, String label2, String value1, String value2) {
        if (item == null) {
            return;
        }
        try {
            String[] colorArray = hostContext.getResources().getStringArray(R.array.array_today_index_text_color);
            Date date = inputDateFormat.parse(item.date);
            String dateStr = outputDateFormat.format(date);
            dateText.setText(dateStr);
            weatherText.setText(item.dayType);
            // Temperatures get a Celsius sign appended. Wind text joins direction and level with
            // no separator.
            highTemp.setText(item.high + "℃");
            wind.setText(item.dayWind + item.dayWindLevel);
            int dayColorId = WeatherResourceUtils.getWeatherIconId(item.dayIcon, item.dayType, true);
            dayIcon.setImageResource(WeatherResourceUtils.weatherIconIdsC[dayColorId]);
            nightText.setText(item.nightType);
            lowTemp.setText(item.low + "℃");
            nightWind.setText(item.nightWind + item.nightWindLevel);
            int nightColorId = WeatherResourceUtils.getWeatherIconId(item.nightIcon, item.nightType, false);
            nightIcon.setImageResource(WeatherResourceUtils.weatherIconIdsC[nightColorId]);
            // Both labels must be non-empty; if only one is set, both rows are hidden.
            if (!TextUtils.isEmpty(label1) && !TextUtils.isEmpty(label2)) {
                firstRow.setVisibility(View.VISIBLE);
                secondRow.setVisibility(View.VISIBLE);
                firstValue.setText(label1);
                secondValue.setText(label2);
            } else {
                firstRow.setVisibility(View.GONE);
                secondRow.setVisibility(View.GONE);
            }
            // The tip shows only when the forecast carries an AQI value.
            if (!TextUtils.isEmpty(item.aqi)) {
                tipText.setVisibility(View.VISIBLE);
                bindTip(item.aqi);
            } else {
                tipText.setVisibility(View.GONE);
            }
            // The footer is hidden on every successful bind.
            footerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Dialog takes 83% of the screen width
            params.width = (int) (display.getWidth() * 0.83f);
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        super.show();
        // The view event is logged after the dialog is shown, once per show call.
        AdEventLogger.logEventDetailed("view", -1032L, 13, 0, "", "");
    }
}
