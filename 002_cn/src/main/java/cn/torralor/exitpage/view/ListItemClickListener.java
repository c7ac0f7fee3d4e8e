/*
 * Handles taps on grid items of the current category. It checks the position against the matching
 * contentPage list, looks up the item's stat record by id and records event 1. It then either
 * starts an apk download through the container, or passes the tap to the container's click
 * listener and records event 2 when the network is available.
 */
package cn.torralor.exitpage.view;

import android.view.View;
import android.widget.AdapterView;

import app.ad.cache.AppLogger;
import app.ad.cache.HttpClient2;
import app.content.ContentItem;
import app.content.StatRecord;
import cn.torralor.exitpage.common.ExitPageConstants;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ExitPageContainer owner;

	ListItemClickListener(ExitPageContainer container) {
		owner = container;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the end of the current list is ignored; for example, position 10 with 10
		// items returns here, which keeps the get calls below in range.
		if (ExitPageConstants.category.equals("games")) {
			if (position >= owner.contentPage.items.size())
				return;
		} else if (ExitPageConstants.category.equals("appList")) {
			if (position >= owner.contentPage.cached.size())
				return;
		} else if (ExitPageConstants.category.equals("must")) {
			if (position >= owner.contentPage.favorites.size())
				return;
		}

		ContentItem item = null;
		if (ExitPageConstants.category.equals("games"))
			item = (ContentItem) owner.contentPage.items.get(position);
		else if (ExitPageConstants.category.equals("appList"))
			item = (ContentItem) owner.contentPage.cached.get(position);
		else if (ExitPageConstants.category.equals("must"))
			item = (ContentItem) owner.contentPage.favorites.get(position);

		// The record is looked up by the item's id in recordsById, which CacheLoadThread fills.
		StatRecord record = (StatRecord) owner.recordsById.get((int) item.id);
		owner.statReporter.record(record, 1);

		// URLs ending in .apk are downloaded by the container itself. Any other URL goes to the
		// click listener through the parent's tag, and event 2 is recorded only on that branch.
		if (item.actionUrl.endsWith(".apk")) {
			owner.downloadApk(record, item);
		} else if (owner.clickListener != null) {
			AppLogger.debug("ListAdView onDownloadClicked 回调:" + item.actionUrl);
			parent.setTag(item.actionUrl);
			owner.clickListener.onClick(parent);
			// 网络可用时上报下载
			if (HttpClient2.isNetworkAvailable(owner.activity)) {
				owner.statReporter.record(record, 2);
			}
		}
	}
}
