/*
 * Produces the JSON text of a layout reply for the fixed dexid "17", either rebuilt from the local
 * ad cache or fetched from the server. buildLayout serves page 1 from the cache when there are
 * cached first-page rows and the preferences report updated ad data. In that case each of the four
 * keyed blocks is read through toLayoutJson and wrapped in a status-1000 envelope. Otherwise it
 * sends a request built from the stored constant params, the city key, the key and the page. It
 * then parses the returned layout blocks into ContentItem objects and rewrites the cache rows for
 * that dexid and key in one transaction. Finally it returns the raw server text.
 */
package app.ads.page;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.torralor.exitpage.common.AdPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.content.ContentItem;
import app.content.ContentPage;
import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.HttpClient2;

public class LayoutBuilder {
	/**
	 * These four block keys drive the cache path, and their blocks appear in the layout array in
	 * this order.
	 */
	private String recommendBannerKey = "recommend_banner";
	private String recommendListKey = "recommend_list";
	private String choiceBannerKey = "choice_banner";
	private String choiceListKey = "choice_list";
	
	// 将缓存中的广告记录转换为一个布局块
	private JSONObject toLayoutJson(Cursor c, String key) {
		// Each row fills one ContentItem from fixed cursor columns 1 to 12, 14 to 16 and 18 to 22,
		// while columns 0, 13 and 17 are not read. The block returned has the shape {total_page,
		// page, ads, key}.
		JSONObject result = new JSONObject();
		ContentPage page = new ContentPage();
		// totalPage ends with the value from the last row read. pageNo is never changed, so a
		// block with items always reports page 1.
		int totalPage = 1;
		int pageNo = 1;
		
		// A null or empty cursor skips the loop and gives a block with total_page 0, page 0, an
		// empty ads array and the key.
		if (c != null && c.moveToFirst()) {
			do {
				ContentItem item = new ContentItem();
				
				item.id = c.getLong(1);
				item.key = c.getString(2);
				item.keyName = c.getString(3);
				item.title = c.getString(4);
				item.pkg = c.getString(5);
				item.iconUrl = c.getString(6);
				item.banner = c.getString(7);
				item.actionUrl = c.getString(8);
				item.desc = c.getString(9);
				item.details = c.getString(10);
				item.page = c.getInt(11);
				totalPage = c.getInt(12);
				// updateTime is overwritten on every row, so the page keeps the last row's value.
				page.updateTime = c.getLong(14);
				item.size = c.getString(15);
				item.downCount = c.getString(16);
				item.returnType = c.getString(18);
				item.npath = c.getString(19);
				item.viewCount = c.getInt(20);
				item.limitView = c.getInt(21);
				item.data = c.getString(22);
				// loadData is called only after data has been read from column 22.
				item.loadData();
				
				page.page = item.page;
				page.totalPage = item.totalPage;
				
				// Inactive rows still update totalPage and the page fields above, but they are
				// left out of ads.
				if (item.isActive()) {
					page.items.add(item);
				}
			} while (c.moveToNext());
		}
		
		int adsSize = page.items.size();
		
		try {
	        // Both numbers depend on active items only. For example, three rows with column 12
	        // equal to 4 and none active give total_page 0 and page 0.
	        result.put("total_page", adsSize > 0 ? totalPage : 0);
	        result.put("page", adsSize > 0 ? pageNo : 0);
	        JSONArray adsArr = null;
	        
	        if (adsSize > 0) {
	        	adsArr = new JSONArray();
	        	// Active items are written with toJsonFull in cursor order.
	        	for (ContentItem ai : (ArrayList<ContentItem>) page.items) {
	        		adsArr.put(ai.toJsonFull());
	        	}
	        } else {
	        	adsArr = new JSONArray();
	        }
	        
	        result.put("ads", adsArr);
	        result.put("key", key);
        } catch (JSONException e) {
	        // The exception is printed and the partly filled block is still returned.
	        e.printStackTrace();
        }
		
		return result;
	}

	// Builds one block from the cursor and then closes it.
	private JSONObject toLayoutJsonAndClose(Cursor c, String key) {
		// The finally block closes the cursor even when building throws, and a null cursor is
		// passed through to give the empty block.
		try {
			return toLayoutJson(c, key);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Returns one of three things: the rebuilt cache reply, the raw server text, or an empty
	 * string when the network is down, the request fails before any text arrives, or the status is
	 * not 1000.
	 */
	public String buildLayout(Context context, String keyName, String pageId) {
		String jsonStr = "";
		// The same fixed dexid is used for the count, for all cache queries and for the request.
		String dexid = "17";
		int cachedCount = AdDatabase.getInstance(context).countFirstPage(dexid);
		
		// All three conditions must hold: page exactly "1", at least one cached first-page row for
		// this dexid, and the updated flag set. Any other page always goes to the network.
		if ("1".equals(pageId) && cachedCount > 0 && AdPreferences.getInstance(context).isAdDataUpdated()) {
			// 尝试从本地缓存读取数据
			AdDatabase dbAccess = AdDatabase.getInstance(context);
			JSONArray jArr = new JSONArray();
			// keyName is not used in this branch, and each block reads page 1 of its own fixed
			// key.
			jArr.put(toLayoutJsonAndClose(dbAccess.queryCache(dexid, recommendBannerKey, 1), recommendBannerKey));
			jArr.put(toLayoutJsonAndClose(dbAccess.queryCache(dexid, recommendListKey, 1), recommendListKey));
			jArr.put(toLayoutJsonAndClose(dbAccess.queryCache(dexid, choiceBannerKey, 1), choiceBannerKey));
			Cursor c = dbAccess.queryCache(dexid, choiceListKey, 1);
			// The last cursor is closed by hand after its block is built instead of through
			// toLayoutJsonAndClose.
			jArr.put(toLayoutJson(c, choiceListKey));
			
			if (c != null) {
				c.close();
			}
			
			JSONObject jObj = new JSONObject();
			
			try {
	            // The blocks are wrapped as {desc, status 1000, data:{layout}}, so the result
	            // passes the same status and data.layout checks the network path applies to server
	            // replies.
	            jObj.put("desc", "OK");
	            jObj.put("status", 1000);
	            JSONObject jObjSub = new JSONObject();
	            jObjSub.put("layout", jArr);
	            jObj.put("data", jObjSub);
            } catch (JSONException e) {
	            e.printStackTrace();
            }
			
			// Concatenating with an empty string yields the JSONObject's toString text.
			jsonStr = jObj + "";
			return jsonStr;
		}
		
		// LinkedHashMap keeps entries in insertion order: appid, publisher, dexid, city_key, key,
		// page, then the common params.
		Map<String, String> params = new LinkedHashMap<String, String>();
		JSONObject jObj = null;
		
		try {
	        // If the stored constants are not valid JSON, jObj stays null and only dexid is put.
	        // If appid parses but publisher is missing, appid stays in the map and jObj is
	        // non-null.
	        jObj = new JSONObject(AdPreferences.getInstance(context).getConstantAdParams());
	        params.put("appid", jObj.getString("appid"));
	        params.put("publisher", jObj.getString("publisher"));
	        params.put("dexid", dexid);
        } catch (JSONException e1) {
	        e1.printStackTrace();
	        params.put("dexid", dexid);
        }
		
		String curCityKey = AdPreferences.getInstance(context).getCurCityKey();
    	if (!TextUtils.isEmpty(curCityKey)) {
    		params.put("city_key", curCityKey);
    	}
    	
		if (!TextUtils.isEmpty(keyName)) {
			params.put("key", keyName);
		}
		
		// pageId is sent as given, but the parser later needs it numeric. A non-numeric value
		// throws in Integer.valueOf, the outer catch swallows it, nothing is cached, and the raw
		// text is returned.
		params.put("page", pageId);
		
		try {
			// jObj may be null or hold the parsed constants, depending on how far parsing got
			// above.
			AppLogger.addCommonParams(context, params, jObj);
        } catch (JSONException e) {
	        e.printStackTrace();
        }

		// 检查网络是否可用
		boolean isNetworkAvailable = HttpClient2.isNetworkAvailable(context);
		
		if (isNetworkAvailable) {
			HttpClient2 httpClient2 = HttpClient2.getInstance(context);
			ContentPage page = new ContentPage();
			
			try {
				// 发送网络请求
				jsonStr = httpClient2.getTextWithMap(AppLogger.apiUrl, params);
				JSONObject j = new JSONObject(jsonStr);
				
				// A reply with no status, or with any status other than 1000, returns an empty
				// string and leaves the cache untouched.
				if (!j.has("status") || j.getInt("status") != 1000) {
					return "";
				}
				
				if (j.has("data")) {
					// isFinished records that a data object was present, and the cache step below
					// uses it to choose which rows get marked unused.
					page.isFinished = true;
					
					JSONObject jData = j.getJSONObject("data");
					
					if (jData.has("layout")) {
						JSONArray jArr = jData.getJSONArray("layout");
						int jArrSize = jArr.length();
						
						for (int jIdx = 0; jIdx < jArrSize; jIdx++) {
							JSONObject jLayout = jArr.getJSONObject(jIdx);
							
							// total_page is reset for each layout block and copied into that
							// block's items. For example, blocks [{total_page:3, ads:[a]},
							// {ads:[b]}] give a a value of 3 and b a value of 1.
							page.totalPage = jLayout.has("total_page") ? jLayout.getInt("total_page") : 1;
							
							if (jLayout.has("ads")) {
								JSONArray jAds = jLayout.getJSONArray("ads");
								int jAdsSize = jAds.length();
								
								for (int kIdx = 0; kIdx < jAdsSize; kIdx++) {
									JSONObject jAd = jAds.getJSONObject(kIdx);
									ContentItem item = new ContentItem();
									// Every item takes the requested page number, not a page from
									// the reply.
									item.page = Integer.valueOf(pageId);
									item.totalPage = page.totalPage;
									item.id = jAd.has("id") ? jAd.getLong("id") : -1;
									item.key = jAd.has("key") ? jAd.getString("key") : "";
									item.keyName = jAd.has("keyName") ? jAd.getString("keyName") : "";
									item.title = jAd.has("title") ? jAd.getString("title") : "";
									item.iconUrl = jAd.has("icon") ? jAd.getString("icon") : "";
									item.actionUrl = jAd.has("actionUrl") ? jAd.getString("actionUrl") : "";
									item.banner = jAd.has("banner") ? jAd.getString("banner") : "";
									item.size = jAd.has("size") ? jAd.getString("size") : "";
									// downCount is filled from the reply's landing field.
									item.downCount = jAd.has("landing") ? jAd.getString("landing") : "";
									item.pkg = jAd.has("pkg") ? jAd.getString("pkg") : "";
									item.verName = jAd.has("vername") ? jAd.getString("vername") : "";
									item.verCode = jAd.has("vercode") ? jAd.getString("vercode") : "";
									item.limitView = jAd.has("limitView") ? jAd.getInt("limitView") : 0;
									item.desc = jAd.has("desc") ? jAd.getString("desc") : "";
									item.details = jAd.has("details") ? jAd.getString("details") : "";
									item.requireUserid = jAd.has("requireUserid") ? jAd.getInt("requireUserid") : 0;
									item.star = jAd.has("star") ? jAd.getInt("star") : 0;
									// A missing likeNum defaults to the string "10000". Unlike the
									// PageLoader parsers, star and likeNum are read here.
									item.likeNum = jAd.has("likeNum") ? jAd.getString("likeNum") : "10000";
									// saveData runs before images are read, and saveImages runs
									// only after they are joined.
									item.saveData();
									
									if (jAd.has("images")) {
										// 解析图集图片
										JSONArray jImages = jAd.getJSONArray("images");
										int jImageSize = jImages.length();
										StringBuilder sbImages = new StringBuilder();
										// Images are joined with commas and no trailing comma. For
										// example, ["a","b","c"] gives "a,b,c", and an empty array
										// gives an empty string.
										for (int imgIdx = 0; imgIdx < jImageSize; imgIdx++) {
											sbImages.append(jImages.getString(imgIdx));
											
											if (imgIdx < jImageSize - 1) {
												sbImages.append(",");
											}
										}
										item.images = sbImages.toString();
										item.saveImages();
									}
									
									page.items.add(item);
								}
							}
						}
					}
				}
				
				// 先缓存结果
				AdDatabase dbAccess = AdDatabase.getInstance(context);
				
				try {
					dbAccess.beginTransaction();
					
					// Only page 1 with no data object marks every row for dexid and keyName
					// unused. A status-1000 reply that carries data, or any other page, marks only
					// this page's rows.
					if (pageId.equals("1") && !page.isFinished) {
						dbAccess.markUnusedByDexid(dexid, keyName);
					} else {
						dbAccess.markUnusedByPage(dexid, keyName, pageId);
					}
					
					int pageSize = page.items.size();
                    
                    // All parsed items are saved, active or not, because isActive filtering
                    // happens only when rows are read back.
                    for (int idx = 0; idx < pageSize; idx++) {
                    	dbAccess.saveAd((ContentItem) page.items.get(idx), dexid);
                    }
					
					dbAccess.commitTransaction();
				} catch (Exception exx) {
					exx.printStackTrace();
				} finally {
					dbAccess.endTransaction();
				}
            } catch (JSONException e) {
	            e.printStackTrace();
            } catch (Exception e) {
	            e.printStackTrace();
            }
		}
		
		// Reached with the raw text after a status-1000 reply, or with an empty string when
		// offline or when the request threw before returning text.
		return jsonStr;
	}
}
