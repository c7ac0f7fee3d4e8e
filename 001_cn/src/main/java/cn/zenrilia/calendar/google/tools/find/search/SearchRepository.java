/*
 * Supplies the search screen's data: local events that match a keyword or come from a recent set,
 * hot keywords and a search URL from the server, and the list of saved keywords. Both event
 * queries read a CalendarDatabase cursor through readBeans, which turns rows into
 * EcalendarTableDataBean objects and drops rows by the filter flag and the keyword. Each bean is
 * then mapped to a ResultItem, and RxJava runs this work off the main thread. The two network
 * calls go through HttpRequests under per-instance tags, which the cancel methods use. Every
 * listener-based method maps its start to onNext(null), its payload to onError and its failures to
 * onCancel.
 */
package cn.zenrilia.calendar.google.tools.find.search;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotListBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.bean.gson.SearchUrlResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRepository {

    /**
     * Appending this instance's toString() ties each tag to this repository, so cancelHotRequest
     * and cancelUrlRequest reach the requests started under that tag.
     */
    private final String hotRequestTag = "request_search_hot" + toString();
    private final String urlRequestTag = "request_search_url" + toString();

    /**
     * Set once in the constructor. When true, readBeans drops rows of sub-category 8002 and rows
     * of types 1 and 10.
     */
    private boolean filterEnabled;

    /**
     * filterEnabled ends true only when the lock-screen helper reports a pattern and firstRun is
     * also true. When no pattern is set, firstRun is never read.
     */
    public SearchRepository() {
        ApplicationManager apt = ApplicationManager.getInstance();
        filterEnabled = apt.getLockScreenHelper().isPatternSet();
        if (filterEnabled) {
            filterEnabled = apt.firstRun;
        }
    }

    /**
     * Builds one bean per kept row, reading fixed column indexes, and leaves the cursor open for
     * the caller to close. A null or empty cursor yields an empty list. Rows are dropped first by
     * filterEnabled and then by the keyword check, and both checks run before most columns are
     * read.
     */
    private List<EcalendarTableDataBean> readBeans(Cursor cursor, String keyword) {
        List<EcalendarTableDataBean> beans = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // moveToFirst starts the loop and moveToNext advances it; a false result from either
            // one ends it.
            for (boolean b = cursor.moveToFirst(); b; b = cursor.moveToNext()) {
                EcalendarTableDataBean result;
                // The sub-category (column 28) and the type (column 5) are read before the bean
                // exists, because both filters and createBeanByType need them.
                final int subCatId = cursor.getInt(28);
                final int type = cursor.getInt(5);

                // with the filter on, sub-category 8002 and types 1 and 10 are left out
                if (filterEnabled && (8002 == subCatId
                        || 1 == type || 10 == type)) {
                    continue;
                }

                // createBeanByType chooses the bean class from the type and sub-category, and the
                // cast further down depends on what it returns for types 1 and 8.
                result = RepeatCalculator.createBeanByType(type, subCatId);
                result.subCatId = subCatId;

                result.eventId = cursor.getInt(0);
                result.serverId = cursor.getString(1);
                result.flag = cursor.getInt(2);
                result.syncState = cursor.getInt(3);
                result.lineType = cursor.getInt(5);
                result.title = cursor.getString(6);
                // A title that is blank after trimming is replaced by the sub-category's display
                // name. The keyword check below and the titles shown later then see that name
                // rather than the blank text.
                result.title = TextUtils.isEmpty(result.title.trim()) ?
                        ViewUtils.getCategoryName(ApplicationManager.appContext, result.subCatId) :
                        result.title;
                result.location = cursor.getString(6);
                result.note = cursor.getString(7);

                // with a keyword, keep rows whose title matches, or whose note matches or type is 10
                // outside sub-categories 998 and 999
                if (!StringUtils.isEmpty(keyword) && !result.title.contains(keyword)) {
                    // Example with keyword "tea": a type 2 row in sub-category 5 titled "Lunch"
                    // with the note "buy tea" is kept because of its note. The same row with the
                    // note "call" is skipped. A type 10 row in sub-category 5 is kept with no
                    // match at all. A row in 998 or 999 is skipped once its title misses. Because
                    // && binds tighter than ||, the note test and the type test form one clause.
                    if (998 == subCatId
                            || 999 == subCatId
                            || !result.note.contains(keyword)
                            && 10 != type) {
                        continue;
                    }
                }

                // Only rows that passed both filters get here; columns 4, 10, 22 and 29 are never
                // read.
                result.categoryId = cursor.getInt(8);
                result.ringFlag = cursor.getInt(9);
                result.calendarType = cursor.getInt(11);
                result.startYear = cursor.getInt(12);
                result.startMonth = cursor.getInt(13);
                result.startDay = cursor.getInt(14);
                result.startHour = cursor.getInt(15);
                result.startMinute = cursor.getInt(16);
                result.notifyYear = cursor.getInt(17);
                result.notifyMonth = cursor.getInt(18);
                result.notifyDay = cursor.getInt(19);
                result.notifyHour = cursor.getInt(20);
                result.notifyMinute = cursor.getInt(21);
                result.cycle = cursor.getInt(23);
                result.cycleWeek = cursor.getInt(24);
                result.data = cursor.getString(25);
                result.otherData = cursor.getString(26);
                result.time = cursor.getLong(27);
                result.createTime = cursor.getLong(30);


                // colorIndex is 0 only for line type 4 and 1 for every other type.
                if (result.lineType == 4) {
                    result.colorIndex = 0;
                } else {
                    result.colorIndex = 1;
                }

                // The cast assumes createBeanByType built an EcalendarTableDataRecordBean for
                // types 1 and 8; any other class would throw a ClassCastException here.
                if (type == 1 || type == 8) {
                    ((EcalendarTableDataRecordBean) result).prepareShortDisplayText();
                }

                // The tag is set to the raw data string, and every returned bean gets priority 1
                // and is marked visible.
                result.setTag(result.data);
                result.priority = 1;
                result.isVisible = true;

                beans.add(result);
            }
        }
        return beans;
    }

    /**
     * Maps the rows from getRecentEvents(5) to result items and pushes them to the subscriber on
     * the calling thread. Every title contains the empty string, so readBeans' keyword check drops
     * nothing here, and only filterEnabled and the 998/999 skip remove rows.
     */
    private void queryAllHistory(Subscriber callback) {
        List<ResultItem> items = new ArrayList<>();
        Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).getRecentEvents(5);
        if (cursor != null) {
            List<EcalendarTableDataBean> result = readBeans(cursor, "");
            for (EcalendarTableDataBean bean : result) {
                // With an empty keyword, readBeans lets sub-categories 998 and 999 through, so
                // they are removed here.
                if (bean.subCatId == 999
                        || bean.subCatId == 998) {
                    continue;
                }
                // The item takes the row's line type as its type, the creation time as its sort
                // time and the sub-category as its source.
                ResultItem item = new ResultItem();
                item.setId(bean.eventId);
                item.setType(bean.lineType);
                item.setSortTime(bean.createTime);
                item.setSource(bean.subCatId);
                // Titles by type: type 1 shows the note, type 10 shows its title or a fixed record
                // label when the title is empty, type 2 appends a date wrapped in the
                // div_text_left and div_text_right strings, and any other type shows the title
                // unchanged.
                if (item.getType() == 1) {
                    item.setTitle(bean.note);
                } else if (item.getType() == 10) {
                    item.setTitle(StringUtils.isEmpty(bean.title) ?
                            ApplicationManager.appContext.getString(R.string.class_notebook_date_event_record) : bean.title);
                } else if (item.getType() == 2) {
                    String dateDisplay;
                    // Calendar type 1 formats the start month and day with the flag true. Any
                    // other calendar type formats the notify month and day with the flag false,
                    // and the year argument is 0 in both cases.
                    if (bean.calendarType == 1) {
                        dateDisplay = ApplicationManager.appContext.getString(R.string.div_text_left) +
                                ReminderUtils.getDateDisplay(0, bean.startMonth, bean.startDay, true, true) +
                                ApplicationManager.appContext.getString(R.string.div_text_right);
                    } else {
                        dateDisplay = ApplicationManager.appContext.getString(R.string.div_text_left) +
                                ReminderUtils.getDateDisplay(0, bean.notifyMonth, bean.notifyDay, false, true) +
                                ApplicationManager.appContext.getString(R.string.div_text_right);
                    }
                    item.setTitle(bean.title + dateDisplay);
                } else {
                    item.setTitle(bean.title);
                }
                items.add(item);
            }
            // The cursor is closed only after readBeans and the mapping loop have finished with
            // it.
            cursor.close();
        }
        // Reached even when the cursor is null, and then the list is empty. onCompleted is always
        // called after the list.
        callback.onNext(items);

        callback.onCompleted();
    }

    /**
     * Uses the same mapping as queryAllHistory, but over the rows that searchEvents returns for
     * the keyword, and readBeans applies the keyword check to those rows too.
     */
    private void queryHistory(String keyword, Subscriber callback) {
        List<ResultItem> items = new ArrayList<>();
        Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).searchEvents(keyword, -1, -1);
        if (cursor != null) {
            List<EcalendarTableDataBean> result = readBeans(cursor, keyword);
            for (EcalendarTableDataBean bean : result) {
                // readBeans already drops 998 and 999 when the title misses the keyword; this also
                // drops them when the title matches.
                if (bean.subCatId == 999
                        || bean.subCatId == 998) {
                    continue;
                }
                ResultItem item = new ResultItem();
                item.setId(bean.eventId);
                item.setType(bean.lineType);
                item.setSortTime(bean.createTime);
                item.setSource(bean.subCatId);
                if (item.getType() == 1) {
                    item.setTitle(bean.note);
                } else if (item.getType() == 10) {
                    item.setTitle(StringUtils.isEmpty(bean.title) ?
                            ApplicationManager.appContext.getString(R.string.class_notebook_date_event_record) : bean.title);
                } else if (item.getType() == 2) {
                    String dateDisplay;
                    if (bean.calendarType == 1) {
                        dateDisplay = ApplicationManager.appContext.getString(R.string.div_text_left) +
                                ReminderUtils.getDateDisplay(0, bean.startMonth, bean.startDay, true, true) +
                                ApplicationManager.appContext.getString(R.string.div_text_right);
                    } else {
                        dateDisplay = ApplicationManager.appContext.getString(R.string.div_text_left) +
                                ReminderUtils.getDateDisplay(0, bean.notifyMonth, bean.notifyDay, false, true) +
                                ApplicationManager.appContext.getString(R.string.div_text_right);
                    }
                    item.setTitle(bean.title + dateDisplay);
                } else {
                    item.setTitle(bean.title);
                }
                items.add(item);
            }
            cursor.close();
        }
        // As in queryAllHistory, the list is sent even when the cursor is null, and the stream
        // then completes.
        callback.onNext(items);

        callback.onCompleted();
    }

    /**
     * Cancels by this instance's hot-list tag, so only loadHotList requests from this repository
     * are stopped.
     */
    public void cancelHotRequest() {
        HttpRequests.cancelRequest(hotRequestTag, ApplicationManager.appContext);
    }

    /**
     * Cancels by this instance's URL tag, so only loadSearchUrl requests from this repository are
     * stopped.
     */
    public void cancelUrlRequest() {
        HttpRequests.cancelRequest(urlRequestTag, ApplicationManager.appContext);
    }

    /**
     * Reads the JSON array stored under settings key 124 and returns one bean per element, built
     * from that element's keyword field. A missing or empty value gives an empty list. Any
     * exception while parsing is logged, and the beans built before it are still returned.
     */
    public List<SearchLocalBean> getSavedKeywords() {
        List<SearchLocalBean> searchKeywords = new ArrayList<>();
        try {
            final String keywordRaw = SettingsStore.getInstance(ApplicationManager.appContext)
                    .getRawValue(124);
            if (!StringUtils.isEmpty(keywordRaw)) {
                JSONArray jsonArray = new JSONArray(keywordRaw);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        SearchLocalBean keywordInfo = new SearchLocalBean();
                        // optString returns an empty string when the keyword field is missing, so
                        // such an element still produces a bean.
                        keywordInfo.setKeyword(jsonObject.optString("keyword"));
                        searchKeywords.add(keywordInfo);
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return searchKeywords;
    }

    /**
     * Runs queryAllHistory on an io thread and delivers its result on the main thread. onStart
     * fires on the caller's thread when subscribe is called, before the query starts. An exception
     * thrown inside the query reaches onError and so the listener's onCancel.
     */
    public void loadHistory(BaseCallbacks.SimpleListener listener) {
        // The list reaches the listener through onError, failures through onCancel, and onStart
        // through onNext(null). A null listener is ignored.
        Observable.<List<ResultItem>>create(emitter
                -> queryAllHistory(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ResultItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onNext(List<ResultItem> list) {
                        if (listener != null) {
                            listener.onError(list);
                        }
                    }

                    // Completion does nothing, since onNext has already delivered the only list.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Follows the same flow as loadHistory, with queryHistory filtering by the keyword, which the
     * lambda captures for use on the io thread. A null listener is ignored, and the query still
     * runs.
     */
    public void searchHistory(String keyword, BaseCallbacks.SimpleListener listener) {
        Observable.<List<ResultItem>>create(emitter
                -> queryHistory(keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ResultItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onCancel(e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onNext(List<ResultItem> list) {
                        if (listener != null) {
                            listener.onError(list);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Requests the hot keyword list with only the common parameters, under hotRequestTag so that
     * cancelHotRequest can stop it. Status 1000 passes bean.data to the listener's onError, any
     * other status passes bean.desc to onCancel, and a network error goes to onCancel. A null bean
     * brings no callback after onNext(null).
     */
    public void loadHotList(BaseCallbacks.SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>(16);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(hotRequestTag,
                ApplicationManager.appContext,
                ApiUrls.keywordHotUrl,
                params,
                SearchHotListBean.class,
                new HttpRequests.JsonCallback<SearchHotListBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(SearchHotListBean bean) {
                        if (listener != null && bean != null) {
                            if (bean.status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onCancel(bean.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError info) {
                        if (listener != null) {
                            listener.onCancel(info);
                        }
                    }
                });
    }

    /**
     * Asks the server for a search URL for the keyword. The request body is a JSON object holding
     * location, keyword and id, while the common parameters go in the params map, and the request
     * is sent under urlRequestTag for cancelUrlRequest. Responses are routed as in loadHotList.
     */
    public void loadSearchUrl(int channel, String keyword, long createTime, BaseCallbacks.SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>(16);
        // Channel 2 maps to "hot" and every other channel maps to "box". The id is createTime
        // written as a decimal string.
        params.put("location", channel == 2 ? "hot" : "box");
        params.put("keyword", keyword);
        params.put("id", String.valueOf(createTime));
        // Example: channel 2, keyword "rain" and createTime 1700 give a body with location "hot",
        // keyword "rain" and id "1700". Key order follows the HashMap and may vary.
        String paramsJson = new Gson().toJson(params);
        // The map is reused for the common parameters, so the body must be serialized before
        // clear(); clearing first would send an empty object as the body.
        params.clear();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.requestWithBody(urlRequestTag, ApplicationManager.appContext,
                1,
                ApiUrls.keywordSearchUrl, params,
                paramsJson,
                false,
                SearchUrlResultBean.class,
                new HttpRequests.JsonCallback<SearchUrlResultBean>() {

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(SearchUrlResultBean bean) {
                        if (listener != null && bean != null) {
                            if (bean.status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onCancel(bean.desc);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError info) {
                        if (listener != null) {
                            listener.onCancel(info);
                        }
                    }
                });
    }

    /**
     * Replaces the whole value under key 124 with a JSON array of objects, each holding one
     * keyword, which is the format getSavedKeywords reads back. An exception before setRawValue,
     * such as from a null list or element, is logged, and the stored value stays unchanged.
     */
    public void saveSearchHistory(List<SearchLocalBean> items) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (SearchLocalBean item : items) {
                JSONObject object = new JSONObject();
                object.put("keyword", item.getKeyword());
                jsonArray.put(object);
            }
            SettingsStore.getInstance(ApplicationManager.appContext)
                    .setRawValue(124, jsonArray.toString());

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }
}
