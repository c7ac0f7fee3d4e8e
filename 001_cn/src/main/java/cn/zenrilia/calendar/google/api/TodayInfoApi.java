/*
 * Requests today's information from todayUrl with the common parameters and reports the outcome to
 * a SimpleListener, under a tag that cancelTodayInfo reuses.
 */
package cn.zenrilia.calendar.google.api;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.TodayInfoResult;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

/**
 * 今日信息接口
 */

public class TodayInfoApi {
    /**
     * Appending the default Object toString() makes the tag differ per instance, so
     * cancelTodayInfo names only the tag of requests started by this object.
     */
    private final String requestTag = "get_today_info" + toString();


    /**
     * 加载今日信息
     */
    public void loadTodayInfo(BaseCallbacks.SimpleListener listener){
        HashMap<String,String> params = new HashMap<>(16);
        NetworkManager.addCommonParams(ApplicationManager.appContext,params);
        HttpRequests.getJson(requestTag,ApplicationManager.appContext,
                ApiUrls.todayUrl
                ,params,TodayInfoResult.class, new HttpRequests.JsonCallback<TodayInfoResult>() {
                    @Override
                    public void onStart() {
                        // onNext(null) marks the start of the request.
                        if(listener != null)
                            listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(TodayInfoResult data) {
                        // Status 1000 passes getData() to onError and other statuses pass desc to
                        // onCancel; no path here calls onReset.
                        if(listener != null && data != null){
                            if(data.status == 1000){
                                listener.onError(data.getData());
                            }else {
                                listener.onCancel(data.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if(listener != null){
                            listener.onCancel(e);
                        }
                    }
                });
    }

    /**
     * 取消获取今日信息请求
     */
    public void cancelTodayInfo(){
        HttpRequests.cancelRequest(requestTag,ApplicationManager.appContext);
    }
}
