package cn.zenrilia.calendar.google.mvp.mine.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipInfoResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.home.panel.HomeContentLoader;
import cn.zenrilia.calendar.google.home.panel.VipInfoRequest;
import cn.zenrilia.calendar.google.mvp.mine.view.MineView;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.util.List;

/**
 * 我的 Presenter: user header, remind list, page ads and membership state.
 */
public class MinePresenter implements Presenter {
    private MineView mView;
    private HomeContentLoader mModel;
    private VipInfoRequest mVipModel;

    public MinePresenter(MineView view) {
        this.mView = view;
        this.mModel = new HomeContentLoader();
        this.mVipModel = new VipInfoRequest();
    }

    @Override
    public void clear() {
        mModel.cancelRequest();
        mVipModel.clearCache();
    }

    /**
     * Shows the cached user stats at once, before the network answers.
     */
    public void initMine() {
        MineUserBean cached = mModel.getCachedMineUser();
        if (cached != null) {
            mView.showUserInfo(cached);
        }
    }

    public void queryMineUgcData() {
        mModel.loadItemsAsync(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                @SuppressWarnings("unchecked")
                List<EcalendarTableDataBean> list = (List<EcalendarTableDataBean>) o;
                if (list == null || list.isEmpty()) {
                    mView.showUgcEmpty();
                } else {
                    mView.showUgcList(list);
                }
            }

            @Override
            public void onCancel(Object o) {
                mView.showUgcEmpty();
            }
        });
    }

    /**
     * A member sees no float ad on this page.
     */
    public void queryMinePageAd(boolean isPromotionActive) {
        if (isPromotionActive) {
            mView.showMinePageAdEmpty();
            return;
        }
        mModel.loadZhitou(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                if (o instanceof AdDexBean) {
                    mView.showFloatAd((AdDexBean) o);
                } else {
                    mView.showMinePageAdEmpty();
                }
            }

            @Override
            public void onCancel(Object o) {
                mView.showMinePageAdEmpty();
            }
        });
    }

    public void queryVipInfo() {
        if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            return;
        }
        mVipModel.loadVipInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                VipInfoResultBean.VipInfoResult result = (VipInfoResultBean.VipInfoResult) o;
                if (result != null && result.user != null) {
                    FortuneManager.getInstance().saveSyncState(result.user.vip_status, result.user.vip_expire_date);
                }
                mView.showVipStatus();
            }
        });
    }

    public void requestUserStatsInfo() {
        if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            return;
        }
        mModel.loadUserStats(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                if (o instanceof MineUserBean) {
                    MineUserBean data = (MineUserBean) o;
                    mModel.cacheUserStats(data);
                    mView.showUserInfo(data);
                }
                mView.hideUnreadBadge();
            }
        });
    }

    /**
     * The common ad data of the page rebuilds the tool entries, then the float ad is looked up
     * again from the fresh data.
     */
    public void handleAdRefresh(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        mModel.applyFindData(data);
        queryMinePageAd(FortuneManager.getInstance().isPromotionActiveSafe());
    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (hidden) {
            mView.onFragmentHidden();
        } else {
            mView.onFragmentShown();
        }
    }

    public void handleAlarmRingClick(EcalendarTableDataAlarmBean alarm, int position) {
        mModel.toggleAlarm(alarm);
        mView.showAlarmAt(position);
    }
}
