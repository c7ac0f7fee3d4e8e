/*
 * Fetches the lantern list from skyLanternSelfUrl with the common parameters and reports it
 * through a NoOpListener; cancelSelfLightList cancels by the same fixed tag.
 */
package cn.zenrilia.calendar.google.api;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class SelfLightApi {


    /**
     * 获取自己的天空之灯
     */
    public void loadSelfLightList(BaseCallbacks.NoOpListener listener){
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext,params);
        // The tag tag_get_self_light_list is shared with cancelSelfLightList.
        HttpRequests.getJson("tag_get_self_light_list"
                , ApplicationManager.appContext
                , ApiUrls.skyLanternSelfUrl, params
                , PushLightListBean.class, new HttpRequests.JsonCallback<PushLightListBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PushLightListBean data) {
                        // Status 1000 passes data.data to onError, any other status passes desc to
                        // onCancel, and onReset follows; a null response reports nothing.
                        if(listener != null && data != null){
                            if(data.status == 1000){
                                listener.onError(data.data);
                            }else {
                                listener.onCancel(data.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if(listener != null){
                            // A network error calls onCancel with the VolleyError and, unlike the
                            // success path, makes no onReset call.
                            listener.onCancel(e);
                        }
                    }
                });
    }

    /**
     * 取消获取自己的天空之灯请求
     */
    public void cancelSelfLightList(){
        HttpRequests.cancelRequest("tag_get_self_light_list",ApplicationManager.appContext);
    }
}
