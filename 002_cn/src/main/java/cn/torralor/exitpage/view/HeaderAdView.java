package cn.torralor.exitpage.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.cache.AppLogger;
import cn.torralor.exitpage.common.ExitPageConstants;
import cn.torralor.exitpage.common.StatsRecorder;

/**
 * Head of the exit page list: one button per list category. A tap tells the category listener,
 * and the chosen button turns red.
 */
class HeaderAdView extends LinearLayout {
	private static final String[] CATEGORIES = {ExitPageConstants.categoryAll, ExitPageConstants.categoryGames,
			ExitPageConstants.categoryAppList, ExitPageConstants.categoryMust};
	private static final String[] TITLES = {"推荐", "游戏", "应用", "必备"};

	final String pageKey;
	final StatsRecorder statsRecorder;
	final ImageLoader imageLoader;
	CategoryListener categoryListener;
	ViewCallback viewCallback;
	private final TextView[] buttons = new TextView[CATEGORIES.length];

	HeaderAdView(Activity activity, String pageKey, StatsRecorder statsRecorder, ImageLoader imageLoader) {
		super(activity);
		this.pageKey = pageKey;
		this.statsRecorder = statsRecorder;
		this.imageLoader = imageLoader;
		setOrientation(HORIZONTAL);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppLogger.dpToPx(activity, 44.0f)));
		setBackgroundColor(Color.WHITE);
		for (int i = 0; i < CATEGORIES.length; i++) {
			final String category = CATEGORIES[i];
			TextView button = new TextView(activity);
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			button.setGravity(Gravity.CENTER);
			button.setTextSize(15.0f);
			button.setText(TITLES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(category);
					if (categoryListener != null) {
						categoryListener.onCategorySelected(category);
					}
				}
			});
			buttons[i] = button;
			addView(button);
		}
		select(ExitPageConstants.categoryAll);
	}

	private void select(String category) {
		for (int i = 0; i < CATEGORIES.length; i++) {
			buttons[i].setTextColor(CATEGORIES[i].equals(category) ? Color.rgb(204, 20, 20) : Color.GRAY);
		}
	}

	void setCategoryListener(CategoryListener listener) {
		this.categoryListener = listener;
	}

	void setViewCallback(ViewCallback callback) {
		this.viewCallback = callback;
	}
}
