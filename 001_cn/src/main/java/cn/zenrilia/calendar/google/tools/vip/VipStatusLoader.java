package cn.zenrilia.calendar.google.tools.vip;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.net.mine.VipInfoResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.home.panel.VipInfoRequest;

/**
 * Reloads the membership state of the signed-in user and stores it (status and expiry date), then
 * tells the listener: onError when the state was stored, onCancel when the request failed.
 */
public class VipStatusLoader {

    public void loadStatus(Context context, final BaseCallbacks.SimpleListener listener) {
        new VipInfoRequest().loadVipInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                VipInfoResultBean.VipInfoResult result = (VipInfoResultBean.VipInfoResult) data;
                if (result != null && result.user != null) {
                    FortuneManager.getInstance().saveSyncState(result.user.vip_status, result.user.vip_expire_date);
                }
                listener.onError(result);
            }

            @Override
            public void onMessage(String msg, int what) {
                listener.onCancel(msg);
            }

            @Override
            public void onCancel(Object o) {
                listener.onCancel(o);
            }

            @Override
            public void onReset() {
                listener.onComplete();
            }
        });
    }
}
