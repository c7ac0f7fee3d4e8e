/*
 * Logs analytics events by building ADEventBean records, or key/value log entries, and passing
 * them to the PeacockManager instance obtained with the application context and
 * StoragePaths.exitPageDir. Every sending method returns at once when
 * ApplicationManager.cloudSyncEnabled is false. The short forms (logEvent, logEventWithArgs,
 * logPageViewStart, logPageViewEnd) forward to logEventDetailed with flag 0 and an empty location.
 * Bean-building methods also write a text line through ViewUtils.log, and in debug builds they add
 * the bean to EventLogOverlay. The error helpers pack their fields into JSON and send it through
 * sendLogEvent, and every method catches its exceptions, so a logging failure never reaches the
 * caller.
 */
package cn.zenrilia.calendar.google.common;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.EventLog.EventLogOverlay;

import app.support.StringUtils;
import app.core.log.Logger;

import org.json.JSONObject;

public class AdEventLogger {
  /**
   * The same as logEventDetailed, plus a third-party url. When url is non-empty it is stored in
   * tongji_url and tongji_type is set to 1; a null or empty url leaves both fields untouched.
   */
  public static void logAdEvent(String eventType, long contentId, int contentType, int eventFlag, String location, String args, String url) {
    String msg;
    try {
      if (!ApplicationManager.cloudSyncEnabled) {
        return;
      }
      // The event time is taken here, at call time, so a delayed call records the later moment.
      ADEventBean adEventBean = new ADEventBean(eventType, System.currentTimeMillis(), contentId, contentType, eventFlag);
      adEventBean.pos = location;
      adEventBean.args = args;
      if (!StringUtils.isEmpty(url)) {
        adEventBean.tongji_url = url;
        adEventBean.tongji_type = 1;
      }
      PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).addAdEventUGC(ApplicationManager.appContext, adEventBean);
      msg = "peacock---->event_type:" + eventType + "---c_id:" + contentId + "---md:" + contentType + "---pos:" + location + "---args:" + args + "----third_url:" + url;
      ViewUtils.log(msg);
      if (ViewUtils.isDebug) {
        EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(adEventBean);
      }
      AppSettings pm = AppSettings.getInstance(ApplicationManager.appContext);
      // A "share" event sets AppStatus.flag once, when both grade flags are on. Clearing
      // isGradeAfterShare stops later shares from triggering it again. Only logAdEvent and
      // logEventDetailed do this; logEventWithCm and logAdEventBean do not.
      if (StringUtils.equalsContent(eventType, "share") && pm.isNeedGrade() && pm.isGradeAfterShare()) {
        AppStatus.flag = true;
        pm.setGradeAfterShare(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a one-entry JSON object, so ("session_id", "abc") gives {"session_id":"abc"}. If either
   * argument is null or empty, or if put throws, it returns "" instead, which callers pass on as
   * empty args.
   */
  public static String toJsonString(String key, String value) {
    try {
      if ((!StringUtils.isEmpty(key)) && (!StringUtils.isEmpty(value))) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key, value);
        return jsonObject.toString();
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
    return "";
  }

  /**
   * Sends a bean the caller has already filled in, with its fields unchanged; no timestamp or url
   * is set here, and the share/grade check is skipped.
   */
  public static void logAdEventBean(ADEventBean adEventBean) {
    try {
      if (!ApplicationManager.cloudSyncEnabled) {
        return;
      }
      PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).addAdEventUGC(ApplicationManager.appContext, adEventBean);
      String msg = "peacock---->event_type:" + adEventBean.e + "---c_id:" + adEventBean.c_m + "---md:" + adEventBean.md + "---pos:" + adEventBean.pos + "---args:" + adEventBean.args + "---c_m:" + adEventBean.c_m;
      ViewUtils.log(msg);
      if (ViewUtils.isDebug) {
        EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(adEventBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Equivalent to logEventDetailed(eventType, contentId, contentType, 0, "", "").
   */
  public static void logEvent(String eventType, long contentId, int contentType) {
    logEventDetailed(eventType, contentId, contentType, 0, "", "");
  }

  /**
   * The main path for most short forms: it builds the bean, sends it, logs it, shows it in the
   * debug overlay, and then runs the share/grade check.
   */
  public static void logEventDetailed(String eventType, long contentId, int contentType, int eventFlag, String location, String args) {
    String msg;
    try {
      if (!ApplicationManager.cloudSyncEnabled) {
        return;
      }
      ADEventBean adEventBean = new ADEventBean(eventType, System.currentTimeMillis(), contentId, contentType, eventFlag);
      adEventBean.pos = location;
      adEventBean.args = args;
      PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).addAdEventUGC(ApplicationManager.appContext, adEventBean);
      msg = "peacock---->event_type:" + eventType + "---c_id:" + contentId + "---md:" + contentType + "---pos:" + location + "---args:" + args;
      ViewUtils.log(msg);
      if (ViewUtils.isDebug) {
        EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(adEventBean);
      }
      AppSettings pm = AppSettings.getInstance(ApplicationManager.appContext);
      if (StringUtils.equalsContent(eventType, "share") && pm.isNeedGrade() && pm.isGradeAfterShare()) {
        AppStatus.flag = true;
        pm.setGradeAfterShare(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void logEventWithArgs(String eventType, long contentId, int contentType, String args) {
    logEventDetailed(eventType, contentId, contentType, 0, "", args);
  }

  /**
   * Like logEventDetailed, but it also stores cm in the bean's c_m field and adds it to the log
   * line.
   */
  public static void logEventWithCm(String eventType, long contentId, int contentType, int eventFlag, String location, String args, String cm) {
    String msg;
    try {
      if (!ApplicationManager.cloudSyncEnabled) {
        return;
      }
      ADEventBean adEventBean = new ADEventBean(eventType, System.currentTimeMillis(), contentId, contentType, eventFlag);
      adEventBean.c_m = cm;
      adEventBean.pos = location;
      adEventBean.args = args;
      PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).addAdEventUGC(ApplicationManager.appContext, adEventBean);
      msg = "peacock---->event_type:" + eventType + "---c_id:" + contentId + "---md:" + contentType + "---pos:" + location + "---args:" + args + "---c_m:" + cm;
      ViewUtils.log(msg);
      if (ViewUtils.isDebug) {
        EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(adEventBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void logPageViewEnd(long contentId, int contentType, String sessionId) {
    // Page start and end events use the same session_id JSON in args, so the two can be paired; a
    // null sessionId sends empty args.
    AdEventLogger.logEventDetailed("page_view_end", contentId, contentType, 0, "", AdEventLogger.toJsonString("session_id", sessionId));
  }

  public static void logPageViewStart(long contentId, int contentType, String sessionId) {
    AdEventLogger.logEventDetailed("page_view_start", contentId, contentType, 0, "", AdEventLogger.toJsonString("session_id", sessionId));
  }

  /**
   * The numeric peacockId and errorType are stored as strings. A JSON failure is swallowed
   * silently, with no stack trace, unlike the bean-logging methods.
   */
  public static void logErrorEvent(String category, String name, String label, String action, long peacockId, String adId, String sdkType, int errorType, String errorCode, String errorDesc) {
    try {
      JSONObject json = new JSONObject();
      json.put("action", action);
      json.put("peacockid", String.valueOf(peacockId));
      json.put("adid", adId);
      json.put("sdk_type", sdkType);
      json.put("type", String.valueOf(errorType));
      json.put("errorcode", errorCode);
      json.put("errordesc", errorDesc);
      sendLogEvent(category, name, label, json.toString());
    } catch (Exception e) {
    }
  }

  /**
   * Sends a plain category/name/label/value entry through addLogEvent instead of a bean; nothing
   * is written to ViewUtils.log or the overlay.
   */
  public static void sendLogEvent(String category, String name, String label, String value) {
    try {
      if (!ApplicationManager.cloudSyncEnabled) {
        return;
      }
      PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).addLogEvent(ApplicationManager.appContext, category, name, label, value);
    } catch (Exception e) {
    }
  }

  /**
   * A shorter form of logErrorEvent that carries only action, errorcode and errordesc in the JSON
   * value.
   */
  public static void logActionError(String category, String name, String label, String action, String errorCode, String errorDesc) {
    try {
      JSONObject json = new JSONObject();
      json.put("action", action);
      json.put("errorcode", errorCode);
      json.put("errordesc", errorDesc);
      sendLogEvent(category, name, label, json.toString());
    } catch (Exception e) {
    }
  }
}
