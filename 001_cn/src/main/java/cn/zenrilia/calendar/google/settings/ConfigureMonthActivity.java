/*
 * Sets up the configuration screen for the month calendar widget on top of ConfigureBaseActivity.
 * initViews leaves only the fourth preview slot visible as the highlighted preview, shows the
 * theme settings button and then hands over to the base bindViews, and applyBackground paints onto
 * that preview. commitWidget pushes the month layout to the widget, broadcasts the month widget's
 * action, and returns RESULT_OK with the widget id before finishing.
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
import cn.zenrilia.calendar.google.widget.myWidget_Month;

public class ConfigureMonthActivity extends ConfigureBaseActivity implements View.OnClickListener{

    /**
     * Set by initViews; applyBackground dereferences it, so it must be assigned before any
     * background is applied.
     */
    private ImageView highlightView;

    private void initViews() {
        ((ImageView) findViewById(R.id.bg1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bg2)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bg3)).setVisibility(View.GONE);
        highlightView = (ImageView) findViewById(R.id.bg4);
        highlightView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.bg5)).setVisibility(View.GONE);

        highlightView.setBackgroundResource(R.drawable.icon_white);
        ImageView bgSettingsBtn = (ImageView) findViewById(R.id.btn_bg_settings);
        bgSettingsBtn.setVisibility(View.VISIBLE);
        bgSettingsBtn.setImageResource(R.drawable.widget_setting_calendar_month_theme);
        bindViews();
    }

    @Override
    protected void applyBackground(int bg) {
        highlightView.setBackgroundResource(bg);// set background here for real
    }

    @Override
    protected void commitWidget() {
        // Replaces the widget's views with the plain month layout before the update action is
        // broadcast.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_calendar_month);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // Android's widget host keeps a newly added widget only when its configuration activity
        // returns RESULT_OK with the widget id.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        IntentUtils.sendAction(this, myWidget_Month.dialogAction);

        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

}
