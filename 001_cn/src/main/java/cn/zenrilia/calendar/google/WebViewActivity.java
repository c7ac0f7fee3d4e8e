package cn.zenrilia.calendar.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;

/**
 * Shows a web page full screen. Intent extras: "webUrl" (the page), "webTitle" (the window
 * title) and "isNeedHideShareBtn".
 */
public class WebViewActivity extends EFragmentActivity {
    private ETWebView webView;

    public static void openWebView(Context context, String url) {
        openWebView(context, url, true);
    }

    /** canShare false opens the page with sharing hidden. */
    public static void openWebView(Context context, String url, boolean canShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("isNeedHideShareBtn", !canShare);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ETWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("webTitle");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("webUrl");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
