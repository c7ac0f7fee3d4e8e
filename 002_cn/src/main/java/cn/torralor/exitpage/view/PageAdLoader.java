/*
 * Loads one page of ads for an ExitPageContainer from the network on a background thread. The key
 * chooses which has-next flag the result updates, games, appList or must, and a null key updates
 * all three. The fetched page goes to the handler as message 1 with the page number in arg1, after
 * stored stats for that page are read. Failures send message 0, or 5 when the exception message is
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

class PageAdLoader implements Runnable {
	final ExitPageContainer page;
	final String key;
	final int pageNumber;

	PageAdLoader(ExitPageContainer page, String key, int p) {
		this.page = page;
		this.key = key;
		this.pageNumber = p;
	}

	@Override
	public void run() {
		this.page.handler.sendEmptyMessage(6);
		this.page.isLoading = true;
		AppLogger.debug("ListAdView getADFromNet ......");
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
			// A null key is left out of params, so fetchPage receives null for it.
			if (this.key != null) {
				params.put("key", this.key);
			}
			params.put("page", String.valueOf(this.pageNumber));
			AppLogger.addCommonParams(this.page.activity.getApplicationContext(), params, authJson);
			ContentPage result = mm.fetchPage((String) params.get("dexid"), (String) params.get("key"), (String) params.get("page"));
			if (result == null) {
				this.page.handler.sendEmptyMessage(0);
				this.page.isLoading = false;
				return;
			}
			AppLogger.debug("ListAdView getADFromNet，获取 网络广告 成功");
			ExitPageContainer.access$400(this.page, this.pageNumber);
			// Any other key updates no flag, but the result is still posted.
			if (this.key != null) {
				if (this.key.equals("games")) {
					this.page.hasNextGames = result.hasMorePages();
				} else if (this.key.equals("appList")) {
					this.page.hasNextAppList = result.hasMoreSub();
				} else if (this.key.equals("must")) {
					this.page.hasNextMust = result.hasMoreTail();
				}
			} else {
				this.page.hasNextGames = result.hasMorePages();
				this.page.hasNextAppList = result.hasMoreSub();
				this.page.hasNextMust = result.hasMoreTail();
			}
			AppLogger.debug("ListAdView hasNex: " + this.page.hasNextGames + ", " + this.page.hasNextAppList + ", " + this.page.hasNextMust);
			Message msg = this.page.handler.obtainMessage();
			msg.what = 1;
			// arg1 carries the requested page number, while the initial loader always sends 1.
			msg.arg1 = this.pageNumber;
			msg.obj = result;
			this.page.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			this.page.handler.sendEmptyMessage(0);
		} catch (Exception e1) {
			e1.printStackTrace();
			AppLogger.debug("ListAdView getADFromNet Exception:" + e1.getMessage() + " page:" + this.pageNumber);
			if ("Net Exception".equals(e1.getMessage())) {
				this.page.handler.sendEmptyMessage(5);
			} else {
				this.page.handler.sendEmptyMessage(0);
			}
		}
		// Also reached after a caught exception; only the null-result path returns early, and it
		// clears the flag itself.
		this.page.isLoading = false;
	}
}
