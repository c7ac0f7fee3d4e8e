/*
 * Loads one page of ContentItem objects for a dexid and key, reading the local ad cache and
 * refreshing it from the server. getPage serves page 1 from the cache when the updated flag is set
 * and rows exist. Otherwise it requests the page, rewrites the cache in one transaction, and
 * returns what the cache then holds. fetchPage always requests first and returns the freshly
 * parsed page, reading the cache only when the reply's status is not 1000. queryCachedPage is the
 * shared read path, and all three use the Context given to the constructor.
 */
package app.ads.page;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.torralor.exitpage.common.AdPreferences;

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

public class PageLoader {
	/**
	 * This Context is used for every AdDatabase, AdPreferences and HttpClient2 lookup in this
	 * class.
	 */
	private Context context;
	
	/**
	 * Reads cached rows for the dexid, key and page held in params. Returns null when the cursor
	 * is null or has no rows. If rows exist but all fail isActive(), it returns a page with an
	 * empty item list. A null or non-numeric "page" throws NumberFormatException.
	 */
	public ContentPage queryCachedPage(Map<String, String> params) {
		ContentPage page = new ContentPage();
		// dexid and key come from the params map, so a request built without a keyName queries the
		// cache with a null key.
		Cursor cursor = AdDatabase.getInstance(this.context).queryCache(params.get("dexid"), params.get("key"), Integer.parseInt(params.get("page")));
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
    			do {
    				ContentItem item = new ContentItem();
    				
    				item.id = cursor.getLong(1);
    				item.key = cursor.getString(2);
    				item.keyName = cursor.getString(3);
    				item.title = cursor.getString(4);
    				item.pkg = cursor.getString(5);
    				item.iconUrl = cursor.getString(6);
    				item.banner = cursor.getString(7);
    				item.actionUrl = cursor.getString(8);
    				item.desc = cursor.getString(9);
    				item.details = cursor.getString(10);
    				item.page = cursor.getInt(11);
    				item.totalPage = cursor.getInt(12);
    				// updateTime, page and totalPage on the page all end with the last row's
    				// values, including inactive rows.
    				page.updateTime = cursor.getLong(14);
    				item.size = cursor.getString(15);
    				item.downCount = cursor.getString(16);
    				item.returnType = cursor.getString(18);
    				item.npath = cursor.getString(19);
    				item.viewCount = cursor.getInt(20);
    				item.limitView = cursor.getInt(21);
    				item.data = cursor.getString(22);
    				
    				// images come from the data column's JSON. If data is null or not a JSON
    				// object, the exception is printed and images keep whatever value ContentItem
    				// already had.
    				try {  
    					JSONObject jextra = new JSONObject(item.data);
    					item.images = jextra.has("images") ? jextra.getString("images") : "";
    		        } catch (Exception e) {
    		        	e.printStackTrace();
    		        }
    				
    				page.page = item.page;
    				page.totalPage = item.totalPage;
    				
    				if (item.isActive()) {
    					page.items.add(item);
    				}
    			} while (cursor.moveToNext());
    		} else {
    			page = null;
    		}
			
			// The cursor is closed whether or not it had rows.
			cursor.close();
		} else {
			page = null;
		}
		
		return page;
	}
	
	public PageLoader(Context _ctx) {
		this.context = _ctx;
	}
	
	/**
	 * Returns the cached page for the request after any refresh, which is null when the cache
	 * holds no rows for that dexid, key and page.
	 */
	public ContentPage getPage(String dexid, String keyName, String pageId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		JSONObject jObj = null;
		
		try {
	        jObj = new JSONObject(AdPreferences.getInstance(this.context).getConstantAdParams());
	        params.put("appid", jObj.getString("appid"));
	        params.put("publisher", jObj.getString("publisher"));
	        // dexid is put after appid and publisher parse. If parsing fails, it is put in the
	        // catch so the request and the cache lookup still carry it.
	        params.put("dexid", dexid);
        } catch (JSONException e1) {
	        e1.printStackTrace();
	        params.put("dexid", dexid);
        }
		
		String curCityKey = AdPreferences.getInstance(this.context).getCurCityKey();
    	if (!TextUtils.isEmpty(curCityKey)) {
    		params.put("city_key", curCityKey);
    	}
    	
		// An empty keyName leaves key out of params, which also means the cache reads use a null
		// key.
		if (!TextUtils.isEmpty(keyName)) {
			params.put("key", keyName);
		}
		
		// page must be a decimal string, because queryCachedPage parses it with Integer.parseInt.
		params.put("page", pageId);
		
		try {
			AppLogger.addCommonParams(this.context, params, jObj);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
		// 第一页优先尝试本地缓存，缓存不为空时直接返回
		if ("1".equals(pageId) && AdPreferences.getInstance(this.context).isAdDataUpdated()) {
			ContentPage localCache = queryCachedPage(params);
			if (localCache != null) {
				return localCache;
			}
		}
		
		// 检查网络是否可用
		boolean isNetworkAvailable = HttpClient2.isNetworkAvailable(this.context);
		
		// With no network no request is made, and the final cache read serves any page.
		if (isNetworkAvailable) {
			HttpClient2 httpClient2 = HttpClient2.getInstance(this.context);
			ContentPage page = new ContentPage();
			
			try {
				// 发送网络请求
				String jsonStr = httpClient2.getTextWithMap(AppLogger.apiUrl, params);
				JSONObject j = new JSONObject(jsonStr);
				
				// A missing or non-1000 status returns the cache without rewriting it.
				if (!j.has("status") || j.getInt("status") != 1000) {
					return queryCachedPage(params);
				}
				
				if (j.has("data")) {
					page.isFinished = true;
					
					JSONObject jData = j.getJSONObject("data");
					
					if (jData.has("layout")) {
						JSONArray jArr = jData.getJSONArray("layout");
						int jArrSize = jArr.length();
						
						for (int jIdx = 0; jIdx < jArrSize; jIdx++) {
							JSONObject jLayout = jArr.getJSONObject(jIdx);
							
							// Each block's total_page, defaulting to 1, is copied into the items
							// parsed for that block.
							page.totalPage = jLayout.has("total_page") ? jLayout.getInt("total_page") : 1;
							
							if (jLayout.has("ads")) {
								JSONArray jAds = jLayout.getJSONArray("ads");
								int jAdsSize = jAds.length();
								
								for (int kIdx = 0; kIdx < jAdsSize; kIdx++) {
									JSONObject jAd = jAds.getJSONObject(kIdx);
									ContentItem item = new ContentItem();
									// A non-numeric pageId throws here, the outer catch prints it,
									// and the cache is left unwritten.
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
									item.downCount = jAd.has("landing") ? jAd.getString("landing") : "";
									item.pkg = jAd.has("pkg") ? jAd.getString("pkg") : "";
									item.verName = jAd.has("vername") ? jAd.getString("vername") : "";
									item.verCode = jAd.has("vercode") ? jAd.getString("vercode") : "";
									item.limitView = jAd.has("limitView") ? jAd.getInt("limitView") : 0;
									item.desc = jAd.has("desc") ? jAd.getString("desc") : "";
									item.details = jAd.has("details") ? jAd.getString("details") : "";
									item.requireUserid = jAd.has("requireUserid") ? jAd.getInt("requireUserid") : 0;
									// Unlike the LayoutBuilder parser, star and likeNum are not
									// set here.
									item.saveData();
									
									if (jAd.has("images")) {
										// 解析图集图片
										JSONArray jImages = jAd.getJSONArray("images");
										int jImageSize = jImages.length();
										StringBuilder sbImages = new StringBuilder();
										// The image URLs become one comma-separated string with no
										// trailing comma.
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
				AdDatabase dbAccess = AdDatabase.getInstance(this.context);
				
				try {
					dbAccess.beginTransaction();
					
					// Only a page 1 reply without data marks all of the key's rows unused.
					// Otherwise only this page's rows are marked before the new ones are saved.
					if (pageId.equals("1") && !page.isFinished) {
						dbAccess.markUnusedByDexid(dexid, keyName);
					} else {
						dbAccess.markUnusedByPage(dexid, keyName, pageId);
					}
					
					int pageSize = page.items.size();
                    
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
		
		// The parsed page is not returned directly. The caller gets the cache as just rewritten,
		// filtered by isActive().
		return queryCachedPage(params);
	}
	
	/**
	 * Always asks the server first, even for page 1. Returns null when the network is down or when
	 * the reply threw before a data object was reached.
	 */
	public ContentPage fetchPage(String dexid, String keyName, String pageId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		JSONObject jObj = null;
		
		try {
	        jObj = new JSONObject(AdPreferences.getInstance(this.context).getConstantAdParams());
	        params.put("appid", jObj.getString("appid"));
	        params.put("publisher", jObj.getString("publisher"));
	        params.put("dexid", dexid);
        } catch (JSONException e1) {
	        e1.printStackTrace();
	        params.put("dexid", dexid);
        }
		
		String curCityKey = AdPreferences.getInstance(this.context).getCurCityKey();
    	if (!TextUtils.isEmpty(curCityKey)) {
    		params.put("city_key", curCityKey);
    	}
    	
		if (!TextUtils.isEmpty(keyName)) {
			params.put("key", keyName);
		}
		
		params.put("page", pageId);
		
		try {
			AppLogger.addCommonParams(this.context, params, jObj);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
		// 检查网络是否可用
		boolean isNetworkAvailable = HttpClient2.isNetworkAvailable(this.context);
		// page is created before the network check, so the final isFinished test also covers the
		// offline case.
		ContentPage page = new ContentPage();
		
		if (isNetworkAvailable) {
			HttpClient2 httpClient2 = HttpClient2.getInstance(this.context);
			
			try {
				// 发送网络请求
				String jsonStr = httpClient2.getTextWithMap(AppLogger.apiUrl, params);
				JSONObject j = new JSONObject(jsonStr);
				
				// Only a non-1000 or missing status reads the cache. Other failures before data is
				// seen give null.
				if (!j.has("status") || j.getInt("status") != 1000) {
					return queryCachedPage(params);
				}
				
				if (j.has("data")) {
					// isFinished is set before parsing, so a parse error further down still
					// returns the partly filled page, and the cache is left unwritten.
					page.isFinished = true;
					
					JSONObject jData = j.getJSONObject("data");
					
					if (jData.has("layout")) {
						JSONArray jArr = jData.getJSONArray("layout");
						int jArrSize = jArr.length();
						
						for (int jIdx = 0; jIdx < jArrSize; jIdx++) {
							JSONObject jLayout = jArr.getJSONObject(jIdx);
							
							page.totalPage = jLayout.has("total_page") ? jLayout.getInt("total_page") : 1;
							
							if (jLayout.has("ads")) {
								JSONArray jAds = jLayout.getJSONArray("ads");
								int jAdsSize = jAds.length();
								
								for (int kIdx = 0; kIdx < jAdsSize; kIdx++) {
									JSONObject jAd = jAds.getJSONObject(kIdx);
									ContentItem item = new ContentItem();
									// A non-numeric pageId throws here, and the page comes back
									// with isFinished already true and no items from this block.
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
									item.downCount = jAd.has("landing") ? jAd.getString("landing") : "";
									item.pkg = jAd.has("pkg") ? jAd.getString("pkg") : "";
									item.verName = jAd.has("vername") ? jAd.getString("vername") : "";
									item.verCode = jAd.has("vercode") ? jAd.getString("vercode") : "";
									item.limitView = jAd.has("limitView") ? jAd.getInt("limitView") : 0;
									item.desc = jAd.has("desc") ? jAd.getString("desc") : "";
									// Unlike getPage, items here get no requireUserid and no
									// saveData() call.
									item.details = jAd.has("details") ? jAd.getString("details") : "";
									
									if (jAd.has("images")) {
										// 解析图集图片
										JSONArray jImages = jAd.getJSONArray("images");
										int jImageSize = jImages.length();
										StringBuilder sbImages = new StringBuilder();
										for (int imgIdx = 0; imgIdx < jImageSize; imgIdx++) {
											sbImages.append(jImages.getString(imgIdx));
											
											if (imgIdx < jImageSize - 1) {
												sbImages.append(",");
											}
										}
										// saveImages runs only for ads that carry an images array.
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
				AdDatabase dbAccess = AdDatabase.getInstance(this.context);
				
				try {
					dbAccess.beginTransaction();
					
					// The same marking rule as getPage applies: page 1 without data clears the
					// whole key, and anything else clears just this page.
					if (pageId.equals("1") && !page.isFinished) {
						dbAccess.markUnusedByDexid(dexid, keyName);
					} else {
						dbAccess.markUnusedByPage(dexid, keyName, pageId);
					}
					
					int pageSize = page.items.size();
                    
                    for (int idx = 0; idx < pageSize; idx++) {
                    	dbAccess.saveAd((ContentItem) page.items.get(idx), dexid);
                    }
					
					dbAccess.commitTransaction();
				} catch (Exception exx) {
					// The commit is skipped on failure, but the parsed page is still returned
					// below.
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
		
		// Items are returned as parsed, without the isActive() filter that the cache path applies.
		return page.isFinished ? page : null;
	}
}
