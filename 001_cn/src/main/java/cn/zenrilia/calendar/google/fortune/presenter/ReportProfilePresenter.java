/*
 * Fetches the user list through FortuneManager and shows only the entry for the user themself.
 * initReportQuestionData starts the request, and its callback passes the returned list to
 * findUserSelfProfile, which picks that entry. clear cancels the user-list request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.view.FortuneNetView;

import java.util.List;

/**
 * 功能描述: 用户本人的档案信息
 */

public class ReportProfilePresenter implements Presenter {

    private final FortuneNetView mView;

    private final FortuneManager mModel;

    public ReportProfilePresenter(FortuneNetView view) {
        this.mView = view;
        this.mModel = new FortuneManager();
    }

    /**
     * Shows the first bean whose isMySelf is true and then stops. Example: for [other, self, self]
     * only the second entry reaches the view. A null list or no match leaves the view unchanged.
     */
    private void findUserSelfProfile(List<FortuneNetBean> result) {
        if (result == null) {
            return;
        }

        //遍历列表,找出用户本人
        for (FortuneNetBean bean : result) {
            if (bean.isMySelf()) {
                mView.showFortuneNet(bean);
                break;
            }
        }
    }

    @Override
    public void clear() {
        mModel.cancelUserList();
    }

    public void initReportQuestionData() {

        // There is no onNext override, so this request shows no loading state and none has to be
        // dismissed.
        mModel.requestUserList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object obj) {
                if (obj != null) {
                    List<FortuneNetBean> result = (List<FortuneNetBean>) obj;
                    findUserSelfProfile(result);
                }
            }

            @Override
            public void onCancel(Object obj) {
                // A String payload is shown as the message; anything else gets the generic error
                // toast.
                if (obj instanceof String) {
                    mView.showToast((String) obj);
                } else {
                    mView.showErrorToast();
                }
            }
        });

    }

}
