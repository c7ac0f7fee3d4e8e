/*
 * Configures the 2x1 fortune widget on top of ConfigureBaseActivity: it shows only its own preview
 * and, on confirm, pushes the widget layout and reports success to the host.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.IntentUtils;

public class ConfigTodayFortuneActivity2x1 extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView selectedPreview;

    private void setupViews() {
        ((ImageView) findViewById(R.id.iv_clock_4x2)).setVisibility(View.GONE);
        // This preview must be assigned before bindViews runs, because the seek bar's starting
        // value can already call applyBackground, which uses it.
        selectedPreview = (ImageView) findViewById(R.id.iv_fortune_2x1);
        selectedPreview.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_widget_calendar)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_widget_4x2)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_widget_unsupported)).setVisibility(View.GONE);

        selectedPreview.setBackgroundResource(R.drawable.custom_bg);
        ((ImageView) findViewById(R.id.iv_widget_preview)).setImageResource(R.drawable.img_widget_fortune_2x1);
        bindViews();
    }

    @Override
    protected void applyBackground(int resId) {
        selectedPreview.setBackgroundResource(resId);
    }

    @Override
    protected void commitWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The widget gets its plain layout; the style and transparency saved by the base class are
        // not applied to these views here.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_today_fortune_2x1);

        appWidgetManager.updateAppWidget(appWidgetId, views);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // After the update a broadcast for this widget type goes out, then RESULT_OK replaces the
        // cancelled result from the base onCreate so the host keeps the widget.
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_TODAY_FORTUNE_WIDGET");
        setResult(RESULT_OK, resultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
