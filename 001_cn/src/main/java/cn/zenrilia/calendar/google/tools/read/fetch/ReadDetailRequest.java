/*
 * Sends one request for a single item's detail and reports the outcome through a SimpleListener.
 * The URL is built by filling the stored user key and the numeric id into a format string from
 * ApiUrls, and the common parameters are sent alongside. A null listener returns before anything
 * is built or sent.
 */
package cn.zenrilia.calendar.google.tools.read.fetch;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;

import java.util.HashMap;

public class ReadDetailRequest extends BaseCallbacks {

    public void fetchDetail(final Context cx, long nid, final SimpleListener l){
    	if(l == null){
    		return;
    	}
        HashMap<String, String> params = new HashMap<String, String>();
        NetworkManager.addCommonParams(cx, params);
        String setting = AccountPrefs.getInstance(cx).getUserKey();
        String fmt = ApiUrls.userNovelDetailUrl;
        String url = String.format(fmt, setting, "" + nid);

		HttpRequests.requestWithMethod(tag, cx, 
				3, url, params, false, BaseResponse.class, 
				new HttpRequests.JsonCallback<BaseResponse>(){
					// Cached data is ignored, so the listener hears only from the network reply or
					// failure.
					@Override
					public void onCache(BaseResponse data){
					}
					@Override
					public void onSuccess(BaseResponse data){
						super.onSuccess(data);
						// Status 1000 maps to onError, and any other status maps to onCancel,
						// which is the same callback a transport failure gets.
						if(data.status == 1000){
							l.onError(null);
						}else{
							l.onCancel(null);
						}
					}
					@Override
					public void onError(VolleyError exp){
						l.onCancel(null);
					}
		});
    }

}
