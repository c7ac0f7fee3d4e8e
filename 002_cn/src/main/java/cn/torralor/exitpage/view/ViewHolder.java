/*
 * Holds the title, icon and subtitle views of one ad row for reuse.
 */
package cn.torralor.exitpage.view;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView title;
	ImageView icon;
	TextView subtitle;

	ViewHolder(AdAdapter adapter) {
	}
}
