/*
 * Presenter that asks AlmanacApi for the almanac video post and the almanac video feed and
 * forwards the results to a TodayView. Each request passes a BaseCallbacks.NoOpListener whose
 * onError receives the result object, casts it to the expected bean and hands its fields to the
 * view. clear cancels both requests through the same AlmanacApi instance.
 */
package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.bean.net.main.AlmanacPostBean;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacVideoBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.mvp.fortune.view.TodayView;

/**
 * desc: 黄历文案和视频接口
 */
public class AlmanacVideoPresenter implements Presenter {

    private final AlmanacApi mMainModel;
    private final TodayView mView;

    /**
     * The constructor creates its own AlmanacApi, so the requests that clear cancels are only the
     * ones this presenter started.
     */
    public AlmanacVideoPresenter(TodayView view) {
        mView = view;
        mMainModel = new AlmanacApi();
    }

    @Override
    public void clear() {
        mMainModel.cancelAlmanacFeed();
        mMainModel.cancelAlmanacVideo();
    }

    /**
     * 黄历视频接口
     */
    public void requestAlmanacVideo() {
        mMainModel.requestAlmanacVideo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                // A null result is shown as post id 0L, the same value onCancel sends, so the view
                // gets one fallback for both cases.
                if (o == null) {
                    mView.showAlmanacVideo(0L);
                    return;
                }
                AlmanacPostBean data = (AlmanacPostBean) o;
                mView.showAlmanacVideo(data.post_id);
            }

            @Override
            public void onCancel(Object o) {
                mView.showAlmanacVideo(0L);
            }
        });
    }

    /**
     * 黄历视频 feed
     */
    public void requestVideoFeed() {
        mMainModel.requestAlmanacFeed(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                // A null feed result shows nothing at all, while cancel and a server message both
                // show the default toast.
                if (o == null) {
                    return;
                }
                AlmanacVideoBean data = (AlmanacVideoBean) o;
                mView.showVideos(data.list, data.action_url);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String msg, int code) {
                mView.showDefaultToast();
            }
        });

    }
}
