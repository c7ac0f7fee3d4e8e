/*
 * Backs a single-video screen: each public method starts one TodayRepository request keyed by an
 * item id or key and routes the callback results to TodayVideoView2. The detail load shows a
 * loading state, binds the item when data arrives, and shows an empty state on a message. Lock
 * status updates coin counts, and unlock either reports success, shows a failure toast, or opens a
 * recharge dialog for message type 4001. clear cancels the post-detail and related request groups.
 */
package cn.zenrilia.calendar.google.today.presenter;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayLockedBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.TaskCallback;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView2;

public class VideoPresenter implements Presenter {
    private final TodayVideoView2 mView;
    private final TodayRepository mTodayModel;

    public VideoPresenter(TodayVideoView2 view) {
        mView = view;
        mTodayModel = new TodayRepository();
    }

    @Override
    public void clear() {
        mTodayModel.cancelPostDetailRequests();
        mTodayModel.cancelRelatedRequests();
    }


    public void getFloatAdBean(String itemId) {
        // Uses the static loader rather than this presenter's repository instance, and passes
        // whatever AdDexBean comes back straight to the view.
        TodayRepository.loadAuthorVideo(itemId, new TaskCallback<AdDexBean>() {
            @Override
            public void onResult(AdDexBean adDexBean) {
                mView.showFloatAd(adDexBean);
            }
        });
    }


    public void getTodayVideoDetail(String itemKey) {
        mTodayModel.loadPostDetail(itemKey, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                // Payloads of any other type are ignored, so the view keeps its current content.
                if (o instanceof TodayItemBean) {
                    TodayItemBean data = (TodayItemBean) o;
                    mView.bindTodayItem(data);
                }
            }

            @Override
            public void onCancel(Object o) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String msg, int type) {
                mView.showEmptyState();
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }


    public void getVideoLockStatus(String itemId) {
        mTodayModel.lockItem(itemId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // A null payload leaves the coin display unchanged. onCancel is overridden as
                // empty, so a failed status request shows nothing.
                if (data == null) {
                    return;
                }
                TodayLockedBean lockedBean = (TodayLockedBean) data;
                mView.updateLockedCoin(lockedBean.coin, lockedBean.user_fortune_coin);
            }

            @Override
            public void onCancel(Object o) {

            }
        });
    }


    public void unLockVideo(String itemKey) {
        mTodayModel.unlockItem(itemKey, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                mView.onVideoUnlocked();
            }

            @Override
            public void onCancel(Object o) {
                mView.showErrorToast();
            }

            @Override
            public void onMessage(String msg, int type) {
                // Message type 4001 opens the recharge dialog instead of showing the message text
                // as a toast.
                if (type == 4001) {
                    mView.showRechargeDialog();
                } else {
                    mView.showToast(msg);
                }
            }
        });
    }

}
