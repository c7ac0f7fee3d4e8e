/*
 * Configuration screen for another weather widget, built like ConfigureWeatherActivity. It shows
 * the third preview slot with its own overlay image. On commit it pushes a new layout to the
 * widget, broadcasts this widget's action and returns RESULT_OK with the widget id. There is no
 * skin button and no early commit, so the picker is always shown, and commitWidget is not called
 * anywhere in this class.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.common.IntentUtils;

public class ConfigureWeatherActivity2 extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView bigPicImageView;

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void applyBackground(int i) {
        this.bigPicImageView.setBackgroundResource(i);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void commitWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), 2131494073);
        appWidgetManager.updateAppWidget(this.appWidgetId, remoteViews);
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        // The action string here is specific to this screen. The other configuration screens each
        // send a different one.
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETWEATHER2_STARDIALOG");
        setResult(RESULT_OK, intent);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupViews();
    }

    private void setupViews() {
        ((ImageView) findViewById(2131298306)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298307)).setVisibility(View.GONE);
        // Only this slot stays visible. applyBackground writes to it, so it must be assigned
        // before that method is called.
        this.bigPicImageView = (ImageView) findViewById(2131298309);
        this.bigPicImageView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(2131298311)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298313)).setVisibility(View.GONE);
        this.bigPicImageView.setBackgroundResource(2131232671);
        ((ImageView) findViewById(2131298310)).setImageResource(2131233197);
        bindViews();
    }
}
