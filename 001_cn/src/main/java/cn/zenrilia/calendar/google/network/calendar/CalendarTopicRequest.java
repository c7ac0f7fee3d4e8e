/*
 * Requests the calendar topic list for a timestamp and reports the parsed CalendarTopicListBean to
 * a NoOpListener. onStart calls onNext(null). Status 1000 sends bean.data to onError, other
 * statuses send desc and status to onMessage, and network failures go to onCancel and then
 * onReset.
 */
package cn.zenrilia.calendar.google.network.calendar;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarTopicListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.android.volley.VolleyError;

import java.util.HashMap;

public class CalendarTopicRequest {

    /**
     * toString() is not overridden here, so the tag is unique to each instance.
     */
    private final String requestTag = "request_calendar_topic" + toString();

    /**
     * @param timestamp 时间戳
     */
    public void requestTopics(long timestamp, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is sent as its decimal string, and the common parameters are added after
        // it.
        params.put("timestamp", String.valueOf(timestamp));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(
                requestTag,
                ApplicationManager.appContext,
                ApiUrls.zhwnlApiV3 + "/zhwnl/cal_module/topics",
                params, CalendarTopicListBean.class,
                new HttpRequests.JsonCallback<CalendarTopicListBean>() {

                    @Override
                    public void onSuccess(CalendarTopicListBean bean) {
                        // A null bean gets no callback at all, not even onReset.
                        if (null != listener && null != bean) {
                            int status = bean.status;
                            if (status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onMessage(bean.desc, status);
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

                    @Override
                    public void onStart() {
                        // Called with null before any result, to mark the start of the request.
                        if (null != listener) {
                            listener.onNext(null);
                        }
                    }
                });

    }
}
