/*
 * Fills the air-quality header with temperature text, the AQI number and level name, a colored
 * circle, a relative update time and a detail link that opens the stored url in WebViewActivity.
 * updateData is the entry point and stores url, which the click handler and adjustLayoutHeight
 * both read, so until it runs the link does nothing and no exposure is reported. The content lives
 * in the tree returned by getRoot, not in this View.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 环境质量头部View——
 */
public class EnvironmentHeaderView extends View {
    private Context context;
    private View rootView;
    private EnvironmentCircleView aqiCircle;
    private TextView aqiText, levelText, tempText, updateTimeText;
    private ETADLayout detailLayout;

    /**
     * Stays empty until updateData; an empty url hides the detail link, makes clicks do nothing
     * and skips exposure reporting.
     */
    private String url = "";
    /**
     * Replaced in initViews by the aqi_txt array and indexed by AQI level 0 to 5.
     */
    private String[] levelNames = new String[6];

    public EnvironmentHeaderView(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_environment_header, null);
        initViews();
    }

    private void initViews() {
        tempText = (TextView) rootView.findViewById(R.id.text_temp);
        aqiText = (TextView) rootView.findViewById(R.id.text_aqi);
        levelText = (TextView) rootView.findViewById(R.id.text_environment);
        updateTimeText = (TextView) rootView.findViewById(R.id.text_time);
        aqiCircle = (EnvironmentCircleView) rootView.findViewById(R.id.circle_aqi);
        levelNames = context.getResources().getStringArray(R.array.aqi_txt);

        detailLayout=(ETADLayout) rootView.findViewById(R.id.layout_see_detail);
        // The view event set here and the click event logged below pass the same id, position and
        // index values.
        detailLayout.setAdInfoWithEvents(-1011l,13,0,"view","");
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(url)){
                    AdEventLogger.logEventDetailed("click",-1011l,13,0,"","");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webUrl", url);
                    intent.putExtra("webTitle","");
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, so the flag lets any Context given to the
                    // constructor work.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                MLog.d("webView:show env header jump webView");

            }
        });
    }

    /**
     * Chooses update text by age in milliseconds: under one minute gives a fixed string, under ten
     * minutes gives whole minutes (150000 ms gives 2), and older gives the date and time plus the
     * weatherupdate string. A timestamp in the future has a negative age and takes the first
     * branch. An empty string comes back only if formatting throws.
     */
    private String formatUpdateTime(long time) {
        String fmt = "MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        try {
            long now_time = new Date(System.currentTimeMillis()).getTime();
            long duration_time = now_time - time;
            if (duration_time < 60 * 1000) {
                return "刚刚更新";
            }
            if (duration_time < 10 * 60 * 1000) {
                int duration_minutes = (int) (duration_time / (1000L * 60L));
                return duration_minutes + "分钟前更新";
            }
            // SimpleDateFormat uses the device's default locale and time zone.
            return sdf.format(new Date(time)) + context.getString(R.string.weatherupdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void adjustLayoutHeight() {
        int statusbarHeight = ViewUtils.getStatusBarHeight(context);
        // The offset passed to onExposureChanged is the status bar height plus 44 dp converted to
        // pixels.
        int dp44 = ViewUtils.dip2px(context, 44.0F);
        if (!TextUtils.isEmpty(url)) {
            detailLayout.onExposureChanged(statusbarHeight + dp44, StoragePaths.maxCount);
        }
    }

    /**
     * 显示诸如30°，10，轻度污染等数据
     *
     * @param condition 温度
     * @param aqi
     * @param timestamp 时间戳
     */
    public void updateData(String condition, AirQuality aqi, long timestamp, String url) {
        if (!TextUtils.isEmpty(condition)) {
            tempText.setText(condition);
        } else {
            tempText.setText("--");
        }
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            detailLayout.setVisibility(GONE);
        } else {
            detailLayout.setVisibility(VISIBLE);
        }
        if (aqi != null && !TextUtils.isEmpty(aqi.aqi)) {
            aqiText.setText(aqi.aqi);
            int aqiLevel = ViewUtils.getAqiLevel(aqi.aqi);
            // Level names exist only for 0 to 5; any other level shows -- while the number is
            // still shown.
            if (aqiLevel < 6) {
                levelText.setText(levelNames[aqiLevel]);
            } else {
                levelText.setText("--");
            }
            // aqi must parse as a plain integer here.
            aqiCircle.setAqi(Integer.valueOf(aqi.aqi));
        } else {
            aqiText.setText("--");
            levelText.setText("--");
            // With no reading the circle gets the fixed value 1000.
            aqiCircle.setAqi(1000);
        }
        updateTimeText.setText(formatUpdateTime(timestamp));

    }

    public View getRoot() {
        return rootView;
    }


}
