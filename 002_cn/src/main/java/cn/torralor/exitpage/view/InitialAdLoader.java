/*
 * Loads the first page of ads for an ExitPageContainer on a background thread. It builds request
 * parameters from the stored ad settings, tries the cached page first and posts it, then fetches
 * page 1 from the network if nothing was cached or the settings report the data as not updated.
 * Each successful result reloads stored stats for page 1 and all three has-next flags before
 * message 1 carries it to the handler. Failures send message 0, or 5 when the exception message is
 * "Net Exception".
 */
package cn.torralor.exitpage.view;

import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.torralor.exitpage.common.AdPreferences;
import app.content.ContentPage;
import app.ads.page.PageLoader;
import app.ad.cache.AppLogger;

/**
 * dexid =2
 */
class InitialAdLoader implements Runnable {
	final ExitPageContainer page;

	InitialAdLoader(ExitPageContainer page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Message 6 goes out before any work; isLoading stays true until the run ends.
		this.page.handler.sendEmptyMessage(6);
		this.page.isLoading = true;
		AppLogger.debug("ListAdView getADFromNetOrDB ......");
		PageLoader mm = new PageLoader(this.page.activity.getApplicationContext());
		LinkedHashMap params = new LinkedHashMap();
		try {
			JSONObject authJson = new JSONObject(this.page.settings.getConstantAdParams());
			params.put("appid", authJson.getString("appid"));
			params.put("publisher", authJson.getString("publisher"));
			params.put("dexid", String.valueOf(2));
			String curCityKey = AdPreferences.getInstance(this.page.activity).getCurCityKey();
			if (!TextUtils.isEmpty(curCityKey)) {
				params.put("city_key", curCityKey);
			}
			// Only page 1 is requested and no key is put, so fetchPage below receives a null key.
			params.put("page", "1");
			AppLogger.addCommonParams(this.page.activity.getApplicationContext(), params, authJson);
			ContentPage result = mm.queryCachedPage(params);
			if (result != null) {
				AppLogger.debug("ListAdView getADFromNetOrDB 获取 缓存广告 成功");
				ExitPageContainer.access$400(this.page, 1);
				this.page.hasNextGames = result.hasMorePages();
				this.page.hasNextAppList = result.hasMoreSub();
				this.page.hasNextMust = result.hasMoreTail();
				AppLogger.debug("ListAdView hasNex: " + this.page.hasNextGames + ", " + this.page.hasNextAppList + ", " + this.page.hasNextMust);
				Message msg = this.page.handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 1;
				msg.obj = result;
				this.page.handler.sendMessage(msg);
			}
			// A cached page can be posted and then followed by a network page, each as its own
			// message 1.
			if ((result == null) || (!this.page.settings.isAdDataUpdated())) {
				AppLogger.debug("*** ListAdView 启动软件时更新失败 重新请求网络 ***");
				result = mm.fetchPage((String) params.get("dexid"), (String) params.get("key"), (String) params.get("page"));
				if (result == null) {
					this.page.handler.sendEmptyMessage(0);
					this.page.isLoading = false;
					// This early return clears isLoading itself, since it skips the clear at the
					// end.
					return;
				}
				AppLogger.debug("ListAdView getADFromNetOrDB，获取 网络广告 成功");
				ExitPageContainer.access$400(this.page, 1);
				this.page.hasNextGames = result.hasMorePages();
				this.page.hasNextAppList = result.hasMoreSub();
				this.page.hasNextMust = result.hasMoreTail();
				AppLogger.debug("ListAdView hasNex: " + this.page.hasNextGames + ", " + this.page.hasNextAppList + ", " + this.page.hasNextMust);
				Message msg = this.page.handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 1;
				msg.obj = result;
				this.page.handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.page.handler.sendEmptyMessage(0);
		} catch (Exception e1) {
			e1.printStackTrace();
			AppLogger.debug("ListAdView getADFromNet Exception:" + e1.getMessage());
			if ("Net Exception".equals(e1.getMessage())) {
				this.page.handler.sendEmptyMessage(5);
			} else {
				this.page.handler.sendEmptyMessage(0);
			}
		}
		this.page.isLoading = false;
	}
}
