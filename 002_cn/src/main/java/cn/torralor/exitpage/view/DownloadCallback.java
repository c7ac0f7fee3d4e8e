/*
 * Action callback that records stat event 2 for its ad, but only when the network is available at
 * the moment the action fires.
 */
package cn.torralor.exitpage.view;

import app.ad.cache.HttpClient2;
import app.content.StatRecord;

class DownloadCallback implements ActionCallback {
	final ExitPageContainer owner;
	final StatRecord ad;

	DownloadCallback(ExitPageContainer container, StatRecord record) {
		owner = container;
		ad = record;
	}

	@Override
	public void onAction() {
		if (HttpClient2.isNetworkAvailable(owner.activity)) {
			owner.statReporter.record(ad, 2);
		}
	}
}
