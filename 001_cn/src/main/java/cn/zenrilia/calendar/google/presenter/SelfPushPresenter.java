/*
 * Loads the user's own lantern list through SelfLightApi and shows it in a SkyLanternView. The
 * constructor starts the request immediately, so creating the presenter already triggers the load,
 * and clear cancels it.
 */
package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.api.SelfLightApi;
import cn.zenrilia.calendar.google.mvp.fortune.view.SkyLanternView;

/**
 * desc: 个人灯笼
 */
public class SelfPushPresenter implements Presenter {

    private SkyLanternView mView;

    /**
     * 灯笼公共接口
     */
    private final SelfLightApi mPushLightModel;

    public SelfPushPresenter(SkyLanternView view) {
        mView = view;
        mPushLightModel = new SelfLightApi();
        getSelfPushList();
    }

    @Override
    public void clear() {
        mPushLightModel.cancelSelfLightList();
    }

    /**
     * 我的托举
     */
    public void getSelfPushList() {
        mPushLightModel.loadSelfLightList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                // onError carries the result here; only a non-empty sky_lanterns list reaches the
                // view, so an empty result leaves the view unchanged.
                if (o == null) {
                    return;
                }
                PushLightListBean.DataDTO data = ((PushLightListBean.DataDTO) o);
                if (data.getSky_lanterns() != null && data.getSky_lanterns().size() > 0) {
                    mView.onSkyLanternsLoaded(data.getSky_lanterns());
                }
            }

            @Override
            public void onCancel(Object o) {
                // Cancel shows the default toast, while a server message is shown as its own text.
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String msg, int code) {
                mView.showToast(msg);
            }
        });
    }
}
