package cn.zenrilia.calendar.google.tools.life;

import app.support.Md5Utils;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.SelectionBean;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.LifeCard;
import cn.zenrilia.calendar.google.tools.screen.DetailActivity;
import app.core.log.Logger;
import java.util.ArrayList;
import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one post: loads the post, its comments and a related list on background
 * threads, and hands each result to the UI through numbered handler messages.
 */
public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
    private int currentPage2;

    private int maxPage;

    private EditText commentInput;
    private View inputPanel;

    private int currentPage = 0;

    private String postId = null;
    private LifePost detailBean = new LifePost();

    private ETMediaView mediaView;
    private boolean isVideo = false;

    private ArrayList<SelectionBean> comments2 = new ArrayList<>();

    private ArrayList<CommentBean> comments3 = new ArrayList<>();

    private TextView sendButton;
    private boolean isLastPage;
    private LoadingView loadingView;
    private MyListView commentList;

    private Context context;
    private SyncSettings accountInfo;

    private TextView authorView;
    private View contentView;
    private TextView contentText;

    private RelativeLayout adLayout;

    private long adItemId;
    private boolean isAdFree = false;

    private LinearLayout bottomLayout;
    private ImageView coverImage;
    private TopicAndUrlTextView topicText;
    private TextView titleView;
    private String shareContent = "";
    private boolean isLiking = false;
    private boolean hasMoreComments = false;
    private boolean isFirstVisit = false;
    private boolean commentsLoaded = false;
    private String userKey = "";

    private void updateVideoLayout() {
        // Runs only for a post with a video file while isVideo is set.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.videoFile) && isVideo) {

            adLayout.setBackgroundColor(Color.RED);
            int sW = StoragePaths.minCount;

            // In blackbox mode the player gets half the width.
            if (DetailActivity.isBlackbox()) {
                sW /= 2;
            }
            // player area keeps a 16:9 ratio
            int bigImgHeight = sW * 9 / 16;
            // With sW 1080 the height is 1080 * 9 / 16 = 607 in integer division; halved to 540 it
            // is 303.
            RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            // Both branches set the same layout, so the result does not depend on the SDK level.
            if (Build.VERSION.SDK_INT >= 19) {
                if (loadingParams != null) {
                    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loadingParams.width = sW;
                    // currentPage is added on top of the 16:9 height.
                    loadingParams.height = bigImgHeight + currentPage;
                }
            } else if (loadingParams != null) {
                loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingParams.width = sW;
                loadingParams.height = bigImgHeight + currentPage;
            }
        }
    }

    private void showInputPanel() {
        ViewUtils.showKeyboard(commentInput);
        inputPanel.setVisibility(View.VISIBLE);
    }

    private void loadDetails(final String postId) {
        new Thread() {
            @Override
            public void run() {
                // status starts at 0, so a failed request or unparsable response skips both
                // branches and message 105.
                int status = 0;
                try {
                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDevice());
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());

                    // devid is Md5Utils.md5Hex of IMEI, IMSI and MAC address joined in that
                    // order.
                    String device = Md5Utils.md5Hex(
                            (sysParams.getImei() + sysParams.getImsi() + sysParams
                                    .getMacAddress()).getBytes());
                    String version = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode
                            + "";
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("devid", device);
                    params.put("local_svc_version", version);
                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    params.put("post_id", postId);
                    params.put("locale", "zh_CN");
                    params.put("vercode", new AppInfo(getApplicationContext()).getVersionCode() + "");

                    // Every parameter is put into the table before addSign is called.
                    NetworkManager.addSign(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance().doPost(ApiUrls.cdnDynamicUrl,
                            params);
                    Logger.d("get cdn dynamic data " + response);
                    JSONObject commentObject = new JSONObject(response);
                    status = commentObject.optInt("status", 0);


                    ViewUtils.log("details desc="
                            + commentObject.optString("desc"));

                    // Only 1000 and 1007 are handled; any other status sends no message.
                    if (status == 1000) {
                        JSONObject data = commentObject.optJSONObject("data");
                        if (data != null) {
                            // updateDetail runs only when "data" is present, but message 1 is sent
                            // for every 1000 response.
                            updateDetail(1, data.toString());
                        }
                        commentsLoaded = true;
                        Message contentMessage = handler.obtainMessage();
                        contentMessage.what = 1;
                        handler.sendMessage(contentMessage);
                    } else if (status == 1007) {
                        commentsLoaded = false;
                        Message contentMessage = handler.obtainMessage();
                        contentMessage.what = 9;
                        handler.sendMessage(contentMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked after the try, so message 105 follows message 1 and is sent only on the
                // first visit.
                if (status == 1000 && isFirstVisit) {
                    handler.sendEmptyMessage(105);
                }
            }
        }.start();
    }

    private void loadComments(final String postId, final int page, final int orderType) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<CommentBean> commentsTemp = new ArrayList<CommentBean>();
                try {
                    // isLastPage stays true while this request runs and is reset to false when the
                    // thread ends.
                    isLastPage = true;

                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDevice());
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());
                    String device = Md5Utils.md5Hex(
                            (sysParams.getImei() + sysParams.getImsi() + sysParams
                                    .getMacAddress()).getBytes());
                    String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
                            + "";
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");

                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    params.put("devid", device);
                    params.put("local_svc_version", version);


                    params.put("post_id", postId);

                    params.put("order_type", orderType + "");
                    params.put("page", page + "");
                    params.put("locale", "zh_CN");

                    NetworkManager.addSign(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance()
                            .doPost(ApiUrls.commentListV4Url, params);
                    JSONObject commentObject = new JSONObject(response);
                    int status = commentObject.optInt("status");
                    if (status == 1000) {
                        // Order type 1 keeps the page and total for paging; type 4 only records
                        // whether more pages exist, for example total 3 and page 1 gives true.
                        if (orderType == 1) {
                            currentPage2 = commentObject.optInt("page", 1);
                            maxPage = commentObject.optInt("total", 1);
                        } else if (orderType == 4) {
                            hasMoreComments = commentObject.optInt("total", 1) > commentObject.optInt(
                                    "page", 1);
                        }

                        JSONArray commentArray = commentObject.optJSONArray("data");
                        // A missing "data" array is treated as an empty page.
                        int len = commentArray != null ? commentArray.length() : 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject oCommentBean = commentArray.getJSONObject(i);
                            CommentBean SCommentBean = new CommentBean();
                            SCommentBean.jsonToBean(oCommentBean);
                            commentsTemp.add(SCommentBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even after an exception, so type 1 always posts a list, possibly
                // empty, and uses the previous currentPage2 if the response gave none.
                if (orderType == 1) {
                    // first page replaces the list, later pages are appended
                    if (currentPage2 < 2) {
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = commentsTemp;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        message.obj = commentsTemp;
                        handler.sendMessage(message);
                    }
                } else if (orderType == 4 && commentsTemp.size() > 0) {
                    comments3 = commentsTemp;
                    handler.sendEmptyMessage(104);
                }

                isLastPage = false;
            }
        }.start();
    }

    private void loadMoldList() {
        Thread listThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDevice());
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());
                    String device = Md5Utils.md5Hex(
                            (sysParams.getImei() + sysParams.getImsi() + sysParams
                                    .getMacAddress()).getBytes());
                    String version = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode + "";
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("devid", device);
                    params.put("local_svc_version", version);
                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    // An adItemId of 0 is sent as an empty item_id, not "0".
                    if (adItemId != 0) {
                        params.put("item_id", adItemId + "");
                    } else {
                        params.put("item_id", "");
                    }
                    params.put("post_id", postId);
                    params.put("channel", AppInfo.getUmengChannel(ApplicationManager.appContext));
                    params.put("platform", "ANDROID");
                    params.put("locale", "zh_CN");
                    params.put("vercode",
                            new AppInfo(context.getApplicationContext()).getVersionCode() + "");
                    params.put("os_version", ViewUtils.getOsVersion() + "");
                    params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
                    params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
                    params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
                    // Root state is sent as "1" or "0".
                    params.put("root", RootDetector.isRooted() ? String.valueOf(1) : String.valueOf(0));
                    params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
                    NetworkManager.addSign(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance()
                            .doPost(ApiUrls.relatedReadUrl, params);
                    // An empty response is ignored and comments2 keeps its old contents.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.optInt("status");
                            if (status == 1000) {
                                JSONArray data = object.optJSONArray("data");
                                // The list is cleared only on status 1000. If "data" is then
                                // empty, it stays empty and message 12 is not sent.
                                comments2.clear();
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.optJSONObject(i);
                                        SelectionBean selection = new SelectionBean();
                                        // selected is true only when hasMore is exactly 1.
                                        selection.selected = 1 == item.optInt("hasMore", 0);
                                        selection.index = item.optInt("mold_id");
                                        selection.name = item.optString("mold_name");
                                        JSONArray array = item.optJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject jsonObject = array.optJSONObject(j);
                                                LifeCard selectionCard = new LifeCard();
                                                selectionCard.parse(jsonObject);
                                                // "gdt" ad cards are not shown in the list
                                                if (selectionCard.source.equals("gdt")) {
                                                    ViewUtils.skipGdtItem();
                                                } else {
                                                    selection.options.add(selectionCard);
                                                }
                                            }
                                        }
                                        // A group is added even when all of its cards were skipped
                                        // or it has no list.
                                        comments2.add(selection);
                                    }
                                    // Message 12 is sent only after at least one group was parsed.
                                    handler.obtainMessage(12).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listThread.start();
    }

    UiHandler handler = new UiHandler();

    private void toggleLike() {
        // Offline taps show a toast and change no counts, because the check runs before the thread
        // starts.
        if (!NetworkManager.isNetworkAvailable(context)) {
            ViewUtils.showToast(context,
                    context.getString(R.string.tools_life_details_network_error));
            return;
        }
        new Thread() {
            @Override
            public void run() {

                // isLiking blocks a second toggle while one is running and is cleared at the end
                // of run.
                if (isLiking) {
                    return;
                }
                isLiking = true;
                // The request direction is decided from the current state: not liked means this
                // call likes, otherwise it un-likes.
                boolean isFavorite = detailBean.isLike == 0;
                // The dislike state is kept before the change so a failed like can bring a
                // cancelled dislike back.
                final int oldUnlike = detailBean.isUnlike;
                // update the counts at once, roll them back if the request fails
                if (isFavorite) {

                    detailBean.isLike = 1;
                    detailBean.likeCount += 1;
                    // Liking also cancels an existing dislike, both the flag and its count.
                    if (detailBean.isUnlike == 1) {
                        detailBean.isUnlike = 0;
                        detailBean.unlikeCount -= 1;
                    }
                    VotePromptHelper.clearPostUnDoneFlag();
                } else {
                    detailBean.isLike = 0;
                    detailBean.likeCount -= 1;
                }
                // The like section is redrawn with the new counts before the server answers.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailBean == null) {
                            return;
                        }
                        try {
                            bindLikeSection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                boolean success = false;
                try {
                    String message = LifeCache.getInstance()
                            .favoriteItemInternal(context, detailBean.postId
                                            + "", userKey, isFavorite,
                                    adItemId, true);
                    if (!TextUtils.isEmpty(message)) {
                        JSONObject jSONObject = new JSONObject(message);
                        int status = jSONObject.optInt("status", 0);
                        if (status == 1000) {
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    handler.sendEmptyMessage(5);
                } else {

                    // Rollback reverses exactly the change made above: a like count of 10 becomes
                    // 11, then back to 10 on failure.
                    if (isFavorite) {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        message.obj = context
                                .getString(R.string.tools_life_details_favorite_message_error);
                        handler.sendMessage(message);
                        detailBean.isLike = 0;
                        detailBean.likeCount -= 1;
                        if (oldUnlike == 1) {
                            detailBean.isUnlike = 1;
                            detailBean.unlikeCount += 1;
                        }
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        message.obj = context
                                .getString(R.string.tools_life_details_unfavorite_message_error);
                        handler.sendMessage(message);
                        detailBean.isLike = 1;
                        detailBean.likeCount += 1;
                    }
                    // Message 5 is sent after a rollback as well as after success.
                    handler.sendEmptyMessage(5);
                }
                isLiking = false;
            }
        }.start();
    }
}
