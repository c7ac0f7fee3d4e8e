/*
 * Stores and fetches feed cards for a widget. saveNewsCache serializes a card list to JSON under
 * the widget_news_data setting on an io thread. loadCachedNews returns an Observable that reads
 * that setting back into LifeCard objects. loadNewsFeed builds parameters from sync, location,
 * device and tab state, posts them on an io thread, turns the response into ValueHolder rows
 * through parseNewsList, and hands the rows to the listener on the main thread. parseNewsList also
 * reads and updates the shared LifeTabFragment.tabLoadedFlags map.
 */
package cn.zenrilia.calendar.google.network.calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.JsonUtils;
import app.support.StringUtils;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.LifeTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小部件新闻缓存管理
 */
public class WidgetNewsCache {

    /**
     * 缓存列表内容
     *
     * @param lifeCardList 内容项列表
     */
    public static void saveNewsCache(final List<LifeCard> lifeCardList) {
        // A null or empty list is not written, so the previous cache stays. The emitted boolean
        // only records whether a write happened, and the subscriber below ignores it.
        Observable<Boolean> observable = Observable.create(subscriber -> {
            if (null == lifeCardList || lifeCardList.isEmpty()) {
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            }

            Logger.d("save news cache " + lifeCardList);
            AppSettings.getInstance(ApplicationManager.appContext)
                    .putStringValue("widget_news_data", JsonUtils.toJson2(lifeCardList));

            subscriber.onNext(true);
            subscriber.onCompleted();
        });
        // There is no observeOn and no listener. Errors such as a failed serialization are only
        // printed.
        observable.subscribeOn(Schedulers.io()).subscribe(aBoolean -> {
        }, Throwable::printStackTrace);
    }

    /**
     * The parsed rows, possibly empty, reach listener.onError on the main thread. tabId selects
     * the feed, searchKey adds an optional text filter, and index is sent as the page.
     */
    public static void loadNewsFeed(final int tabId,
                                    final String searchKey,
                                    final int index,
                                    final BaseCallbacks.NoOpListener listener) {

        // Runs synchronously inside the io subscription, so everything from reading settings to
        // the HTTP post blocks that thread.
        Observable<String> observable = Observable.create(subscriber -> {
            try {
                SettingsStore settingsStore =
                        SettingsStore.getInstance(ApplicationManager.appContext);
                SyncSettings syncSettings =
                        SyncSettings.getInstance(ApplicationManager.appContext);
                // A null location detail throws inside the try and ends in onError. Missing lat or
                // lon keys are sent as empty strings.
                JSONObject locationJo = settingsStore.getLocationDetail();
                settingsStore.getCurrentCityCode();

                Hashtable<String, String> params = new Hashtable<>();

                params.put("app_key", "YOUR_APP_ID");
                // app_ts is the current time in milliseconds, sent as a decimal string.
                params.put("app_ts", System.currentTimeMillis() + "");
                params.put("acctk", syncSettings.getAccessToken());
                params.put("up", "android");
                params.put("auth_token", ViewUtils.getAuthToken());
                params.put("uid", syncSettings.getUid());
                params.put("device", syncSettings.getDeviceId());
                params.put("lat", locationJo.optString("lat", ""));
                params.put("lon", locationJo.optString("lon", ""));
                params.put("platform", "android");
                params.put("page", index + "");
                params.put("tab_id", tabId + "");
                if (!TextUtils.isEmpty(searchKey)) {
                    params.put("text", searchKey);
                }
                params.put("is_all_tab", "0");
                params.put("timeline_version", "v3");
                // local_svc_version is the installed package's versionCode from PackageManager. A
                // NameNotFoundException falls into the catch below.
                params.put("local_svc_version",
                        ApplicationManager.appContext.getPackageManager()
                                .getPackageInfo(
                                        ApplicationManager.appContext.getPackageName(), 0)
                                .versionCode + "");

                int versionCode = settingsStore.getVersionCode();
                // cal is full only when the stored version code is exactly 1, and half for any
                // other value.
                params.put("cal", versionCode == 1 ? "full" : "half");

                // Trace: the appends give "1,4,", then the last comma is deleted, so nc is "1,4".
                StringBuilder ncBuilder = new StringBuilder();
                ncBuilder.append("1");
                ncBuilder.append(",");
                ncBuilder.append("4");
                ncBuilder.append(",");
                if (ncBuilder.length() <= 0) {
                    ncBuilder.append("0");
                } else {
                    ncBuilder.deleteCharAt(ncBuilder.lastIndexOf(","));
                }
                params.put("nc", ncBuilder.toString());
                // is_cus_tag is sent only for tab 1.
                if (tabId == 1) {
                    params.put("is_cus_tag", "1");
                }
                // c_pv is the size of the secondary string cache. c_click is this tab's count from
                // tabClickCounts, keyed by the tab id as a string, or 0 when the tab has no entry.
                params.put("c_pv", "" + AdLayoutHelper.getSecondaryStringCache().size());
                if (LifeTabFragment.tabClickCounts.containsKey(tabId + "")) {
                    params.put("c_click", "" + LifeTabFragment.tabClickCounts.get(tabId + ""));
                } else {
                    params.put("c_click", "0");
                }
                params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
                params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
                params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
                // root is 1 on a rooted device and 0 otherwise. dev_debug is the boolean's string
                // form, true or false.
                params.put("root", RootDetector.isRooted() ? String.valueOf(1) : String.valueOf(0));
                params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));

                // Common parameters are added after all call-specific ones. The extra from
                // getRequestExtra is then passed with them to postJson.
                NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                String signature = NetworkManager.getRequestExtra();
                String result = NetworkManager.getInstance().postJson(
                        ApiUrls.headlineUrl, params, signature);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                Logger.e(e.getMessage());
                // A failed request goes to onError and skips the map step. The error is printed
                // and the listener gets onCancel(null).
                subscriber.onError(e);
                subscriber.onCompleted();
            }
        });

        // map also runs on the io thread, because observeOn is applied after it. So parseNewsList,
        // and any listener.onCancel it calls, run off the main thread.
        Observable<List<ValueHolder>> holderListObservable = observable.subscribeOn
                (Schedulers.io()).map(data -> {
            try {
                return parseNewsList(data, tabId, index, true, listener);
            } catch (Exception e) {
                Logger.e(e.getMessage());
                return new ArrayList<>();
            }
        });
        // Both handlers call the listener without a null check, so listener must be non-null.
        holderListObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onError,
                        throwable -> {
                            throwable.printStackTrace();
                            listener.onCancel(null);
                        });
    }

    /**
     * @return 返回缓存的内容列表
     */
    public static Observable<List<LifeCard>> loadCachedNews() {
        // Nothing is read until the caller subscribes to the returned Observable.
        Observable<List<LifeCard>> observable = Observable.create(subscriber -> {
            List<LifeCard> cards = new ArrayList<>();
            String cachedData = AppSettings.getInstance(ApplicationManager.appContext).
                    getStringOrDefault("widget_news_data", "");

            if (!StringUtils.isBlank(cachedData)) {
                LifeCard[] lifeCards =
                        JsonUtils.fromJsonTyped(cachedData, LifeCard[].class);
                // A blank cache or a null parse result yields an empty list, never null.
                if (null != lifeCards)
                    cards.addAll(Arrays.asList(lifeCards));
            }

            subscriber.onNext(cards);
            subscriber.onCompleted();
        });
        return observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 解析内容包
     *
     * @param data        数据
     * @param tabId       板块id
     * @param page        请求页码
     * @param isSubThread 是否子线程
     * @param listener    回调
     * @return 返回解析后的详情对象列表
     * @throws Exception 解析失败时抛出
     */
    private static List<ValueHolder> parseNewsList(final String data, final int tabId,
                                                   final int page, final boolean isSubThread,
                                                   final BaseCallbacks.NoOpListener listener) throws Exception {
        // Empty data or a status other than 1000 calls listener.onCancel(null) and returns an
        // empty list. A missing data object or list array returns an empty list with no callback.
        List<ValueHolder> holders = new ArrayList<>();

        if (TextUtils.isEmpty(data)) {
            listener.onCancel(null);
            return holders;
        } else {
            JSONObject jo = new JSONObject(data);
            int status = jo.optInt("status");
            if (status != 1000) {
                listener.onCancel(null);
                return holders;
            }
            JSONObject data2 = jo.optJSONObject("data");
            if (null != data2) {
                JSONArray array = data2.optJSONArray("list");
                // contact_scheme is read once per response and copied onto every card.
                String contactScheme = data2.optString("contact_scheme");
                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        LifeCard item = new LifeCard();
                        // 板块ID
                        item.tabId = tabId;
                        item.contactScheme = contactScheme;
                        item.parse(array.optJSONObject(i));

                        // isSubThread 为 true 时不过滤 giftGold 与 small_video_region
                        if (isSubThread || (!TextUtils.equals(item.sdkType, "giftGold")
                                && !TextUtils.equals(item.sdkType, "small_video_region"))) {
                            ValueHolder holder = new ValueHolder();
                            holder.payload = item;

                            // needRefresh is set only from page 2 on, for an item with mark 1
                            // and a nonzero itemId, and only while the tab's entry in
                            // tabLoadedFlags is still false.
                            if (page > 1 && item.mark == 1 && item.itemId != 0) {
                                if (!TextUtils.isEmpty("" + tabId)) {
                                    // 每个板块只标记一次
                                    if (!LifeTabFragment.tabLoadedFlags.get("" + tabId)) {
                                        // This is set before the layout switch, so a marked item
                                        // that its layout then skips still uses up the tab's one
                                        // mark.
                                        item.needRefresh = true;
                                        LifeTabFragment.tabLoadedFlags.put("" + tabId, true);
                                    }
                                }
                            }
                            // layout picks the row type. For example, layout 102 gives status 8,
                            // while 100 and 112 both give 11. Any layout not listed skips the item
                            // through continue, so it is neither added nor passed to skipGdtItem.
                            switch (item.layout) {
                                case 100:
                                    holder.status = 11;
                                    break;
                                case 101:
                                    holder.status = 7;
                                    // gdtSdk must be non-null when sdkType is gdt. A match on any
                                    // of the three substrings sets status 21.
                                    if (item.sdkType.equals("gdt")) {
                                        if (item.gdtSdk.contains("kuaima")
                                                || item.gdtSdk.contains("toutiao")
                                                || item.gdtSdk.contains("baidu")) {
                                            holder.status = 21;
                                        }
                                    }
                                    break;
                                case 102:
                                    holder.status = 8;
                                    break;
                                case 105:
                                    holder.status = 9;
                                    break;
                                case 111:
                                    holder.status = 6;
                                    break;
                                case 112:
                                    holder.status = 11;
                                    break;
                                case 114:
                                    holder.status = 17;
                                    break;
                                case 115:
                                    holder.status = 15;
                                    break;
                                case 116:
                                    holder.status = 10;
                                    break;
                                case 117:
                                    holder.status = 18;
                                    break;
                                case 121:
                                    holder.status = 23;
                                    break;
                                default:
                                    // 不支持的类型直接跳过
                                    continue;
                            }

                            // gdt items are never returned; they are only reported through
                            // skipGdtItem. sdkType must be non-null for every item that reaches
                            // this point.
                            if (item.sdkType.equals("gdt")) {
                                ViewUtils.skipGdtItem();
                            } else {
                                holders.add(holder);
                            }
                        }
                    }
                }
            }
        }
        return holders;
    }
}
