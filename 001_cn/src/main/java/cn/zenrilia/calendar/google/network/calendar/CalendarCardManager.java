/*
 * Fetches, caches and parses the calendar's card modules and their configuration. requestCardList
 * runs requestCalendarModules on an RxJava io thread. That method makes a blocking request with
 * the cached config, the traffic-limit city and a star-sign name, and stores the raw text when it
 * parses with status 1000. loadCalendarCards later rebuilds the card list from that stored text
 * through parseCardList, drops ad cards and appends a local edit card. requestCardConfig and
 * requestCardConfigVersion read and submit the configuration through tagged callback requests,
 * which clearRequests cancels by tag. Each path reports to a BaseCallbacks.NoOpListener.
 */
package cn.zenrilia.calendar.google.network.calendar;

import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardConfigBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarCardManager {

    /**
     * toString() is not overridden in this class, so appending it makes the tag differ per
     * instance, and clearRequests on one manager targets only the requests that manager started.
     */
    private final String cardRequestTag = "request_calendar_setting" + toString();

    /**
     * Built the same way as cardRequestTag and cancelled alongside it in clearRequests.
     */
    private final String settingSubmitTag = "submit_calendar_setting" + toString();

    /**
     * 加载缓存的日历卡片数据，去掉广告卡片并在末尾追加本地编辑卡片
     *
     * @return 返回缓存的数据
     */
    public static List<CalendarCardBean> loadCalendarCards() {
        // Returned empty when the cache is blank, fails to parse or holds no cards. The local_edit
        // card is appended only when the parsed list had at least one entry, even if every entry
        // was an ad, which leaves just [local_edit].
        List<CalendarCardBean> cardList = new ArrayList<>();

        String cachedData = AppSettings.getInstance(ApplicationManager.appContext).getCalendarCardCache();
        if (StringUtils.isBlank(cachedData)) {
            return cardList;
        }

        // parseCardList may already have swapped entries 2 and 3, so the ad removal below works on
        // that reordered list.
        CalendarCardListBean bean = parseCardList(cachedData);
        if (null != bean && null != bean.data && !bean.data.isEmpty()) {
            // Ads are collected first and removed after the loop because removing from bean.data
            // inside this for-each would throw ConcurrentModificationException. Example: [dt_ad,
            // weather, dt_ad, news] becomes [weather, news, local_edit].
            List<CalendarCardBean> adCardList = new ArrayList<>();
            for (CalendarCardBean itemBean : bean.data) {
                if (StringUtils.equalsContent(itemBean.module_type, "dt_ad")) {
                    adCardList.add(itemBean);
                }
            }
            if (!adCardList.isEmpty()) {
                bean.data.removeAll(adCardList);
            }
            // The trailing card is created locally, never parsed from the server, so it is always
            // last in any non-empty result.
            CalendarCardBean lastItem = new CalendarCardBean();
            lastItem.module_type = "local_edit";
            bean.data.add(lastItem);
            cardList = bean.data;
        }

        return cardList;
    }

    /**
     * 请求日历模块数据
     *
     * @param subscriber 请求回调接口
     */
    private void requestCalendarModules(Subscriber subscriber) {
        // Runs on the io scheduler chosen in requestCardList, so the blocking request below stays
        // off the main thread. Any exception, including a bad star-sign index or a failed request,
        // goes to subscriber.onError.
        try {
            Hashtable<String, String> headParams = new Hashtable<>();

            // Both values are optional, and a blank one leaves its header out rather than sending
            // an empty entry.
            final String limitCity = AppSettings.getInstance(ApplicationManager.appContext).getTrafficLimitCity();
            final String moduleConfig = getCachedConfig();
            if (!StringUtils.isBlank(limitCity)) {
                headParams.put("limit_city_key", limitCity);
            }
            if (!StringUtils.isBlank(moduleConfig)) {
                headParams.put("module_configs", moduleConfig);
            }

            // If this stored value parses as an integer, that number indexes zodiacNames directly.
            // Otherwise the index comes from entries 1 and 2 of the array ViewUtils.parseDate
            // builds from today's yyyyMMdd string.
            final String userSelect = SettingsStore.getInstance(ApplicationManager.appContext).getCityName();

            Date curDate = new Date();
            String curDate8Str = new SimpleDateFormat("yyyyMMdd").format(curDate);
            int[] curDateChs = ViewUtils.parseDate(curDate8Str);
            final String[] zodiacNames = ApplicationManager.appContext.getResources().getStringArray(R.array.zodiacTitles);

            int constellationId;
            if (!StringUtils.isBlank(userSelect)) {
                try {
                    constellationId = Integer.parseInt(userSelect);
                } catch (Exception e) {
                    constellationId = ViewUtils.getAstroIndex(curDateChs[1], curDateChs[2]);
                }
            } else {
                constellationId = ViewUtils.getAstroIndex(curDateChs[1], curDateChs[2]);
            }
            // An index outside zodiacNames throws ArrayIndexOutOfBoundsException, which the outer
            // catch passes to onError.
            final String zodiacName = zodiacNames[constellationId].toLowerCase();

            headParams.put("star_sign_type", zodiacName);
            // star_sign_day reuses the same yyyyMMdd string, so the sign and the day both come
            // from the one Date taken above.
            headParams.put("star_sign_day", curDate8Str);
            headParams.put("publisher", "example_publisher");
            headParams.put("platform", "android");
            headParams.put("appid", "YOUR_APP_ID");
            // audit is 0 when ViewUtils.isFortuneOpen() is true and 1 otherwise.
            headParams.put("audit", ViewUtils.isFortuneOpen() ? "0" : "1");

            NetworkManager.addCommonParams(ApplicationManager.appContext, headParams);
            NetworkManager networkManager = NetworkManager.getInstance();
            final String requestUrl = ApiUrls.zhwnlApiV3 + "/zhwnl/cal_module/datas";
            // The blocking call returns the raw response text, which is parsed below and, on
            // success, cached as is.
            final String headerRs = networkManager.request(requestUrl, headParams);

            CalendarCardListBean calendarBean = parseCardList(headerRs);
            // The raw response is cached before onNext only when it parses with status 1000, so
            // loadCalendarCards keeps reading the last good text.
            if (null != calendarBean && calendarBean.status == 1000) {
                AppSettings.getInstance(ApplicationManager.appContext).setCalendarCardCache(headerRs);
            }

            // calendarBean is null when the response is blank or not JSON. onNext still fires, and
            // the Subscriber in requestCardList handles that case.
            subscriber.onNext(calendarBean);

        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * 解析内容并组装数据bean
     *
     * @param data json数据
     * @return 解析结果，内容为空或解析失败时返回 null
     */
    public static CalendarCardListBean parseCardList(String data) {
        // Blank input or any JSON exception yields null. A valid object without a data array
        // yields a bean with an empty list. A missing status reads as 0 through optInt, so it
        // never counts as 1000.
        try {
            if (!StringUtils.isBlank(data)) {
                JSONObject root = new JSONObject(data);
                CalendarCardListBean bean = new CalendarCardListBean();
                bean.desc = root.optString("desc");
                bean.status = root.optInt("status");

                bean.data = new ArrayList<>();

                JSONArray dataArray = root.optJSONArray("data");
                if (null != dataArray && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.optJSONObject(i);
                        CalendarCardBean itemBean = new CalendarCardBean();
                        itemBean.parseData(item);
                        bean.data.add(itemBean);
                    }
                    // 第一项与第三项同为广告时，交换第三、四项
                    if (!bean.data.isEmpty() && !ViewUtils.isFortuneOpen()) {
                        if (bean.data.size() > 2 && StringUtils.equalsContent(bean.data.get(0).module_type, "dt_ad")) {
                            if (StringUtils.equalsContent(bean.data.get(0).module_type, bean.data.get(2).module_type)) {
                                if (bean.data.size() > 3) {
                                    CalendarCardBean targetBean = bean.data.get(3);
                                    if (null != targetBean) {
                                        // A null entry at index 3 leaves the order unchanged.
                                        Collections.swap(bean.data, 2, 3);
                                    }
                                }
                            }
                        }
                    }
                }
                return bean;
            }
        } catch (Exception e) {
            // Errors are only logged, so the caller gets null for both malformed and blank input.
            Logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * 缓存卡片模块配置
     *
     * @param text json数据
     */
    public void cacheCalendarData(String text) {
        // Writes the setting that getCachedConfig reads, and requestCalendarModules sends that
        // text as the module_configs header.
        AppSettings.getInstance(ApplicationManager.appContext).setCalendarCardList(text);
    }

    /**
     * 取消本类发起的请求
     */
    public void clearRequests() {
        // The RxJava request from requestCardList carries no tag, so it is not cancelled here.
        HttpRequests.cancelRequest(cardRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(settingSubmitTag, ApplicationManager.appContext);
    }

    /**
     * 获取缓存的配置
     *
     * @return 缓存的配置内容
     */
    public String getCachedConfig() {
        return AppSettings.getInstance(ApplicationManager.appContext).getCalendarCardList();
    }

    /**
     * 请求卡片板块列表
     */
    public void requestCardList(final BaseCallbacks.NoOpListener listener) {
        // unsafeCreate hands the Subscriber straight to requestCalendarModules. The work starts
        // only on subscribe, which happens just below on an io thread, and results arrive on the
        // Android main thread.
        Observable<CalendarCardListBean> observable =
                Observable.unsafeCreate(subscriber -> requestCalendarModules(subscriber));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CalendarCardListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from the request, parse or cache step arrives here as
                        // onCancel, followed by onReset.
                        if (null != listener) {
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onNext(CalendarCardListBean bean) {
                        // A null bean, from an unparseable response, reaches only onReset. Status
                        // 1000 passes the card list to onError; any other status passes desc and
                        // status to onMessage.
                        if (null != listener && null != bean) {
                            int status = bean.status;
                            if (status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onMessage(bean.desc, status);
                            }
                        }
                        if (null != listener) {
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 请求卡片配置数据
     *
     * @param listener 回调
     */
    public void requestCardConfig(final BaseCallbacks.NoOpListener listener) {
        // Only the common parameters are sent, and the JSON response is mapped into
        // CalendarCardConfigBean.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(cardRequestTag,
                ApplicationManager.appContext,
                ApiUrls.zhwnlApiV3 + "/zhwnl/cal_module/config", params,
                CalendarCardConfigBean.class,
                new HttpRequests.JsonCallback<CalendarCardConfigBean>() {

                    @Override
                    public void onSuccess(CalendarCardConfigBean bean) {
                        // A null bean triggers no callback, not even onReset. Status 1000 passes
                        // bean.data to onError, and any other status passes desc and status to
                        // onMessage.
                        if (null != listener && null != bean) {
                            int status = bean.status;
                            if (status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onMessage(bean.desc, status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart marks the start of the request by calling listener.onNext(null)
                        // before any success or error callback.
                        if (null != listener) {
                            listener.onNext(null);
                        }
                    }
                });
    }

    /**
     * 提交卡片配置
     *
     * @param data     提交的配置内容
     * @param listener 回调
     */
    public void requestCardConfigVersion(final String data, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Sends data as the body to the same config URL that requestCardConfig reads. It uses
        // cardRequestTag, so clearRequests cancels it along with the config fetch.
        HttpRequests.requestWithBody(cardRequestTag,
                ApplicationManager.appContext,
                1,
                ApiUrls.zhwnlApiV3 + "/zhwnl/cal_module/config", params, data, false,
                CalendarCardConfigBean.class,
                new HttpRequests.JsonCallback<CalendarCardConfigBean>() {

                    @Override
                    public void onSuccess(CalendarCardConfigBean bean) {
                        // Handled the same way as requestCardConfig: status 1000 gives bean.data
                        // to onError, other statuses go to onMessage, and a null bean gets no
                        // callback.
                        if (null != listener && null != bean) {
                            int status = bean.status;
                            if (status == 1000) {
                                listener.onError(bean.data);
                            } else {
                                listener.onMessage(bean.desc, status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (null != listener) {
                            listener.onNext(null);
                        }
                    }
                });
    }

}
