/*
 * Sends one GET for a page of the health calendar flow and passes the outcome to a listener
 * supplied by the caller, mapping each network stage onto one of that listener's callbacks.
 */
package cn.zenrilia.calendar.google.health.data;

import com.android.volley.VolleyError;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class CalHealthRequest {
  /**
   * Adding toString() to the tag gives each instance its own tag, so cancelRequests drops only the
   * requests that this instance queued and leaves other instances' requests running.
   */
  private final String requestTag = "request_calendar_health" + toString();

  public void cancelRequests() {
    HttpRequests.cancelRequest(this.requestTag, ApplicationManager.appContext);
  }

  /**
   * lastOffset is always sent, while fixData and postId are added only when they are not blank;
   * the common network parameters are then written into the same map before the request goes out.
   */
  public void requestHealthFlow(long lastOffset, String fixData, String postId, final BaseCallbacks.NoOpListener findViewById) {
    HashMap hashMap = new HashMap();
    hashMap.put("last_offset", String.valueOf(lastOffset));
    if (!StringUtils.isBlank(fixData)) {
      hashMap.put("fix_data", fixData);
    }
    if (!StringUtils.isBlank(postId)) {
      hashMap.put("post_id", postId);
    }
    NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
    HttpRequests.getJson(this.requestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/health_cal/flow", hashMap, CalHealthDataBean.class, new HttpRequests.JsonCallback<CalHealthDataBean>() {
      @Override
      public void onError(VolleyError error) {
        // On a network error the listener gets onCancel with the error and then onReset; if the
        // listener is null, the error is dropped without notice.
        BaseCallbacks.NoOpListener noOpListener = findViewById;
        if (noOpListener != null) {
          noOpListener.onCancel(error);
          findViewById.onReset();
        }
      }

      @Override
      public void onStart() {
        BaseCallbacks.NoOpListener noOpListener = findViewById;
        if (noOpListener != null) {
          noOpListener.onNext(null);
        }
      }

      @Override
      public void onSuccess(CalHealthDataBean calHealthDataBean) {
        // onReset runs only when both the listener and the parsed bean are non-null, so a null
        // bean leads to no callback at all.
        BaseCallbacks.NoOpListener noOpListener = findViewById;
        if (noOpListener != null && calHealthDataBean != null) {
          int status = calHealthDataBean.status;
          // Status 1000 carries the data; anything else is reported with its description
          if (status == 1000) {
            noOpListener.onError(calHealthDataBean.data);
          } else {
            noOpListener.onMessage(calHealthDataBean.desc, status);
          }
          findViewById.onReset();
        }
      }
    });
  }
}
