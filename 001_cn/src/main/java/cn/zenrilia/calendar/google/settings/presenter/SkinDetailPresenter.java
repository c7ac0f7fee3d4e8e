/*
 * Drives the skin detail screen, with a BgSkinManager as the model and a SkinDetailView as the
 * view. requestSkinInfo fetches one skin by id, marks it as a network skin named bg_skin_<id> and
 * asks the model for its local status, then shows renderings, status and the action button.
 * setBtnState picks that button from the status, the stored current skin name, the VIP flag and
 * FortuneManager's promotion state. Apply and download requests go through the shared listener,
 * which reports detail, progress, failure, applied state and messages back to the view.
 */
package cn.zenrilia.calendar.google.settings.presenter;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.settings.background.BgSkinManager;
import cn.zenrilia.calendar.google.settings.listener.BgDetailListener;
import cn.zenrilia.calendar.google.settings.view.SkinDetailView;

import java.util.List;

public class SkinDetailPresenter implements Presenter {

    private SkinDetailView mView;
    private BgSkinManager mModel;

    /**
     * One listener instance serves both applySkin and downloadSkin, so whichever model call is
     * running reports through the same view methods.
     */
    BgDetailListener listener = new BgDetailListener() {
        @Override
        public void confirmDownload(BgDetailBean bgDetailBean) {
            mView.showBgDetail(bgDetailBean);
        }

        @Override
        public void onFailed() {
            mView.showDownloadStart();
        }

        @Override
        public void onProgress(int progress) {
            mView.showProgress(progress);
        }

        @Override
        public void onApplied() {
            // Sets the same label and resource id that setBtnState uses for the skin already in
            // use.
            mView.setButtonState("使用中", 2131232750);
        }

        @Override
        public void showMessage(int resId) {
            mView.showToastResource(resId);
        }
    };

    public SkinDetailPresenter(SkinDetailView mView) {
        mModel = new BgSkinManager();
        this.mView = mView;
    }

    @Override
    public void clear() {
        mModel.requestSkinInfo();
    }

    public void clickItemTheme(BgDetailBean data) {
        mModel.applySkin(data, listener);
    }

    public void downloadBgSkin(BgDetailBean detailBean) {
        mModel.downloadSkin(detailBean, listener);
    }

    public void requestSkinInfo(long id) {
        mModel.fetchSkinDetail(id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object bean) {
                mView.showDefaultLoading();
            }

            // Receives the fetched skin detail.
            @Override
            public void onError(Object bgDetailBeanObj) {
                // The cast assumes the model hands back a BgDetailBean here; on null only the
                // loading dialog is dismissed.
                BgDetailBean b = (BgDetailBean) bgDetailBeanObj;
                if (b != null) {
                    b.isFromNet = true;
                    b.isSystem = false;
                    // sys_name must match the lower-cased skin name kept by SettingsStore for
                    // setBtnState to recognise this skin as the one in use; for id 42 it becomes
                    // "bg_skin_42".
                    b.sys_name = "bg_skin_" + b.id;
                    b.status = mModel.getSkinStatus(b.id, b.vcode);
                    List<String> renderings = b.rendering;
                    // The renderings view is left untouched when the list is null or empty.
                    if (renderings != null && renderings.size() > 0) {
                        mView.showRenderings(b.rendering);
                    }
                    mView.showBgStatus(b);
                    setBtnState(b);
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object msgObj) {
                // A String payload is shown as given; otherwise the toast depends on connectivity,
                // a default toast online and an error toast offline. The loading dialog is
                // dismissed in every branch.
                if (msgObj instanceof String) {
                    mView.showToast((String) msgObj);
                } else if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                    mView.showDefaultToast();
                } else {
                    mView.showErrorToast();
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    // Picks the button label and resource for the skin's download/use state.
    public void setBtnState(BgDetailBean b) {
        // Example: a network skin that is DOWNLOADED, is not the current skin and is not a VIP
        // theme gets TO_USE with the use-now label. A VIP one with no active promotion gets
        // ACCOUNT_VIP and keeps the initial membership label. Any status other than DOWNLOADED or
        // DOWNLOADING counts as not yet downloaded. For a skin not from the network, down_state is
        // set only when it is the current skin, and a null bean changes nothing.
        if (b != null) {
            String btnText = "开通会员马上体验";
            int btnTextColor = 2131232750;
            if (b.isFromNet) {
                BgDetailBean.StatusCode statusCode = b.status;
                if (statusCode == BgDetailBean.StatusCode.DOWNLOADED) {
                    if (!SettingsStore.getInstance(ApplicationManager.appContext).getSkinName().toLowerCase().equals(b.sys_name)) {
                        if (b.isVipTheme()) {
                            if (FortuneManager.getInstance().isPromotionActive()) {
                                b.down_state = BgDetailBean.DownStatusCode.TO_USE;
                                btnText = "立即使用";
                                btnTextColor = 2131232779;
                            } else {
                                b.down_state = BgDetailBean.DownStatusCode.ACCOUNT_VIP;
                                btnTextColor = 2131232779;
                            }

                        } else {
                            b.down_state = BgDetailBean.DownStatusCode.TO_USE;
                            btnText = "立即使用";
                            btnTextColor = 2131232779;
                        }
                    } else {
                        b.down_state = BgDetailBean.DownStatusCode.USING;
                        btnText = "使用中";
                    }
                } else if (statusCode == BgDetailBean.StatusCode.DOWNLOADING) {
                    b.down_state = BgDetailBean.DownStatusCode.DOWNLOADING;
                    btnText = "立即下载";
                    btnTextColor = 2131232779;
                } else {
                    if (b.isVipTheme()) {
                        if (FortuneManager.getInstance().isPromotionActive()) {
                            b.down_state = BgDetailBean.DownStatusCode.TO_DOWNLOAD;
                            btnText = "立即下载";
                            btnTextColor = 2131232779;
                        } else {
                            b.down_state = BgDetailBean.DownStatusCode.ACCOUNT_VIP;
                            btnTextColor = 2131232779;
                        }

                    } else {
                        b.down_state = BgDetailBean.DownStatusCode.TO_DOWNLOAD;
                        btnText = "立即下载";
                        btnTextColor = 2131232779;
                    }
                }
            } else {
                if (!SettingsStore.getInstance(ApplicationManager.appContext).getSkinName().toLowerCase().equals(b.sys_name)) {
                    btnText = "立即下载";
                    btnTextColor = 2131232779;
                } else {
                    b.down_state = BgDetailBean.DownStatusCode.USING;
                    btnText = "使用中";
                }
            }
            mView.setButtonState(btnText, btnTextColor);
        }
    }
}
