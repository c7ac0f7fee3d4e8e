package cn.torralor.exitpage.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and title of one cell of the app grid so a recycled cell reuses them.
 */
class ViewHolder2 {
	ImageView icon;
	TextView title;

	ViewHolder2(ExitPage page) {
	}
}
