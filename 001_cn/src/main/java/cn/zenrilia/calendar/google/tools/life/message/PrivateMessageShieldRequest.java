/*
 * Handles the shield list in two ways: changeShieldStatus switches one user's shield status on the
 * server, and loadShieldPage pages the list into a shared PrivateMessageShieldBean.
 * changeShieldStatus reports through the SimpleListener passed with each call, which hides the
 * callback field. loadShieldPage needs setShieldBean and setCallback to be called first. It
 * reports through the ExtendedListener field, with a separate method for each combination of page,
 * result and isShield.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.PrivateMessageShieldBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;

public class PrivateMessageShieldRequest extends BaseCallbacks {

  private Context context;
  private PrivateMessageShieldBean shieldBean;
  private ExtendedListener callback;

  public PrivateMessageShieldRequest(Context context) {
    this.context = context;
  }

  public void setShieldBean(PrivateMessageShieldBean shieldBean) {
    this.shieldBean = shieldBean;
  }

  public void setCallback(ExtendedListener callback) {
    this.callback = callback;
  }

  public void changeShieldStatus(final String uuid,
                                 boolean isShield,
                                 final SimpleListener callback) {
    // This checks and uses the parameter callback, not the field.
    if (callback == null) return;
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", SyncSettings.getInstance(context).getUid());
    params.put("uuid", uuid);
    // true asks the server to move the status from 1 to 2; false moves it from 2 back to 1.
    if (isShield) {
      params.put("status", "1");
      params.put("toStatus", "2");
    } else {
      params.put("status", "2");
      params.put("toStatus", "1");
    }
    NetworkManager.addCommonParams(context, params);
    HttpRequests.requestJson(tag,
        context,
        ApiUrls.dialogShieldUpdateUrl,
        params,
        false,
        BaseResponse.class,
        new HttpRequests.JsonCallback<BaseResponse>() {
          @Override
          public void onCache(BaseResponse object) {

          }

          @Override
          public void onSuccess(BaseResponse data) {
            // The base callback's onSuccess runs before the status check.
            super.onSuccess(data);
            // Status 1000 calls onNext(null) and anything else calls onCancel(null); a network
            // error also calls onCancel(null).
            if (data.status == 1000) {
              callback.onNext(null);
            } else {
              callback.onCancel(null);
            }
          }

          @Override
          public void onError(VolleyError t) {
            callback.onCancel(null);
          }
        });
  }

  public void loadShieldPage(final int page, final boolean isShield) {
    // Does nothing until both setters have been called.
    if (callback == null || shieldBean == null) {
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", SyncSettings.getInstance(context).getUid());
    params.put("page", "" + page);
    NetworkManager.addCommonParams(context, params);
    HttpRequests.getJson(tag,
        context,
        ApiUrls.dialogShieldListUrl,
        params,
        PrivateMessageShieldBean.class,
        new HttpRequests.JsonCallback<PrivateMessageShieldBean>() {
          @Override
          public void onCache(PrivateMessageShieldBean object) {

          }

          @Override
          public void onSuccess(PrivateMessageShieldBean data) {
            // page is recorded even when the request fails.
            shieldBean.page = page;
            if (data.status == 1000) {
              shieldBean.data.hasMore = data.data.hasMore;
              shieldBean.data.desc = data.data.desc;
              // Page 1 replaces the list, while later pages are appended to it.
              if (page == 1) {
                shieldBean.data.list.clear();
              }
              if (data.data.list.size() > 0) {
                // Every returned item is marked as shielded before it is added.
                for (PrivateMessageShieldBean.List item : data.data.list) {
                  item.isShield = true;
                }
                shieldBean.data.list.addAll(data.data.list);
                // Items on page 1 call onStart and items on later pages call onFinish; an empty
                // page 1 calls onSkip and an empty later page calls onPause.
                if (page == 1) {
                  callback.onStart(null);
                } else {
                  callback.onFinish(null);
                }
              } else {
                if (page == 1) {
                  callback.onSkip(null);
                } else {
                  callback.onPause(null);
                }
              }
            } else {
              // On failure, isShield matters only for page 1, calling onRetry when true and
              // onResume when false; later pages call onProgress.
              if (page == 1) {
                if (isShield) {
                  callback.onRetry(null);
                } else {
                  callback.onResume(null);
                }
              } else {
                callback.onProgress(null);
              }
            }
            callback.onComplete();
          }

          @Override
          public void onError(VolleyError t) {
            // Network errors use the same mapping as a non-1000 status, and onComplete still
            // follows.
            if (page == 1) {
              if (isShield) {
                callback.onRetry(null);
              } else {
                callback.onResume(null);
              }
            } else {
              callback.onProgress(null);
            }
            callback.onComplete();
          }
        });
  }
}
