/*
 * When its action fires, records type 2 in the owner's stats recorder for the bound ad, but only
 * while the network is available.
 */
package cn.torralor.exitpage.view;

import app.content.StatRecord;
import app.ad.cache.HttpClient2;

class ActionCallbackImpl implements ActionCallback {
	final StatRecord ad;
	final ExitPageView owner;
	
	ActionCallbackImpl(ExitPageView owner, StatRecord ad) {
		this.owner = owner;
		this.ad = ad;
	}

	@Override
	public void onAction() {
		if (HttpClient2.isNetworkAvailable(owner.activity)) {
			owner.statsRecorder.record(ad, 2);
		}
	}
}
