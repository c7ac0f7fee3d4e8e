package cn.zenrilia.calendar.google.tools.life;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.LifeDetailBean;
import cn.zenrilia.calendar.google.bean.RelatedItemBean;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import java.util.ArrayList;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadRecords;
import jallalor.mobi.market.download.DownloadTask;

public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
    private boolean isFromFeedList = false;
    private long adItemId;
    private boolean isShowingAd = false;
    private boolean isAdFree = false;
    private RelativeLayout favLayout;
    private LinearLayout authorLayout;
    private int headerHeightThreshold;
    private LinearLayout bottomLayout2;
    /**
     * -1 means no short height has been reported since the last reset.
     */
    private int lastHeight = -1;
    /**
     * 0 when idle or finished, 1 while progress arrives, 2 after a failure.
     */
    private int downloadState = 0;

    private ETWebView webView;
    private int dialogWidth;
    private Context context;
    private LinearLayout actionBar2;
    private LoadingView loadingView;
    private TextView authorTextView;

    private LifeDetailBean detailBean = new LifeDetailBean();
    private boolean heightFixed = false;
    private ArrayList<RelatedItemBean> relatedItems = new ArrayList<>();
    private ArrayList<CommentBean> comments = new ArrayList<>();
    UiHandler handler = new UiHandler();

    // Removes a deleted reply from its parent comment and refreshes the list
    private SubCommentManager.OnSubCommentDeleteListener subCommentDeleteListener = new SubCommentManager.OnSubCommentDeleteListener() {
        @Override
        public void onDelete(int commentId, int subCommentId) {
            // Only the first matching reply is removed. Message 104 is sent only when a reply was
            // actually removed.
            if (comments != null && comments.size() > 0) {
                for (int i = 0; i < comments.size(); i++) {
                    CommentBean bean = comments.get(i);
                    if (bean.id == commentId) {
                        for (int j = 0; j < bean.subList.size(); j++) {
                            if (bean.subList.get(j).id == subCommentId) {
                                bean.subList.remove(j);
                                handler.sendEmptyMessage(104);
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    private DownloadMarketService.DownloadListener downloadListener = new DownloadMarketService.DownloadListener() {
        @Override
        public void onDownloadFinished(String s, String s1) {
            downloadState = 0;
            appHelper.handleDownloadedApk(s);
        }

        @Override
        public void onDownloadFailed(String s) {
            // A failure also drops the download's record. Pause and cancel leave downloadState
            // unchanged.
            downloadState = 2;
            DownloadRecords.remove(s);
        }

        @Override
        public void onDownloadPaused(String s) {}

        @Override
        public void onDownloadCanceled(String s) {}

        @Override
        public void onProgress(DownloadTask task) {
            downloadState = 1;
        }
    };

    /**
     * Builds the WebView only once. Later calls do nothing while webView is set.
     */
    private void initWebView() {
        if (webView == null) {
            try {
                webView = new ETWebView(this);
                webView.setIsNeedReceive(true);
                // The container keeps at least dialogWidth of height before any content height is
                // known.
                bottomLayout2.setMinimumHeight(dialogWidth);
                webView.initWithActivity(this, true);

                bottomLayout2.addView(webView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Text zoom follows the user's WebView size setting.
                webView.getSettings().setTextZoom(AppSettings.getInstance(context).getWebViewSize());

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The ad loads at most once per page, because isShowingAd is cleared, and
                        // only when the detail allows ads (noAd == 0).
                        if (isShowingAd && detailBean.noAd == 0) {
                            loadAd();
                            isShowingAd = false;
                        }

                        if (webView != null && !webView.isNativeMode) {
                            // Any queued 102 is removed first, so only one height request is ever
                            // pending.
                            if (handler.hasMessages(102)) {
                                handler.removeMessages(102);
                            }
                            handler.sendEmptyMessage(102);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Either code posts message 9 with
                        // 1 as its object.
                        if (errorCode == -2 || errorCode == 404) {
                            Message msg = handler.obtainMessage(9, Integer.valueOf(1));
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!TextUtils.isEmpty(url)) {
                            String info = "";
                            if (url.contains("zhwnl://tools/share")) {
                                if (url.contains("=")) {
                                    // Everything after the first '=' is the share info. For
                                    // example, "...share?a=b=c" gives "b=c". With no '=', an empty
                                    // string is passed.
                                    int st = TextUtils.indexOf(url, "=") + 1;
                                    info = TextUtils.substring(url, st, url.length());
                                }
                                showShareDialog(info, false);
                                return true;
                            }

                            if (url.startsWith("webh:")) {
                                ViewUtils.log("theHeight url:" + url);
                                try {
                                    if (!heightFixed) {
                                        String theHeightStr = url.trim().replace("webh:", "");
                                        // The page reports its content height through a fake
                                        // "webh:<n>" URL. A non-numeric value throws and is
                                        // ignored. Either way true is returned, so this URL is
                                        // never loaded.
                                        int theHeight = Integer.valueOf(theHeightStr);
                                        theHeight = ViewUtils.dip2px(context, theHeight);
                                        ViewUtils.log("theHeight:" + theHeight);
                                        authorLayout.setVisibility(View.GONE);

                                        if (adItemId > 0 && !isAdFree) {
                                            favLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            favLayout.setVisibility(View.GONE);
                                        }

                                        // Below dialogWidth, the first short report only schedules
                                        // message 102 again after 500 ms. The height is applied on
                                        // the next short report, since lastHeight is then no
                                        // longer -1.
                                        if (theHeight < dialogWidth) {
                                            if (lastHeight == -1) {
                                                //try again!
                                                if (handler.hasMessages(102)) {
                                                    handler.removeMessages(102);
                                                }
                                                handler.sendEmptyMessageDelayed(102, 500);
                                            } else {
                                                // Reports under 150 fall back to dialogWidth, so the
                                                // view never shrinks below its starting minimum.
                                                if (theHeight < 150) {
                                                    theHeight = dialogWidth;
                                                }
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = theHeight;
                                                webView.setLayoutParams(lp);

                                                bottomLayout2.setMinimumHeight(theHeight);
                                                webView.requestLayout();
                                            }
                                            lastHeight = theHeight;
                                        } else {
                                            // Tall content is capped at headerHeightThreshold only
                                            // when that threshold is positive. The author row then
                                            // replaces the favourite row.
                                            if (theHeight > headerHeightThreshold && headerHeightThreshold > 0) {
                                                //limit height!
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = headerHeightThreshold;
                                                webView.setLayoutParams(lp);
                                                bottomLayout2.setMinimumHeight(headerHeightThreshold);

                                                //reformat layout
                                                webView.requestLayout();
                                                authorLayout.setVisibility(View.VISIBLE);
                                                favLayout.setVisibility(View.GONE);
                                            } else if (lastHeight != -1 && theHeight > lastHeight + 30) {
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                webView.setLayoutParams(lp);
                                                webView.setMinimumHeight(theHeight / 2);

                                                //reformat layout
                                                webView.requestLayout();
                                            }
                                            // Any height at or above dialogWidth clears the
                                            // pending short height, so the next short report
                                            // schedules a retry again.
                                            lastHeight = -1;
                                        }
                                    }
                                } catch (Exception e) {}
                                return true;
                            }

                            // If the share handler declines, the URL goes on to the native/web
                            // branch below.
                            if (url.startsWith(ViewUtils.shareScheme)) {
                                if (ViewUtils.handleUrl(LifeDetailsActivity.this, url)) {
                                    return true;
                                }
                            }

                            // In native mode links never load in this view. They go to an app
                            // scheme handler or open in WebViewActivity. Otherwise they load in
                            // place.
                            if (webView.isNativeMode) {
                                if (url.startsWith("zhwnl://main/adddata") && adItemId > 0) {
                                    AdEventLogger.logEventDetailed("remind", adItemId, 1, 0, "", "");
                                }

                                if (!ViewUtils.handleUrl(LifeDetailsActivity.this, url)) {
                                    Intent intent = new Intent(LifeDetailsActivity.this, WebViewActivity.class);
                                    intent.putExtra("webUrl", url);
                                    startActivity(intent);
                                }
                            } else {
                                view.loadUrl(url);
                            }
                        }
                        // Always true, so the WebView itself never navigates. Every URL is routed
                        // by the code above.
                        return true;
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The spinner hides at 80%. Below that it is re-shown only when opened
                        // from the feed list.
                        if (newProgress >= 80) {
                            loadingView.setVisibility(View.GONE);
                        } else if (isFromFeedList) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
