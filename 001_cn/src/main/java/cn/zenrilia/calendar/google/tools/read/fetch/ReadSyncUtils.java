/*
 * Keeps a local copy of collected items in CalendarDatabase in step with the server, and sends a
 * list of item keys to a second endpoint. The fetch goes through NetworkManager.request, which
 * returns the body directly. syncReadItems therefore runs on the caller's thread, while
 * syncInBackground moves the work onto a pool thread and also clears the stored items once a data
 * array arrives. collectItems joins the given keys with commas into the request URL and reports
 * the reply through an optional SimpleListener.
 */
package cn.zenrilia.calendar.google.tools.read.fetch;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadSyncUtils {

    /**
     * Fetches the collected items from the server and stores them in the local database.
     */
    public static void syncReadItems(Context context) {
        // This path never clears the stored items first; fetched rows are only added through
        // saveCollect.
        syncReadItems(context, false);
    }

    private static void syncReadItems(Context context, boolean reset) {
        // A Hashtable throws on null keys or values, so addCommonParams must not put a null into
        // it.
        Hashtable<String, String> params = new Hashtable<String, String>();
        NetworkManager.addCommonParams(context, params);

        final String url = ApiUrls.lwCollsUrl;
        String json = NetworkManager.getInstance().request(url, params);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                int status = obj.optInt("status");
                // Any other status, or a missing data array, leaves the database untouched;
                // an empty array saves nothing.
                if (status == 1000) {
                    JSONArray array = obj.optJSONArray("data");
                    // Clearing waits for a data array, so a failed or malformed fetch keeps the
                    // old rows. An array that is present but empty still clears them.
                    if (reset && array != null) {
                        resetState(context);
                    }
                    if (array != null && array.length() > 0) {
                        CalendarDatabase database = CalendarDatabase.getInstance(context);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmp = array.optJSONObject(i);
                            // Missing fields come back as empty strings rather than null, so
                            // saveCollect always receives three non-null values.
                            String type = tmp.optString("type");
                            String value = tmp.optString("value");
                            String title = tmp.optString("title");
                            database.saveCollect(type, value, title);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
       }
    }

    /**
     * Runs off the caller's thread; the reset happens only once the fetch returns a data array,
     * and the fetched items are saved after it.
     */
    public static void syncInBackground(final Context context) {
        // Each call creates a new cached pool and gives it this single task.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                syncReadItems(context, true);
            }
        });
    }

    public static void resetState(Context cx){
    	CalendarDatabase.getInstance(cx).clearCollect();
    }

    public static void collectItems(final Context cx, ArrayList<String> items, final SimpleListener l){
    	// Null or empty input returns without a request or any listener callback.
    	if(items == null || items.size() <= 0){
    		return;
    	}
        HashMap<String, String> params = new HashMap<String, String>();
        NetworkManager.addCommonParams(cx, params);

        // Example: items a, b, c become the string a,b,c, which is the only value filled into the
        // collDetailUrl format.
        StringBuffer keys = new StringBuffer();
        keys.append(items.get(0));
        if(items.size() > 1){
        	for(int i = 1; i < items.size(); i++){
        		keys.append(",").append(items.get(i));
        	}
        }
        String fmt = ApiUrls.collDetailUrl;
        String url = String.format(fmt, keys);

		HttpRequests.requestWithMethod("ItemCollectNetUtils", cx, 
				3, url, params, false, BaseResponse.class, 
				new HttpRequests.JsonCallback<BaseResponse>(){
					@Override
					public void onCache(BaseResponse data){
					}
					@Override
					public void onSuccess(BaseResponse data){
						super.onSuccess(data);
						// A null listener still lets the request go out; the callbacks just skip
						// it.
						if(l == null){
							return;
						}
						// Status 1000 goes to onError, and other statuses and transport errors go
						// to onCancel.
						if(data.status == 1000){
							l.onError(null);
						}else{
							l.onCancel(null);
						}
					}
					@Override
					public void onError(VolleyError exp){
						if(l != null){
							l.onCancel(null);
						}
					}
		});
    }
}
