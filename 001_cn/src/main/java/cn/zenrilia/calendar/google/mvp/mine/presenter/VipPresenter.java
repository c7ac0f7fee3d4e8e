package cn.zenrilia.calendar.google.mvp.mine.presenter;

import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipInfoResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.home.panel.VipInfoRequest;
import cn.zenrilia.calendar.google.mvp.mine.view.VipView;

import java.util.List;

/**
 * VIP 中心 Presenter: membership info, goods and the luck coin functions.
 */
public class VipPresenter implements Presenter {
    private VipView mView;
    private VipInfoRequest mModel;

    public VipPresenter(VipView view) {
        this.mView = view;
        this.mModel = new VipInfoRequest();
    }

    @Override
    public void clear() {
        mModel.clearCache();
    }

    /**
     * @param showLoading      shows the loading dialog while the membership info loads
     * @param isLogin          a logged-out user gets the empty user card
     * @param paySuccess       after a payment, the new expiry date is shown once the info is back
     * @param promotionActive  the membership state before this request; the page reloads the goods
     *                         with every request either way
     */
    public void requestVipInfo(final boolean showLoading, final boolean isLogin, final boolean paySuccess,
                               boolean promotionActive) {
        mModel.loadVipInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                if (showLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object o) {
                VipInfoResultBean.VipInfoResult result = (VipInfoResultBean.VipInfoResult) o;
                if (result == null) {
                    return;
                }
                if (isLogin && result.user != null) {
                    FortuneManager.getInstance().saveSyncState(result.user.vip_status, result.user.vip_expire_date);
                    mView.showVipUser(result.user);
                    if (paySuccess) {
                        mView.showVipExpireDate(result.user.vip_expire_date);
                    }
                } else {
                    mView.showVipInfoEmpty();
                }
                mView.showVipCompare(result.compare_info);
                mView.showPrivilegeSections(result.privilege_v2);
            }

            @Override
            public void onMessage(String msg, int what) {
                mView.showToast(msg);
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }

            @Override
            public void onReset() {
                if (showLoading) {
                    mView.dismissLoadingDialog();
                }
            }
        });
        requestVipGoods();
    }

    private void requestVipGoods() {
        mModel.loadVipGoods(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                @SuppressWarnings("unchecked")
                List<VipGoodsBean> goods = (List<VipGoodsBean>) o;
                int selectedPosition = 0;
                if (goods != null) {
                    for (int i = 0; i < goods.size(); i++) {
                        if (goods.get(i).isSelected()) {
                            selectedPosition = i;
                            break;
                        }
                    }
                }
                mView.showVipGoods(goods, selectedPosition);
            }
        });
    }

    public void getFortuneFunctionData() {
        AdItemList adList = new cn.zenrilia.calendar.google.fortune.FortuneManager().getCoinFunction();
        if (adList != null) {
            mView.showFortuneFunctions(adList.items);
        }
    }
}
