package cn.zenrilia.calendar.google.api;

import app.auth.ErrorInfo;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.ApiConstants;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.RequestCallbacks;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class SelfLightApi {


    /**
     * 获取自己的天空之灯
     */
    public void loadSelfLightList(RequestCallbacks.BaseCallbacks.NoOpListener listener){
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext,params);
        RequestCallbacks.HttpRequests.getJson("tag_get_self_light_list"
                , ApplicationManager.appContext
                , ApiConstants.ApiUrls.SKY_LANTERN_SELF_URL, params
                , PushLightListBean.class, new RequestCallbacks.HttpRequests.JsonCallback<PushLightListBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PushLightListBean data) {
                        // Status 1000 passes data to onError, and otherwise desc goes to onCancel,
                        // then onReset runs. A null response calls nothing.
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
                    public void onError(ErrorInfo e) {
                        if(listener != null){
                            // On request failure only onCancel is called, without the onReset that
                            // follows a response.
                            listener.onCancel(e);
                        }
                    }
                });
    }

    /**
     * 取消获取自己的天空之灯请求
     */
    public void cancelSelfLightList(){
        // The tag must match the one used in loadSelfLightList.
        RequestCallbacks.HttpRequests.cancelRequest("tag_get_self_light_list",ApplicationManager.appContext);
    }
}
