package cn.torralor.exitpage.view;

import android.os.Message;

import app.ad.cache.AppLogger;
import app.ads.page.PageLoader;
import app.content.ContentPage;

/**
 * First load of the exit page list: page 1, from the cache when the ad data is up to date, else
 * from the ad server. Message 1 carries the page; message 5 says nothing could be had.
 */
class InitialLoadTask implements Runnable {
	final ExitPageView owner;

	InitialLoadTask(ExitPageView view) {
		this.owner = view;
	}

	@Override
	public void run() {
		this.owner.isLoading = true;
		PageLoader loader = new PageLoader(this.owner.activity.getApplicationContext());
		ContentPage result = loader.getPage(String.valueOf(2), null, "1");
		if (result == null) {
			AppLogger.debug("ExitPageView 首次加载无数据");
			this.owner.handler.sendEmptyMessage(5);
		} else {
			ExitPageView.access$400(this.owner, 1);
			Message msg = this.owner.handler.obtainMessage(1, 1, 0, result);
			this.owner.handler.sendMessage(msg);
		}
		this.owner.isLoading = false;
	}
}
