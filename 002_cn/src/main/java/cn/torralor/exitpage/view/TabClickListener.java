/*
 * Maps taps on the container's three tab buttons to screens 0, 1 and 2 of its ScrollLayout, which
 * animates the switch and notifies the tab listener; taps on any other view are ignored.
 */
package cn.torralor.exitpage.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final ExitPageContainer owner;

	TabClickListener(ExitPageContainer container) {
		owner = container;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.tabButtons[0]) {
			owner.scrollLayout.scrollToScreen(0);
		} else if (view == owner.tabButtons[1]) {
			owner.scrollLayout.scrollToScreen(1);
		} else if (view == owner.tabButtons[2]) {
			owner.scrollLayout.scrollToScreen(2);
		}
	}
}
