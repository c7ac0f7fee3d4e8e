/*
 * Caches the icon, title, description and action button views of one ad row so a recycled row can
 * reuse them.
 */
package cn.torralor.exitpage.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 显示列表中一个广告条目，重用模式
 */
class AdViewHolder {
	ImageView icon;
	TextView title;
	TextView description;
	Button actionButton;

	AdViewHolder(AdListAdapter adapter) {
	}
}
