package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifeDetailBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.EventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadTaskManager;

public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
    private TextView titleView;

    private View contentView;
    private ETWebView webView;
    private TextView commentCountText;
    private LinearLayout actionBar2;
    private View inputPanel;
    private EditText commentInput;

    private String postId = null;
    private int sourceType = 7;
    private long adItemId;
    private String position = "";
    private String extraArgs = "";
    private ETIconButtonTextView actionButton2;

    private Context context;
    private NetActionManager operator;
    private ShareDialog shareDialog;
    private FontSizeDialog dialogHelper;


    private LifeDetailBean detailBean = new LifeDetailBean();
    private String commentText = "";
    private boolean creditsRequesting = false;
    private boolean commentsHidden = false;
    private boolean hasArticleData = false;
    private boolean hasAward = false;
    LifeHandler handler = new LifeHandler();

    private void requestCollect() {
        if (detailBean == null) {
            return;
        }
        // The icon is switched before the request, to the state it will have afterwards;
        // refreshCollectIcon uses the opposite mapping for the current state. For example, hidden
        // 0 shows the pressed icon here and the plain icon there.
        if (detailBean.hidden == 0) {
            actionButton2.setImageBitmap(ViewUtils.toCircleBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.zx_btn_collect_p), StoragePaths.secondaryColor));
        }else{
            actionButton2.setImageResource(R.drawable.zx_btn_collect);
        }

        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<>();
                NetworkManager.addCommonParams(context, params);

                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("type", "post");
                    jobject.put("value", "" + adItemId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same hidden value chooses both the icon above and whether this call adds or
                // cancels, so the two must stay in step.
                String url = (detailBean.hidden == 0) ? ApiUrls.collsUrl : ApiUrls.collsCancelUrl;

                String result = NetworkManager.getInstance().postJson(url, params, ""+jobject);
                ViewUtils.log("result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.optInt("status");
                        if (status == 1000) {
                            // 106 is sent only for status 1000; an empty reply, bad JSON or any
                            // other status sends 107.
                            handler.sendEmptyMessage(106);
                        } else {
                            handler.sendEmptyMessage(107);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(107);
                    }
                } else {
                    handler.sendEmptyMessage(107);
                }
            }
        });
    }

    private void deleteLife() {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    String result = LifeCache.getInstance().getPostInfo(
                            context, "" + detailBean.postId, detailBean.deleteFlag == 1);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message message = handler.obtainMessage();
                // Status stays 0 on an empty reply or an exception, so both count as failure and
                // show the failure text through message 6.
                if (status == 1000) {
                    message.what = 7;
                } else {
                    message.what = 6;
                    message.obj = context.getString(
                            R.string.zx_text_show_delete_failure);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void loadPageContent(String url) {
        operator.fetchStatusMessage(context, url,
                new NetActionManager.MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        // Any text from the callback is shown through the same message 6 used for
                        // status toasts.
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                });
    }

    private void showStatusMessage() {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    String result = LifeCache.getInstance().reportPost(
                            context, "" + detailBean.postId, 6);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage();
                message.what = 6;
                String msg = context.getString(
                        R.string.zx_text_give_thumb_failure);
                // Unlisted codes, and 0 from an empty reply or an exception, keep the generic
                // failure text.
                switch (status) {
                    case 1005:
                        msg = context.getString(
                                R.string.zx_text_repeat_give_thumb);
                        break;
                    case 4010:
                        msg = context.getString(
                                R.string.zx_text_is_life_author);
                        break;
                    case 1000:
                        msg = context.getString(
                                R.string.zx_text_give_thumb_succ);
                        break;
                }
                message.obj = msg;
                handler.sendMessage(message);
            }
        }.start();
    }

    private void fetchLifeDetail(final String id) {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("id", id);
                    String result = NetworkManager.getInstance().requestData(
                            ApiUrls.lizhiCdnPostDetailUrl, params);
                    JSONObject object = new JSONObject(result);
                    status = object.optInt("status", 0);
                    if (status == 1000) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // The bean is filled on this worker thread before message 1 is queued,
                            // so the handler reads parsed data.
                            updateDetail(0, data.toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 4010: the content no longer exists
                if (status == 4010) {
                    // hasArticleData is set before each message is sent, so the handler sees the
                    // flag that matches the message.
                    hasArticleData = false;
                    Message message = handler.obtainMessage();
                    message.what = 9;
                    handler.sendMessage(message);
                } else if (status == 1000) {
                    hasArticleData = true;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // Every other outcome lands here, including a null reply, which makes the
                    // JSONObject constructor throw and leaves status at 0.
                    hasArticleData = false;
                    handler.sendEmptyMessage(11);
                }
            }
        }.start();
    }

    private int calcMaxIconCount() {
        int w = ViewUtils.dip2px(context, 40.0F);
        // Whole icons of 40dp that fit after reserving 100dp, capped at 7. With minCount 1080 and
        // a scale of 3 this is (1080 - 300) / 120 = 6, because integer division drops the
        // remainder; the result is negative when minCount is below 100dp.
        int val = (StoragePaths.minCount - ViewUtils.dip2px(context, 100.0F)) / w;
        return Math.min(7, val);
    }

    private void showShareDialog() {
        // Stays null when there is no bean. Only the post's own author is offered type 2, the
        // delete entry, and type 11 is offered only when adItemId is positive.
        int[] shareTypes = null;
        if (detailBean != null) {
            if (detailBean.isMyPost == 1) {
                shareTypes = new int[]{2, 3};
            } else if (adItemId > 0) {
                shareTypes = new int[]{1, 11};
            } else {
                shareTypes = new int[]{1, 3};
            }
        }

        shareDialog.showShareTypes(shareTypes, new ShareResources.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int itemId) {
                switch (itemId) {

                    case 10:
                        ShareDialog.shareController.shareByType("other_share_type");
                        break;
                    case 1:
                        showStatusMessage();
                        break;
                    case 3:
                        saveToNotebook();
                        break;
                    case 2:
                        MessageDialog dialog = new MessageDialog(
                                LifeDetailsActivity.this);
                        dialog.setMessageId(R.string.zx_text_delete_life_confirm);
                        dialog.setFirstButton(R.string.zx_text_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteLife();
                            }
                        });
                        dialog.setSecondButton(R.string.zx_text_cancel, null);
                        dialog.show();
                        break;
                    case 11:
                        // The listener is created once and reused; each choice applies the zoom to
                        // the web view and stores it in SettingsStore.
                        if (dialogHelper == null) {
                            dialogHelper = new FontSizeDialog(LifeDetailsActivity.this, new FontSizeDialog.OnSizeSelectedListener() {
                                @Override
                                public void onSizeSelected(int textZoom) {
                                    if (webView != null) {
                                        WebSettings settings = webView.getSettings();
                                        settings.setSupportZoom(true);
                                        settings.setTextZoom(textZoom);
                                        SettingsStore.getInstance(context).setWebTextZoom(textZoom);
                                    }
                                }
                            });
                        }
                        if (webView != null) {
                            WebSettings settings = webView.getSettings();
                            // The dialog opens at the current zoom and is not shown at all when
                            // there is no web view.
                            dialogHelper.showForSize(settings.getTextZoom());
                        }
                        EventLogger.logEventDetailed("click", -211L, 28, 0, "", "");
                        EventLogger.logEventDetailed("view", -212L, 28, 0, "", "");

                    // Case 11 has no break, but default only breaks, so control leaves the switch
                    // after the logging.
                    default:
                        break;
                }
            }
        });
    }

    private void hideInput() {
        ViewUtils.hideKeyboard(commentInput);
        inputPanel.setVisibility(View.GONE);
    }

    private boolean isFileDownloaded(String url) {
        // Returns false on an empty url or an empty session key before building a path or touching
        // the file system.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String userKey = UserSession.getSessionKey();
        if (TextUtils.isEmpty(userKey)) {
            return false;
        }
        String path = DownloadTaskManager.buildDownloadPath(url);
        if (!TextUtils.equals(UserSession.getSessionKey(), path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    private void updateDetail(int type, String jsonValue) {
        // Recreates the bean when it is null, so parsing always has a target.
        if (detailBean == null) {
            detailBean = new LifeDetailBean();
        }
        detailBean.parseFeedItem(type, jsonValue);
        commentText = detailBean.displayText;
        // hasAward only ever changes from false to true here; a later parse with no video tag does
        // not clear it.
        if (!hasAward) {
            hasAward = detailBean.hasVideoTag;
        }
    }

    /**
     * Posts a short comment once at a time: a call made while creditsRequesting is true returns at
     * once, sends no message and leaves the flag to the request already running.
     */
    private void completeTask(final Context context, final String poseId,
                              final String acceptId, final String time) {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    if (creditsRequesting) {
                        return;
                    }
                    creditsRequesting = true;

                    VotePromptHelper.clearPostUnDoneFlag();

                    String result = LifeCache.getInstance().publishShortComment(
                            context, poseId, acceptId, time, "");
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status");
                        if (status == 1000) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = 1000;
                            handler.sendMessage(msg);
                            // The count is bumped on this worker thread after message 2 is queued,
                            // so message 5 is the one that sees the new value.
                            detailBean.commentCount += 1;
                            handler.sendEmptyMessage(5);
                            creditsRequesting = false;
                            //获取短评积分
                            JSONObject jsonObject = jobject.optJSONObject("data");
                            if (jsonObject != null) {
                                String task = jsonObject.optString("task_name");
                                int credits = jsonObject.optInt("credits");
                                if (credits > 0) {
                                    // Credits go in both arg1 and arg2, with the task name as obj;
                                    // nothing is sent when credits are zero or absent.
                                    handler.obtainMessage(101, credits, credits, task).sendToTarget();
                                }
                            }
                            // This return skips the generic result below, so on success message 2
                            // is sent exactly once, with arg1 1000.
                            return;
                        }
                    } else {
                        status = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other status, an empty reply or an exception reports message 2 with arg1
                // holding the status, 0 in the last two cases, and clears the guard so the user
                // can retry.
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = status;
                handler.sendMessage(msg);
                creditsRequesting = false;
            }
        }.start();
    }

    private void reportPageView() {
        // Checked in order: push first, then hidden comments, then sourceType 99, then the default
        // event. Only the first match is logged.
        if (isIntentFromPush) {
            // 来自push
            JSONObject eventInfo = new JSONObject();
            try {
                eventInfo.put("content_id", postId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.logEventDetailed("page_view", -6L, 28, 0, "", "" + eventInfo);
        } else if (commentsHidden) {
            EventLogger.logEventDetailed("page_view", -3L, 10, 0, "", "");
        } else if (sourceType == 99) {
            // For sourceType 99 the event carries adItemId; the push branch carries postId
            // instead.
            JsonObject extra = new JsonObject();
            extra.addProperty("id", adItemId);
            EventLogger.logEventDetailed("page_view", -900L, sourceType, 0,
                    position, extra.toString());
        } else {
            EventLogger.logEventDetailed("page_view", -2L, sourceType, 0,
                    position, "" + extraArgs);
        }
    }


    private void refreshCollectIcon() {
        // Nothing changes when no ad item id is set.
        if (detailBean == null || adItemId == 0) {
            return;
        }
        if (detailBean.hidden == 0) {
            actionButton2.setImageResource(R.drawable.zx_btn_collect);
        }else{
            actionButton2.setImageBitmap(ViewUtils.toCircleBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.zx_btn_collect_p), StoragePaths.secondaryColor));
        }
    }
}
