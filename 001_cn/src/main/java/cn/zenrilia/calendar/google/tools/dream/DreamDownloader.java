/*
 * Fetches dream download info from the server, writes the returned url and version_id into the
 * DreamDownLoadInfoBean given to the constructor, and reports the outcome to a FullListener.
 * setListener must be called before download. While the listener or the info is null, download
 * returns without sending a request.
 */
package cn.zenrilia.calendar.google.tools.dream;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.DreamDownLoadInfoBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class DreamDownloader extends BaseCallbacks {

    private FullListener listener;

    private DreamDownLoadInfoBean info;

    public DreamDownloader(DreamDownLoadInfoBean info) {
        this.info = info;
    }

    public void download(Context context) {
        // Both guards matter because the callbacks below dereference listener and info without
        // checking either one.
        if (this.listener == null || info == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        NetworkManager.addCommonParams(context, map);
        HttpRequests.getJson(tag, context, ApiUrls.dreamDownUrl, map, DreamDownLoadInfoBean.class,
                new HttpRequests.JsonCallback<DreamDownLoadInfoBean>() {
                    @Override
                    public void onCache(DreamDownLoadInfoBean paramT) {}

                    @Override
                    public void onError(VolleyError paramErrorInfo) {
                        DreamDownloader.this.listener.onCancel(null);
                    }

                    @Override
                    public void onSuccess(DreamDownLoadInfoBean t) {
                        super.onSuccess(t);

                        // Only status 1000 updates info in place, so a caller holding the same
                        // bean sees the new url and version_id; that path reports through
                        // onError(null), while any other status or a network error reports through
                        // onCancel(null).
                        if (t.status == 1000) {
                            DreamDownloader.this.info.data.url = t.data.url;
                            DreamDownloader.this.info.data.version_id = t.data.version_id;
                            listener.onError(null);
                        } else {
                            listener.onCancel(null);
                        }
                    }
                });

    }

    public void setListener(FullListener listener) {
        this.listener = listener;
    }

}
