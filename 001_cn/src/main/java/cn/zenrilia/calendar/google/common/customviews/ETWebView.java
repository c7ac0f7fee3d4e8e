package cn.zenrilia.calendar.google.common.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, and two switches that its hosts read —
 * openLinksInNewPage (tapped links open a new page instead of loading in place) and whether the
 * view keeps its touch events when placed inside a scrolling parent.
 */
public class ETWebView extends WebView {
    /** Set by initSettings; hosts open tapped links in a new page when true. */
    public boolean openLinksInNewPage;
    private boolean isNeedReceive;
    /** false: the page does not scroll inside this view (its scrolling parent scrolls it); applied by resetState. */
    public boolean scrollEnabled = true;
    /** false: pages are loaded from the network, not the cache; applied by resetState. */
    public boolean cacheEnabled = true;

    public ETWebView(Context context) {
        super(context);
    }

    public ETWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ETWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings(Activity activity, boolean openLinksInNewPage) {
        this.openLinksInNewPage = openLinksInNewPage;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** With true, a scrolling parent does not take this view's touch events. */
    public void setIsNeedReceive(boolean isNeedReceive) {
        this.isNeedReceive = isNeedReceive;
    }

    /** Applies scrollEnabled and cacheEnabled and goes back to the top. */
    public void resetState() {
        setVerticalScrollBarEnabled(scrollEnabled);
        setHorizontalScrollBarEnabled(scrollEnabled);
        getSettings().setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        super.scrollTo(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isNeedReceive && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
