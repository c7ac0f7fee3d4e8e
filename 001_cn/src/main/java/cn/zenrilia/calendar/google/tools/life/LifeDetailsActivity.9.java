package cn.zenrilia.calendar.google.tools.life;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.SelectionBean;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.data.holder.TimedValue;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.life.video.LifeVideoPlayer;
import cn.zenrilia.calendar.google.life.video.VideoHolder;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncValue;
import cn.zenrilia.calendar.google.tools.life.LifeCard;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareManager;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTaskManager;

public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {

    public static boolean alertEnabled = false;
    public static long currentDetailId = -1;

    private TextView titleView;
    private String postId = null;
    private int sourceType = 7;
    private String position = "";
    private String extraArgs = "";
    private String contentMeta = "";
    private LifePost detailBean = new LifePost();
    private ETWebView webView;
    private CommentListView commentView;
    private ETMediaView mediaView;
    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    private TextView authorTextView;
    private ETADLayout adLayout2;
    private ImageView coverImage2;
    private SectionStats lifeStatus = new SectionStats();
    private ArrayList<SelectionBean> comments2 = new ArrayList<>();
    private View bottomView;
    private FrameLayout fullscreenContainer;
    private ViewGroup originalParent;
    private int originalIndex;
    private ViewGroup.LayoutParams layoutParams;
    private boolean hasPausedWebView = false;
    private boolean isLiked = false;
    private boolean isFollowed = false;
    private boolean isFirstResume = true;
    private long lastUpdateTime;
    private long lastLoadTime;
    private long adItemId;
    private AdDexBean adBean;
    private int headlineCategoryId = -1;
    private ShareDialog shareDialog;
    UiHandler handler = new UiHandler();

    // 1: download running, 2: an earlier download file is deleted before retrying
    private int downloadState = 0;

    /**
     * Reset here because this flag is static and would otherwise outlast the activity into the
     * next detail page.
     */
    @Override
    protected void onDestroy() {
        alertEnabled = false;
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        try {
            // The logged id falls back from adItemId to postId to -1. For example, adItemId 0 and
            // postId "123" log 123. A non-numeric postId throws from parseLong, and the catch then
            // skips the whole "return" event.
            long itemId = adItemId;
            if (itemId <= 0) {
                if (!TextUtils.isEmpty(postId)) {
                    itemId = Long.parseLong(postId);
                } else {
                    itemId = -1;
                }
            }
            JSONObject extra;
            if (TextUtils.isEmpty(extraArgs)) {
                extra = new JSONObject();
            } else {
                extra = new JSONObject(extraArgs);
            }
            // "t" is the total foreground time summed across every pause in onPause, not only the
            // last visit.
            extra.put("t", lastUpdateTime);
            AdEventLogger.logEventWithCm("return",
                    itemId, sourceType, 0, position, extra + "", contentMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (webView != null) {
                // The WebView is detached from its parent before destroy. This block assumes that
                // parent is a LinearLayout. Any exception here also skips commentView.release,
                // since both share this try.
                LinearLayout layout = (LinearLayout) webView.getParent();
                layout.removeView(webView);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (commentView != null) {
                commentView.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LifeVideoPlayer.getInstance().release();
        super.onDestroy();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoHolder holder) {
        try {
            // bottomView is stored even when the event is ignored below, so the back key always
            // sees the latest media view.
            if ((bottomView = holder.mediaView) == null) {
                return;
            }
            // isLiked is true only between onResume and onPause, so fullscreen switches are
            // ignored while the page is not in the foreground.
            if (!isLiked) {
                return;
            }
            int position = holder.position;
            if (position == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.GONE);
                // This restores the parent, index and params saved by the position 1 branch.
                // Without an earlier position 1 event, originalParent is null and the catch
                // swallows the failure.
                originalParent.addView(bottomView, originalIndex, layoutParams);
            } else if (position == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Parent, params and index are captured before removeView, because afterwards
                // getParent and indexOfChild no longer describe the original slot.
                originalParent = (ViewGroup) bottomView.getParent();
                layoutParams = bottomView.getLayoutParams();
                originalIndex = originalParent.indexOfChild(bottomView);
                originalParent.removeView(bottomView);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullscreenContainer.addView(bottomView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TimedValue value) {
        try {
            // endMillis carries the target id and startMillis the new state. A positive state
            // enables alertEnabled.
            if (value.endMillis != -1) {
                if (!hasWindowFocus() && value.endMillis == adItemId) {
                    alertEnabled = value.startMillis > 0;
                    handler.sendEmptyMessage(103);
                } else {
                    // break leaves only the inner loop. A card with the same id in another section
                    // is also updated, and bindComments runs once per match.
                    for (int i = 0; i < comments2.size(); i++) {
                        for (int j = 0; j < comments2.get(i).options.size(); j++) {
                            LifeCard lifeCard = comments2.get(i).options.get(j);
                            if (lifeCard.cardId == value.endMillis) {
                                lifeCard.state = value.startMillis;
                                bindComments();
                                break;
                            }
                        }
                    }
                }
            } else {
                // With endMillis == -1 the alert path compares the static currentDetailId instead.
                // The loop below then only matches cards whose cardId is -1.
                if (!hasWindowFocus() && currentDetailId == adItemId) {
                    alertEnabled = value.startMillis > 0;
                    handler.sendEmptyMessage(103);
                } else {
                    for (int i = 0; i < comments2.size(); i++) {
                        for (int j = 0; j < comments2.get(i).options.size(); j++) {
                            LifeCard lifeCard = comments2.get(i).options.get(j);
                            if (lifeCard.cardId == value.endMillis) {
                                lifeCard.state = value.startMillis;
                                bindComments();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncValue value) {
        if (value != null) {
            // Only marks the page stale. The reload happens once, on the next onResume.
            isFollowed = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Video id 1 is the fullscreen state here. Back leaves fullscreen the same way as
                // a position 0 event and resets the id to 0.
                if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
                    if (bottomView == null) {
                        // The back key is consumed without closing the page when no media view has
                        // been seen yet.
                        return true;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenContainer.removeAllViews();
                    fullscreenContainer.setVisibility(View.GONE);
                    originalParent.addView(bottomView, originalIndex, layoutParams);
                    LifeVideoPlayer.getInstance().setVideoId(0);
                    ((ETMediaView) bottomView).updateControlsState();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Back is always consumed: either it leaves fullscreen or returnToMainOrClose runs.
            returnToMainOrClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds this foreground span to the running total. For example, resumed at 10,000 and
        // paused at 25,000 adds 15,000 ms.
        lastUpdateTime = lastUpdateTime + (System.currentTimeMillis() - lastLoadTime);
        isLiked = false;
        try {
            if (webView != null) {
                // WebView onPause is invoked reflectively. hasPausedWebView makes onResume call
                // onResume only after a pause has actually happened.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                hasPausedWebView = true;
            }
            if (mediaView != null) {
                LifeVideoPlayer.getInstance().reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLiked = true;
        lastLoadTime = System.currentTimeMillis();
        // Published statically so event handlers can tell whether an id belongs to the detail
        // currently in front.
        currentDetailId = adItemId;
        if (ShareManager.sharingEnabled) {
            // The flag is cleared before the callback so that one share success is reported only
            // once.
            ShareManager.sharingEnabled = false;
            shareListener.onShareSuccess();
        }
        try {
            if (webView != null && hasPausedWebView) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFollowed) {
            // Cleared first so the detail and both comment lists are reloaded once per SyncValue,
            // not on every resume.
            isFollowed = false;
            fetchLifeDetail(postId);
            loadDetails(postId);
            loadComments(postId, 1, 4);
            loadComments(postId, 1, 1);
        }
        // The first resume skips the resize. Later resumes resize after a 500 ms delay.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    resizeContentLayout();
                }
            }, 500);
        }
        // A page view is reported on each resume, but only once the detail content has loaded.
        if (detailBean.content != null) {
            reportPageView();
        }
        if (commentView != null) {
            commentView.resume();
        }
    }

    private class AdClickListener implements View.OnClickListener {

        private String title;
        private String downloadUrl;
        private String packageName;
        private long itemId;

        AdClickListener(String title, String downloadUrl, String packageName, long itemId) {
            this.title = title;
            this.downloadUrl = downloadUrl;
            this.packageName = packageName;
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            // Only URLs containing ".apk" take the download path. Anything else launches adBean
            // through adLayout2.
            if (downloadUrl.contains(".apk")) {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("host_id", postId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The click is logged before the state checks, so repeated taps during a running
                // download are each logged.
                AdEventLogger.logEventDetailed("click",
                        itemId, sourceType, 0, "", extraJson.toString());
                if (downloadState == 1) {
                    ViewUtils.showToast(LifeDetailsActivity.this, "正在下载中,请稍后");
                    return;
                } else if (downloadState == 2) {
                    try {
                        // A leftover file from an earlier download is removed so it cannot be
                        // taken for a finished download by isFileDownloaded below.
                        new File(DownloadTaskManager.buildDownloadPath(downloadUrl)).delete();
                    } catch (Exception e) {
                    }
                }
                // The order is: open the installed app, then install an already downloaded file,
                // and only then start a new download.
                if (!TextUtils.isEmpty(packageName) && ViewUtils.isAppInstalled(LifeDetailsActivity.this, packageName)) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                } else if (isFileDownloaded(downloadUrl)) {
                    ApkInstaller.install(getApplicationContext(), DownloadTaskManager.buildDownloadPath((downloadUrl)));
                } else if (!TextUtils.isEmpty(downloadUrl)) {
                    if (!NetworkManager.isNetworkAvailable(LifeDetailsActivity.this)) {
                        ViewUtils.showToast(LifeDetailsActivity.this, getString(2131756314));
                        return;
                    }
                    // On Wi-Fi the download is queued at once. Otherwise the user confirms it in a
                    // dialog first.
                    if (NetworkManager.isWifiConnected(LifeDetailsActivity.this)) {
                        DownloadMarketService.queueDownload(LifeDetailsActivity.this, TextUtils.isEmpty(title) ? "快马小报" : title, false, "", downloadUrl, "", false);
                    } else {
                        MessageDialog downloadDialog = new MessageDialog(LifeDetailsActivity.this);
                        downloadDialog.setTitle(2131756366);
                        downloadDialog.setMessageId(2131756850);
                        downloadDialog.setFirstButton(getString(2131756849), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DownloadMarketService.queueDownload(getOuterActivity(), TextUtils.isEmpty(title) ? "快马小报" : title, false, "", downloadUrl, "", false);
                            }
                        });
                        downloadDialog.setSecondButton(getString(2131755280), null);
                        downloadDialog.show();
                    }
                }
            } else if (adBean != null) {
                adLayout2.launchWithFlag(adBean, false);
            }
        }

        /**
         * Lets the anonymous dialog listener reach the activity through this inner class.
         */
        final LifeDetailsActivity getOuterActivity() {
            return LifeDetailsActivity.this;
        }
    }

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the CommentBean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CommentBean comment = comments.get(position);
                if (convertView == null) {
                    CommentItemView view = new CommentItemView(LifeDetailsActivity.this);
                    convertView = view.getRootView();
                    // These settings are applied only when a row view is created. Recycled rows
                    // keep the detailBean values from that moment.
                    view.setShowPraiseIcons(detailBean.feedbackFlag != 1);
                    view.setReplyRequestCode(1000);
                    view.setCompactMode(true);
                    view.setUserKey(detailBean.userKey);
                    view.setOperateListener(LifeDetailsActivity.this);
                    view.setCommentActionListener(subCommentDeleteListener);
                    convertView.setTag(view);
                }
                CommentItemView views = (CommentItemView) convertView.getTag();
                // Share info is set on every bind, so it follows the current detailBean.
                if (isExtUrl()) {
                    views.setShareInfo(detailBean.shareLink, headlineCategoryId, detailBean.userKey);
                }
                views.bind(comment, position, commentActionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
