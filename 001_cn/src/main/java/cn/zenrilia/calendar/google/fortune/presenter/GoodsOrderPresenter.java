/*
 * Loads packaged VIP goods and places question orders through ReportRequest. getAskTradeGoods
 * passes the fetched list to the view. orderQuestionGoods sends any product type other than "ssyw"
 * straight to the payment view; for "ssyw" it submits a question order and reacts to the status of
 * the returned order. Both request callbacks show a loading state in onNext and dismiss it in
 * onError and onCancel. When no message string is given, both check network availability to choose
 * between the default toast and the error toast. clear contains no cancel call.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.fortune.view.VipGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 解惑 占卜会员
 */

public class GoodsOrderPresenter implements Presenter {

    private final VipGoodsView mView;

    private final ReportRequest mModel;

    public GoodsOrderPresenter(VipGoodsView view) {
        this.mView = view;
        this.mModel = new ReportRequest();
    }

    @Override
    public void clear() {

    }

    /**
     * 获取套装VIP商品
     *
     * @param userId user id
     */
    public void getAskTradeGoods(long userId) {

        mModel.requestPackedGoods(userId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object obj) {
                // A null result shows no goods, and the loading dialog is still dismissed.
                if (obj != null) {
                    List dataList = (List) obj;
                    mView.showVipGoods(dataList);
                }

                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object obj) {
                // A String payload is shown as the message. Otherwise connectivity decides: with
                // the network up the default toast appears, and with it down the error toast
                // appears.
                if (obj instanceof String) {
                    mView.showToast((String) obj);
                } else {
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }

                mView.dismissLoadingDialog();
            }
        });

    }

    /**
     * 下单支付
     *
     * @param goodsId  商品ID
     * @param prodType 商品类型
     * @param question 问题
     * @param userId   用户ID
     * @param images   图片
     */
    public void orderQuestionGoods(long goodsId, String prodType, ReportQuestionBean question,
            String userId, ArrayList<String> images) {

        // Without a question bean nothing is ordered and the view gets no feedback at all.
        if (question == null) {
            return;
        }

        //非解忧产品,去支付
        if (!StringUtils.equalsContent(prodType, "ssyw")) {
            // Any other product type skips the network call and goes straight to the payment
            // result with the given prodType and userId.
            mView.showPayResult(prodType, userId);
            return;
        }

        // content, group_id and spot_id come from the question bean; goodsId, prodType, userId and
        // images are passed through unchanged.
        mModel.submitReportOrder(goodsId, prodType, question.content, question.group_id,
                question.spot_id, userId, images, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object obj) {
                        mView.showDefaultLoading();
                    }

                    @Override
                    public void onError(Object obj) {
                        if (obj != null) {
                            PayOrderBean bean = (PayOrderBean) obj;
                            // Status 4 leads to showVipEmpty, and every other status shows the
                            // 下单失败 toast. A null result shows neither of them.
                            if (bean.data.order.status == 4) {
                                mView.showVipEmpty();
                            } else {
                                mView.showToast("下单失败");
                            }
                        }

                        // Dismissed on every onError path, whether or not an order bean came back.
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object obj) {
                        if (obj instanceof String) {
                            mView.showToast((String) obj);
                        } else {
                            // This uses the same connectivity rule as the goods request, so an
                            // offline failure shows the error toast and an online one shows the
                            // default toast.
                            if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                                mView.showDefaultToast();
                            } else {
                                mView.showErrorToast();
                            }
                        }

                        mView.dismissLoadingDialog();
                    }
                });
    }


}
