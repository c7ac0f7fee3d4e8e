/*
 * Decides whether the fortune light-fly guide may appear, and shows it at most once per instance.
 * The constructor sets shouldShow and supportTabs from the promotion-window state, an ad config,
 * and the daily show count, limit and last date held in AppSettings. tryShowLight then needs a
 * live activity, shouldShow, no earlier show, and launchFlyValid, which setLaunchFlyValid records.
 * The current tab must also map to a code contained in supportTabs. The singleton keeps the first
 * activity it was given, and reset clears the static instance so the next getInstance builds a new
 * one.
 */
package cn.zenrilia.calendar.google.fortune.guide;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

public class LightGuideManager {
  private static LightGuideManager instance;

  private boolean shouldShow;
  private boolean lightShown;
  private boolean launchFlyValid;
  private MainActivity activity;
  private String supportTabs;

  /**
   * The activity argument is used only when the instance is first created and is ignored on later
   * calls.
   */
  public static LightGuideManager getInstance(MainActivity activity) {
    if (instance == null) {
      synchronized (LightGuideManager.class) {
        if (instance == null) {
          instance = new LightGuideManager(activity);
        }
      }
    }
    return instance;
  }

  public LightGuideManager(MainActivity activity) {
    this.activity = activity;
    String jsonConfig="";
    // While the promotion window is open, the ad config is not read, so jsonConfig stays blank and
    // the stored tab config is used.
    if(!FortuneManager.getInstance().isPromotionWindowOpen()){
      jsonConfig=PeacockManager.getInstance(activity, StoragePaths.exitPageDir).getCommonADJSONData(activity, 75, "home_suspend");
    }
    int todayShowCount = AppSettings.getInstance(ApplicationManager.appContext)
        .getIntByKey("fortune_guide_today_show", 0);
    int maxShowCount = AppSettings.getInstance(ApplicationManager.appContext)
        .getIntByKey("fortune_guide_view_times", 1);
    // "/" means no tab supports the light
    if(StringUtils.isBlank(jsonConfig)) {
      supportTabs = AppSettings.getInstance(ApplicationManager.appContext)
          .getStringOrDefault("fortune_light_config", "145");
    }else{
      supportTabs="/";
    }
    String lastDate = AppSettings.getInstance(ApplicationManager.appContext)
        .getStringOrDefault("fortune_light_config_date", "");
    String today = DateUtils.getToday();
    Logger.d(
        "mSupportTab = " + supportTabs + " lastDate=" + lastDate + " currentDate=" + today
            + " limitViews=" + maxShowCount + " todayShowCount=" + todayShowCount);
    // With the default "145" and a daily limit of 1, a first run today (count 0) shows, because 0
    // < 1. On a new date the stored count is reset to 0 and showing is allowed regardless of the
    // count read above.
    if (ViewUtils.isFortuneOpen() && !StringUtils.equalsContent("/", supportTabs)) {
      if (StringUtils.equalsContent(lastDate, today)) {
        if (todayShowCount < maxShowCount) {
          shouldShow = true;
        }
      } else {
        AppSettings.getInstance(ApplicationManager.appContext)
            .setIntByKey("fortune_guide_today_show", 0);
        shouldShow = true;
      }
    }
  }

  public void tryShowLight() {
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      Logger.d("Current main is lost so not valid to show light");
      return;
    }
    if (!shouldShow) {
      Logger.d("Current day or tab is not valid to show light");
      return;
    }
    if (lightShown) {
      Logger.d("Current launch light has show not need to show light");
      return;
    }
    if (!launchFlyValid) {
      Logger.d("Current launch is not valid to show light");
      return;
    }
    // The calendar, weather and find tabs map to codes 1, 4 and 5, so the default "145" allows all
    // three. Any other tab uses its own name as the code, which a digit-only config does not
    // contain.
    String currentTab = activity.getCurrentTab();
    String flyIndexTab;
    String currentIndexTab;
    // Map the current tab to its index in the support-tab config
    if (StringUtils.equalsContent(currentTab, "eCalendarFragment")) {
      flyIndexTab = "calender";
      currentIndexTab = "1";
    } else if (StringUtils.equalsContent(currentTab, "weatherFragment")) {
      flyIndexTab = "weather";
      currentIndexTab = "4";
    } else if (StringUtils.equalsContent(currentTab, "findFragment")) {
      flyIndexTab = "mine";
      currentIndexTab = "5";
    } else {
      flyIndexTab = "calender";
      currentIndexTab = currentTab;
    }
    Logger.d("Current tab is " + currentIndexTab + " support tab is " + supportTabs);
    if (!StringUtils.containsSafe(supportTabs, currentIndexTab)) {
      Logger.d("Current tab is not in support tab, so not valid to show light");
      return;
    }
    activity.showFortuneLightFly(flyIndexTab);
    // Set only after a real show, so every later call in this instance returns early.
    lightShown = true;
  }

  public void reset() {
    instance = null;
  }

  /**
   * When delayed is false the flag is only recorded, and showing waits for a later tryShowLight
   * call.
   */
  public void setLaunchFlyValid(boolean launchFlyValid,boolean delayed) {
    this.launchFlyValid = launchFlyValid;
    Logger.d("Set launch light fly valid " + launchFlyValid);
    if(delayed){
      tryShowLight();
    }
  }
}
