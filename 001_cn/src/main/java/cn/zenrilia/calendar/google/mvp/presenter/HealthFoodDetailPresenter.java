/*
 * Fetches one food's detail through a HealthRepository this presenter creates for itself, and
 * passes each listener callback straight to the view. onNext shows the default loading state, the
 * detail bean arrives through onError, and onReset dismisses the loading dialog. clear cancels the
 * repository's food request.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import cn.zenrilia.calendar.google.bean.net.health.HealthFoodDetailBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.HealthRepository;
import cn.zenrilia.calendar.google.mvp.view.health.HealthFoodDetailView;

/*
 * Description：适宜食物和禁忌食物详情
 */

public class HealthFoodDetailPresenter implements Presenter {
    private final HealthFoodDetailView mView;
    private final HealthRepository mModel;

    public HealthFoodDetailPresenter(HealthFoodDetailView foodDetailView) {
        mView = foodDetailView;
        mModel = new HealthRepository();
    }

    @Override
    public void clear() {
        // Only the food request is cancelled, on the repository this presenter created.
        mModel.cancelFoodRequest();
    }

    public void getHealthFoodDetail(String foodId) {

        mModel.loadFoodDetail(foodId, new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // A null payload is ignored. Otherwise it is cast to HealthFoodDetailBean, which
                // throws ClassCastException if the repository delivers another type.
                if (data != null) {
                    HealthFoodDetailBean bean = (HealthFoodDetailBean) data;
                    mView.showFoodDetail(bean);
                }
            }

            @Override
            public void onCancel(Object data) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String msg, int code) {
                mView.showToast(msg);
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }
}
