/*
 * Configures the news widget in the same steps as the almanac screen. onCreate lets the base class
 * set up, then initViews shows the iv_selected_tomorrow_course frame, hides the rest, sets the
 * widget_schedule_nale icon and calls bindViews. commitWidget installs the appwidget_news layout
 * for appWidgetId, broadcasts a news action and finishes setup with RESULT_OK.
 */
package cn.zenrilia.calendar.google.settings.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.settings.ConfigureBaseActivity;

public class ConfigureNewsActivity extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Keeps a reference to the one visible frame so applyBackground can change its background when
     * another style is chosen. Until then the frame shows the default configure background.
     */
    private void initViews() {
        (findViewById(R.id.iv_selected_almanac)).setVisibility(View.GONE);
        (findViewById(R.id.iv_selected_old_calendar)).setVisibility(View.GONE);
        selectedImage = findViewById(R.id.iv_selected_tomorrow_course);
        selectedImage.setVisibility(View.VISIBLE);
        (findViewById(R.id.iv_selected_weather)).setVisibility(View.GONE);
        (findViewById(R.id.iv_selected_news)).setVisibility(View.GONE);
        selectedImage.setBackgroundResource(R.drawable.img_widget_configure_bg);
        ImageView naleIcon = findViewById(R.id.widget_schedule_nale);
        naleIcon.setImageResource(R.drawable.ic_widget_nale_2);
        bindViews();
    }

    @Override
    protected void applyBackground(int selectedRes) {
        selectedImage.setBackgroundResource(selectedRes);
    }

    @Override
    protected void commitWidget() {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
        // The widget shows the news frame with its no-content text until WidgetNews4x2 redraws
        // it with two cards.
        RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.appwidget_news);
        mAppWidgetManager.updateAppWidget(appWidgetId, updateViews);
        // The widget id extra lets the host match this OK result to the widget being placed;
        // without it the host cannot tell which widget was configured.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_NEWS_DIALOG");
        setResult(RESULT_OK, resultValue);
    }
}
