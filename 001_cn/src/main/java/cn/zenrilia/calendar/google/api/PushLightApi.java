/*
 * Sends lantern requests for the list, a new post and a star through HttpRequests with the app's
 * common parameters, and keeps two boolean preferences in AppSettings. Each request runs under a
 * fixed tag, and cancelAllRequests cancels all three of those tags. A response with status 1000
 * hands its payload to the listener's onError, and other statuses pass desc to onCancel. Transport
 * errors pass the VolleyError to onCancel.
 */
package cn.zenrilia.calendar.google.api;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.main.PushLightBean;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 天空之灯
 */

public class PushLightApi {
    /**
     * 取消所有请求
     */
    public void cancelAllRequests() {
        // These are the tags used by loadLightList, starLight and postPushLight respectively.
        HttpRequests.cancelRequest("tag_get_light_list", ApplicationManager.appContext);
        HttpRequests.cancelRequest("tag_post_light_star", ApplicationManager.appContext);
        HttpRequests.cancelRequest("tag_post_push_light", ApplicationManager.appContext);
    }

    /**
     * 获取天空之灯列表
     */
    public void loadLightList(String lightId, BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty lightId is sent as lantern_id 0.
        params.put("lantern_id", TextUtils.isEmpty(lightId) ? "0" : lightId);

        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson("tag_get_light_list", ApplicationManager.appContext
                , ApiUrls.skyLanternOverviewUrl, params
                , PushLightListBean.class, new HttpRequests.JsonCallback<PushLightListBean>() {
                    @Override
                    public void onSuccess(PushLightListBean data) {
                        // A null response reports nothing, not even onReset.
                        if (data != null && listener != null) {
                            if (data.status == 1000) {
                                listener.onError(data.data);
                            } else {
                                listener.onCancel(data.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 发送天空之灯
     */
    public void postPushLight(String content, String wish, BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The lantern data travels in a JSON body rather than in params; empty content becomes
        // origin_lantern_id 0, and wish is sent as given.
        JsonObject object = new JsonObject();
        object.addProperty("origin_lantern_id", TextUtils.isEmpty(content) ? "0" : content);
        object.addProperty("wish", wish);

        // params carries only the common parameters, sent alongside the body.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // tag_post_push_light is the third tag cancelled by cancelAllRequests.
        HttpRequests.requestWithBody("tag_post_push_light",
                ApplicationManager.appContext,
                1,
                ApiUrls.skyLanternsUrl,
                params,
                object.toString(),
                false,
                PushLightBean.class,
                new HttpRequests.JsonCallback<PushLightBean>() {
                    @Override
                    public void onSuccess(PushLightBean data) {
                        if (data != null && listener != null) {
                            if (data.status == 1000) {
                                // The payload here comes from getData() rather than a data field.
                                listener.onError(data.getData());
                            } else {
                                listener.onCancel(data.desc);
                            }

                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (listener != null) {
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }
                });
    }


    /**
     * 发送天空之星
     *
     * @param api  天空之灯id
     */
    public void starLight(String api, BaseCallbacks.SimpleListener call) {
        // Unlike the other calls, this uses getJsonUnsigned, and the lantern id is substituted
        // into skyLanternStarUrl with String.format instead of being sent as a parameter.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        //发送获取请求
        HttpRequests.getJsonUnsigned("tag_post_light_star"
                , ApplicationManager.appContext
                , String.format(ApiUrls.skyLanternStarUrl, api)
                , params, BaseResponse.class
                , new HttpRequests.JsonCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Only the desc text is passed on: onError for status 1000, onCancel
                        // otherwise, and no onReset call follows.
                        if (call != null && result != null) {
                            if (result.status == 1000) {
                                call.onError(result.desc);
                            } else {
                                call.onCancel(result.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if (call != null) {
                            call.onCancel(e);
                        }
                    }
                });
    }

    /**
     * 是否是第一次进入
     */
    public boolean isFirstGuideShown() {
        // Defaults to true until setFirstGuideShown stores a value under push_light_first_guide.
        return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("push_light_first_guide", true);
    }

    /**
     * 改变第一次引导
     */
    public void setFirstGuideShown(boolean show) {
        AppSettings.getInstance(ApplicationManager.appContext).putBooleanValue("push_light_first_guide", show);
    }

    /**
     * 是否播放音乐
     */
    public boolean isMusicPlayEnabled() {
        // Defaults to true until setMusicPlayEnabled writes push_light_music_play.
        return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("push_light_music_play", true);
    }

    /**
     * 设置是否允许播放音乐
     */
    public void setMusicPlayEnabled(boolean enable) {
        AppSettings.getInstance(ApplicationManager.appContext).putBooleanValue("push_light_music_play", enable);
    }
}
