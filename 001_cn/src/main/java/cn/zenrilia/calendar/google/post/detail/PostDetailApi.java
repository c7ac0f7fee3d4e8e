/*
 * Sends post-detail HTTP requests through HttpRequests and reports their outcome to a
 * NoOpListener. Every load calls listener.onNext(null) before sending, then reports results
 * through the listener's callbacks. A parsed status-1000 result goes to onError, any other status
 * goes to onMessage(desc, status), and a network failure goes to onCancel. Each request carries
 * one of two per-instance tags, so cancelRequests drops everything this instance started. Three
 * loads share the string-request tag and parse raw JSON themselves; loadPostModules uses its own
 * tag and lets getJson build a PostsModuleResultBean.
 */
package cn.zenrilia.calendar.google.post.detail;

import com.android.volley.VolleyError;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.life.PostsModuleResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PostDetailApi {

    /**
     * Object.toString gives the class name plus the identity hash, so two instances normally get
     * different tags and cancel only their own requests.
     */
    private final String postDetailTag = "post_detail_" + toString();
    private final String postDetailModuleTag = "post_detail_module" + toString();

    public PostDetailApi() {
    }

    /**
     * Cancels both tags. This also stops any detail, by-id and info requests together, since they
     * share postDetailTag.
     */
    public void cancelRequests() {
        HttpRequests.cancelRequest(postDetailTag, ApplicationManager.appContext);

        HttpRequests.cancelRequest(postDetailModuleTag, ApplicationManager.appContext);
    }

    /**
     * Sends post_id, page and order_type as strings, plus the common params, to the comment list
     * URL. For example, post_id 42, pg 1 and order_type 0 become "42", "1" and "0".
     */
    public void loadPostDetailPage(long post_id, int pg, int order_type, BaseCallbacks.NoOpListener
            listener) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("post_id", "" + post_id);
        maps.put("page", "" + pg);
        maps.put("order_type", "" + order_type);

        if (listener != null) {
            // Runs synchronously before the request is queued, so the caller sees it before any
            // response callback.
            listener.onNext(null);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, maps);
        HttpRequests.requestString(postDetailTag, ApplicationManager.appContext,
                ApiUrls.commentListV4Url, maps,
                new HttpRequests.StringCallback() {
                    // Left empty; outcomes reach the listener only through onSuccess and onError.
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure hands the VolleyError to onCancel, followed by
                        // onReset.
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty or null body skips parsing and only calls onReset.
                        if (!TextUtils.isEmpty(response)) {
                            // If the body is not valid JSON, the exception is printed and only
                            // onReset runs.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 and optString returns "" when the field is
                                // absent, so a body like {} ends in onMessage("", 0).
                                int status = jsonObject.optInt("status");
                                String desc = jsonObject.optString("desc");

                                // Status 1000 hands the whole JSONObject to onError as the result.
                                // Any other status, such as {"status":2001,"desc":"x"}, gives
                                // onMessage("x", 2001); both paths then call onReset.
                                if (status == 1000) {
                                    if (listener != null) {
                                        listener.onError(jsonObject);
                                        listener.onReset();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onMessage(desc, status);
                                        listener.onReset();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onReset();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onReset();
                            }
                        }
                    }
                });
    }

    /**
     * Sends a single param named id, not post_id, to the CDN detail URL without adding the common
     * params. It shares postDetailTag, and its response handling matches loadPostDetailPage.
     */
    public void loadPostById(long post_id, BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", "" + post_id);

        if (listener != null) {
            listener.onNext(null);
        }

        HttpRequests.requestString(postDetailTag, ApplicationManager.appContext,
                ApiUrls.lizhiCdnPostDetailUrl, maps,
                new HttpRequests.StringCallback() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                String desc = jsonObject.optString("desc");

                                if (status == 1000) {
                                    if (listener != null) {
                                        listener.onError(jsonObject);
                                        listener.onReset();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onMessage(desc, status);
                                        listener.onReset();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onReset();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onReset();
                            }
                        }
                    }
                });
    }

    /**
     * 加载动态详情
     */
    public void loadPostInfo(long post_id, BaseCallbacks.NoOpListener listener) {
        // Sends post_id and the common params to the dynamic post URL under postDetailTag. Its
        // status handling, with 1000 going to onError, other statuses to onMessage and a final
        // onReset, matches the other string requests.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("post_id", "" + post_id);

        if (listener != null) {
            listener.onNext(null);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, maps);

        HttpRequests.requestString(postDetailTag, ApplicationManager.appContext,
                ApiUrls.postDynamicUrl, maps,
                new HttpRequests.StringCallback() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                String desc = jsonObject.optString("desc");

                                if (status == 1000) {
                                    if (listener != null) {
                                        listener.onError(jsonObject);
                                        listener.onReset();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onMessage(desc, status);
                                        listener.onReset();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onReset();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onReset();
                            }
                        }
                    }
                });
    }

    /**
     * 获取动态模块
     */
    public void loadPostModules(String postId, BaseCallbacks.NoOpListener listener) {
        // Puts postId in as given, so a null id becomes a null map value. The request uses the
        // module tag and expects a PostsModuleResultBean back.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("post_id", postId);
        if (listener != null) {
            listener.onNext(null);
        }

        NetworkManager.addCommonParams(ApplicationManager.appContext, maps);
        HttpRequests.getJson(postDetailModuleTag, ApplicationManager.appContext,
                ApiUrls.extraApiUrl, maps, PostsModuleResultBean.class,
                new HttpRequests.JsonCallback<PostsModuleResultBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        // onNext already ran before sending, so the listener sees it a second time
                        // if HttpRequests calls onStart.
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(PostsModuleResultBean response) {
                        // A null bean or a null listener produces no callback at all, not even
                        // onReset. With status 1000 only response.data is passed on, not the whole
                        // bean.
                        if (listener != null && response != null) {
                            int status = response.status;
                            if (status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onMessage(response.desc, status);
                            }
                            listener.onReset();
                        }
                    }
                });
    }
}
