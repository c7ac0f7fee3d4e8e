/*
 * Shows a help page in an in-app web view, choosing the page from the "type" extra that start()
 * puts in the intent. onCreate runs initData, which fixes type and url, then initViews, which
 * finds the views and installs the web client, then refreshViews, which shows the loading view and
 * starts the load; each step reads what the earlier one set. The web client hides the loading view
 * when a page finishes, keeps links inside this web view, and on a load error reloads once before
 * offering a retry area.
 */
package cn.zenrilia.calendar.google.tools.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CopyWeixinDialog;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 帮助&反馈
 */
public class HelpActivity extends EFragmentActivity implements View.OnClickListener {

  private int type = 0;
  private String url = "";
  private Activity activity;
  /**
   * URL of the most recent failed load; the next failure is compared with it to tell a first
   * failure from a repeat.
   */
  private String failedUrl = "";

  private LoadingView loadingView;
  private ETWebView webView;
  private ETIconButtonTextView backButton;
  private TextView titleTxt;
  // 反馈点击区域
  private TextView feedbackTxt;
  private LinearLayout retryLayout;


  private void initViews() {
    RelativeLayout headerContentLayout = findViewById(R.id.root_layout);
    setTheme(headerContentLayout);

    backButton = findViewById(R.id.title_back);
    backButton.setOnClickListener(this);
    webView = findViewById(R.id.help_web_view);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingView.isLoading()) {
          loadingView.hideLoading();
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // A first failure reloads the URL silently and remembers it; the same URL failing again
        // shows the retry area. For example, page A failing reloads A, A failing again shows
        // retry, and a later failure of B reloads B once more.
        if (failedUrl.equals(failingUrl)) {
          retryLayout.setVisibility(View.VISIBLE);
        } else {
          retryLayout.setVisibility(View.GONE);
          webView.loadUrl(failingUrl);
        }
        failedUrl = failingUrl;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both branches return true, so the system never opens a link itself: ViewUtils.handleUrl
        // consumes it or it loads in this web view.
        if (ViewUtils.handleUrl(activity, url))
          return true;
        webView.loadUrl(url);
        return true;
      }
    });
    feedbackTxt = findViewById(R.id.help_bottom_feedback_txt);
    feedbackTxt.setBackgroundColor(StoragePaths.secondaryColor);
    feedbackTxt.setOnClickListener(this);
    titleTxt = findViewById(R.id.help_title_txt);

    ViewUtils.applyIconButtonTheme(backButton, this);
    loadingView = findViewById(R.id.help_loading_view);
    retryLayout = findViewById(R.id.loading_retry_layout);
    retryLayout.setOnClickListener(this);
  }

  private void refreshViews() {
    loadingView.showLoading();
    // Type 0 keeps the feedback button, type 1 sets the title and hides it; other values change
    // neither view, and url stays as initData left it.
    if (type == 0) {
      feedbackTxt.setVisibility(View.VISIBLE);
    } else if (type == 1) {
      titleTxt.setText("帮助&反馈");
      feedbackTxt.setVisibility(View.GONE);
    }
    webView.loadUrl(url);
  }

  public static void start(Activity activity, int type) {
    Intent intent = new Intent(activity, HelpActivity.class);
    intent.putExtra("type", type);
    activity.startActivity(intent);
  }

  private void goBackOrClose() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      close();
    }
  }

  private void initData() {
    activity = this;
    // A missing extra defaults to 0, the feedback page, whose address carries the app's version
    // name.
    type = getIntent().getIntExtra("type", 0);
    if (type == 0) {
      url = "http://www.appdocs.example/s_html/question.html?ver=" + new AppInfo(activity).getVersionName();
    } else if (type == 1) {
      url = "https://cloud.appdocs.example/coin/help.html";
    }
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      goBackOrClose();
    } else if (v == feedbackTxt) {
      AdEventLogger.logEventDetailed("click", -3052L, 15, 0, "", "");
      CopyWeixinDialog dialog = new CopyWeixinDialog(activity);
      dialog.show();
    } else if (v == retryLayout) {
      retryLayout.setVisibility(View.GONE);
      // failedUrl is not cleared here, so if this retry fails as well it matches, and the retry
      // area returns at once without another silent reload.
      webView.loadUrl(failedUrl);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pl_activity_help_layout);
    initData();
    initViews();
    refreshViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed so it walks page history first and closes the activity only when no
    // history is left.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBackOrClose();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdEventLogger.logEventDetailed("page_view", -305L, 15, 0, "", "");
  }
}
