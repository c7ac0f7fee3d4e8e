/*
 * Drives an article detail screen. It loads one article from the local ArticleRepository and keeps
 * it in mArticleBean, and each edit (author, time, category, music) goes to the view and back to
 * storage through updateArticle. Share info is fetched by server id and cached in
 * mArticleShareInfo: dealShareInfo chooses between a silent fetch, a fetch with a loading dialog,
 * or showing the cached copy, and handleShareInfo turns that info into a share dialog. Visitor
 * records are paged by requestWxInfo, with mQueryTime as the cursor and hasMore as the stop flag.
 * Handlers that read the article need one of the initArticle overloads to have run first.
 */
package cn.zenrilia.calendar.google.tools.article.detail;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.support.DateUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.album.AlbumWatchersBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.upload.ShareInfoManager;
import cn.zenrilia.calendar.google.tools.content.ArticleRepository;
import cn.zenrilia.calendar.google.tools.mvp.view.ArticleDetailView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ArticleDetailPresenter implements Presenter {

    private ArticleDetailView mView;
    private ArticleRepository mModel;

    /**
     * Article shown on screen; it is null until an initArticle overload or updateSyncAfterData
     * assigns it, and it is replaced wholesale on each reload.
     */
    private ECalendarTableArticleBean mArticleBean;
    /**
     * Cached share info for the current server id; it is set only by requestShareInfo's onNext and
     * reset to null by refreshArticle, which forces the next dealShareInfo to fetch again.
     */
    private ArticleShareResultBean.ArticleShareInfo mArticleShareInfo;
    /**
     * Paging cursor for requestWxInfo: 0 for the first page, then the start_time returned with the
     * last page.
     */
    private long mQueryTime;
    /**
     * Starts true and stays true until a page reports no more records; while it is false
     * requestWxInfo does nothing, even for a reset call, until initArticle(int, boolean) sets it
     * back to true.
     */
    private boolean hasMore = true;


    public ArticleDetailPresenter(ArticleDetailView articleDetailView) {
        mView = articleDetailView;
        mModel = new ArticleRepository();
    }

    /**
     * Body of an Observable.create source run on the io scheduler: it emits the stored article
     * once and then completes, so the subscriber's onNext runs before onCompleted dismisses the
     * loading dialog.
     */
    private void loadArticleById(int eventId, Subscriber emitter) {
        ECalendarTableArticleBean article = mModel.loadLocalArticle(eventId);
        emitter.onNext(article);
        emitter.onCompleted();
    }

    /**
     * Reads mArticleBean.eventId on the io thread, so mArticleBean must be non-null when this is
     * subscribed; updateSyncAfterData checks that before building the Observable.
     */
    private void loadArticleForSync(Subscriber emitter) {
        emitter.onNext(mModel.loadLocalArticle(mArticleBean.eventId));
        emitter.onCompleted();
    }

    /**
     * When isSilent is true no loading dialog, toast or share UI is shown, but a successful result
     * still fills the mArticleShareInfo cache; when false, a non-blank link leads to showTitle and
     * a blank one to showShareInfo.
     */
    private void requestShareInfo(final boolean isSilent, final String platform) {
        mModel.loadShareInfo(mArticleBean.serverId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object msg) {
                if (!isSilent) {
                    mView.dismissLoadingDialog();
                    if (msg instanceof String) {
                        mView.showToast((String) msg);
                    } else {
                        mView.showDefaultToast();
                    }
                }
            }

            @Override
            public void onStart(Object msg) {
                if (!isSilent) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onNext(Object data) {
                // The result is cached even when silent, so a later non-silent dealShareInfo can
                // show it without another request.
                mArticleShareInfo = (ArticleShareResultBean.ArticleShareInfo) data;
                if (!isSilent) {
                    mView.dismissLoadingDialog();
                    if (mArticleShareInfo != null) {
                        if (!StringUtils.isBlank(mArticleShareInfo.link)) {
                            mView.showTitle(platform);
                        } else {
                            mView.showShareInfo(mArticleShareInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clear() {
        // Presenter hook that asks the repository to cancel the share-info load.
        mModel.cancelShareInfo();
    }

    /**
     * With isAllowShow true this only prefetches silently. Example: an article with a blank
     * serverId or syncState 0 returns at once; otherwise a fetch starts without UI. With
     * isAllowShow false, an unsynced article sends a logged-out user to login, or else shows the
     * delete dialog.
     */
    public void dealShareInfo(boolean isAllowShow, final String platform) {
        if (StringUtils.isBlank(mArticleBean.serverId) || mArticleBean.syncState == 0) {
            if (isAllowShow) {
                return;
            }
            if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
                mView.showSaveSuccess();
                mView.startLoginActivity();
                return;
            }
            mView.showDeleteDialog();
        } else {
            // Silent calls always refetch. Non-silent calls fetch only when nothing is cached, and
            // otherwise show the cache straight away.
            if (mArticleShareInfo == null || isAllowShow) {
                requestShareInfo(isAllowShow, platform);
                return;
            }
            if (!StringUtils.isBlank(mArticleShareInfo.link)) {
                mView.showTitle(platform);
            } else {
                mView.showShareInfo(mArticleShareInfo);
            }
        }
    }

    /**
     * Hands any cached share info to the shared ShareInfoManager instance, then marks the
     * article's item checked through handleArticleEdit(true).
     */
    public void handleArticleAdjust() {
        if (mArticleShareInfo != null) {
            ShareInfoManager.getInstance().setShareInfo(mArticleShareInfo);
        }
        handleArticleEdit(true);
    }

    /**
     * A checked box sets showStatus 0 and keeps the stored author name. An unchecked box records
     * the new name with showStatus 1. In both cases the change is shown and then persisted.
     */
    public void handleArticleAuthorChange(String authorName, boolean isChecked) {
        ECalendarTableArticleBean article = mArticleBean;
        if (article.user == null) {
            article.user = new ECalendarTableArticleBean.UserInfo();
        }
        if (isChecked) {
            article.user.showStatus = 0;
        } else {
            ECalendarTableArticleBean.UserInfo user = article.user;
            user.authorName = authorName;
            user.showStatus = 1;
        }
        mView.showArticleExtra(article.user);
        mModel.updateArticle(mArticleBean);
    }

    /**
     * When there is no user info yet, it attaches a new one with showStatus 1 to the article but
     * does not persist it; it is saved only by a later updateArticle call.
     */
    public void handleArticleAuthorClick() {
        ECalendarTableArticleBean article = mArticleBean;
        if (article == null) {
            return;
        }
        if (article.user != null) {
            mView.showSharePrompt(article.user.authorName, article.user.isShown());
            return;
        }
        ECalendarTableArticleBean.UserInfo user = new ECalendarTableArticleBean.UserInfo();
        article.user = user;
        user.showStatus = 1;
        mView.showSharePrompt(user.authorName, user.isShown());
    }

    public void handleArticleEdit(boolean isReady) {
        EcalendarTableDataBean calendarTableDataBean = mArticleBean;
        if (calendarTableDataBean == null) {
            return;
        }
        mView.setItemChecked(calendarTableDataBean.eventId, isReady);
    }

    /**
     * Copies the picked fields into the start time, then builds a text time from them without zero
     * padding, e.g. hour 9 and minute 7 give "9:7". That text is parsed with the "yyyy-MM-dd
     * HH:mm" pattern into the time field, and the article is saved before the view shows the new
     * time.
     */
    public void handleArticleTimeChange(int year, int month, int day, int hour, int minute) {
        EcalendarTableDataBean calendarTableDataBean = mArticleBean;
        if (calendarTableDataBean != null) {
            calendarTableDataBean.startYear = year;
            calendarTableDataBean.startMonth = month;
            calendarTableDataBean.startDay = day;
            calendarTableDataBean.startHour = hour;
            calendarTableDataBean.startMinute = minute;
            String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            mArticleBean.time = DateUtils.parseWith(time, format);
            mModel.updateArticle(mArticleBean);
            mView.showArticleId(mArticleBean.time);
        }
    }

    public void handleArticleTimeSelect() {
        mView.showArticleDetail(mArticleBean);
    }

    public void handleCategorySelect(int categoryId) {
        // 0 is stored as -1
        int category = categoryId == 0 ? -1 : categoryId;
        EcalendarTableDataBean calendarTableDataBean = mArticleBean;
        if (calendarTableDataBean != null) {
            calendarTableDataBean.categoryId = category;
            mModel.deleteLocalArticle(category);
            mModel.updateArticle(mArticleBean);
            mView.showProgress(category);
        }
    }

    public void handleDeleteArticle() {
        // Deletion goes through the repository with the whole article, and the screen closes
        // straight after without waiting for any result.
        mModel.deleteArticle(mArticleBean);
        mView.closeActivity();
    }

    public void handleDeleteMusic() {
        if (mArticleBean != null) {
            // Clearing music updates the view with a null attachment before saving.
            mArticleBean.music = null;
            mView.showArticleAttachment(null);
            mModel.updateArticle(mArticleBean);
        }
    }

    public void handleMusicLongClick() {
        if (mArticleBean != null && mArticleBean.music != null) {
            mView.finishEdit();
        }
    }

    /**
     * Reuses the existing MusicInfo when there is one, so only name and url change; otherwise it
     * creates a new one. The article is saved after the view is updated.
     */
    public void handleMusicSelected(String musicName, String musicUrl) {
        ECalendarTableArticleBean article = mArticleBean;
        if (article != null) {
            if (article.music == null) {
                article.music = new ECalendarTableArticleBean.MusicInfo();
            }
            ECalendarTableArticleBean.MusicInfo music = article.music;
            music.musicName = musicName;
            music.musicUrl = musicUrl;
            mView.showArticleAttachment(music);
            mModel.updateArticle(mArticleBean);
        }
    }

    /**
     * The checks run in order: login, then error, then link. It needs mArticleShareInfo to be set
     * already, and a blank link ends the call without showing anything.
     */
    public void handleShareInfo(final String platform, boolean isError, boolean isLoggedIn) {
        if (!isLoggedIn) {
            mView.startLoginActivity();
            return;
        }
        if (isError) {
            mView.showEmptyState();
            return;
        }
        if (StringUtils.isBlank(mArticleShareInfo.link)) {
            return;
        }

        // Defaults used when the article has no content: empty text and url, and
        // StoragePaths.minCount as the width; the width changes only when an image is found.
        int width = StoragePaths.minCount;
        String txt = "";
        String url = "";
        if (mArticleBean.contents != null) {

            // first text block and first image of the article
            for (ArticleBean mArticleContentList : mArticleBean.contents) {
                if (TextUtils.equals("txt", mArticleContentList.type)) {
                    txt = mArticleContentList.data;
                    break;
                }
            }

            for (ArticleBean mArticleContentList : mArticleBean.contents) {
                if (TextUtils.equals("img", mArticleContentList.type)) {
                    url = mArticleContentList.data;
                    width = mArticleContentList.w;
                    break;
                }
            }

        }
        mView.showShareDialog(platform, txt, url, width, mArticleShareInfo.link);
    }


    /**
     * Any id of 0 or below closes the screen at once. Otherwise the article is loaded off the main
     * thread and delivered on the main thread. On success the first page of visitors is requested,
     * and when isAllowShow is false share info is prefetched silently.
     */
    public void initArticle(final int id, final boolean isAllowShow) {
        if (id > 0) {
            // Reset here so that the reset call to requestWxInfo in onNext is not blocked by an
            // earlier page that had no more records.
            hasMore = true;
            mView.showDefaultLoading();
            Observable.<ECalendarTableArticleBean>create(emitter -> ArticleDetailPresenter.this.loadArticleById(id, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ECalendarTableArticleBean>() {
                        @Override
                        public void onError(Throwable ex) {
                            Logger.e("Article detail id is illegal, so close");
                            mView.closeActivity();
                        }

                        @Override
                        public void onNext(ECalendarTableArticleBean articleBean) {
                            mArticleBean = articleBean;
                            mView.showPublishedArticle(mArticleBean);
                            requestWxInfo(true);
                            if (!isAllowShow) {
                                dealShareInfo(true, "wx");
                            }
                        }

                        @Override
                        public void onCompleted() {
                            mView.dismissLoadingDialog();
                        }
                    });
        } else {
            Logger.e("Article detail id is illegal, so close");
            mView.closeActivity();
        }
    }

    /**
     * Builds the article from a calendar action through the repository instead of loading it by
     * id; a null action closes the screen. requestWxInfo returns early when the converted article
     * has a blank serverId.
     */
    public void initArticle(EcalendarTableDataBean articleAction) {
        if (articleAction != null) {
            ECalendarTableArticleBean article = mArticleBean = mModel.convertToArticle(articleAction);
            mView.showDraft(article);
            requestWxInfo(true);
        } else {
            mView.closeActivity();
        }
    }

    /**
     * Drops the cached share info, then reloads by the current eventId with isAllowShow true, so
     * no silent share prefetch follows the reload.
     */
    public void refreshArticle() {
        if (mArticleBean != null) {
            mArticleShareInfo = null;
            initArticle(mArticleBean.eventId, true);
        }
    }

    /**
     * With isReset true it asks for the first page from cursor 0. Example: the first page comes
     * back with start_time 1000 and has_more true, so the next non-reset call sends 1000. On a
     * reset page the first entry is flagged first and carries total_count.
     */
    public void requestWxInfo(final boolean isReset) {
        if (!hasMore) {
            return;
        }
        if (mArticleBean == null || StringUtils.isBlank(mArticleBean.serverId)) {
            return;
        }
        if (isReset) {
            mQueryTime = 0;
        }
        mModel.loadAccessRecords(mArticleBean.serverId, mQueryTime, new BaseCallbacks.NoOpListener() {
            @Override
            public void onStart(Object msg) {
            }

            @Override
            public void onNext(Object result) {
                AlbumWatchersBean.DataBean data = (AlbumWatchersBean.DataBean) result;
                // An empty or missing list leaves mQueryTime and hasMore as they were, so the same
                // cursor is sent again next time.
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    mView.showLoadingDialog();
                } else {
                    mQueryTime = data.getStart_time();
                    hasMore = data.isHas_more();
                    if (isReset) {
                        data.getList().get(0).setFirst(true);
                        data.getList().get(0).setCount(data.getTotal_count());
                    }
                    mView.showWatchers(data.getList());
                    if (!hasMore) {
                        mView.showLoadingDialog();
                    }
                }
                // Only follow-up page requests call hideKeyboard, on success and on error alike;
                // reset requests skip it.
                if (!isReset) {
                    mView.hideKeyboard();
                }
            }

            @Override
            public void onError(Object msg) {
                if (!isReset) {
                    mView.hideKeyboard();
                }
                if (msg instanceof String) {
                    mView.showToast((String) msg);
                } else {
                    mView.showDefaultToast();
                }
            }

        });
    }

    /**
     * Rereads the stored copy of the current article on the io thread, for example after a sync
     * has filled its server id, then on the main thread replaces mArticleBean and silently
     * refreshes share info for it. Errors are only logged.
     */
    public void updateSyncAfterData() {
        if (mArticleBean != null) {
            Observable.<ECalendarTableArticleBean>create(emitter -> ArticleDetailPresenter.this.loadArticleForSync(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ECalendarTableArticleBean>() {
                        @Override
                        public void onError(Throwable ex) {
                            Logger.e("Article detail update failed");
                        }

                        @Override
                        public void onNext(ECalendarTableArticleBean articleBean) {
                            mArticleBean = articleBean;
                            Logger.d("Article detail update success, this article's sid is ["
                                    + mArticleBean.serverId
                                    + "]");
                            // 拿到返回的sid后，继续查询sid对应的分享详情
                            ArticleDetailPresenter.this.dealShareInfo(true, "wx");
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

}
