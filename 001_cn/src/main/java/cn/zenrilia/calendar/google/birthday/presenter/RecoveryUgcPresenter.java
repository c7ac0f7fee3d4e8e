/*
 * Loads the recycle bin page by page and deletes or restores single items through
 * RecycleBinNetUnit, passing each outcome to the list view. Results arrive through onError, where
 * the reply object's type and status decide whether the view hears of success or failure.
 * mPageNumber is shared between calls: a refresh resets it to 1, and each data reply advances it.
 * Any delete or restore reply sets isNeedSync. clear cancels the requests still pending on the
 * network unit.
 */
package cn.zenrilia.calendar.google.birthday.presenter;

import cn.zenrilia.calendar.google.bean.net.ugc.RecoveryUgcDataBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.net.ugc.RecycleBinNetUnit;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcListView;

/**
 * 来顾
 */
public class RecoveryUgcPresenter implements Presenter {
 
    /**
     * Set once any delete or restore reply arrives, success or not, and never cleared here.
     */
    private boolean isNeedSync = false;

    /**
     * 分页页码
     */
    private int mPageNumber;

    private RecycleBinNetUnit mUgcDataRecoveryModel;
    private RecoveryUgcListView mIUgcDataRecoveryView;

    public RecoveryUgcPresenter(RecoveryUgcListView mIUgcDataRecoveryView) {
        this.mIUgcDataRecoveryView = mIUgcDataRecoveryView;
        this.mUgcDataRecoveryModel = new RecycleBinNetUnit();
    }


    @Override
    public void clear() {
        mUgcDataRecoveryModel.cancelRequests();
    }


    public boolean isNeedSync() {
        return isNeedSync;
    }

    /**
     * showLoading only decides whether onNext shows the loading indicator; it does not affect
     * paging.
     */
    public void getRecycleData(boolean isRefresh,final boolean showLoading) {
        if (isRefresh) {
            mPageNumber = 1;
        }

        mUgcDataRecoveryModel.loadRecycleBin(mPageNumber, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object result) {
                super.onNext(result);
                if (showLoading) {
                    mIUgcDataRecoveryView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object error) {
                // Replies arrive through onError. The page counter advances only for a data reply,
                // so a failed page is asked for again.
                if (error instanceof RecoveryUgcDataBean.RecoveryUgcData) {
                    mPageNumber++;
                    RecoveryUgcDataBean.RecoveryUgcData data= (RecoveryUgcDataBean.RecoveryUgcData) error;
                    if (data.list != null && data.list.size() > 0) {
                        // Whether the page is 1 is passed as the refresh flag, so page 1 with five
                        // items calls showRecycleList(true, list) and later pages append.
                        mIUgcDataRecoveryView.showRecycleList(data.page==1,data.list);
                    } else {
                        // An empty page is reported with the same first-page flag, letting the
                        // view tell an empty bin from the end of the list.
                        mIUgcDataRecoveryView.showEmptyView(data.page==1);
                    }

                } else {
                    // Any reply that is not list data only triggers the default toast, and the
                    // page number stays the same.
                    mIUgcDataRecoveryView.showDefaultToast();
                }
            }

            @Override
            public void onCancel(Object o) {
                mIUgcDataRecoveryView.showDefaultToast();
            }
        });
    }

    public void deleteOneData(long dataId, final int position) {
        mUgcDataRecoveryModel.cleanRecycleBin(dataId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object result) {
                super.onNext(result);
            }

            @Override
            public void onError(Object obj) {
                // Set before the status check, so even a rejected delete marks the data as needing
                // sync.
                isNeedSync = true;
                if (obj instanceof BaseResponse) {
                    // Only status 1000 counts as success; the row position is passed back so the
                    // view can drop that row.
                    if (((BaseResponse)obj).status == 1000) {
                        mIUgcDataRecoveryView.onDeleteSuccess(position);
                    } else {
                        mIUgcDataRecoveryView.onDeleteFailed();
                    }
                } else {
                    mIUgcDataRecoveryView.onDeleteFailed();
                }
            }

            @Override
            public void onCancel(Object o) {
                // A cancelled delete is reported as a failure and leaves isNeedSync unchanged.
                mIUgcDataRecoveryView.onDeleteFailed();
            }
        });
    }

    public void recoveryOneData(long dataId, final int position) {
        mUgcDataRecoveryModel.recoverData(dataId,new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object result) {
                super.onNext(result);
            }

            @Override
            public void onError(Object obj) {
                isNeedSync = true;
                if (obj instanceof BaseResponse) {
                    // The same status-1000 rule as delete decides a successful restore of the row
                    // at that position.
                    if (((BaseResponse)obj).status == 1000) {
                        mIUgcDataRecoveryView.onRecoverSuccess(position);
                    } else {
                        mIUgcDataRecoveryView.onRecoverFailed();
                    }

                } else {
                    mIUgcDataRecoveryView.onRecoverFailed();
                }
            }

            @Override
            public void onCancel(Object o) {
                // A cancelled restore is reported as a failure without setting isNeedSync.
                mIUgcDataRecoveryView.onRecoverFailed();
            }
        });
    }

}
