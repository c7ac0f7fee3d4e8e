/*
 * Lets the user pick a background for the simple day widget, previewed on selector1, with the
 * other selectors hidden. It fills in the applyBackground and commitWidget hooks of
 * ConfigureBaseActivity. commitWidget pushes the simple layout to the widget, broadcasts the 4x1
 * start-dialog action, and returns RESULT_OK with the widget id.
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

public class ConfigureDayActivity extends ConfigureBaseActivity implements View.OnClickListener {
	private ImageView backgroundView;

	private void initViews() {
		backgroundView = (ImageView) findViewById(R.id.selector1);
		backgroundView.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.selector2)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selector3)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selector4)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selector5)).setVisibility(View.GONE);
		backgroundView.setBackgroundResource(R.drawable.ui_widget_pic_background_5);
		((ImageView) findViewById(R.id.example_view_simple)).setImageResource(R.drawable.appwidget_simple_bg);
		// Called after backgroundView is assigned, so applyBackground has a view to paint.
		bindViews();
	}

	@Override
	protected void applyBackground(int backgroundRes) {
		backgroundView.setBackgroundResource(backgroundRes);
	}

	@Override
	protected void commitWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews remoteview = new RemoteViews(getPackageName(), R.layout.widget_simple);
		// appWidgetId is inherited from ConfigureBaseActivity and must already hold the id of the
		// widget being configured.
		appWidgetManager.updateAppWidget(appWidgetId, remoteview);
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		IntentUtils.sendAction(ConfigureDayActivity.this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET4X1_STARTDIALOG");
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

}
