/*
 * Callbacks a splash ad uses to tell its host about layout, display, skipping and failure.
 */
package cn.zenrilia.calendar.google.common.splash;

/**
 * 开屏广告监听
 */
public interface SplashListener {
    /**
     * 广告特殊处理的UI修改
     */
    void onFullscreenReady();

    /**
     * 广告成功停留展示
     */
    void onShow();

    void onSkip();

    void onError(String error);
}
