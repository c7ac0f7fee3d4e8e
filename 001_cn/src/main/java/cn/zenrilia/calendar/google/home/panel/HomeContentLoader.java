/*
 * Gathers the content for a home panel: today's record and notice entries together with
 * switched-on alarms, menu and banner items from a cached ad JSON source, and user statistics from
 * a network endpoint with a settings-backed cache. loadItemsAsync runs loadItems on an io thread,
 * which reads records, notices and alarms through the shared NoticeListBuilder, sorts records and
 * notices by notify time, puts the sorted alarms in front and delivers one list on the Android
 * main thread. The static menu and banner lookups fall back to a fixed default menu, or to null,
 * when offline or when nothing usable is parsed. loadUserStats tags its request with the
 * per-instance requestKey so cancelRequest can drop it, and cacheUserStats and getCachedMineUser
 * write and read the same "mine_health_count" setting.
 */
package cn.zenrilia.calendar.google.home.panel;

import rx.schedulers.Schedulers;

import com.android.volley.VolleyError;

import app.support.JsonUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserResBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.MineFragment;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.tools.alarm.AlarmListFragment;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.record.NoticeListBuilder;
import cn.zenrilia.calendar.google.tools.record.RecordSelection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HomeContentLoader {

    private final String requestKey;

     {
        // The key appends this object's toString(), which this class does not override, so it
        // carries the class name and identity hash code and in practice differs per loader;
        // cancelRequest therefore cancels only requests started by this instance.
        requestKey =   "request_pop_info" + toString();
    }

    private FindToolManager finder;
    private AppSettings preferences;
    /**
     * Despite its name this is the calendar database; toggleAlarm writes alarm changes through it.
     */
    private CalendarDatabase alarmScheduler;
    /**
     * Single source for alarms, daily events and notice items; loadItems reads all three from it
     * on the io thread.
     */
    private NoticeListBuilder recordStore;


    /**
     * Every helper is bound to ApplicationManager.appContext, so that context must already be set
     * when a loader is built.
     */
    public HomeContentLoader() {
        finder = FindToolManager.getInstance(ApplicationManager.appContext);
        preferences = AppSettings.getInstance(ApplicationManager.appContext);
        alarmScheduler = CalendarDatabase.getInstance(ApplicationManager.appContext);
        recordStore = new NoticeListBuilder(ApplicationManager.appContext);
    }


    /**
     * Returns switched-on, not-yet-passed alarms in AlarmListFragment.AlarmPriorityComparator
     * order; an empty store gives an empty list. Side effect: updateTime is written on every
     * non-null alarm, including the ones that are then skipped, so the beans held by the store are
     * changed.
     */
    private List<EcalendarTableDataAlarmBean> getActiveAlarms() {
        List<EcalendarTableDataAlarmBean> list = new ArrayList<>();
        List<EcalendarTableDataAlarmBean> alarmList = recordStore.loadAlarms();
        if (!alarmList.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            for (EcalendarTableDataAlarmBean alarmBean : alarmList) {
                if (alarmBean == null) continue;
                // One Calendar is reused; nextMonth is 1-based, so nextMonth 3 becomes Calendar
                // month 2 (March). Seconds are zeroed, but milliseconds keep the value from
                // getInstance(), so updateTime is not a whole second.
                calendar.set(alarmBean.nextYear, alarmBean.nextMonth - 1, alarmBean.nextDate, alarmBean.nextHour, alarmBean.nextMinute, 0);
                alarmBean.updateTime = calendar.getTimeInMillis();
                // only alarms that are switched on and not already passed today
                if (alarmBean.ringFlag == 0 || alarmBean.isTodayAlarmButPassed) continue;
                list.add(alarmBean);
            }
        }
        if (!list.isEmpty()) {
            Collections.sort(list, new AlarmListFragment.AlarmPriorityComparator());
        }
        return list;
    }

    /**
     * Returns the first item of the "my_banner_868" list, or null when there is no network, the
     * JSON is blank, parsing returns null or the list is empty.
     */
    public static AdDexBean getMyBanner() {
        AdItemList adItemList;
        if (ViewUtils.isNetworkAvailable()) {
            String adJson = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 67, "my_banner_868");
            if (!StringUtils.isBlank(adJson)
                    && (adItemList = AdItemList.parseAdList(adJson, AppSettings.getInstance(ApplicationManager.appContext))) != null && adItemList.items != null && !adItemList.items.isEmpty()) {
                return adItemList.items.get(0);
            }
        }
        return null;
    }


    /**
     * Items are grouped by key in order of first appearance; a key counts when it contains
     * "dynamic_" anywhere. Example: keys dynamic_a, dynamic_b, dynamic_a, other give [[item1,
     * item3], [item2]], and "other" is dropped. When offline, blank, unparsable or left with no
     * groups, the fixed default menu is returned instead, so the result is never empty.
     */
    public static List<List<AdDexBean>> getMenus() {
        if (ViewUtils.isNetworkAvailable()) {
            String adJson = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 67, "");
            if (!StringUtils.isBlank(adJson)) {
                AdItemList adItemList = AdItemList.parseAdList(adJson, AppSettings.getInstance(ApplicationManager.appContext));
                List<List<AdDexBean>> menuList = new ArrayList<>();
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
                    // collect the distinct "dynamic_" group keys, then build one menu group per key
                    List<String> groupKeys = new ArrayList<>();
                    for (AdDexBean ad : adItemList.items) {
                        if (StringUtils.containsSafe(ad.key, "dynamic_")
                                && !groupKeys.contains(ad.key)) {
                            groupKeys.add(ad.key);
                        }
                    }
                    if (!groupKeys.isEmpty()) {
                        for (String key : groupKeys) {
                            if (StringUtils.isBlank(key)) continue;
                            List<AdDexBean> groupList = new ArrayList<>();
                            for (AdDexBean ad : adItemList.items) {
                                if (StringUtils.equalsContent(key, ad.key)) {
                                    groupList.add(ad);
                                }
                            }
                            if (!groupList.isEmpty()) {
                                menuList.add(groupList);
                            }
                        }
                    }
                }
                if (!menuList.isEmpty()) {
                    return menuList;
                }
            }
        }
        return getDefaultMenus();
    }

    /**
     * Builds one group of seven fixed entries, each with a title, an action URL (an app scheme
     * link or a web page) and an icon resource. New objects are made on every call, so callers may
     * change them without affecting later calls.
     */
    public static List<List<AdDexBean>> getDefaultMenus() {
        List<List<AdDexBean>> menuList = new ArrayList<>();
        List<AdDexBean> groupList = new ArrayList<>();
        AdDexBean ad = new AdDexBean();
        ad.title = "节日节气";
        ad.actionUrl = "zhwnl://main/festival";
        ad.iconResId = R.drawable.icon_phone_menu1;
        groupList.add(ad);
        AdDexBean ad2 = new AdDexBean();
        ad2.title = "日期计算";
        ad2.actionUrl = "zhwnl://tools/calculate";
        ad2.iconResId = R.drawable.icon_phone_menu2;
        groupList.add(ad2);
        AdDexBean ad3 = new AdDexBean();
        ad3.title = "吉日查询";
        ad3.actionUrl = "zhwnl://tools/selectdate";
        ad3.iconResId = R.drawable.icon_phone_menu5;
        groupList.add(ad3);

        AdDexBean ad7 = new AdDexBean();
        ad7.title = "生理规律";
        ad7.actionUrl = "zhwnl://tools/femaleperiod";
        ad7.iconResId = R.drawable.icon_phone_menu36;
        groupList.add(ad7);
        AdDexBean ad81 = new AdDexBean();
        ad81.title = "历史年代";
        ad81.actionUrl = "http://www.calendar-app.example/history_day_new.html#/index?platform=android";
        ad81.iconResId = R.drawable.icon_phone_menu36;
        groupList.add(ad81);

        AdDexBean ad4 = new AdDexBean();
        ad4.title = "许愿花园";
        ad4.actionUrl = "zhwnl://astro/wish";
        ad4.iconResId = R.drawable.icon_phone_menu34;
        groupList.add(ad4);

        AdDexBean ad6 = new AdDexBean();
        ad6.title = "桌面插件";
        ad6.actionUrl = "https://www.calendar-app.example/plugin_guide.html";
        ad6.iconResId = R.drawable.icon_phone_menu7;
        groupList.add(ad6);

        menuList.add(groupList);
        return menuList;
    }


    /**
     * Runs on the io thread via loadItemsAsync. Records and notices are merged and sorted by time
     * first; the alarms are then inserted at index 0 as a block, so they keep their own priority
     * order and always precede every record and notice. Only onNext is called, never onCompleted.
     */
    private void loadItems(rx.Subscriber<? super List<EcalendarTableDataBean>> emitter) {
        List<EcalendarTableDataBean> temp = new ArrayList<>();
        List<EcalendarTableDataBean> recordList = getRecordBeans();
        List<EcalendarTableDataBean> noticeList = getNoticeBeans();
        List<EcalendarTableDataAlarmBean> activeAlarm = getActiveAlarms();
        temp.addAll(recordList);
        temp.addAll(noticeList);
        sortByTime(temp);
        // active alarms always go first
        temp.addAll(0, activeAlarm);
        emitter.onNext(temp);
    }

    /**
     * Unwraps the recordBean of each daily event selection, skipping null selections and null
     * beans; an empty load gives an empty list.
     */
    private List<EcalendarTableDataBean> getRecordBeans() {
        List<EcalendarTableDataBean> result = new ArrayList<>();
        ArrayList<RecordSelection> list = new ArrayList<>();
        recordStore.loadDailyEvents(list);
        if (!list.isEmpty()) {
            for (RecordSelection selection : list) {
                if (selection == null
                        || selection.recordBean == null) continue;
                EcalendarTableDataBean b = selection.recordBean;
                result.add(b);
            }
        }
        return result;
    }



    /**
     * Same unwrapping as getRecordBeans, applied to notice items, plus the sub-type and countdown
     * filter below.
     */
    private List<EcalendarTableDataBean> getNoticeBeans() {
        List<EcalendarTableDataBean> result = new ArrayList<>();
        ArrayList<RecordSelection> list = new ArrayList<>();
        recordStore.loadNoticeItems(list);
        if (!list.isEmpty()) {
            for (RecordSelection selection : list) {
                if (selection == null
                        || selection.recordBean == null) continue;
                EcalendarTableDataBean b = selection.recordBean;
                // Keeps only sub types 1003, 1004 and 1005 that are EcalendarNoticeLightBean and
                // have a non-negative daysUntilNext.
                if (b.subCatId != 1003
                        && b.subCatId != 1004
                        && b.subCatId != 1005) continue;
                if (!(b instanceof EcalendarNoticeLightBean)) continue;
                // The instanceof check just above makes this cast always succeed.
                EcalendarNoticeLightBean n = (EcalendarNoticeLightBean) b;
                if (n.daysUntilNext < 0) continue;
                result.add(b);
            }
        }
        return result;
    }

    /**
     * Sorts ascending by a notify time computed per entry; null lists and lists of zero or one
     * item are left as they are. Entries of any other type count as 0, so they sort before every
     * timed entry; a type 5 entry with sub type 5001, for example, ends up first.
     */
    private void sortByTime(List<EcalendarTableDataBean> result) {
        if (result != null && result.size() > 1) {
            Collections.sort(result, new Comparator<EcalendarTableDataBean>() {
                @Override
                public int compare(EcalendarTableDataBean o1, EcalendarTableDataBean o2) {
                    long timeFirst;
                    long timeSecond;
                    Calendar calendar = Calendar.getInstance();
                    // types 8, 3 and 5 (except sub type 5001) use the notify time, type 2 the notice's own time, others sort as 0
                    if (o1.lineType == 8 || o1.lineType == 3 || (o1.lineType == 5 && o1.subCatId != 5001)) {
                        calendar.set(o1.notifyYear, o1.notifyMonth - 1, o1.notifyDay, o1.notifyHour, o1.notifyMinute, 0);
                        timeFirst = calendar.getTimeInMillis();
                    } else if (o1.lineType == 2) {
                        // Relies on every lineType 2 bean being an EcalendarNoticeLightBean; a
                        // different class with that line type would make this cast throw and abort
                        // the sort.
                        EcalendarNoticeLightBean n = (EcalendarNoticeLightBean) o1;
                        calendar.set(n.notifyYear, n.notifyMonth - 1, n.notifyDay, n.notifyHour, n.notifyMinute, 0);
                        timeFirst = calendar.getTimeInMillis();
                    } else {
                        timeFirst = 0;
                    }
                    if (o2.lineType == 8 || o2.lineType == 3 || (o2.lineType == 5 && o2.subCatId != 5001)) {
                        calendar.set(o2.notifyYear, o2.notifyMonth - 1, o2.notifyDay, o2.notifyHour, o2.notifyMinute, 0);
                        timeSecond = calendar.getTimeInMillis();
                    } else if (o2.lineType == 2) {
                        EcalendarNoticeLightBean n = (EcalendarNoticeLightBean) o2;
                        calendar.set(n.notifyYear, n.notifyMonth - 1, n.notifyDay, n.notifyHour, n.notifyMinute, 0);
                        timeSecond = calendar.getTimeInMillis();
                    } else {
                        timeSecond = 0;
                    }
                    // Compares explicitly rather than subtracting, because casting the difference
                    // of two millisecond values to int can overflow and flip the sign.
                    return timeFirst > timeSecond ? 1 : timeFirst < timeSecond ? -1 : 0;
                }
            });
        }
    }

    /**
     * Cancels a pending loadUserStats request from this loader, matched by requestKey.
     */
    public void cancelRequest() {
        HttpRequests.cancelRequest(requestKey, ApplicationManager.appContext);
    }

    /**
     * Flips an alarm on or off and persists it. ringFlag becomes 2 when it was 0 or the alarm
     * already passed today, and 0 otherwise: ringFlag 2 and not passed gives 0, ringFlag 0 gives
     * 2, and a passed alarm gives 2 whatever its flag. flag is set to 6 and syncState to 0 in
     * every case. Any exception is logged and swallowed, which can leave the bean changed but not
     * saved.
     */
    public void toggleAlarm(EcalendarTableDataAlarmBean alarmBean) {
        try {
            alarmBean.flag = 6;
            alarmBean.syncState = 0;
            alarmBean.ringFlag = alarmBean.ringFlag == 0 || alarmBean.isTodayAlarmButPassed ? 2 : 0;
            if (alarmBean.isTodayAlarmButPassed) {
                // move a passed alarm to today and recompute its next ring time
                int[] curDate = ViewUtils.getCurrentDate();
                alarmBean.startYear = curDate[0];
                alarmBean.notifyYear = curDate[0];
                alarmBean.startMonth = curDate[1];
                alarmBean.notifyMonth = curDate[1];
                alarmBean.startDay = curDate[2];
                alarmBean.notifyDay = curDate[2];
                // The date and time strings are built without zero padding: notifyMonth 3 and
                // notifyDay 7 end in "-3-7", and startHour 8 with startMinute 5 gives "8:5".
                alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
                        alarmBean.notifyYear + "-" + alarmBean.notifyMonth + "-" + alarmBean.notifyDay,
                        alarmBean.startHour + ":" + alarmBean.startMinute, false);
                // A passed alarm changes its dates, so the whole event is rewritten; the other
                // branch updates only the flag, sync and ring columns.
                alarmScheduler.updateEvent(alarmBean);
            } else {
                alarmScheduler.updateFlagSyncRing(alarmBean.eventId, alarmBean.flag, alarmBean.syncState, alarmBean.ringFlag);
            }
            // Both branches refresh the related data and the notice entry, so these two calls see
            // the state written just above.
            alarmScheduler.refreshOtherData(alarmBean.eventId);
            NoticeManager.getInstance(ApplicationManager.appContext).updateNoticeSilently(alarmBean.eventId,
                    alarmBean.flag, alarmBean.lineType, alarmBean.subCatId, false, MineFragment.class.getName());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reads the JSON stored by cacheUserStats. Returns null when nothing is stored, the value is
     * blank, parsing yields null or any exception is thrown.
     */
    public MineUserBean getCachedMineUser() {
        try {
            AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
            String json = settings.getStringOrDefault("mine_health_count", "");
            if (!StringUtils.isBlank(json)) {
                MineUserBean mineUserBean = JsonUtils.fromJsonTyped(json, MineUserBean.class);
                if (mineUserBean != null) {
                    return mineUserBean;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    public void applyFindData(String response) {
        // The parse result goes straight to rebuild, even when it is null.
        AdItemList pairs = AdItemList.parseAdList(response, preferences);
        finder.rebuild(pairs);
    }

    /**
     * Reads the "zhitou" ad list on an io thread and passes its first item to listener.onError on
     * the main thread; a thrown error reaches listener.onCancel. The listener may be null, in
     * which case the result is dropped.
     */
    public void loadZhitou(final BaseCallbacks.NoOpListener listener) {
        rx.Observable.<AdDexBean>unsafeCreate(emitter -> {
            String adJson = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                    .getCommonADJSONData(ApplicationManager.appContext, 67, "zhitou");
            // Nothing is emitted when the JSON is blank or has no items, so in that case onError
            // is never called.
            if (!StringUtils.isBlank(adJson)) {
                AdItemList adList = AdItemList.parseAdList(adJson, AppSettings.getInstance(ApplicationManager.appContext));
                if (adList != null && adList.items != null && !adList.items.isEmpty()) {
                    emitter.onNext(adList.items.get(0));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<AdDexBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) listener.onCancel(throwable);
                    }

                    @Override
                    public void onNext(AdDexBean adDexBean) {
                        if (listener != null) listener.onError(adDexBean);
                    }
                });

    }

    /**
     * Runs loadItems on an io thread and passes the merged list to listener.onError on the main
     * thread, or any error to listener.onCancel; a null listener drops both.
     */
    public void loadItemsAsync(final BaseCallbacks.NoOpListener listener) {
        rx.Observable.<List<EcalendarTableDataBean>>unsafeCreate(emitter -> loadItems(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<EcalendarTableDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) listener.onCancel(throwable);
                    }

                    @Override
                    public void onNext(List<EcalendarTableDataBean> obj) {
                        if (listener != null) listener.onError(obj);
                    }
                });
    }

    /**
     * Sends a GET for user statistics with the common request parameters, tagged with requestKey
     * so cancelRequest can cancel it.
     */
    public void loadUserStats(final BaseCallbacks.SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(requestKey, ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/user/stats", params, MineUserResBean.class, new HttpRequests.JsonCallback<MineUserResBean>() {
                    @Override
                    public void onError(VolleyError exception) {
                        if (listener != null) listener.onCancel(exception);
                    }
                    @Override
                    public void onFinish() {
                        // onFinish is forwarded as listener.onComplete, separately from the
                        // success or failure callback.
                        if (listener != null) listener.onComplete();
                    }
                    @Override
                    public void onSuccess(MineUserResBean response) {
                        // A null response reaches neither onError nor onCancel. Status 1000 passes
                        // the data on, and any other status passes desc as the failure.
                        if (listener != null && response != null) {
                            if (response.status == 1000) {
                                listener.onError(response.data);
                            } else {
                                listener.onCancel(response.desc);
                            }
                        }
                    }
                });
    }

    /**
     * Serializes the stats into the "mine_health_count" setting that getCachedMineUser reads. A
     * blank result is not written, so the earlier cache stays, and errors are only logged.
     */
    public void cacheUserStats(MineUserBean data) {
        try {
            String json = JsonUtils.toJson2(data);
            if (!StringUtils.isBlank(json)) {
                AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
                settings.putStringValue("mine_health_count", json);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }


}
