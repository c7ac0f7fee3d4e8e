/*
 * Lets the user pick a background for the countdown widget, previewed on the only selector image
 * left visible. It fills in hooks of ConfigureBaseActivity: applyBackground repaints the preview,
 * and commitWidget only sets RESULT_OK. The calling list screen's onActivityResult does the actual
 * widget update.
 */
package cn.zenrilia.calendar.google.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;

public class ConfigureDaoshuriBackground extends ConfigureBaseActivity implements View.OnClickListener {
	private ImageView backgroundView;

	private void initViews() {
		((ImageView) findViewById(R.id.selector1)).setVisibility(View.GONE);
		backgroundView = (ImageView) findViewById(R.id.selector2);
		backgroundView.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.selector3)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selector4)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.selector5)).setVisibility(View.GONE);
		backgroundView.setBackgroundResource(R.drawable.ui_widget_pic_background_5);
		((ImageView) findViewById(R.id.example_view)).setImageResource(R.drawable.appwidget_daoshuri_bg);
		// Called after the selectors and preview are set up, so that backgroundView already exists
		// when applyBackground runs.
		bindViews();
	}

	@Override
	protected void applyBackground(int backgroundRes) {
		backgroundView.setBackgroundResource(backgroundRes);
	}

	@Override
	protected void commitWidget() {
		setResult(RESULT_OK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

}
