/*
 * Wraps three family-SMS calls, each filling the map with the common parameters and mapping the
 * HTTP callbacks onto a NoOpListener: onNext(null) when the request starts, onError on status
 * 1000, and onCancel with the server desc or the VolleyError on failure. loadCityInfo and
 * submitShortMessage report success with a null argument, while loadShortMessage hands over the
 * parsed data.data. All three pass an empty tag, and the class has no method to cancel them.
 */
package cn.zenrilia.calendar.google.home.panel;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.mine.ShortMessageBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.log.Logger;

public class ShortMessageRequest {

    /**
     * Adds no parameters of its own, only the common ones, sends them through getJsonUnsigned
     * rather than getJson to familySmsDeleteUrl, and reads the reply as a plain BaseResponse.
     */
    public void loadCityInfo(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJsonUnsigned("", ApplicationManager.appContext, ApiUrls.familySmsDeleteUrl, params,
                BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Status 1000 calls onError(null), and any other status forwards the
                        // server desc to onCancel. A null body yields no terminal callback after
                        // onNext.
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                listener.onError(null);
                            } else {
                                listener.onCancel(data.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }
                });
    }

    /**
     * Queries the saved message settings. Unlike the other two methods, success passes the
     * ShortMessageBean payload to the listener.
     */
    public void loadShortMessage(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("", ApplicationManager.appContext, ApiUrls.familySmsQueryUrl, params,
                ShortMessageBean.class, new HttpRequests.JsonCallback<ShortMessageBean>() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    // Only status 1000 reaches the listener, with data.data. Other statuses and a
                    // null body produce no callback after onNext.
                    @Override
                    public void onSuccess(ShortMessageBean data) {
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                listener.onError(data.data);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }

                });
    }

    public void submitShortMessage(final String city_key,
                                   final String city_name,
                                   final String phone,
                                   final String relation,
                                   final String send_time,
                                   final String user_name,
                                   final BaseCallbacks.NoOpListener listener) {

        // Common parameters go into the query map, while the form fields travel separately as a
        // JSON body string.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        JSONObject body = new JSONObject();
        // If any put throws, the exception is only logged and the request still goes out with
        // whatever fields were added before the failure.
        try {
            body.put("city_key", city_key);
            body.put("city_name", city_name);
            body.put("phone", phone);
            body.put("relation", relation);
            body.put("send_time", send_time);
            body.put("user_name", user_name);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Posts the serialized body to familySmsSaveUrl. The reply is read as a BaseResponse and
        // mapped the same way as in loadCityInfo.
        HttpRequests.requestWithBody("", ApplicationManager.appContext,
                1, ApiUrls.familySmsSaveUrl, params, body.toString(), false,
                BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if (listener != null && data != null) {
                            if (data.status == 1000) {
                                listener.onError(null);
                            } else {
                                listener.onCancel(data.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // onCancel receives either a desc string or a VolleyError from the same
                        // listener method, so the listener has to tell the two apart by type.
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }
                });


    }


}
