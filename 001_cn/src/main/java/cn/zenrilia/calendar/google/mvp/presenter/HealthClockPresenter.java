/*
 * Drives a health punch-card screen from three cached beans: a background read from
 * PunchCardPrefs, plus clock info and an activity, both loaded through PunchApi. initCycleBg
 * stores and shows the background before fetchHealthInfo runs, so the clock image can be compared
 * with it. handleClock reuses a cached activity or calls requestHealthClock, which also refetches
 * the clock info. mIsFinish, set by requestTaskState and by requestHealthClock, limits when the
 * punch EventBus message is posted, and postDelay and cancleSubscriber share one Rx timer
 * subscription.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.fortune.TaskStateBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthClockBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.report.util.TextWrapper;
import cn.zenrilia.calendar.google.health.data.PunchCardPrefs;
import cn.zenrilia.calendar.google.mvp.view.health.LifeHealthView;
import cn.zenrilia.calendar.google.post.detail.PunchApi;
import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

public class HealthClockPresenter implements Presenter {

    private LifeHealthView mView;

    private PunchCardPrefs mModel;

    private LifeTimeMainBgBean mMainBgBean;

    private HealthClockBean mHealthClockBean;

    private HealthActBean mHealthActBean;

    /**
     * Holds only the most recent postDelay timer; an earlier one is replaced without being
     * unsubscribed.
     */
    private rx.Subscription mSubscribe;

    /**
     * Copied from each task state response and set true once requestHealthClock posts the punch
     * message; while it is true, activity responses post nothing.
     */
    private boolean mIsFinish;

    public HealthClockPresenter(LifeHealthView view) {
        mView = view;
        mModel = new PunchCardPrefs();
    }

    private void requestHealthClock() {
        PunchApi.fetchPunchAct(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object disposable) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object response) {
                if (response != null) {
                    if (!mIsFinish) {
                        mIsFinish = true;
                        postTaskState();
                    }

                    boolean showPunchTip = false;
                    // Uses the clock info from the last fetchHealthInfo, read before the new
                    // activity is stored: the tip shows only when that bean exists and reports no
                    // clock today.
                    if (mHealthClockBean != null && !mHealthClockBean.hasTodayClock()) {
                        showPunchTip = true;
                    }
                    mHealthActBean = (HealthActBean) response;
                    mView.showActivity(mHealthActBean, showPunchTip);

                    // Each activity response refetches the clock info, so the clock view refreshes
                    // as well.
                    fetchHealthInfo();
                }
            }

            @Override
            public void onCancel(Object response) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }

    public void cancleSubscriber() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    @Override
    public void clear() {
        PunchApi.clearHealthInfoCache();
        PunchApi.clearTaskState();
    }

    public void fetchHealthInfo() {
        PunchApi.fetchHealthInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response != null) {
                    mHealthClockBean = (HealthClockBean) response;
                    // showClock gets true when there is no stored background, or when life_img is
                    // non-blank and differs from its banner; a blank or matching life_img gives
                    // false.
                    if (mMainBgBean == null) {
                        mView.showClock(mHealthClockBean, true);
                    } else {
                        if (!StringUtils.isBlank(mHealthClockBean.life_img)
                                && !StringUtils.equalsContent(mHealthClockBean.life_img, mMainBgBean.banner)) {
                            mView.showClock(mHealthClockBean, true);
                        } else {
                            mView.showClock(mHealthClockBean, false);
                        }
                    }
                }
            }
        });
    }

    public boolean getIsFirstGuide() {
        return mModel.isFirstGuide();
    }

    /**
     * These getters return an empty string until fetchHealthInfo has stored a bean.
     */
    public String getPunchType() {
        return mHealthClockBean != null ? mHealthClockBean.punch_type : "";
    }

    public String getRankLevel() {
        return mHealthClockBean != null ? mHealthClockBean.level_rank_name : "";
    }

    public String getRankType() {
        if (mHealthClockBean != null && mHealthClockBean.getHealthInfo() != null) {
            return mHealthClockBean.getHealthInfo().rank_type;
        } else {
            return "";
        }
    }

    public void handleClock() {
        // The network is skipped only when the clock info reports today's clock and an activity is
        // cached; that activity is then shown without a punch tip, and every other case calls
        // requestHealthClock.
        if (mHealthClockBean != null) {
            if (mHealthClockBean.hasTodayClock()) {
                if (mHealthActBean == null) {
                    requestHealthClock();
                } else {
                    mView.showActivity(mHealthActBean, false);
                }
            } else {
                requestHealthClock();
            }
        } else {
            requestHealthClock();
        }
    }

    public void initCycleBg() {
        mMainBgBean = mModel.getCurrentTimeMainBg();
        if (mMainBgBean != null) {
            mView.showBackground(mMainBgBean);
        }
        fetchHealthInfo();
    }

    public void postDelay(int seconds, rx.Subscriber<Long> callback) {
        // Fires once after the given seconds, timed on the io scheduler, and delivers to the
        // callback on the Android main thread.
        mSubscribe = rx.Observable.timer(seconds, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void postTaskState() {
        EventBus.getDefault().post(new TextWrapper("punch"));
    }

    public void requestTaskState() {
        PunchApi.fetchTaskState("punch", new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response != null) {
                    TaskStateBean taskState = (TaskStateBean) response;
                    // The finished state is also mirrored to setLoading.
                    mIsFinish = taskState.getIsFinish();
                    mView.setLoading(taskState.getIsFinish());
                }
            }
        });
    }

    public void saveIsFirstGuide(boolean isFirstGuide) {
        mModel.setFirstGuide(isFirstGuide);
    }
}
