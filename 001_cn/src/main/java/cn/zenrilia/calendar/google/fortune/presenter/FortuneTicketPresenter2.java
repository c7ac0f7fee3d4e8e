/*
 * Loads recharge items and the user's coin balance for a RechargeFortuneView and tracks which item
 * is selected. Item lists come from a FortuneTaskRepository, and the balance comes from a
 * FortuneQuestionPresenter created for each request. mItemId is the shared state:
 * requestTradeProducts sets it from the item already marked selected, and resetAdapterSelect moves
 * the selection and updates it.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.bean.net.fortune.RechargeFortuneItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.FortuneTaskRepository;
import cn.zenrilia.calendar.google.fortune.view.RechargeFortuneView;

import java.util.List;

public class FortuneTicketPresenter2 implements Presenter {

    private final RechargeFortuneView mView;
    private final FortuneTaskRepository mModel;
    /**
     * Id of the selected item; it stays 0 until a selected item is found and keeps its previous
     * value when a list holds none.
     */
    public long mItemId;

    public FortuneTicketPresenter2(RechargeFortuneView view) {
        mView = view;
        mModel = new FortuneTaskRepository();
    }

    /**
     * 清理请求
     */
    @Override
    public void clear() {
        mModel.cancelTradeRequests();
    }

    /**
     * 获取一个选中的 item id
     *
     * @param itemList 集合
     */
    public void getSelectedItemId(List<RechargeFortuneItemBean> itemList) {
        if (itemList != null && itemList.size() > 0) {
            // Takes the first selected item only; any later selected item is ignored.
            for (RechargeFortuneItemBean listBean : itemList) {
                if (listBean.isSelected()) {
                    mItemId = listBean.item_id;
                    break;
                }
            }
        }
    }

    /**
     * 请求卦师门票
     */
    public void requestFortuneTickets() {
        new FortuneQuestionPresenter().loadPaymentRights(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                QuestionPaymentBean dataBean = (QuestionPaymentBean) result;
                mView.showRechargeCount(dataBean.fortune_coins);
            }
        });
    }

    /**
     * 请求交易产品
     */
    public void requestTradeProducts() {
        mModel.loadTradeProducts(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                if (result != null) {
                    List<RechargeFortuneItemBean> itemList = (List<RechargeFortuneItemBean>) result;
                    // The list is shown first and the selected id is read afterwards, so mItemId
                    // follows the selection flags in the loaded list.
                    mView.showRechargeItems(itemList);

                    getSelectedItemId(itemList);
                }
            }

            @Override
            public void onCancel(Object result) {
                // Only a String reason gives a toast; other cancel results pass silently.
                if (result instanceof String) {
                    mView.showToast((String) result);
                }
            }
        });
    }

    /**
     * 重置 adapter 选中
     *
     * @param recyclerList 集合
     * @param arrayIndex   索引
     */
    public void resetAdapterSelect(
            List<RechargeFortuneItemBean> recyclerList, int arrayIndex) {
        if (recyclerList != null && recyclerList.size() > 0) {
            // Leaves at most one item selected: e.g. three items with index 1 select item 1, clear
            // items 0 and 2 and store item 1's id; an index outside the list clears every item and
            // leaves mItemId unchanged.
            for (int i = 0; i < recyclerList.size(); i++) {
                if (i == arrayIndex) {
                    recyclerList.get(i).setSelected(true);
                    mItemId = recyclerList.get(i).item_id;
                } else {
                    recyclerList.get(i).setSelected(false);
                }
            }
        }
    }
}
