package cn.zenrilia.calendar.google.card.loader;

import android.view.ViewGroup;

import java.util.Observer;

/**
 * Operations a card view exposes to the code showing it. addObserver takes a java.util.Observer;
 * animateTo receives the expand flag with two heights.
 */
public interface CardHost {

    void hide();

    void show();

    boolean isVisible();

    void setClickable(boolean aClickable);

    void setTheme(int aTheme);

    void setState(int aState,boolean aVisible);

    void refresh();

    void reset();

    void addObserver(Observer aObserver);

    void bindDate(int aYear, int aMonth, int aDay, boolean aForce);

    void setLoading(boolean aLoading);

    void setCount(int aCount);

    void setExpanded(boolean aExpanded);

    ViewGroup getContainer();

    void scrollToTop();

    void collapse();

    void expand();

    void setTitle(String aTitle);

    void startAnimation();

    void setRefreshing(boolean aRefreshing);

    void setPosition(int aPosition);

    void animateTo(boolean aExpand, int topHeight, int headHeight);

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);
}
