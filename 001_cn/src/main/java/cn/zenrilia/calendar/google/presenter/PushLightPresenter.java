/*
 * Drives the sky-lantern screen: it loads the lantern list, posts a new lantern, stars a lantern,
 * tracks the fly_lantern task and runs the timers the view subscribes to. Requests go through
 * PushLightApi and PunchApi with NoOpListener callbacks whose onError receives the result bean,
 * and results and messages go to a PushLightView2. Posting a lantern reports the task and reloads
 * the list around the new lantern id. clear stops both timers, cancels all PushLightApi requests
 * and clears PunchApi's task state.
 */
package cn.zenrilia.calendar.google.presenter;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.fortune.TaskStateBean;
import cn.zenrilia.calendar.google.bean.net.main.PushLightBean;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.report.util.ReportHelper;
import cn.zenrilia.calendar.google.report.util.TextWrapper;
import cn.zenrilia.calendar.google.api.PushLightApi;
import cn.zenrilia.calendar.google.mvp.fortune.view.PushLightView2;
import cn.zenrilia.calendar.google.post.detail.PunchApi;

import java.util.concurrent.TimeUnit;

/**
 * desc: 点击托举星星
 */
public class PushLightPresenter implements Presenter {

    /**
     * 灯笼公共接口
     */
    private PushLightApi mPushLightModel = new PushLightApi();

    private PushLightView2 mView;

    /**
     * 定时器订阅
     */
    private Subscription mSubscribe, mTimerSubscribe;

    public PushLightPresenter(PushLightView2 view) {
        mView = view;
    }

    /**
     * Stops the delay started by postDelay if it is still running; does nothing if none was
     * started or it already fired.
     */
    public void cancleSubscriber() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    public void cancleTimeSubscriber() {
        if (mTimerSubscribe != null && !mTimerSubscribe.isUnsubscribed()) {
            mTimerSubscribe.unsubscribe();
        }
    }

    @Override
    public void clear() {
        cancleSubscriber();
        cancleTimeSubscriber();
        mPushLightModel.cancelAllRequests();
        PunchApi.clearTaskState();
    }

    /**
     * 默认是否展示新手引导
     */
    public boolean getIsFirstGuide() {
        return mPushLightModel.isFirstGuideShown();
    }

    /**
     * 保存新手引导
     */
    public void saveIsFirstGuide(boolean isFirstGuide) {
        mPushLightModel.setFirstGuideShown(isFirstGuide);
    }

    /**
     * 保存音乐播放状态
     */
    public void savePlayingMusic(boolean isPlaying) {
        mPushLightModel.setMusicPlayEnabled(isPlaying);
    }

    /**
     * 获取灯笼列表
     */
    public void getPushList(String id, boolean isFirst, boolean isUpwards) {
        // A non-null result always updates the lantern info and the list, with id and isUpwards
        // passed through unchanged; isFirst also sends the music and video URLs and the stored
        // music switch.
        mPushLightModel.loadLightList(id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                if (o == null) {
                    return;
                }

                PushLightListBean.DataDTO data = ((PushLightListBean.DataDTO) o);

                if (isFirst) {
                    mView.onMediaUrlsLoaded(data.getMusic_url(), data.getVideo_url());
                    mView.onMusicSwitchLoaded(mPushLightModel.isMusicPlayEnabled());
                }
                // isFly is true only when lantern_fly equals "0".
                boolean isFly = StringUtils.equalsContent("0", data.getLantern_fly());
                mView.showLightInfo(data, isFly);
                mView.onPushListLoaded(data, id, isUpwards);
            }

            @Override
            public void onCancel(Object o) {
                // A String payload on cancel becomes the toast text; anything else gets the
                // default toast.
                if (o instanceof String) {
                    mView.showToast((String) o);
                } else {
                    mView.showDefaultToast();
                }
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }
        });
    }

    /*
     * 立即开始，每 3 秒回调一次
     * */
    public void interval(Subscriber<Long> callback) {
        // Any earlier interval is stopped first, so at most one timer runs; the callback receives
        // 0, 1, 2 and so on, the first tick at once and then every 3 seconds, on the main thread.
        cancleTimeSubscriber();

        mTimerSubscribe = Observable.interval(0, 3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 增加星星数量
     */
    public void lightStar(PushLightListBean.DataDTO.SkyLanternsDTO data) {
        // A star of 1 means already starred, so a second tap does nothing; otherwise the count
        // rises locally before the request, e.g. star_cnt 7 becomes 8, and null is passed as the
        // callback.
        if (data.getStar() == 1) {
            return;
        }
        // 本地点赞+1 并上传接口
        data.setStar(1);
        data.setStar_cnt(data.getStar_cnt() + 1);
        mPushLightModel.starLight(data.getLantern_id(), null);
    }

    /*
     * 延时操作
     * delaySecond 延时 --秒
     * */
    public void postDelay(int delaySecond, Subscriber<Long> callback) {
        // mSubscribe is replaced without stopping an earlier delay, so cancleSubscriber only
        // reaches the latest one.
        mSubscribe = Observable.timer(delaySecond, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 托举星星
     */
    public void pushLight(final String input, String url) {
        mPushLightModel.postPushLight(input, url, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                if (o == null) {
                    return;
                }
                // On success the task is reported before the list reloads with isFirst false;
                // isUpwards is true when the input was not blank. A ReportHelper event is then
                // posted on the default EventBus.
                postTaskState();
                String id = ((PushLightBean.DataDTO) o).getLantern_id();
                mView.onPushLightSuccess();
                boolean isUpwards = !StringUtils.isBlank(input);
                getPushList(id, false, isUpwards);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ReportHelper());
            }

            @Override
            public void onCancel(Object o) {
                if (o instanceof String) {
                    mView.showToast((String) o);
                } else {
                    mView.showDefaultToast();
                }
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }
        });
    }

    /**
     * Whether the fly_lantern task is finished; starts false and is set by requestTaskState and
     * postTaskState.
     */
    private boolean mIsFinish;

    /**
     * 获取放灯笼任务状态
     */
    public void requestTaskState() {
        PunchApi.fetchTaskState("fly_lantern", new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                if (o != null) {
                    TaskStateBean data = (TaskStateBean) o;
                    mIsFinish = data.getIsFinish();
                    mView.showGetLuckView(data.getIsFinish());
                }
            }
        });
    }

    /**
     * 上报放灯笼任务
     */
    public void postTaskState() {
        // The first call marks the task done, shows the luck view and posts a
        // TextWrapper("fly_lantern") event; later calls do nothing until requestTaskState reports
        // the task unfinished again.
        if (!mIsFinish) {
            mIsFinish = true;
            mView.showGetLuckView(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new TextWrapper("fly_lantern"));

        }
    }

}
