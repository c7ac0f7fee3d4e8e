/*
 * Wraps a WebView shown as a list header and sizes it to the loaded page. When a page finishes
 * loading, message 100 is posted, and handling it injects heightScript. The script creates a link
 * to "webh:" plus the document's scrollHeight and clicks it, and shouldOverrideUrlLoading
 * intercepts that URL to read the height and adjust the layout. Other links either load in the
 * same view or, when openLinksInNewPage is set, go through ViewUtils.handleUrl or a new
 * WebViewActivity. The owner calls showUrl to load pages, and pauseWebView, resumeWebView and
 * destroy to follow its lifecycle.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;

public class WebViewHeader implements View.OnClickListener,
        MessageHandler {

    private View rootView;
    private ETWebView webView;
    private Activity activity;
    private TextView emptyView;
    private String currentUrl;
    /**
     * Lower bound in pixels, 200dp converted in initWebView; a reported height below it is treated
     * as possibly not final.
     */
    private int minHeight;
    /**
     * Last small height measured, or -1 when none is pending; it decides between retrying and
     * applying a small height.
     */
    private int lastHeight = -1;

    private WeakHandler handler = new WeakHandler(this);
    private boolean paused = false;
    /**
     * The click is dispatched 100 ms after injection and navigates to the webh: URL that
     * shouldOverrideUrlLoading catches.
     */
    private String heightScript = "javascript:var a=document.createElement('a');"
            + "a.href='webh:'+document.body.scrollHeight;"
            + "setTimeout(function() {"
            + "var e = document.createEvent('MouseEvents');"
            + "e.initEvent('click', true, true);"
            + "a.dispatchEvent(e);}, 100);";

    public WebViewHeader(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.know_article_detail_header, null);
        initWebView();
    }

    private void initWebView() {
        try {
            minHeight = ViewUtils.dip2px(activity, 200.0F);
            webView = (ETWebView) rootView.findViewById(R.id.webView);
            webView.setIsNeedReceive(true);
            webView.initSettings(activity, true);
            emptyView = (TextView) rootView.findViewById(R.id.empView);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 发送获取高度的javascript消息
                    if (webView != null && !webView.openLinksInNewPage) {
                        // Any pending request is dropped first, so repeated page-finished events
                        // queue one injection rather than several.
                        if (handler.hasMessages(100)) {
                            handler.removeMessages(100);
                        }
                        handler.sendEmptyMessage(100);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                        String url) {

                    if (!TextUtils.isEmpty(url)) {
                        // Height reports from heightScript are consumed here and never loaded as
                        // pages; a value that fails to parse is ignored.
                        if (url.startsWith("webh:")) {
                            // 收到获取高度的javascript消息
                            try {
                                if (webView != null && !webView.openLinksInNewPage) {
                                    // The scrollHeight is taken as dp and converted to pixels
                                    // before it is compared with minHeight.
                                    int h = Integer.valueOf(url.trim()
                                            .replace("webh:", ""));
                                    int newHeight = ViewUtils.dip2px(activity,
                                            h);
                                    // Worked case with minHeight 400px: a first report of 300
                                    // finds lastHeight -1, so another measurement is queued 500 ms
                                    // later and lastHeight becomes 300. If that retry reports 320,
                                    // the WebView is pinned at 320; a retry of 120 is under 150
                                    // and is raised to minHeight.
                                    if (newHeight < minHeight) {
                                        // 容错,如果获取的高度小于200dp,不使用获取的高度
                                        // 可能网页未完全加载
                                        if (lastHeight == -1) {
                                            // 重新获取
                                            if (handler
                                                    .hasMessages(100)) {
                                                handler.removeMessages(100);
                                            }
                                            handler.sendEmptyMessageDelayed(
                                                    100, 500);
                                        } else {
                                            // 当页面小于150时,如果有lastHeight则直接使用minHeight
                                            if (newHeight < 150) {
                                                newHeight = minHeight;
                                            }
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
                                                    .getLayoutParams();
                                            params.height = newHeight;
                                            webView.setLayoutParams(params);
                                            webView.requestLayout();
                                        }
                                        lastHeight = newHeight;
                                    } else {

                                        // A full-size report clears the pending state. If it
                                        // follows a small one by more than 30px, e.g. 450 after
                                        // 300, the fixed height is replaced by WRAP_CONTENT; a
                                        // first report already at or above minHeight changes
                                        // nothing.
                                        if (lastHeight != -1
                                                && newHeight > lastHeight + 30) {
                                            // 获取的高度比上次的高度大30以上
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
                                                    .getLayoutParams();
                                            // 设置大小为包裹
                                            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                            webView.setLayoutParams(params);
                                            webView.requestLayout();
                                        }
                                        lastHeight = -1;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        }

                        // ViewUtils.handleUrl gets the first chance at the link; only when it
                        // returns false is the URL opened in WebViewActivity under the webUrl
                        // extra.
                        if (webView.openLinksInNewPage) {
                            if (!ViewUtils.handleUrl(activity, url)) {
                                Intent intent = new Intent(activity,
                                        WebViewActivity.class);
                                intent.putExtra("webUrl", url);
                                activity.startActivity(intent);
                            }
                            return true;
                        } else {
                            view.loadUrl(url);
                        }
                    }
                    // Returning true on every path means the WebView never navigates on its own;
                    // in-place navigation happens only through the explicit loadUrl above.
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        try {
            if (null != webView) {
                ((RelativeLayout) webView.getParent()).removeView(webView);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    public void pauseWebView() {
        try {
            if (webView != null) {
                // WebView's public onPause is looked up by reflection; any failure is only logged
                // and leaves paused unchanged.
                Method m = webView.getClass().getMethod("onPause");
                m.invoke(webView, (Object[]) null);
                paused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resumeWebView() {
        try {
            // Resume is attempted only after a pause has succeeded.
            if (webView != null && paused) {
                Method m = webView.getClass().getMethod("onResume");
                m.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Showing the same URL again does not reload it; an empty URL switches to the empty
            // view and keeps currentUrl unchanged.
            if (!TextUtils.equals(url, currentUrl)) {
                currentUrl = url;
                webView.loadUrl(url);
            }
        }

    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
        case 100:
            // 注入获取页面高度的脚本
            if (webView != null) {
                // Runs the height script in the current page, either after the page-finished post
                // or after the 500 ms retry queued for a small height.
                webView.loadUrl(heightScript);
            }
            break;

        default:
            break;
        }
    }

}
