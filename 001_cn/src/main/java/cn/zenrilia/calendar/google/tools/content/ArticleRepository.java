/*
 * Manages locally stored notes and two article lookups from the server. Notes are stored in
 * CalendarDatabase as rows whose data column holds a serialized payload. Reads build an
 * ECalendarTableArticleBean and call fromJson3 to unpack that payload, and updateArticle calls
 * toJson3 to repack it before writing. Each successful update or delete posts a NoteRefreshEvent
 * on EventBus and refreshes NoticeManager, so listeners and notices follow the database. The
 * network methods use the same status-1000 callback pattern as the other repositories, and every
 * method uses the database handle taken when the object is created.
 */
package cn.zenrilia.calendar.google.tools.content;

import app.support.StringUtils;
import app.core.log.Logger;

import com.android.volley.VolleyError;

import android.database.Cursor;

import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.album.AlbumWatchersBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks.SimpleListener;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 文章内容数据管理
 */

public class ArticleRepository {

    private final String shareInfoTag = "request_share_info" + toString();
    /**
     * loadAccessRecords sends under this tag; no cancel method here uses it.
     */
    private final String wxInfoTag = "request_wx_info" + toString();

    private CalendarDatabase mDatabase;

    {
        mDatabase = CalendarDatabase.getInstance(ApplicationManager.appContext);
    }

    /**
     * Puts aid into the URL path, e.g. aid "a1" gives ugcArticleUrl + "a1/access_record", and
     * sends start_time as a query parameter. On status 1000 it passes data.getData() to onNext.
     */
    public void loadAccessRecords(String aid, long startTime, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("start_time", String.valueOf(startTime));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(wxInfoTag, ApplicationManager.appContext,
                ApiUrls.ugcArticleUrl + aid + "/access_record", params, AlbumWatchersBean.class,
                new HttpRequests.JsonCallback<AlbumWatchersBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumWatchersBean data) {
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    listener.onNext(data.getData());
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
    }

    public void cancelShareInfo() {
        HttpRequests.cancelRequest(shareInfoTag, ApplicationManager.appContext);
    }

    /**
     * 删除云记
     *
     * @param article - Note
     */
    public void deleteArticle(ECalendarTableArticleBean article) {
        // A null article or an eventId of -1 returns at once, with no database write, event or
        // notice refresh.
        if (article == null) {
            return;
        }
        if (article.eventId == -1) {
            return;
        }
        long result;
        // The row is removed outright only when both the bean and the stored row lack a server id.
        // The database is checked too because a bean may carry a blank serverId while its row
        // already has one; in that case the note is kept with flag 7 so the deletion can still be
        // synced.
        if (StringUtils.isBlank(article.serverId) && StringUtils.isBlank(mDatabase.getSidById
                (article.eventId))) {
            //如果没有存在过sid，均可以直接删除
            result = mDatabase.deleteById(article.eventId);
        } else {
            // mark as deleted and not yet synced
            article.flag = 7;
            article.syncState = 0;
            result = mDatabase.updateFlagSyncById(article.eventId, 7, 0, true);
        }
        // The event and the notice refresh run in both branches. After a hard delete,
        // updateNotice gets the article's old flag, not 7.
        Logger.d("Delete one article, the result is [" + result + "]");
        // event type 2 reports a deleted article
        EventBus.getDefault().post(new NoteRefreshEvent(2, article.eventId));
        NoticeManager noticeManager = NoticeManager.getInstance(ApplicationManager.appContext);
        noticeManager.updateNotice(article.eventId, article.flag, article.lineType, article.subCatId);
    }

    /**
     * Copies the stored fields one by one and then unpacks the data string with fromJson3; a field
     * added to both beans must also be copied here. A null dataBean throws.
     */
    public ECalendarTableArticleBean convertToArticle(EcalendarTableDataBean dataBean) {
        ECalendarTableArticleBean article = new ECalendarTableArticleBean();
        article.eventId = dataBean.eventId;
        article.serverId = dataBean.serverId;
        article.flag = dataBean.flag;
        article.syncState = dataBean.syncState;
        article.lineType = dataBean.lineType;
        article.title = dataBean.title;
        article.startYear = dataBean.startYear;
        article.startMonth = dataBean.startMonth;
        article.startDay = dataBean.startDay;
        article.startHour = dataBean.startHour;
        article.startMinute = dataBean.startMinute;
        article.data = dataBean.data;
        article.categoryId = dataBean.categoryId;
        article.time = dataBean.time;
        article.subCatId = dataBean.subCatId;
        article.createTime = dataBean.createTime;
        article.fromJson3(article.data);
        return article;
    }

    public void loadShareInfo(String contentId, final SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content_id", contentId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(shareInfoTag, ApplicationManager.appContext,
                ApiUrls.articleShareUrl, params, ArticleShareResultBean.class, new
                HttpRequests.JsonCallback<ArticleShareResultBean>() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart(null);
                        }
                    }

                    @Override
                    public void onSuccess(ArticleShareResultBean data) {
                        if (listener != null && data != null) {
                            switch (data.status) {
                                case 1000:
                                    listener.onNext(data.data);
                                    break;
                                default:
                                    listener.onError(data.desc);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError exception) {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
    }

    /**
     * If no row matches, or the cursor is null, this returns a new bean that no row has filled,
     * never null; callers must check its fields to tell a miss apart.
     */
    public ECalendarTableArticleBean loadLocalArticle(int eventId) {
        ECalendarTableArticleBean article = new ECalendarTableArticleBean();
        Cursor cursor = mDatabase.getEventById(eventId);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Every column except sid is read by fixed position, so this depends on the column
                // order of getEventById's cursor; a change to that order shifts every field.
                article.eventId = cursor.getInt(0);
                article.serverId = cursor
                        .getString(cursor.getColumnIndex("sid"));
                article.flag = cursor.getInt(2);
                article.syncState = cursor.getInt(3);
                article.lineType = cursor.getInt(5);
                article.title = cursor.getString(6);
                article.startYear = cursor.getInt(12);
                article.startMonth = cursor.getInt(13);
                article.startDay = cursor.getInt(14);
                article.startHour = cursor.getInt(15);
                article.startMinute = cursor.getInt(16);
                article.data = cursor.getString(25);
                article.categoryId = cursor.getInt(8);
                article.time = cursor.getLong(27);
                article.subCatId = cursor.getInt(28);
                article.createTime = cursor.getLong(30);
                article.fromJson3(article.data);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return article;
    }

    /**
     * This only stores catId as the last selected category in AppSettings; no row is read or
     * removed.
     */
    public void deleteLocalArticle(int catId) {
        AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
        settings.setLastSelectCatId(catId);
    }

    /**
     * 修改云记
     *
     * @param article article
     */
    public void updateArticle(ECalendarTableArticleBean article) {
        if (article == null) {
            return;
        }
        // createTime and data are rewritten before the eventId check, so a bean with eventId -1 is
        // still modified here even though nothing is saved.
        article.createTime = System.currentTimeMillis();
        article.data = article.toJson3();
        if (article.eventId != -1) {
            // mark as updated and not yet synced
            article.flag = 6;
            article.syncState = 0;
            // updateEvent runs inside the log message, so taking out this log line would also take
            // out the database write.
            Logger.d("Update one article, the number of rows affected is [" +
                    mDatabase.updateEvent(article) + "]");
            // event type 1 reports an updated article
            EventBus.getDefault().post(new NoteRefreshEvent(1, article));
            // The notice refresh gets flag 6, matching the row just written.
            NoticeManager noticeManager = NoticeManager.getInstance(ApplicationManager.appContext);
            noticeManager.updateNotice(article.eventId, article.flag, article.lineType, article
                    .subCatId);
        }
    }
}
