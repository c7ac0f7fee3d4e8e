/*
 * Abstract ad model for rendering and reporting. Subclasses supply the text, image and icon URLs,
 * the type, and click or exposure handling, and the base defaults forced exposure to false.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import android.view.View;

import java.util.List;

public abstract class AdBase {

  /**
   * These public counters start at zero, and nothing in this class updates them.
   */
  public int tempAdId = 0;
  public int showNum = 0;
  public long showTime = 0;

  public abstract List<String> getImageArray();
  /**
   * 这个广告是否强制曝光
   */
  public boolean forceView() {
    return false;
  }
  public abstract String getAdType();
  public abstract boolean isAPP();
  public abstract String getDesc();

  public abstract void onClicked(View view);
  public abstract void onExposured(View view);
  public abstract String getIconUrl();
  public abstract String getImgUrl();
  public abstract String getSourceIcon();
  public abstract String getTitle();

}
