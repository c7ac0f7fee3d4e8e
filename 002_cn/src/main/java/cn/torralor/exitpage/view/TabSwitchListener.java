/*
 * Switches among three tabs: highlights the selected one in red, greys the others, sets the shared
 * category and redraws that tab's adapter.
 */
package cn.torralor.exitpage.view;

import android.graphics.Color;

import cn.torralor.exitpage.common.ExitPageConstants;

class TabSwitchListener implements TabListener {
	final ExitPageContainer page;

	TabSwitchListener(ExitPageContainer page) {
		this.page = page;
	}

	@Override
	public void onTabSelected(int index) {
		// Assumes exactly three tabs, so tabViews and tabTitles need at least three entries.
		for (int i = 0; i < 3; i++) {
			this.page.tabViews[i].setBackgroundColor(i == index ? Color.rgb(204, 20, 20) : Color.parseColor("#FFFFFF"));
			this.page.tabTitles[i].setTextColor(i == index ? Color.rgb(204, 20, 20) : Color.GRAY);
		}
		if (index == 0) {
			ExitPageConstants.category = "games";
			// If this tab's adapter has not been built yet, only the category changes.
			if (this.page.gamesAdapter == null) {
				return;
			}
			this.page.gamesAdapter.notifyDataSetChanged();
		} else if (index == 1) {
			ExitPageConstants.category = "appList";
			if (this.page.appListAdapter == null) {
				return;
			}
			this.page.appListAdapter.notifyDataSetChanged();
		} else if (index == 2) {
			ExitPageConstants.category = "must";
			if (this.page.mustAdapter == null) {
				return;
			}
			this.page.mustAdapter.notifyDataSetChanged();
		}
	}
}
