/*
 * Sends user-profile network calls (homepage info, follow and fan lists, comment lists, follow and
 * unfollow) and passes each outcome to a callback listener. Each request method copies the user
 * key into a params map only when it is not blank, lets NetworkManager add the common params, then
 * sends the call through HttpRequests under a tag for that purpose. The callbacks map a start to
 * onNext(null) and a transport failure to onCancel(error). A parsed response goes to onError, or
 * to onCancel or onMessage, depending on its status. The tags are the only state kept, and the
 * three cancel methods use them to drop calls that are still in flight.
 */
package cn.zenrilia.calendar.google.home.panel;

import com.android.volley.VolleyError;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.mine.AttentionResultBean;
import cn.zenrilia.calendar.google.bean.net.mine.FollowStatusBean;
import cn.zenrilia.calendar.google.bean.net.mine.HomeCommentsBean;
import cn.zenrilia.calendar.google.bean.net.mine.HomepageInfoBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.NoOpListener;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.HttpRequests.JsonCallback;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class FollowRequestManager {
    /**
     * Each tag ends with this instance's toString(). Object's toString gives the class name plus
     * an identity hash code, so separate managers get different tags and a cancel here leaves
     * other instances' calls running.
     */
    private final String homepageRequestTag = "request_homepage_info" + toString();
    private final String followRequestTag = "request_follow" + toString();
    private final String cancelFollowRequestTag = "request_cancel_follow" + toString();
    private final String followListRequestTag = "request_follow_list" + toString();
    private final String commentListRequestTag = "request_comment_list" + toString();

    /**
     * Fetches homepage data for userKey. A blank key simply leaves out user_key, and the request
     * is still sent.
     */
    public void requestHomepageInfo(String userKey, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            params.put("user_key", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // The response is parsed into HomepageInfoBean, and the homepage tag lets
        // cancelAllRequests drop this call.
        HttpRequests.getJson(homepageRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/userinfo/queryV3", params, HomepageInfoBean.class, new JsonCallback<HomepageInfoBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                // onNext(null) only signals that the request has started and carries no data.
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(HomepageInfoBean resultBean) {
                if (listener != null && resultBean != null) {
                    // Status 1000 passes the data to onError. Any other status goes to onCancel
                    // with the server's desc. If the listener or the response is null, no callback
                    // fires at all.
                    if (resultBean.status == 1000) {
                        listener.onError(resultBean.getData());
                    } else {
                        // onCancel gets two kinds of argument: the transport error object above, or
                        // this desc string.
                        listener.onCancel(resultBean.desc);
                    }
                }
            }
        });
    }

    /**
     * Lists follow relations for userKey, paged by timestamp, which is sent as its decimal string,
     * so 0 becomes "0".
     */
    public void requestFollowList(String userKey, long timestamp, int type, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            params.put("user_key", userKey);
        }

        params.put("timestamp", String.valueOf(timestamp));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        String url;
        // Only type 1 selects the listV2 endpoint. Any other value, such as 0 or 2, selects the
        // fansV2 endpoint.
        if (type == 1) {
            url = ApiUrls.lizhiApi + "/attention/listV2";
        } else {
            url = ApiUrls.lizhiApi + "/attention/fansV2";
        }
        // Both list kinds share followListRequestTag, so cancelFollowListRequests cancels
        // whichever is in flight, while cancelAllRequests leaves it alone.
        HttpRequests.getJson(followListRequestTag, ApplicationManager.appContext, url, params, AttentionResultBean.class, new JsonCallback<AttentionResultBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(AttentionResultBean resultBean) {
                // Uses the same status rule as requestHomepageInfo: status 1000 hands data to
                // onError, and any other status hands desc to onCancel.
                if (listener != null && resultBean != null) {
                    if (resultBean.status == 1000) {
                        listener.onError(resultBean.data);
                    } else {
                        listener.onCancel(resultBean.desc);
                    }
                }
            }
        });
    }

    /**
     * Loads a user's comment list, paged by timestamp like requestFollowList. Its own tag is
     * cancelled only by cancelCommentListRequests.
     */
    public void requestCommentList(String userKey, long timestamp, SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            params.put("user_key", userKey);
        }
        params.put("timestamp", String.valueOf(timestamp));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson(commentListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/comments/myListV2", params, HomeCommentsBean.class, new JsonCallback<HomeCommentsBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(HomeCommentsBean resultBean) {
                if (listener != null && resultBean != null) {
                    if (resultBean.status == 1000) {
                        listener.onError(resultBean.data);
                    } else {
                        listener.onCancel(resultBean.desc);
                    }
                }
            }
        });
    }

    /**
     * Follows userKey. The key is sent under user_keys rather than user_key and is left out when
     * blank. The call goes through getJsonUnsigned instead of the getJson used by the query
     * methods.
     */
    public void requestFollow(String userKey, final NoOpListener noOpListener) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            params.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        // The response is parsed into FollowStatusBean, and followRequestTag is the tag
        // cancelAllRequests drops.
        HttpRequests.getJsonUnsigned(followRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/userV2", params, FollowStatusBean.class, new JsonCallback<FollowStatusBean>() {
            @Override
            public void onError(VolleyError error) {
                if (noOpListener != null) {
                    noOpListener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FollowStatusBean resultBean) {
                // As in the query methods, no callback fires when the listener or the bean is
                // null.
                if (noOpListener != null && resultBean != null) {
                    if (resultBean.status == 1000) {
                        noOpListener.onError(resultBean.data);
                    } else {
                        // Unlike the query methods, a non-1000 status reaches onMessage with both
                        // desc and the status code, so callers can tell codes apart.
                        noOpListener.onMessage(resultBean.desc, resultBean.status);
                    }
                }
            }
        });
    }

    /**
     * Mirrors requestFollow against the unfollow endpoint, with the same user_keys param, bean
     * type and status handling, under its own tag.
     */
    public void requestUnfollow(String userKey, final NoOpListener noOpListener) {
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            params.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJsonUnsigned(cancelFollowRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/unUserV2", params, FollowStatusBean.class, new JsonCallback<FollowStatusBean>() {
            @Override
            public void onError(VolleyError error) {
                if (noOpListener != null) {
                    noOpListener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FollowStatusBean resultBean) {
                if (noOpListener != null && resultBean != null) {
                    if (resultBean.status == 1000) {
                        noOpListener.onError(resultBean.data);
                    } else {
                        noOpListener.onMessage(resultBean.desc, resultBean.status);
                    }
                }
            }
        });
    }

    /**
     * Cancels only the homepage, follow and unfollow calls. List and comment requests need
     * cancelFollowListRequests and cancelCommentListRequests.
     */
    public void cancelAllRequests() {
        HttpRequests.cancelRequest(homepageRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(followRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(cancelFollowRequestTag, ApplicationManager.appContext);
    }

    public void cancelFollowListRequests() {
        HttpRequests.cancelRequest(followListRequestTag, ApplicationManager.appContext);
    }

    public void cancelCommentListRequests() {
        HttpRequests.cancelRequest(commentListRequestTag, ApplicationManager.appContext);
    }
}
