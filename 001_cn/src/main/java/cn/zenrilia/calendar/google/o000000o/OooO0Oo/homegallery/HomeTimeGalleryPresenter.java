/*
 * Drives a home gallery view by loading paged gallery images, first from a cache and otherwise
 * from the network, and by showing a picture animation config until it is marked as played for the
 * day. mGalleryPage and mTimestamp form the paging cursor shared by initTimeGallery and
 * requestTimeGallery. Each successful load shows its items, moves the page up by one and stores
 * the returned timestamp, which the next non-refresh request sends. Animation state lives in
 * mAnimDex24Bean plus the date that savePictureAnimPlayed stores through PunchApi.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.LifeCycleDetailBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.post.detail.PunchApi;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.HomeTimeGalleryView;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;

public class HomeTimeGalleryPresenter implements Presenter {
    private HomeTimeGalleryView mView;
    private final PunchApi mModel;
    private CircleLoader mGetCycleDetailNetUnit;

    private static final int FIRST_PAGE = 1;
    /**
     * Page the next loadCircle call asks for. initTimeGallery and any refreshing request reset it
     * to 1.
     */
    private int mGalleryPage = FIRST_PAGE;
    /**
     * Config item chosen for the animation. It is kept until savePictureAnimPlayed clears it, so
     * repeat calls show the same item again.
     */
    private AdDexBean mAnimDex24Bean;

    /**
     * Cursor taken from the last loaded response. It is 0 after a refresh.
     */
    private long mTimestamp;

    public HomeTimeGalleryPresenter(HomeTimeGalleryView view) {
        mView = view;
        mModel = new PunchApi();
        mGetCycleDetailNetUnit = new CircleLoader("HomeTimeGallery");
    }

    @Override
    public void clear() {
    }

    /**
     * 检查是否展示图片动效（今天未播放过时展示）
     */
    private boolean checkShowPictureAnim() {
        if (!ViewUtils.isAnimEnabled()) {
            return false;
        }

        // A null stored date counts as never played, so the animation is shown.
        String lastPlayedDate = mModel.getPicAnimDate();
        if (lastPlayedDate == null) {
            return true;
        }

        String today = DateUtils.getToday();
        // A stored date equal to today's string hides the animation. Any other value, including an
        // earlier day, shows it.
        if (!StringUtils.equalsContent(lastPlayedDate, today)) {
            return true;
        }
        return false;
    }

    /**
     * 获取展开动效配置，如果当前不符合展示条件则什么都不做
     */
    public void initPictureAnimAdBean() {
        // A held bean is shown again without rechecking the date or the animation switch.
        if (mAnimDex24Bean != null) {
            mView.showPictureAnim(mAnimDex24Bean);
            return;
        }

        if (!checkShowPictureAnim()) {
            return;
        }

        // When the config is missing or empty, nothing is held, so the next call runs the checks
        // again.
        AdItemList configs = mModel.getQuestionButtonConfig();
        if (configs == null || configs.items == null || configs.items.isEmpty()) {
            // 无配置表，无需展示
            return;
        }

        // 取配置表第一项，用于动态图的展示
        mAnimDex24Bean = configs.items.get(0);
        mView.showPictureAnim(mAnimDex24Bean);
    }

    /**
     * 播放过动效，今天不再展示
     */
    public void savePictureAnimPlayed() {
        mModel.setPicAnimDate(DateUtils.getToday());
        mAnimDex24Bean = null;
    }

    public void initTimeGallery(Context context) {
        // Resetting first means a cache hit below leaves the page at 2, so a following non-refresh
        // requestTimeGallery fetches page 2 with the cached timestamp.
        mGalleryPage = FIRST_PAGE;
        // Reads the cached detail through loadCachedDetail. A failure here falls back to a network
        // refresh, the same as a missing cache.
        Observable
                .<LifeCycleDetailBean>create(subscriber -> loadCachedDetail(context, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LifeCycleDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        requestTimeGallery(context, true);

                    }

                    @Override
                    public void onNext(LifeCycleDetailBean bean) {
                        // 有数据时直接展示，否则请求第一页
                        if (bean != null
                                && bean.timeMainBgBeanList != null
                                && !bean.timeMainBgBeanList.isEmpty()) {
                            mView.showTimeGalleryRefresh(bean.timeMainBgBeanList);
                            // 加载下页
                            mGalleryPage = mGalleryPage + 1;
                            mTimestamp = bean.timestamp;
                        } else {
                            requestTimeGallery(context, true);
                        }
                    }
                });
    }

    /**
     * Emits one onNext with the cached circle. A null result is treated as empty and answered with
     * a network refresh. With no loader, nothing is emitted and no request follows.
     */
    private void loadCachedDetail(Context context, Subscriber subscriber) {
        CircleLoader unit = mGetCycleDetailNetUnit;
        if (unit != null) {
            subscriber.onNext(unit.loadCachedCircle(context));
        }
    }

    public void requestTimeGallery(Context context, boolean refresh) {
        // A refresh restarts the cursor at page 1 with timestamp 0, while loading more keeps both
        // values.
        if (refresh) {
            mGalleryPage = FIRST_PAGE;
            mTimestamp = 0;
        }
        mGetCycleDetailNetUnit.loadCircle(context, mGalleryPage, mTimestamp, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                // A successful result arrives through onError as a LifeCycleDetailBean. Any other
                // result type is ignored, and the cursor stays where it was.
                if (result instanceof LifeCycleDetailBean) {
                    LifeCycleDetailBean detailBean = (LifeCycleDetailBean) result;
                    if (refresh) {
                        mView.showTimeGalleryRefresh(detailBean.timeMainBgBeanList);
                    } else {
                        mView.appendTimeGallery(detailBean.timeMainBgBeanList);
                    }
                    // 加载下页
                    mGalleryPage = mGalleryPage + 1;
                    mTimestamp = detailBean.timestamp;
                }
            }

            @Override
            public void onCancel(Object errMsg) {
                if (errMsg instanceof String) {
                    Logger.d("requestTimeGallery " + errMsg);
                }
                // A failed load-more only logs and leaves the cursor unchanged, so the same page
                // is requested again next time.
                if (refresh) {
                    mView.onTimeGalleryError();
                }
            }
        });
    }
}
