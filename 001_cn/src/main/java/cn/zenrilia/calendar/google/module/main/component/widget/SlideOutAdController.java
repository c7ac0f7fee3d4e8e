/*
 * Contract through which callers show, hide and query a slide-out ad and report splash, click and
 * close events to it.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

public interface SlideOutAdController {

  void onSplashFinished();

  void setAdVisible(boolean visible);

  void setAdClickable(boolean clickable);

  boolean isAdShowing();

  void hideAd();

  void showAd();

  void onAdClicked();

  void onAdClosed();

}
