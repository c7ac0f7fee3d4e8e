/*
 * Fetches one page of a conversation's messages and copies the result into the
 * PrivateMessageInfoBean given at construction. It then reports the outcome through the
 * FullListener set by setCallback. The bean is updated in place, so the caller reads the new page
 * from it once the callback fires.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.PrivateMessageInfoBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;

public class PrivateMessageListRequest extends BaseCallbacks {

  private Context context;
  private PrivateMessageInfoBean infoBean;
  private BaseCallbacks.FullListener callback;

  public PrivateMessageListRequest(Context context, PrivateMessageInfoBean infoBean) {
    this.context = context;
    this.infoBean = infoBean;
  }

  public void setCallback(FullListener callback) {
    this.callback = callback;
  }

  public void loadPage(final int page,
                       long uuid,
                       long cursor) {
    // Both the callback and the bean are required; without either, the call does nothing and no
    // callback fires.
    if (callback == null || infoBean == null) {
      return;
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", SyncSettings.getInstance(context).getUid());
    params.put("uuid", "" + uuid);
    params.put("page", "" + page);
    params.put("count", "20");
    // The cursor is sent only when loading past the first page and a cursor is known, meaning it
    // is above -1.
    if (cursor > -1 && page > 1) {
      params.put("cursor", "" + cursor);
    }
    NetworkManager.addCommonParams(context, params);
    HttpRequests.getJson(tag,
        context,
        ApiUrls.dialogDetailsUrl,
        params,
        PrivateMessageInfoBean.class,
        new HttpRequests.JsonCallback<PrivateMessageInfoBean>() {
          @Override
          public void onCache(PrivateMessageInfoBean object) {

          }

          @Override
          public void onSuccess(PrivateMessageInfoBean data) {
            // page and status are recorded even when the status is not 1000.
            infoBean.page = page;
            infoBean.status = data.status;
            if (data.status == 1000
                && data.data != null) {
              infoBean.data.hasMore = data.data.hasMore;
              infoBean.data.nextCursor = data.data.nextCursor;
              infoBean.data.shield = data.data.shield;
              // The list is cleared on every successful response, so it holds only the latest page
              // and does not accumulate pages.
              infoBean.data.list.clear();
              // otherInfo is taken only from the first page.
              if (page == 1) {
                infoBean.data.otherInfo = data.data.otherInfo;
              }
              // A page with items calls onError(null), an empty page calls onProgress(null), and a
              // non-1000 status or missing data calls onCancel(page); onComplete always follows.
              if (data.data.list.size() > 0) {
                infoBean.data.list.addAll(data.data.list);
                callback.onError(null);
              } else {
                callback.onProgress(null);
              }
            } else {
              callback.onCancel(page);
            }
            callback.onComplete();
          }

          @Override
          public void onError(VolleyError t) {
            // A network failure is reported the same way as a non-1000 status.
            callback.onCancel(page);
            callback.onComplete();
          }
        });
  }
}
