/*
 * Requests the health-code data over HTTP and hands the outcome to a BaseCallbacks.NoOpListener.
 * fetchHealthCode fills the common parameters and issues a JSON GET tagged with cacheKey, and
 * clearCache cancels whatever is pending under that same tag. The listener sees onNext(null) at
 * start, then onError(data) for status 1000 or onMessage(desc, status) otherwise, followed by
 * onReset. A network failure gives onCancel(error) and then onReset.
 */
package cn.zenrilia.calendar.google.post.detail;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.life.CodeWxAppResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.HashMap;

public class HealthCodeRepository {

    /**
     * toString() is Object's default here (class name plus hash code), so each repository instance
     * gets its own tag and clearCache cancels only that instance's requests.
     */
    private final String cacheKey = "app_list_" + toString();

    public void clearCache() {
        HttpRequests.cancelRequest(cacheKey, ApplicationManager.appContext);
    }

    public void fetchHealthCode(BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);

        HttpRequests.getJson(cacheKey, ApplicationManager.appContext, ApiUrls.zhwnlApi + "/zhwnl/health_code", params,
                CodeWxAppResultBean.class,
                new HttpRequests.JsonCallback<CodeWxAppResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(CodeWxAppResultBean result) {
                        // A null listener or a null parsed result ends the request with no
                        // callback at all, onReset included.
                        if (listener != null && result != null) {
                            int code = result.status;
                            // Status 1000 counts as success, and result.data is forwarded even if
                            // it is null.
                            if (code == 1000) {
                                listener.onError(result.data);
                            } else {
                                listener.onMessage(result.desc, code);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }
}
