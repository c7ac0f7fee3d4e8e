package cn.torralor.exitpage.view;

import android.os.Message;

import app.ad.cache.AppLogger;
import app.ads.page.PageLoader;
import app.content.ContentPage;

/**
 * Loads one more page of the exit page list from the ad server, for a category key or, with a
 * null key, for all. Message 1 carries the page (arg1 its number); message 5 says it failed.
 */
class PageLoadTask implements Runnable {
	final ExitPageView owner;
	final String key;
	final int page;

	PageLoadTask(ExitPageView view, String key, int page) {
		this.owner = view;
		this.key = key;
		this.page = page;
	}

	@Override
	public void run() {
		this.owner.isLoading = true;
		PageLoader loader = new PageLoader(this.owner.activity.getApplicationContext());
		ContentPage result = loader.fetchPage(String.valueOf(2), this.key, String.valueOf(this.page));
		if (result == null) {
			AppLogger.debug("ExitPageView 加载第" + this.page + "页失败");
			this.owner.handler.sendEmptyMessage(5);
		} else {
			ExitPageView.access$400(this.owner, this.page);
			Message msg = this.owner.handler.obtainMessage(1, this.page, 0, result);
			this.owner.handler.sendMessage(msg);
		}
		this.owner.isLoading = false;
	}
}
