/*
 * Sends the two trigram requests: one posts four values to create a trigram, and one lists
 * trigrams page by page. Both follow the pattern of FortuneQuestionPresenter: common parameters
 * are added, and the call goes through HttpRequests under a fixed tag. The listener gets
 * onNext(null), then data on status 1000 via onError or desc via onCancel, then onReset. Each
 * request has a cancel method keyed to the same tag.
 */
package cn.zenrilia.calendar.google.fortune;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramListResultBean;
import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 起卦与卦象列表请求
 */
public class TrigramPresenter {

    /**
     * These cancel tags must equal the tags that putTrigram and listTrigrams send under, or the
     * cancel calls will not reach those requests.
     */
    public void cancelPutTrigram() {
        HttpRequests.cancelRequest("REQUEST_PUT_TRIGRAM", ApplicationManager.appContext);
    }

    public void cancelListTrigram() {
        HttpRequests.cancelRequest("REQUEST_LIST_TRIGRAM", ApplicationManager.appContext);
    }

    /**
     * Posts a JSON body that maps p1 to doubt and p2, p3, p4 to num1, num2, num3, all as strings;
     * the query holds only the common parameters. With p2 set to "3", the body holds "num1":"3",
     * not the number 3.
     */
    public void putTrigram(String p1,String p2,String p3,String p4, final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/trigrams";

        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        JsonObject json = new JsonObject();
        json.addProperty("doubt", p1);
        json.addProperty("num1", p2);
        json.addProperty("num2", p3);
        json.addProperty("num3", p4);
        String url = ApiUrls.lizhiApi + apiPath;
        HttpRequests.requestWithBody("REQUEST_PUT_TRIGRAM", ApplicationManager.appContext, 1, url, params, json.toString(), false, TrigramProResultBean.class, new HttpRequests.JsonCallback<TrigramProResultBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(TrigramProResultBean response) {
                // A null response runs no listener method, so onReset is not called and the
                // listener has only seen onNext.
                if (null != listener && null != response) {
                    if (response.status == 1000) {
                        listener.onError(response.data);
                    }else{
                        listener.onCancel(response.desc);
                    }

                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (null != listener) {
                    listener.onCancel(error);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * offset is turned into text by concatenation, so 0 becomes "0". The path is the same
     * /fortune/trigrams as putTrigram, but this call goes through getJson instead of
     * requestWithBody.
     */
    public void listTrigrams(long offset,final BaseCallbacks.NoOpListener listener) {
        String apiPath = "/fortune/trigrams";

        HashMap<String, String> params = new HashMap<>();
        params.put("offset", offset+"");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("REQUEST_LIST_TRIGRAM", ApplicationManager.appContext,
                ApiUrls.lizhiApi + apiPath, params, TrigramListResultBean.class,
                new HttpRequests.JsonCallback<TrigramListResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TrigramListResultBean response) {
                        if (null != listener && null != response) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

}
