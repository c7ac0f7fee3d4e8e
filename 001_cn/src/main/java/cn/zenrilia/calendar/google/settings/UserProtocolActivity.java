/*
 * Opens a page in an ETWebView with a themed top bar and a back button. onCreate reads the extras,
 * clears stored web data, and then calls initViews. initViews wires the views, turns caching off,
 * and loads the address with a timestamp parameter appended. Any load error shows reloadLayout,
 * and tapping it hides the layout and loads the address again.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * Shows the page given by the "url" and "title" extras, falling back to ViewUtils.getUserAgreementUrl
 * when no url is passed, with caching turned off throughout.
 */
public class UserProtocolActivity extends EFragmentActivity implements View.OnClickListener {
    private ETWebView webView;
    private LinearLayout reloadLayout;
    private LinearLayout topBar;
    private ETIconButtonTextView backButton;
    /**
     * After initViews this holds the address with the timestamp parameter already appended.
     */
    private String url;
    private String title;

    //清除缓存
    private void clearWebData() {
        try {
            WebStorage.getInstance().deleteAllData();
            // Each deleteDatabase call removes a WebView database file from this app's storage. A
            // failure in any of the three calls only gets logged.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    //初始化View
    private void initViews() {
        topBar = findViewById(R.id.common_top_bar_rl);
        setTheme(topBar);

        TextView titleTv = findViewById(R.id.common_top_bar_tv);
        // The title extra is applied only when it is non-empty; otherwise the layout's own text
        // stays.
        if (!StringUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        backButton = findViewById(R.id.common_top_bar_back_btn);
        backButton.setOnClickListener(this);
        webView = findViewById(R.id.activity_et_im_use_policy_webview);
        reloadLayout = findViewById(R.id.activity_et_im_reload_layout);
        reloadLayout.setOnClickListener(this);

        // Clearing the cache and using LOAD_NO_CACHE together mean every page request goes to the
        // network.
        webView.clearCache(true);
        webView.initSettings(this, true);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Every error the WebView reports shows the tap-to-reload layout over the page.
                reloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
        // A missing or empty url extra falls back to the user agreement address.
        if (TextUtils.isEmpty(url)) {
            url = ViewUtils.getUserAgreementUrl(this);
        }
        // Appends a timestamp so each load is a distinct address, e.g. "a?x=1" becomes
        // "a?x=1&currentTimeMillis=..." and "a" becomes "a?currentTimeMillis=...".
        if (StringUtils.containsSafe(url, "?")) {
            url += "&currentTimeMillis=" + System.currentTimeMillis();
        } else {
            url += "?currentTimeMillis=" + System.currentTimeMillis();
        }
        // The stored url keeps this timestamp, so a reload from onClick requests the same address
        // again rather than a new timestamp.
        webView.loadUrl(url);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(titleTv, this);
    }

    /**
     * The extra names must match the ones onCreate reads. A null url or title is allowed and
     * handled by the fallbacks in initViews.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == reloadLayout) {
            reloadLayout.setVisibility(View.GONE);
            // Once initViews has run, url is never empty, so this reloads the timestamped address.
            if (TextUtils.isEmpty(url)) {
                webView.loadUrl(ViewUtils.getUserAgreementUrl(this));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_et_use_policy);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Stored web data is cleared before initViews, so the first page load happens after that
        // clearing.
        clearWebData();
        initViews();
    }
}
