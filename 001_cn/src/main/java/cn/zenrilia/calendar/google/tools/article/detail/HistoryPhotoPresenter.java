/*
 * Fetches the history-photos list for one type through the album repository and routes each
 * callback to the view. onNext shows loading, onError shows the response, and onCancel shows a
 * toast plus the empty state; clear cancels the same request.
 */
package cn.zenrilia.calendar.google.tools.article.detail;

import android.annotation.SuppressLint;

import cn.zenrilia.calendar.google.bean.net.album.UploadPhotoResponseBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.content.AlbumRepository;
import cn.zenrilia.calendar.google.tools.mvp.view.HistoryPhotoView;

public class HistoryPhotoPresenter implements Presenter {
    public final static String CACHE_KEY_HISTORY_UPLOAD = "HISTORY_UPLOAD_CACHE";

    private HistoryPhotoView mView;
    private AlbumRepository mModel;

    @SuppressLint("UseSparseArrays")
    public HistoryPhotoPresenter(HistoryPhotoView mView) {
        this.mView = mView;

        this.mModel = new AlbumRepository();
    }

    @Override
    public void clear() {
        mModel.cancelHistoryPhotos();
    }

    public void requestHistoryPhotosList(long type) {
        mModel.loadHistoryPhotos(type, 200, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object in) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object error) {
                // The object delivered to this callback is cast to UploadPhotoResponseBean and
                // shown after the loading dialog is dismissed.
                mView.dismissLoadingDialog();
                mView.showHistoryPhotos((UploadPhotoResponseBean) error);
            }

            @Override
            public void onCancel(Object errMsg) {
                // A String payload is shown as the toast text; anything else gets the generic
                // error toast. The empty state follows in both cases.
                if (errMsg instanceof String) {
                    String mError = (String) errMsg;
                    mView.showToast(mError);
                } else {
                    mView.showErrorToast();
                }
                mView.dismissLoadingDialog();
                mView.onLoadEmpty();
            }
        });
    }

}
