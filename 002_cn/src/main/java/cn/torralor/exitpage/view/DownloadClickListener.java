/*
 * Click handler for a row's download button. When the container has a click listener, it tags the
 * row's parent with the item's action URL and passes that parent to the listener. It then records
 * event 1, and event 2 only if the network is available. Without a listener, nothing happens and
 * nothing is recorded.
 */
package cn.torralor.exitpage.view;

import android.view.View;
import android.view.ViewGroup;

import app.ad.cache.AppLogger;
import app.ad.cache.HttpClient2;
import app.content.ContentItem;
import app.content.StatRecord;

class DownloadClickListener implements View.OnClickListener {
	final AdListAdapter adapter;
	final ContentItem item;
	final ViewGroup parent;
	final StatRecord ad;

	DownloadClickListener(AdListAdapter listAdapter, ContentItem contentItem, ViewGroup group, StatRecord record) {
		adapter = listAdapter;
		item = contentItem;
		parent = group;
		ad = record;
	}

	@Override
	public void onClick(View view) {
		if (adapter.owner.clickListener != null) {
			AppLogger.debug("ListAdView onDownloadClicked 回调:" + item.actionUrl);
			// The listener receives the parent view and can read the URL from its tag, so the tag
			// is set before onClick is called.
			parent.setTag(item.actionUrl);
			adapter.owner.clickListener.onClick(parent);
			adapter.owner.statReporter.record(ad, 1);

			// 网络可用时上报下载
			if (HttpClient2.isNetworkAvailable(adapter.owner.activity)) {
				adapter.owner.statReporter.record(ad, 2);
			}
		}
	}
}
