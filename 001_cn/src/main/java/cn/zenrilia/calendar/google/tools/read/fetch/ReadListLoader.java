/*
 * Loads one page of items from one of two user lists and merges them into a ReadPage that the
 * caller supplies. setPageResult and setListener must be called first; without both, nothing is
 * requested. refreshPage uses the histories URL and loadMore the novels URL. Each JSON reply is
 * parsed into LifeCard payloads wrapped in ValueHolder entries. The result is then posted to the
 * main thread as one callback chosen by page number and outcome, followed by onComplete.
 */
package cn.zenrilia.calendar.google.tools.read.fetch;

import com.android.volley.VolleyError;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.read.model.ReadPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadListLoader extends BaseCallbacks {
	private ExtendedListener listener;
	/**
	 * Shared with the caller: page 1 replaces its items and later pages append, so it holds the
	 * accumulated list.
	 */
	private ReadPage pageResult;

	// state: 0 = items loaded, 1 = request failed, 2 = no items
	private void notifyResult(final int page, final int state){
		// Posting to the main looper means the listener always runs on the main thread, whatever
		// thread delivered the reply.
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable(){
			@Override
			public void run() {
				// Page 1 gets onStart, onResume or onSkip, and later pages get onFinish,
				// onProgress or onPause; onComplete follows in every case.
				if(page == 1){
					if(state == 0){
						listener.onStart(null);
					}else if(state == 1){
						listener.onResume(null);
					}else{
						listener.onSkip(null);
					}
				}else{
					if(state == 0){
						listener.onFinish(null);
					}else if(state == 1){
						listener.onProgress(null);
					}else{
						listener.onPause(null);
					}
				}
				listener.onComplete();
			}
		});
	}

	private void requestPage(final Context cx, final int page, final int type){
		if(listener == null){
			return;
		}
		// Without a page holder the call does nothing and fires no listener callback.
		if(pageResult != null){
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("page", "" + page);
	        // Page size is always 10.
	        params.put("size", "" + 10);

	        NetworkManager.addCommonParams(cx, params);
	        String setting = AccountPrefs.getInstance(cx).getUserKey();
	        String url = null;
	        // loadMore passes 0 and refreshPage passes 1; any non-zero value picks the histories
	        // URL.
	        if(type == 0){
        		url = String.format(ApiUrls.userNovelsUrl, setting);
	        }else{
        		url = String.format(ApiUrls.userHistoriesUrl, setting);
	        }
	        HttpRequests.StringCallback cb = new HttpRequests.StringCallback(){
				@Override
				public void onError(VolleyError ex) {
					// Transport failure uses the same callbacks as state 1 in notifyResult, but
					// calls them here directly rather than through the main-thread handler.
					if(page == 1){
						listener.onResume(null);
					}else{
						listener.onProgress(null);
					}
					listener.onComplete();
				}

				@Override
				public void onResponse(String rep) {
					
				}

				@Override
				public void onSuccess(String rep) {
					// An empty body ends here with no listener callback, not even onComplete.
					if(!TextUtils.isEmpty(rep)){
						try{
							JSONObject bean = new JSONObject(rep);
							int status = bean.optInt("status");
							if(status == 1000){
								ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
								JSONObject d = bean.optJSONObject("data");
								if(d != null){
									JSONArray array = d.optJSONArray("list");
									// hasMore is copied even when the list array is missing.
									pageResult.hasMore = d.optInt("hasMore");
									if(array != null){
										for(int i = 0; i < array.length(); i++){
											JSONObject obj = array.optJSONObject(i);
											LifeCard book = new LifeCard();
											book.parse(obj);
											ValueHolder vh = new ValueHolder();
											vh.payload = book;
											book.status = 0;
											// Only layouts 101 and 102 are kept, as holder status
											// 7 and 8, and any other layout is skipped. Example:
											// layouts 101, 5, 102 give two items with statuses 7
											// and 8.
											if(book.layout == 101){
												vh.status = 7;
											}else if(book.layout == 102){
												vh.status = 8;
											}else{
												continue;
											}
											// Cards with sdkType "gdt" are dropped after the
											// layout check.
											if(book.sdkType.equals("gdt")){
												continue;
											}
											items.add(vh);
										}
									}
								}
								// If every entry was filtered out, the result is state 2 and
								// pageResult.items is left as it was, even on page 1.
								if(items.size() > 0){
									if(page == 1){
										pageResult.items.clear();
										pageResult.items.addAll(items);
									}else{
										pageResult.items.addAll(items);
									}
									notifyResult(page, 0);
								}else{
									notifyResult(page, 2);
								}
							}else{
								notifyResult(page, 1);
							}
						}catch(JSONException e){
							e.printStackTrace();
							notifyResult(page, 1);
						}
					}
				}
			};
			HttpRequests.requestString(tag, cx, url, params, cb);
		}
	}

	public void setPageResult(ReadPage result){
		pageResult = result;
	}

	public void refreshPage(final Context cx, final int page){
		requestPage(cx, page, 1);
	}

	public void loadMore(final Context cx, final int page){
		requestPage(cx, page, 0);
	}

	public void setListener(ExtendedListener l){
		listener = l;
	}

}
