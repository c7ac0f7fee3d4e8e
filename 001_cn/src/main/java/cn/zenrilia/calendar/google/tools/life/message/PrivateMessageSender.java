/*
 * Posts a chat message to the dialog send endpoint in one of two ways: asynchronously, with
 * results sent through a FullListener, or synchronously, returning a PrivateMessageResponseBean.
 * Both paths send the same parameters. Both also attach the caller's localMsgId to the response,
 * so the caller can match the response to its pending local message.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.PrivateMessageResponseBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class PrivateMessageSender extends BaseCallbacks {

  private Context context;

  public PrivateMessageSender(Context context) {
    this.context = context;
  }

  public void sendMessage(long uuid,
                          int type,
                          String content,
                          String height,
                          String width,
                          final String localMsgId,
                          final FullListener callback) {
    // Without a listener nothing is sent.
    if (callback == null) return;
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", SyncSettings.getInstance(context).getUid());
    params.put("uuid", "" + uuid);
    params.put("type", "" + type);
    params.put("content", content);
    // Image height and width are sent only for type 2 messages.
    if (type == 2) {
      params.put("height", height);
      params.put("width", width);
    }
    NetworkManager.addCommonParams(context, params);
    HttpRequests.requestJson(tag,
        context,
        ApiUrls.dialogSendUrl,
        params,
        false,
        PrivateMessageResponseBean.class,
        new HttpRequests.JsonCallback<PrivateMessageResponseBean>() {
          @Override
          public void onCache(PrivateMessageResponseBean object) {

          }

          @Override
          public void onSuccess(PrivateMessageResponseBean data) {
            // Status 1000 is delivered through onError(data) with localMsgId filled in; any other
            // status calls onNext and then onCancel, both with the bean.
            if (data.status == 1000) {
              data.data.localMsgId = localMsgId;
              callback.onError(data);
            } else {
              data.data.localMsgId = localMsgId;
              callback.onNext(data);
              callback.onCancel(data);
            }
          }

          @Override
          public void onError(VolleyError t) {
            // A network failure passes the localMsgId string instead of a bean, so onCancel may
            // receive either type.
            callback.onCancel(localMsgId);
          }
        });
  }

  public PrivateMessageResponseBean sendMessageSync(long uuid,
                                                    int type,
                                                    String content,
                                                    String height,
                                                    String width,
                                                    String localMsgId) {
    // This bean is always returned and is never null; if the response is empty or not valid JSON,
    // it keeps its defaults.
    PrivateMessageResponseBean responseBean = new PrivateMessageResponseBean();
    Hashtable<String, String> params = new Hashtable<>();
    params.put("uid", SyncSettings.getInstance(context).getUid());
    params.put("uuid", "" + uuid);
    params.put("type", "" + type);
    params.put("content", content);
    // Hashtable.put throws NullPointerException on a null value, so content must be non-null, and
    // for type 2 so must height and width.
    if (type == 2) {
      params.put("height", height);
      params.put("width", width);
    }
    NetworkManager.addCommonParams(context, params);
    String responseStr = NetworkManager.getInstance().post(ApiUrls.dialogSendUrl,
        params);
    // The data fields and localMsgId are filled only for status 1000 with a data object present;
    // otherwise only status and desc are set.
    if (!TextUtils.isEmpty(responseStr)) {
      try {
        JSONObject json = new JSONObject(responseStr);
        responseBean.status = json.optInt("status");
        responseBean.desc = json.optString("desc");
        if (responseBean.status == 1000) {
          JSONObject dataObject = json.optJSONObject("data");
          if (dataObject != null) {
            responseBean.data.messageId = dataObject.optLong("messageId");
            responseBean.data.result = dataObject.optInt("result");
            responseBean.data.message = dataObject.optString("message");
            responseBean.data.localMsgId = localMsgId;
          }
        }
      } catch (Exception e) {
      }
    }
    return responseBean;
  }
}
