/*
 * Drives a music picker. It loads music categories from a process-wide cache or the album
 * repository, selects the first, and fills the track list for the selected category from a
 * per-category in-memory cache, a network request, or local files read on a worker thread.
 * mCurrentId tracks the chosen track and is applied to each list shown through checkCurrentList.
 * When auto-match is on, each list gets a leading row with id -1 flagged as match.
 */
package cn.zenrilia.calendar.google.tools.article.detail;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;
import cn.zenrilia.calendar.google.bean.net.album.MusicBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.article.MusicTypeCache;
import cn.zenrilia.calendar.google.tools.content.AlbumRepository;
import cn.zenrilia.calendar.google.tools.mvp.view.MusicSelectView;
import app.core.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class MusicSelectPresenter implements Presenter {
    /**
     * Category id that takes the local-files branch instead of a network request.
     */
    public static final int LOCAL_MUSIC_TYPE_ID = -4096;

    private MusicSelectView mView;
    private AlbumRepository mModel;
    /**
     * Network track lists keyed by category id; filled on each successful response, and never for
     * the local category.
     */
    private Map<Long, List<MusicBean>> mMusicListCache;

    /**
     * -1 means no chosen track; handleSelectFinish then closes without returning one.
     */
    private long mCurrentId = -1;
    private int mFrom;
    private MusicBean mCurrentMusicBean;
    private AlbumTypeBean mCurrentTypeBean;

    /**
     * Set only by initHasAutoMatch, and only when from is 256.
     */
    private boolean hasAutoMatch;

    @SuppressLint("UseSparseArrays")
    public MusicSelectPresenter(MusicSelectView mView) {
        this.mView = mView;

        this.mModel = new AlbumRepository();

        mMusicListCache = new HashMap<>();
    }

    public void initMusicType(long id) {
        this.mCurrentId = id;

        // With id -1, a placeholder track with id -1 is kept so later checks see no selection.
        if (id == -1) {
            mCurrentMusicBean = new MusicBean();
            mCurrentMusicBean.setId(-1L);
        }

        // Cached category beans are reused, so their flags are reset and only the first is marked
        // before it is loaded.
        List<AlbumTypeBean> mAlbumTypes = MusicTypeCache.getInstance().getCachedAlbumTypes();
        if (null == mAlbumTypes || mAlbumTypes.isEmpty()) {
            requestMusicType();
        } else {
            for (AlbumTypeBean mAlbumTypeBean : mAlbumTypes) {
                mAlbumTypeBean.setSelected(false);
            }
            mAlbumTypes.get(0).setSelected(true);            
            mView.showMusicTypes(mAlbumTypes);
            handleTypeSelect(mAlbumTypes.get(0));
        }
    }

    public void initHasAutoMatch(int from) {
        this.mFrom = from;

        if (from == 256) {
            hasAutoMatch = true;
        } else {
            hasAutoMatch = false;
        }
    }

    public void handleMusicUse(List<MusicBean> mData, MusicBean mMusicBean) {
        // Picking the track already chosen does nothing.
        if (mCurrentId == mMusicBean.getId()) {
            return;
        }

        mCurrentMusicBean = mMusicBean;
        mCurrentId = mCurrentMusicBean.getId();

        // Marks the chosen row in the shown list only; lists cached for other categories keep
        // their flags until checkCurrentList runs on them again.
        for (MusicBean mInfo : mData) {
            mInfo.setSelected(mCurrentId == mInfo.getId());
        }

        mView.onMusicChanged();

        MLog.d("Current select music is [" + mCurrentMusicBean.getName() + "]");
    }

    public void handleTypeSelect(AlbumTypeBean mItem) {
        // Reselecting the current category returns early; the first call always proceeds.
        if (mCurrentTypeBean == null) {
            mCurrentTypeBean = mItem;
        } else if (mCurrentTypeBean.getId() == mItem.getId()) {
            return;
        } else {
            mCurrentTypeBean = mItem;
        }

        // The local category reloads files on every selection and logs a click event and a
        // page-view event.
        if (LOCAL_MUSIC_TYPE_ID == mItem.getId()) {
            getLocalUploadMusicList();
            AdEventLogger.logEventDetailed("click", -2068, 50, 0, "", "");
            AdEventLogger.logEventDetailed("page_view", -2068, 50, 1, "", "");
        } else {
            //如果已经存在，就从缓存里显示
            for (Long key : mMusicListCache.keySet()) {
                if (key == mCurrentTypeBean.getId()) {
                    MLog.d("Current cache list has this category music list is [" + mCurrentTypeBean.getName() + "]");
                    checkCurrentList(mMusicListCache.get(key));
                    return;
                }
            }

            requestMusicList(mCurrentTypeBean);
        }

    }


    public void handleSelectFinish() {
        // With from 256, the screen closes without returning a track.
        if (mFrom == 256) {
            mView.closeActivity();
        } else {
            if (mCurrentMusicBean == null || mCurrentMusicBean.getId() == -1) {
                Logger.i("Select none music, so close current page");

                mView.closeActivity();
            } else {
                mView.returnSelectedMusic(mCurrentMusicBean);
            }
        }
    }

    /**
     * Clears the playing flag on tracks in every cached category except the current one; a
     * category must have been selected first.
     */
    public void handleOtherMusicListPlayStatus() {
        for (Long key : mMusicListCache.keySet()) {
            if (key != mCurrentTypeBean.getId() && (mMusicListCache.get(key) != null && !mMusicListCache.get(key).isEmpty())) {
                for (MusicBean mInfo : mMusicListCache.get(key)) {
                    mInfo.setPlaying(false);
                }
            }
        }
    }

    public void getLocalUploadMusicList() {
        mView.showDefaultLoading();

        // The file read runs off the main thread and the result is posted back to the main looper.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<MusicBean> mLocalMusic = mModel.getLocalMusic(1);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mView.dismissLoadingDialog();

                        // A result that arrives after the user has left the local category is
                        // dropped.
                        if (mCurrentTypeBean != null && mCurrentTypeBean.getId() != LOCAL_MUSIC_TYPE_ID) {
                            return;
                        }

                        if (hasAutoMatch) {
                            MusicBean mRandomBean = new MusicBean();
                            mRandomBean.setId(-1L);
                            mRandomBean.setMatch(true);
                            mLocalMusic.add(0, mRandomBean);
                        }

                        checkCurrentList(mLocalMusic);

                        if (mLocalMusic.size() > 0) {
                            mView.showMusicList(mLocalMusic);
                        }
                    }
                });
            }
        });
    }

    public void refreshLocalMusic() {
        if (mCurrentTypeBean.getId() == LOCAL_MUSIC_TYPE_ID) {
            getLocalUploadMusicList();
        }
    }

    /**
     * Row 0 is selected alone with auto match and no current track. Otherwise every row is matched
     * against mCurrentId. For example, with mCurrentId 7 only rows with id 7 are selected.
     */
    private void checkCurrentList(List<MusicBean> mData) {
        if (mData != null && !mData.isEmpty()) {
            if (mCurrentId == -1 && hasAutoMatch) {
                mData.get(0).setSelected(true);
                for (int i = 1; i < mData.size(); i++) {
                    mData.get(i).setSelected(false);
                }
            } else {
                mData.get(0).setSelected(mCurrentId == mData.get(0).getId());
                for (int i = 1; i < mData.size(); i++) {
                    mData.get(i).setSelected(mCurrentId == mData.get(i).getId());
                }
            }
        }

        // A null list shows nothing; an empty list is still shown.
        if (mData != null) {
            mView.showMusicList(mData);
        }
    }

    public void requestMusicList(AlbumTypeBean mItem) {
        // typeId is captured so a late response is filed under its own category and checked
        // against the one selected when it arrives.
        long typeId = mItem.getId();

        mModel.loadMusicList(mItem.getId(), new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object in) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object error) {
                if (error != null) {
                    String spell = null;

                    //首字母与上一项相同时清空，只在每组第一项显示
                    List<MusicBean> mList = (List<MusicBean>) error;
                    // The loaded list arrives through onError. Repeated first letters are blanked
                    // so each letter heads its group once: A, A, B, B becomes A, "", B, "".
                    for (MusicBean mBean : mList) {
                        if (StringUtils.isEmpty(spell)) {
                            spell = mBean.getFirstChar();
                            continue;
                        }

                        if (spell.equals(mBean.getFirstChar())) {
                            mBean.setFirstChar("");
                        } else {
                            spell = mBean.getFirstChar();
                        }
                    }

                    if (hasAutoMatch) {
                        MusicBean mRandomBean = new MusicBean();
                        mRandomBean.setId(-1L);
                        mRandomBean.setMatch(true);
                        mList.add(0, mRandomBean);
                    }

                    // The list reaches the view only while its category is still selected, but it
                    // is cached either way, auto-match row included.
                    if (mCurrentTypeBean == null || mCurrentTypeBean.getId() == typeId) {
                        checkCurrentList(mList);
                    }

                    mMusicListCache.put(typeId, mList);
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object o) {
                if (o instanceof String) {
                    String mError = (String) o;
                    mView.showToast(mError);
                } else {
                    mView.showErrorToast();
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    public void requestMusicType() {
        mModel.loadAlbumTypes(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object in) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object error) {
                if (error != null) {
                    // The response gets a local category entry at index 1, or as the only entry if
                    // the response is empty; MusicTypeCache's flag allows this once per process.
                    List<AlbumTypeBean> mAlbumTypes = (List<AlbumTypeBean>) error;
                    AlbumTypeBean mLocalTypeBean = new AlbumTypeBean();
                    mLocalTypeBean.setId(LOCAL_MUSIC_TYPE_ID);
                    mLocalTypeBean.setName("本地");
                    mLocalTypeBean.setSelected(false);

                    //用全局的MusicTypeCache控制本地音乐类型只被加入一次
                    if (!MusicTypeCache.getInstance().isMusicTypeCached()) {
                        if (!mAlbumTypes.isEmpty()) {
                            mAlbumTypes.add(1, mLocalTypeBean);
                        } else {
                            mAlbumTypes.add(mLocalTypeBean);
                        }

                        MusicTypeCache.getInstance().setMusicTypeCached(true);
                    }

                    // The first category is selected and loaded, then the list is stored in
                    // MusicTypeCache for later calls to initMusicType.
                    if (!mAlbumTypes.isEmpty()) {
                        mAlbumTypes.get(0).setSelected(true);
                        mView.showMusicTypes(mAlbumTypes);
                        handleTypeSelect(mAlbumTypes.get(0));

                        MusicTypeCache.getInstance().cacheAlbumTypes(mAlbumTypes);
                    }

                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object o) {
                // A failed category load shows the empty state before the toast.
                mView.showEmptyMusic();
                if (o instanceof String) {
                    String mError = (String) o;
                    mView.showToast(mError);
                } else {
                    mView.showErrorToast();
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void clear() {
        // Cancels all three repository requests, history photos included.
        mModel.cancelMusicList();
        mModel.cancelMusicType();
        mModel.cancelHistoryPhotos();
    }
}
