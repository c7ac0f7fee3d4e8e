/*
 * Configures the new-style month widget in the same way as the month screen, but with the fifth
 * preview slot highlighted and its own layout and update action. onCreate reports RESULT_CANCELED
 * before anything else. commitWidget replaces that result with RESULT_OK plus the widget id after
 * pushing the layout and broadcasting the update.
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

public class ConfigureNewMonthActivity extends ConfigureBaseActivity implements View.OnClickListener{

    /**
     * The fifth preview slot; applyBackground draws on it, so initViews must run first.
     */
    private ImageView highlightView;

    private void initViews() {
        ((ImageView) findViewById(R.id.bg1)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bg2)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bg3)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.bg4)).setVisibility(View.GONE);
        highlightView = (ImageView) findViewById(R.id.bg5);
        highlightView.setVisibility(View.VISIBLE);

        highlightView.setBackgroundResource(R.drawable.icon_white);
        ImageView bgSettingsBtn = (ImageView) findViewById(2131298314);
        bgSettingsBtn.setImageResource(R.drawable.widget_setting_calendar_new_theme);
        bindViews();
    }

    @Override
    protected void applyBackground(int bg) {
        highlightView.setBackgroundResource(bg);// set background here for real
    }

    @Override
    protected void commitWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_calendar_new_month);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Sent after updateAppWidget, so the widget already holds the new layout when the action
        // goes out.
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.UPDATE");

        setResult(RESULT_OK, resultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving before commitWidget reports a cancel; Android's widget host
        // discards a widget whose configuration ends with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        initViews();
    }

}
