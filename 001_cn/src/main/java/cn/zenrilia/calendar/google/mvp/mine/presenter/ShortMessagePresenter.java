/*
 * Validates and submits a short message setting through ShortMessageRequest, loads the stored
 * setting for display, and runs a loadCityInfo request whose result the view is told as
 * showMessageDeleted. The presenter keeps no request state of its own, and each public call makes
 * at most one request. doSave runs its checks in a fixed order and calls saveMessage only when all
 * of them pass.
 */
package cn.zenrilia.calendar.google.mvp.mine.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.mine.ShortMessageBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.home.panel.ShortMessageRequest;
import cn.zenrilia.calendar.google.mvp.mine.view.ShortMessageView;

public class ShortMessagePresenter implements Presenter {
    private ShortMessageView mShortMessageSettingView;
    private ShortMessageRequest mShortMessageModel;

    public ShortMessagePresenter(ShortMessageView poster) {
        this.mShortMessageSettingView = poster;
        mShortMessageModel = new ShortMessageRequest();
    }

    public void doSave(String isNotification, String phone, String areaCode, String content, String nation, String modelId) {
        // Only the first failing check is reported. For example, with phone "" and content "",
        // only showMessageRetry is called. The order is blank phone, then ViewUtils.isPhoneNumber,
        // then blank areaCode, then blank content. isNotification, nation and modelId are not
        // checked.
        if (StringUtils.isBlank(phone)) {
            mShortMessageSettingView.showMessageRetry();
            return;
        }
        if (!ViewUtils.isPhoneNumber(phone)) {
            mShortMessageSettingView.showMessageError();
            return;
        }
        if (StringUtils.isBlank(areaCode)) {
            mShortMessageSettingView.onMessageRefresh();
            return;
        }
        if (StringUtils.isBlank(content)) {
            mShortMessageSettingView.showMessageLoading();
            return;
        }
        // saveMessage takes its arguments in a different order from doSave (modelId first), so the
        // names must be matched when editing either call.
        saveMessage(modelId, areaCode, phone, nation, content, isNotification);
    }

    public void doDelet() {
        mShortMessageModel.loadCityInfo(new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object obj) {
                mShortMessageSettingView.showDefaultLoading();
            }

            // Any payload, including null, counts as a result: the dialog closes and
            // showMessageDeleted is called.
            @Override
            public void onError(Object o) {
                mShortMessageSettingView.dismissLoadingDialog();
                mShortMessageSettingView.showMessageDeleted();
            }

            @Override
            public void onCancel(Object o) {
                mShortMessageSettingView.showToast(o.toString());
                mShortMessageSettingView.dismissLoadingDialog();
            }
        });
    }



    public void query() {
        mShortMessageModel.loadShortMessage(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                mShortMessageSettingView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                mShortMessageSettingView.dismissLoadingDialog();
                // The instanceof test means a null payload or one of another type only closes the
                // dialog, without calling showMessages.
                if (o instanceof ShortMessageBean.ShortMessageData) {
                    ShortMessageBean.ShortMessageData responseBean = (ShortMessageBean.ShortMessageData) o;
                    mShortMessageSettingView.showMessages(responseBean);
                }
            }

            @Override
            public void onCancel(Object o) {
                // A failed query closes the dialog but shows no message.
                mShortMessageSettingView.dismissLoadingDialog();
            }
        });
    }


    /**
     * Being public, this bypasses doSave's checks when called directly.
     */
    public void saveMessage(String modelId,String areaCode,String phone,String nation,
                            String content,String isNotification){
        mShortMessageModel.submitShortMessage(modelId,areaCode,phone,nation,
                content,isNotification,new BaseCallbacks.NoOpListener(){
                    // No loading dialog is shown for a save, so none needs dismissing in the
                    // callbacks below.
                    @Override
                    public void onNext(Object obj) {
                    }

                    @Override
                    public void onError(Object o) {
                        super.onError(o);
                        // showMessageSaved is called for any payload after the base listener has
                        // handled it.
                        mShortMessageSettingView.showMessageSaved();
                    }

                    @Override
                    public void onCancel(Object o) {
                        mShortMessageSettingView.showToast(o.toString());
                    }
                });

    }

    /**
     * No request of mShortMessageModel is cancelled here.
     */
    @Override
    public void clear() {
    }
}
