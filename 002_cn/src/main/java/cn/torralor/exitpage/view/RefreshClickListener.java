/*
 * On click, reloads page 1 with no category key, so all three has-next flags are refreshed.
 */
package cn.torralor.exitpage.view;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final ExitPageContainer page;

	RefreshClickListener(ExitPageContainer page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.loadPage(null, 1);
	}
}
