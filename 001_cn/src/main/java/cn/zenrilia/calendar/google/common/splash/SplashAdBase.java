/*
 * Holds the state shared by splash ads: the constructor takes the activity, container and
 * listener, and subclasses assign the ad data and event manager before implementing show().
 */
package cn.zenrilia.calendar.google.common.splash;

import android.app.Activity;
import android.view.ViewGroup;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;

public abstract class SplashAdBase {

    public boolean interactive;
    protected Activity activity;
    protected ViewGroup container;
    protected AdDexBean adData;
    protected SplashListener listener;
    protected PeacockManager peacockManager;

    public SplashAdBase(Activity activity, ViewGroup container, SplashListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public abstract void show();
}
