/*
 * Picks the background that is valid right now from cached life-cycle data, and stores whether the
 * punch-card first-run guide should still appear.
 */
package cn.zenrilia.calendar.google.health.data;

import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.LifeCycleDetailBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;

public class PunchCardPrefs {
  private CircleLoader lifeCycleLoader;

  public PunchCardPrefs() {
    this.lifeCycleLoader = new CircleLoader(PunchCardPrefs.class.getName());
  }

  public LifeTimeMainBgBean getCurrentTimeMainBg() {
    LifeCycleDetailBean detailBean = this.lifeCycleLoader.loadCachedCircle(ApplicationManager.appContext);
    if (detailBean != null && detailBean.timeMainBgBeanList != null && !detailBean.timeMainBgBeanList.isEmpty()) {
      // Returns the first entry whose start and stop times enclose the current time, with both
      // ends inclusive; when entries overlap, the earlier one in the list wins, and null means
      // there is no cache or no match.
      for (LifeTimeMainBgBean timeMainBgBean : detailBean.timeMainBgBeanList) {
        long currentTimeMillis = System.currentTimeMillis();
        if (timeMainBgBean.startTime <= currentTimeMillis && timeMainBgBean.stopTime >= currentTimeMillis) {
          return timeMainBgBean;
        }
      }
    }
    return null;
  }

  public boolean isFirstGuide() {
    // The value defaults to true, so the guide counts as unseen until setFirstGuide(false) has
    // been stored.
    return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("health_punch_card_first_guide", true);
  }

  public void setFirstGuide(boolean firstGuide) {
    AppSettings.getInstance(ApplicationManager.appContext).putBooleanValue("health_punch_card_first_guide", firstGuide);
  }
}
