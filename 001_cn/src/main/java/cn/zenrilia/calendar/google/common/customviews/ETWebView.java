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

    public ETWebView(Context context) {
        super(context);
    }

    public ETWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isNeedReceive && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
