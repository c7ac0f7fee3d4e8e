/*
 * Loads the grouped hot-question panel for a FortuneSpotView, moves a given question to the front,
 * and places a coin-paid question order for a chosen concern. getHotQuestionData stores the
 * question text that handleHotQuestion later searches for, so it must run first. A missing, empty
 * or cancelled panel clears the spots instead. orderQuestionGoods reads the current user from a
 * new FortuneManager and reports the order outcome to the view by status code.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneSpot;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentResBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.view.FortuneSpotView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import app.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HotQuestionPresenter2 implements Presenter {

    private final FortuneSpotView mView;
    private final FortuneQuestionPresenter mModel;
    /**
     * Question text to bring forward; set by getHotQuestionData and read when the panel arrives.
     */
    private String mInitQuestion;

    public HotQuestionPresenter2(FortuneSpotView view) {
        mView = view;
        mModel = new FortuneQuestionPresenter();
    }

    /**
     * Sends an empty or null list to clearSpots, because handleHotQuestion would otherwise return
     * without updating the view.
     */
    private void questionListNotNull(List<FortuneSpot> spotList) {
        if (spotList != null && !spotList.isEmpty()) {
            handleHotQuestion(spotList);
        } else {
            mView.clearSpots();
        }
    }

    /**
     * 清除联网请求
     */
    @Override
    public void clear() {
        mModel.cancelQuestionPanelRequest();
    }

    /**
     * 获取热门问题数据
     */
    public void getHotQuestionData(String initialQuestion) {
        mInitQuestion = initialQuestion;
        mModel.loadQuestionPanel(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                // A null reply and a cancel both become an empty list, so the view is cleared in
                // either case.
                if (result == null) {
                    questionListNotNull(new ArrayList<FortuneSpot>());
                } else {
                    List<FortuneSpot> spotList = (List<FortuneSpot>) result;
                    questionListNotNull(spotList);
                }
            }

            @Override
            public void onCancel(Object result) {
                questionListNotNull(new ArrayList<FortuneSpot>());
            }
        });
    }

    /**
     * Reorders in place: each concern whose content equals mInitQuestion moves to the front of its
     * group, and initIndex becomes that group's index; when several groups match, the last one
     * wins.
     */
    public void handleHotQuestion(List<FortuneSpot> spotArray) {
        if (spotArray == null || spotArray.isEmpty()) {
            return;
        }
        List<String> tabNameArray = new ArrayList<>();
        int initIndex = 0;
        for (int i = 0; i < spotArray.size(); i++) {
            // Tab names follow group order one to one, including groups whose concerns are null or
            // empty.
            tabNameArray.add (spotArray.get(i).group_name);
            FortuneSpot listBean = spotArray.get(i);
            List<FortuneConcern> questionBeanList = listBean.concerns;
            if (questionBeanList != null && !questionBeanList.isEmpty()){
                for (int j = 0; j < listBean.concerns.size(); j++) {
                    if (StringUtils.equalsContent(
                            mInitQuestion,
                            listBean.concerns.get(j).content
                    )){
                        // Removing index j and inserting at 0 shifts only earlier items, so the
                        // loop still reaches each later concern; e.g. [A, B, C] with C matching
                        // becomes [C, A, B].
                        listBean.concerns.add(0, listBean.concerns.remove(j));
                        initIndex = i;
                    }
                }
            }
        }

        // The initially selected concern is the first of group initIndex, or of group 0 when
        // nothing matched. It is null when that group's concerns are null or empty.
        List<FortuneConcern> initConcerns = spotArray.get(initIndex).concerns;
        mView.showSpots(spotArray, tabNameArray, initIndex,
                initConcerns != null && !initConcerns.isEmpty() ? initConcerns.get(0) : null);
    }

    /**
     * 下单题目询问
     *
     * @param paid           是否支付
     * @param currentConcern 当前关注问题
     * @param desc           附加说明
     */
    public void orderQuestionGoods(boolean paid, FortuneConcern currentConcern, String desc) {
        // Without a concern no order is placed and the view is not touched.
        if (currentConcern == null) {
            return;
        }
        FortuneManager localModel = new FortuneManager();
        FortuneUserBean userBean = localModel.getCurrentUser();

        // With no current user the order is sent with an empty user id.
        String userId = userBean != null ? userBean.userId : "";
        mModel.createQuestionOrder(
                userId,
                0,
                "fortune_coin",
                currentConcern.content, desc, new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onNext(Object result) {
                        mView.showDefaultLoading();
                    }

                    @Override
                    public void onError(Object result) {
                        if (result != null) {
                            QuestionPaymentResBean resBean = (QuestionPaymentResBean) result;
                            // Status 1000 opens the spot page with a price of 0 when already paid,
                            // else the concern's pay_coin; status 4001 with data shows the coin
                            // balance; any other status toasts desc. The loading dialog closes
                            // afterwards, also for a null reply.
                            if (resBean.status == 1000) {
                                mView.showSpotPage(paid ? 0 : currentConcern.pay_coin);
                            } else if (resBean.status == 4001 && resBean.data != null) {
                                mView.showSpotStatus(resBean.data.fortune_coins);
                            } else {
                                mView.showToast(resBean.desc);
                            }
                        }
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(Object result) {
                        // A String reason is toasted; otherwise the default or error toast is
                        // chosen by network availability.
                        if (result instanceof String) {
                            mView.showToast((String) result);
                        } else if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                            mView.showDefaultToast();
                        } else {
                            mView.showErrorToast();
                        }
                        mView.dismissLoadingDialog();
                    }
                });
    }
}
