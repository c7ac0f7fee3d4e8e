/*
 * Fetches the birthday SMS template list for a given sex and relation, copies the server's answer
 * into a response bean the caller supplies, and reports the outcome to a FullListener. setListener
 * must be called before requestBirthSmsList. The caller gets the result through the listener and
 * through that shared bean, whose data list is cleared and refilled in place.
 */
package cn.zenrilia.calendar.google.tools.notice.request;

import com.android.volley.VolleyError;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.BirthSmsListResponseBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;

import java.util.HashMap;

public class BirthSmsListRequest extends BaseCallbacks{
    private FullListener listener;

    private BirthSmsListResponseBean response;

    public BirthSmsListRequest(BirthSmsListResponseBean response){
        this.response = response;
    }

    //获取生日短信模板列表
    public void requestBirthSmsList(Context context, int sex, String relation_desc, final boolean refresh){
        // Without a listener, no request is sent; the method only logs and returns.
        if(listener == null){
            MLog.e("singePageListRequestListener ==null)");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sex + "");
        params.put("relation_desc", relation_desc);
        HttpRequests.getJson(tag, context, ApiUrls.blessListUrl, params, BirthSmsListResponseBean.class, new HttpRequests.JsonCallback<BirthSmsListResponseBean>() {

            @Override
            public void onError(VolleyError error) {
                // A network failure is reported with a null argument: to onProgressDetail when
                // refresh is true, otherwise to onCancel.
                if(refresh)
                    listener.onProgressDetail(null);
                else
                listener.onCancel(null);
            }

            @Override
            public void onCache(BirthSmsListResponseBean responseBean) {

            }

            @Override
            public void onSuccess(BirthSmsListResponseBean responseBean) {
                switch (responseBean.status) {
                    //成功
                    case 1000:
                        // Non-empty data replaces the bean's list and is reported through
                        // onError(null). An empty list still clears the bean but is reported
                        // through onProgress(null), so the two cases can be told apart.
                        if(responseBean.data.size()>0){
                            response.status = responseBean.status;
                            response.desc = responseBean.desc;
                            response.data.clear();
                            response.data.addAll(responseBean.data);
                            listener.onError(null);
                        }else {
                            response.status = responseBean.status;
                            response.desc = responseBean.desc;
                            response.data.clear();
                            listener.onProgress(null);
                        }
                        break;
                    // Status 1020 also clears the list, but unlike the empty case it passes the
                    // server bean itself to onProgress.
                    case 1020:
                        response.status = responseBean.status;
                        response.desc = responseBean.desc;
                        response.data.clear();
                        listener.onProgress(responseBean);
                        break;
                    default:
                        // Any other status takes the same refresh split as a network error, but
                        // passes the server bean so its desc can be read.
                        if(refresh)
                            listener.onProgressDetail(responseBean);
                        else
                            listener.onCancel(responseBean);
                        break;

                }

            }
        });
    }


    public void setListener(FullListener singePageListRequestListener) {
        this.listener = singePageListRequestListener;
    }

}
