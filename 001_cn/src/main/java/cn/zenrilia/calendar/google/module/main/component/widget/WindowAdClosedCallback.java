package cn.zenrilia.calendar.google.module.main.component.widget;

/**
 * What a life list page exposes to its tab host about the ads in it and the host's window ad.
 */
public interface WindowAdClosedCallback {

  boolean isAdShowing();

  void setAdVisible(boolean show);

  void setAdClickable(boolean clickable);

  void onAdClosed();

  void onSplashFinished();

  void onPlayerStarted();

  void onAdClicked();

  void onAdClosed1();
}
