/*
 * Drives a fortune screen whose readings can be locked behind coins. It shows a cached reading for
 * the same day right away, then requests the remote reading, the coin info and two ad items, and
 * passes each result to FortuneLockView. initFortuneIndexData fills mUserBean and, through the
 * coin request, mLockBean, which the reward checks read later. orderFortuneGoods spends coins for
 * a reading type; status 4001 with data leads to a recharge step that shows the current coin
 * count. The three need-reward flags start true and are set by the view. Each check also reads a
 * global promotion flag and the matching coin field.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneLockBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.FortuneLockView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

public class FortuneIndexPresenter implements Presenter {

    private final FortuneLockView mView;
    private final FortuneManager mModel;

    /**
     * Set by initFortuneIndexData. It stays null when there is no current user, and then no
     * fortune or coin request is made.
     */
    private FortuneUserBean mUserBean;
    /**
     * Filled only when the coin request returns data. While it is null, every need-reward check
     * treats the coin condition as met.
     */
    private FortuneLockBean mLockBean;

    /**
     * Per-type switches the view can turn off. Each starts true, so the checks below can return
     * true before the view says otherwise.
     */
    private boolean mIsTomorrowNeed = true;
    private boolean mIsWeekNeed = true;
    private boolean mIsYearNeed = true;

    public FortuneIndexPresenter(FortuneLockView v) {
        mView = v;
        mModel = new FortuneManager();
    }

    @Override
    public void clear() {
    }

    /**
     * 初始化运程数据
     */
    public void initFortuneIndexData(final boolean isRefresh) {
        // The user is read again on every call, so switching users takes effect on the next
        // refresh.
        mUserBean = mModel.getCurrentUser();
        if (mUserBean != null) {
            //组建缓存key值是否有效
            String key = DateUtils.getToday() + mUserBean.userId + mUserBean.name + mUserBean.sex + mUserBean.relation + mUserBean.birthDate + mUserBean.birthTime;
            Logger.i("Fortune detail today key is [" + key + "]");
            FortuneDataBean cacheData = mModel.getCachedFortuneData();
            // The key joins today's date with every profile field, so the cache matches only for
            // the same user on the same day. Editing the birth time or passing midnight changes
            // the key, and the cached reading is skipped. A match is shown as not remote and not a
            // refresh, and the remote request below still runs.
            if (cacheData != null && StringUtils.equalsContent(key, cacheData.fortuneKey)) {
                mView.showLockFortune(cacheData, false, false);
            }
            loadFortuneRemoteData(isRefresh);
            initFortuneCoin(mUserBean);
        }
        // Ads load even when there is no current user.
        initFortuneIndexAd();
    }

    //初始化相关广告
    private void initFortuneIndexAd() {
        // Both ad items come from the model synchronously and go straight to the view without null
        // checks.
        AdItemList adItemList = mModel.getLuckyMoreBanner();
        AdDexBean ad = mModel.getLuckyMoreBannerV867();
        mView.showLockCategory(adItemList);
        mView.showLockEntry(ad);
    }

    //加载运程的线上数据
    private void loadFortuneRemoteData(final boolean isRefresh) {
        //获取主页运程数据
        mModel.requestFortuneForUser(mUserBean, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // The result arrives in onError. A null result is ignored, so any cached reading
                // stays on screen. The true flag marks the data as remote, and isRefresh comes
                // from the caller.
                if (data != null) {
                    FortuneDataBean fortuneDataBean = (FortuneDataBean) data;
                    mView.showLockFortune(fortuneDataBean, true, isRefresh);
                }
            }

            @Override
            public void onCancel(Object data) {
                mView.showErrorToast();
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showErrorToast();
            }
        }, true);
    }

    //初始化运程的本地金币数
    private void initFortuneCoin(FortuneUserBean userBean) {
        mModel.requestLockCoin(userBean, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data != null) {
                    // Kept for the reward checks, then shown.
                    mLockBean = (FortuneLockBean) data;
                    mView.showLockInfo(mLockBean);
                }
            }
        });
    }

    /**
     * 订单购买类型
     */
    public void orderFortuneGoods(final String type) {
        // Loading starts in onNext, so each branch below has to end it. The 4001 branch leaves
        // that to the callbacks in showFortuneRechargeDialog.
        mModel.payFortuneCoin(type, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                if (data != null) {
                    final PayOrderBean bean = (PayOrderBean) data;
                    // Status 1000 unlocks the given type. Status 4001 with data goes to recharge
                    // and keeps the loading shown. Any other status shows the server's desc text.
                    if (bean.status == 1000) {
                        mView.showLockMessage(type);
                        mView.dismissLoadingDialog();
                    } else if (bean.status == 4001 && bean.data != null) {
                        //显示金币充值
                        showFortuneRechargeDialog();
                    } else {
                        mView.showToast(bean.desc);
                        mView.dismissLoadingDialog();
                    }
                } else {
                    mView.dismissLoadingDialog();
                }
            }

            @Override
            public void onCancel(Object data) {
                // A String cancel value is shown as it is. Otherwise the toast depends on whether
                // the network is reachable.
                if (data instanceof String) {
                    mView.showToast((String) data);
                } else {
                    boolean isNetWork = NetworkManager.isNetworkAvailable(ApplicationManager.appContext);
                    if (isNetWork) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    public void setWeekFortuneNeedReward(boolean needReward) {
        mIsWeekNeed = needReward;
    }

    public void setYearFortuneNeedReward(boolean needReward) {
        mIsYearNeed = needReward;
    }

    public void setTomorrowFortuneNeedReward(boolean needReward) {
        mIsTomorrowNeed = needReward;
    }

    public boolean isWeekFortuneNeedReward() {
        // Needs the flag to be set and no promotion to be active, and either no coin info yet or a
        // week_coin above zero. For example, week_coin 0 makes this false even with the flag on.
        // The promotion state comes from the core FortuneManager singleton, not from mModel.
        return mIsWeekNeed && !cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionActive() &&
                (mLockBean == null || (mLockBean.week_coin > 0));
    }

    public boolean isYearFortuneNeedReward() {
        // Same rule as the week check, using year_coin.
        return mIsYearNeed && !cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionActive() &&
                (mLockBean == null || (mLockBean.year_coin > 0));
    }

    public boolean isTomorrowFortuneNeedReward() {
        // Same rule as the week check, using tomorrow_coin.
        return mIsTomorrowNeed && !cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionActive() &&
                (mLockBean == null || (mLockBean.tomorrow_coin > 0));
    }

    //调用福币充值功能的弹出
    private void showFortuneRechargeDialog() {
        // A new FortuneQuestionPresenter is used only to fetch payment rights. Its fortune_coins
        // value is shown, and this is where the loading started by orderFortuneGoods is dismissed.
        FortuneQuestionPresenter presenter = new FortuneQuestionPresenter();
        presenter.loadPaymentRights(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                QuestionPaymentBean rightsDto = (QuestionPaymentBean) data;
                mView.showLockCount(rightsDto.fortune_coins);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                mView.dismissLoadingDialog();
            }
        });
    }
}
