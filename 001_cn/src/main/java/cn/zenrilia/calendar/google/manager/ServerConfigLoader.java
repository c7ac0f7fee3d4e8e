/*
 * Fetches the remote settings response and spreads it over AppSettings, several singletons and
 * EventBus. applyServerConfig sends the app's version code with the common request parameters and
 * gets the body back directly from request, so the call blocks its thread. A response with status
 * 1000 is cached, then each section of "data" is read in turn, and most sections write a default
 * when absent. Compliance switches go through applyLegalConfig, which picks the entry for the
 * current channel, and applyLegalSwitches, which writes fallback values. Any exception stops the
 * remaining sections and is reported as a warn event.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.DiscoveryBean;
import cn.zenrilia.calendar.google.bean.net.main.LegalBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.WeatherNoticeScheduler;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.ad.manager.FortuneTabPreloader;
import cn.zenrilia.calendar.google.data.holder.MarkerStub;
import cn.zenrilia.calendar.google.data.holder.TileStub;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import app.core.log.Logger;
import app.support.StringUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用内配置等
 */

public class ServerConfigLoader {
    /**
     * A null context returns at once. An empty response writes nothing, and a status other than
     * 1000 returns before anything is saved. On success the order is: history cache, discovery,
     * the sticky MarkerStub event, the weather scheduler, then the settings sections.
     */
    public static void applyServerConfig(Context context) {
        if(context == null) {
            return;
        }
        DiscoveryBean discoveryBean;
        try {
            AppSettings appSettings = AppSettings.getInstance(context);
            Hashtable<String, String> svcMap = new Hashtable<>();
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // The integer version code becomes its decimal string, for example 123 becomes "123",
            // and is sent as local_svc_version.
            String versionCode = packageInfo.versionCode + "";

            svcMap.put("local_svc_version", versionCode);
            // Common parameters are taken from ApplicationManager.appContext, not from the context
            // passed in.
            NetworkManager.addCommonParams(ApplicationManager.appContext, svcMap);
            String urlResultJson = NetworkManager.getInstance().request(ApiUrls.settingsAbUrl, svcMap);

            if (!TextUtils.isEmpty(urlResultJson)) {
                JSONObject jsonObject = new JSONObject(urlResultJson);
                if (jsonObject.getInt("status") == 1000) {
                    // The full raw response is cached with the current time before any section is
                    // parsed.
                    HistoryCacheManager.getInstance(context).saveHistory("MainActivity_MainTabBean", urlResultJson, System.currentTimeMillis());
                    discoveryBean = new DiscoveryBean();
                } else {
                    return;
                }
                JSONObject jsonData = jsonObject.optJSONObject("data");
                // jsonData may be null here, yet it is passed to loadDiscovery and
                // applyRemoteConfig before the null check below.
                discoveryBean.loadDiscovery(context, jsonData);

                // A sticky post lets subscribers that register later still receive the MarkerStub.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MarkerStub());
                WeatherNoticeScheduler.getInstance(context).applyRemoteConfig(jsonData);
                if (jsonData != null) {

                    JSONObject pageObject = jsonData.optJSONObject("page_detail");
                    if (pageObject != null) {
                        // org.json's optDouble yields NaN when "height" is missing, so a
                        // page_detail object without height stores NaN rather than 0.
                        double pageHeight = pageObject.optDouble("height");
                        appSettings.setPageDetailHeight(pageHeight);
                    } else {
                        appSettings.setPageDetailHeight(0);
                    }

                    JSONObject holidayObject = jsonData.optJSONObject("holiday");
                    BgSkinDefaults.applyOperationColors(jsonData.optJSONObject("theme_switch"));
                    // The server value replaces the stored one before the comparison result is
                    // used. For example, if "a" is stored and the server sends "b", holiday_force
                    // becomes true and a TileStub is posted; a later response that again sends "b"
                    // sets it back to false. The first non-empty value counts as a change, because
                    // the stored default is "".
                    if (holidayObject != null && holidayObject.has("refresh_time")) {
                        String refreshTime = holidayObject.getString("refresh_time");
                        String lastRefreshTime = appSettings.getStringOrDefault("holiday_refresh_time", "");
                        appSettings.putStringValue("holiday_refresh_time", refreshTime);
                        if (!TextUtils.equals(refreshTime, lastRefreshTime)) {
                            appSettings.putBooleanValue("holiday_force", true);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new TileStub());
                        } else {
                            appSettings.putBooleanValue("holiday_force", false);
                        }
                    } else {
                        appSettings.putBooleanValue("holiday_force", false);
                    }

                    JSONObject serverObject = jsonData.optJSONObject("dynamic_server_config");
                    // Stays 0 when dynamic_server_config is absent, and that 0 is what the
                    // block-time checks receive.
                    long serverTime = 0;
                    if (serverObject != null) {
                        serverTime = serverObject.optLong("server_time");
                    }

                    // There are three outcomes. A non-empty list goes to applyLegalConfig. A
                    // present object with a blank temp_json or an empty list falls back to the
                    // ViewUtils defaults. A missing object opens every switch.
                    JSONObject legalObject = jsonData.optJSONObject("zhwnl_legal_config");
                    if (legalObject != null) {
                        String tempJson = legalObject.optString("temp_json");
                        if (!StringUtils.isBlank(tempJson)) {
                            // Malformed temp_json text throws here, which jumps to the catch and
                            // skips every later section.
                            JSONArray array = new JSONObject(tempJson).optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                List<LegalBean> legalList = new ArrayList<>();
                                for (int i = 0; i < array.length(); ++i) {
                                    LegalBean legalBean = new LegalBean();
                                    legalBean.json2Bean(array.optJSONObject(i));
                                    legalList.add(legalBean);
                                }
                                // serverTime comes from dynamic_server_config, read above, so that
                                // section must be parsed first.
                                applyLegalConfig(serverTime, legalList, appSettings);
                            } else {
                                applyLegalSwitches(appSettings, true);
                            }
                        } else {
                            applyLegalSwitches(appSettings, true);
                        }
                    } else {
                        applyLegalSwitches(appSettings, false);
                    }

                    JSONObject adObject = jsonData.optJSONObject("zhwnl_ad_config");
                    if (adObject != null) {
                        int isOpen = adObject.optInt("is_open");
                        int tempParam = adObject.optInt("temp_param");
                        // temp_param is in seconds and is converted to milliseconds; for example 5
                        // gives 5000 for both AppSettings and FortuneManager. If the section is
                        // closed or below 1, only AppSettings gets 1000 and FortuneManager keeps
                        // its earlier interval.
                        if (isOpen == 1 && tempParam >= 1) {
                            long delay = tempParam * 1000;
                            appSettings.setAdLoadInterval(delay);
                            FortuneManager.getInstance().setRefreshInterval(delay);
                        } else {
                            appSettings.setAdLoadInterval(1000);
                        }
                    } else {
                        appSettings.setAdLoadInterval(1000);
                    }




                    JSONObject clientConfig = jsonData.optJSONObject("client_config");
                    if (clientConfig != null) {
                        int isOpen = clientConfig.optInt("is_open");
                        // Only is_open equal to 1 enables the client config; any other value or a
                        // missing section disables it.
                        appSettings.setAppClientConfig(isOpen == 1);
                    } else {
                        appSettings.setAppClientConfig(false);
                    }

                    JSONObject insertObject = jsonData.optJSONObject("insert_ad");
                    if(insertObject != null) {
                        int isOpen = insertObject.optInt("is_open");
                        if(isOpen == 1) {
                            // An open section without "x" stores 0, because optInt defaults to 0.
                            // A closed or missing section stores 1.
                            int second = insertObject.optInt("x");
                            appSettings.setIntByKey("main_ad_protect_time", second);
                        } else {
                            appSettings.setIntByKey("main_ad_protect_time", 1);
                        }
                    } else {
                        appSettings.setIntByKey("main_ad_protect_time", 1);
                    }

                    JSONObject staticConfigObject = jsonData.optJSONObject("static_config");
                    if(staticConfigObject != null) {
                        // optString returns "" when "data" is missing, so the stored value matches
                        // the absent-section case.
                        String configJson = staticConfigObject.optString("data");
                        appSettings.putStringValue("static_config", configJson);
                    } else {
                        appSettings.putStringValue("static_config", "");
                    }

                    JSONObject fortuneLight = jsonData.optJSONObject("fortune_light_config");
                    if (fortuneLight != null) {
                        int isOpen = fortuneLight.optInt("is_open");
                        // When open, temp_param is stored, and the view-count and click-type
                        // limits are written only if temp_json is not blank. When closed, "/" is
                        // stored. A missing section stores "145".
                        if (isOpen == 1) {
                            String tempParam = fortuneLight.optString("temp_param");
                            appSettings.putStringValue("fortune_light_config", tempParam);
                            String tempJsons = fortuneLight.optString("temp_json");
                            if (!StringUtils.isBlank(tempJsons)) {
                                JSONObject tempFortune = new JSONObject(tempJsons);
                                int view = tempFortune.optInt("limit_view");
                                int click_type = tempFortune.optInt("click_type");
                                appSettings.setIntByKey("fortune_guide_view_times", view);
                                appSettings.setIntByKey("fortune_guide_view_jump", click_type);
                            }
                        } else {
                            appSettings.putStringValue("fortune_light_config", "/");
                        }
                        // The tab icon value is preloaded and stored whether the section is open
                        // or closed.
                        String tempExt = fortuneLight.optString("temp_ext");
                        FortuneTabPreloader.preloadFortuneTabImage(tempExt);
                        appSettings.putStringValue("fortune_tab_icon", tempExt);
                    } else {
                        appSettings.putStringValue("fortune_light_config", "145");
                    }
                } else {
                    // With no "data" object, only the page height is reset; all other keys keep
                    // their previous values.
                    appSettings.setPageDetailHeight(0);
                }
            }
        } catch (Exception e) {
            // Settings written before the failure are kept, and the exception message is sent as
            // errorDesc in the warn event.
            JsonObject tempHistory = new JsonObject();
            tempHistory.addProperty("errorDesc", e.getMessage());
            AdEventLogger.sendLogEvent("warn", "root", "ab", tempHistory.toString());
            Logger.d(e.getMessage());
        }
    }

    /**
     * 设置合规开关
     *
     * @param applySwitch 是否应用合规策略
     */
    private static void applyLegalSwitches(AppSettings appSettings, boolean applySwitch) {
        if (appSettings == null)
            return;
        // true applies the ViewUtils defaults for all three switches. false enables everything:
        // ads are not blocked, message data is updated and notifications are shown.
        if (applySwitch) {
            appSettings.setBlockLoadAds(ViewUtils.defaultBlockLoadAds());
            appSettings.setNeedUpdateMessageData(ViewUtils.defaultNeedUpdateMessageData());
            appSettings.setHwNotificationShow(ViewUtils.defaultHwNotificationShow());
        } else {
            appSettings.setBlockLoadAds(false);
            appSettings.setNeedUpdateMessageData(true);
            appSettings.setHwNotificationShow(true);
        }
    }

    /**
     * 应用合规策略，如果 legalConfig == null，则默认是使用合规数据
     *
     * @param serverTime  服务器时间戳
     * @param legalConfig 合规配置的数据集合
     */
    private static void applyLegalConfig(long serverTime, List<LegalBean> legalConfig, AppSettings appSettings) {
        // A null or empty list, or missing settings, falls back to the ViewUtils defaults.
        if (legalConfig == null || legalConfig.isEmpty() || appSettings == null) {
            applyLegalSwitches(appSettings, true);
            return;
        }
        String currentChannel = ApplicationManager.getChannelName();
        LegalBean legalBean = null;
        // The first entry whose channel equals the current channel name wins, and later entries
        // for the same channel are ignored. If none match, every switch opens.
        for (LegalBean bean : legalConfig) {
            if (StringUtils.equalsContent(currentChannel, bean.channel)) {
                legalBean = bean;
                break;
            }
        }
        if (legalBean == null) {
            Logger.d("Current channel is not need change legal policy, open all switch");
            applyLegalSwitches(appSettings, false);
            return;
        }
        Logger.d("Current channel need change legal policy, config is :" +
                "\nchannel=" + legalBean.channel +
                "\nadSwitch=" + legalBean.adSwitch + "\nadBlockTime=" + legalBean.adBlockTime + "min" +
                "\nfortuneSwitch=" + legalBean.fortuneSwitch + "\nfortuneBlockTime=" + legalBean.fortuneBlockTime + "min" +
                "\nnotificationSwitch=" + legalBean.notificationSwitch + "\nnotificationBlockTime=" + legalBean.notificationBlockTime + "min");
        // 广告开关处理
        if (legalBean.isAdOpen()) {
            // 开启广告
            appSettings.setBlockLoadAds(false);
        } else {
            // 关闭了广告，默认截流
            final int adBlockTime = legalBean.adBlockTime;
            // Each of the three switches follows the same rule. Open means enabled. Closed with a
            // block time above 0 stays disabled until isBlockTimePassed(serverTime, minutes)
            // reports true. Closed with a block time of 0 or less is disabled. For example, with
            // ads closed and adBlockTime 30, ads stay blocked until that check passes. Note that
            // for ads, enabled is written as setBlockLoadAds(false).
            if (adBlockTime > 0) {
                if (ViewUtils.isBlockTimePassed(serverTime, adBlockTime)) {
                    appSettings.setBlockLoadAds(false);
                } else {
                    appSettings.setBlockLoadAds(true);
                }
            } else {
                appSettings.setBlockLoadAds(true);
            }
        }
        // 运势开关
        if (legalBean.isFortuneOpen()) {
            appSettings.setNeedUpdateMessageData(true);
        } else {
            // 关闭了运势，默认截流
            final int fortuneBlockTime = legalBean.fortuneBlockTime;
            // Enabled here means message data is updated, the same sense as the open branch above.
            if (fortuneBlockTime > 0) {
                if (ViewUtils.isBlockTimePassed(serverTime, fortuneBlockTime)) {
                    appSettings.setNeedUpdateMessageData(true);
                } else {
                    appSettings.setNeedUpdateMessageData(false);
                }
            } else {
                appSettings.setNeedUpdateMessageData(false);
            }
        }
        // 推送开关
        if (legalBean.isNotificationOpen()) {
            appSettings.setHwNotificationShow(true);
        } else {
            // 关闭了 Push，截流时间不大于 0 的话默认关闭
            final int notificationBlockTime = legalBean.notificationBlockTime;
            // A closed push switch with no positive block time hides notifications with no time
            // limit.
            if (notificationBlockTime > 0) {
                if (ViewUtils.isBlockTimePassed(serverTime, notificationBlockTime)) {
                    appSettings.setHwNotificationShow(true);
                } else {
                    appSettings.setHwNotificationShow(false);
                }
            } else {
                appSettings.setHwNotificationShow(false);
            }
        }
    }
}
