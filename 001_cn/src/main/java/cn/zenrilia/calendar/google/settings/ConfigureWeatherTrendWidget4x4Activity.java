/*
 * Configuration screen for the 4x4 weather trend widget. It hides the first four preview slots and
 * shows the fifth with its own overlay. On commit it pushes a new layout to the widget id,
 * broadcasts the trend widget's update action and returns RESULT_OK with the id.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.common.IntentUtils;

public class ConfigureWeatherTrendWidget4x4Activity extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView bigPicImageView;

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void applyBackground(int i) {
        this.bigPicImageView.setBackgroundResource(i);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void commitWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), 2131494076);
        appWidgetManager.updateAppWidget(this.appWidgetId, remoteViews);
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        // This action is an update action, where the other weather screens send a dialog action.
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.UPDATE");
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
        ((ImageView) findViewById(2131298309)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298311)).setVisibility(View.GONE);
        // The other weather screens hide this fifth slot, but here it is the preview.
        // applyBackground writes to it, so it must be set before that call.
        this.bigPicImageView = (ImageView) findViewById(2131298313);
        this.bigPicImageView.setVisibility(View.VISIBLE);
        this.bigPicImageView.setBackgroundResource(2131232671);
        ((ImageView) findViewById(2131298314)).setImageResource(2131233204);
        bindViews();
    }
}
