/*
 * Configuration screen for the 4x1 weather widget. It uses the first preview slot, where the other
 * weather screens use the third or fifth, and it hides the rest. On commit it pushes a new layout
 * to the widget id, broadcasts the action constant declared on myWidget_weather4x1 and returns
 * RESULT_OK with the id.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.widget.myWidget_weather4x1;

public class ConfigureWeatherActivity4x1 extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView bigPicImageView;

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void applyBackground(int i) {
        this.bigPicImageView.setBackgroundResource(i);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void commitWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), 2131494074);
        appWidgetManager.updateAppWidget(this.appWidgetId, remoteViews);
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        // Taking the action from the widget class's constant keeps the sender and that widget on
        // one shared string.
        IntentUtils.sendAction(this, myWidget_weather4x1.ACTION_WEATHER_DIALOG);
        setResult(RESULT_OK, intent);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupViews();
    }

    private void setupViews() {
        // This preview view must be assigned before applyBackground can use it. The other slots
        // are hidden.
        this.bigPicImageView = (ImageView) findViewById(2131298306);
        this.bigPicImageView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(2131298307)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298309)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298311)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298313)).setVisibility(View.GONE);
        // This is the default background until applyBackground replaces it.
        this.bigPicImageView.setBackgroundResource(2131232671);
        ((ImageView) findViewById(2131298317)).setImageResource(2131233229);
        bindViews();
    }
}
