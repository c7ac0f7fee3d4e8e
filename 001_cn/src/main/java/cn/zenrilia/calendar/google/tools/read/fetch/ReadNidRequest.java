/*
 * Asks the server for one history entry by its numeric id and reports the outcome through a
 * SimpleListener. The id is sent twice: once as the nid parameter and once as the second value
 * filled into the userHistoryDetailUrl format, after the user key. NetworkManager adds the common
 * parameters. A null listener returns before any request is built.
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

public class ReadNidRequest extends BaseCallbacks {

    public void fetchById(Context context, final long nid, final SimpleListener listener) {
        if (listener == null){
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nid", "" + nid);
        NetworkManager.addCommonParams(context, params);
        String setting = AccountPrefs.getInstance(context).getUserKey();
        String fmt = ApiUrls.userHistoryDetailUrl;
        String url = String.format(fmt, setting, "" + nid);

        HttpRequests.requestWithMethod(tag, context,
                3, url, params, false, BaseResponse.class,
                new HttpRequests.JsonCallback<BaseResponse>() {
                    // Cached data is ignored, so only the network reply or a failure reaches the
                    // listener.
                    @Override
                    public void onCache(BaseResponse data) {
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        super.onSuccess(data);
                        // Status 1000 maps to onError, and any other status maps to onCancel,
                        // which is the same callback a transport failure gets.
                        if (data.status == 1000) {
                            listener.onError(null);
                        } else {
                            listener.onCancel(null);
                        }
                    }

                    @Override
                    public void onError(VolleyError exp) {
                        listener.onCancel(null);
                    }
                });
    }
}
