/*
 * Turns a tapped push notification into an activity launch. handlePushClick reads the message and
 * task IDs, acknowledges the click to the Getui push SDK, reports click and app-start events, and
 * hands the jump type, jump data and tag to startPushTarget, which picks the target screen. When a
 * back jump type is present, it is copied onto the launched intent, so that screen can later pass
 * its own intent to routeFromIntent and reach the page chosen by startActivityForJumpType.
 */
package cn.zenrilia.calendar.google.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.life.message.LifeMessageActivity;
import cn.zenrilia.calendar.google.tools.life.message.LifePrivateMessageChatActivity;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知跳转相关的类
 */
public class PushRouter {

    /**
     * Extra keys read from the push intent; isIntentFromPush and backJumpType are also written
     * onto the launched intent.
     */
    public static String tagKey = "tag";
    public static String messageIdKey = "messageid";
    public static String taskIdKey = "taskid";
    public static String firstJumpTypeKey = "firstJumpType";
    public static String backJumpTypeKey = "backJumpType";
    public static String isIntentFromPushKey = "isIntentFromPush";
    public static String jumpDataKey = "jump_data";
    public static String msgIdKey = "msg_id";
    public static String cmKey = "c_m";

    /**
     * 按 intent 中的返回跳转类型打开对应页面
     */
    public static void routeFromIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A missing key gives -1, which matches no case in startActivityForJumpType, so nothing is
        // started.
        int backJumpType = bundle.getInt(backJumpTypeKey, -1);
        startActivityForJumpType(context, backJumpType);
    }

    /**
     * 返回时的跳转：1、4 到首页，7 到消息页
     */
    public static void startActivityForJumpType(Context context, int backJumpType) {
        Intent toIntent = new Intent();

        if (backJumpType == 1) {
            toIntent.setClass(context, MainActivity.class);
            context.startActivity(toIntent);
        } else if (backJumpType == 4) {
            toIntent.setClass(context, MainActivity.class);
            toIntent.putExtra("currentTabPosition", "findFragment");
            context.startActivity(toIntent);
        } else if (backJumpType == 7) {
            toIntent.setClass(context, LifeMessageActivity.class);
            context.startActivity(toIntent);
        }
    }

    public static void handlePushClick(final Context context, Intent intent) {
        // Without extras there is nothing to route, so the main screen opens and no feedback or
        // events are sent.
        if (intent == null || intent.getExtras() == null) {
            // 跳转至主页
            context.startActivity(new Intent(context, MainActivity.class));
            return;
        }
        Bundle bundle = intent.getExtras();
        String messageId = getStringOrDefault(bundle,messageIdKey, "");
        String taskId = getStringOrDefault(bundle,taskIdKey, "");
        MLog.d("push消息点击 msg_id :" + messageId + "---task_id :" + taskId);
        // 90004 is sent as the action ID of this feedback; missing task or message IDs are sent as
        // empty strings.
        PushManager.getInstance().sendFeedbackMessage(ApplicationManager.appContext, taskId, messageId, 90004);// 反馈个推服务器，消息 点击

        JSONObject jsonObject = new JSONObject();
        try {
            String msg_id = getStringOrDefault(bundle, msgIdKey, "");
            String c_m = getStringOrDefault(bundle, cmKey, "");
            jsonObject.put("msg_id", msg_id);
            jsonObject.put("c_m", c_m);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).onEvent(ApplicationManager.appContext, "push-message-click", jsonObject, 1);
        // A missing firstJumpType reads as 0, which falls to the main-screen branch in
        // startPushTarget; a missing tag also reads as 0, which is not the tag-4 case.
        int firstJumpType = bundle.getInt(firstJumpTypeKey);
        int backJumpType = bundle.getInt(backJumpTypeKey, -1);

        String jumpData = getStringOrDefault(bundle, jumpDataKey, "");
        startPushTarget(context, firstJumpType, backJumpType, jumpData, messageId, bundle.getInt(tagKey));
        UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
        PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).onEvent(ApplicationManager.appContext, "app-start", UmengLogger.buildStartObject("push_post"));

    }

    /**
     * Returns defValue when the key is absent or holds null; a value of another type also reads as
     * null from getString and so yields defValue. bundle must not be null.
     */
    public static String getStringOrDefault(Bundle bundle,String key,String defValue){
        String value = bundle.getString(key);
        if (value != null) {
            return value;
        }
        return defValue;
    }

    private static void startPushTarget(Context context, int firstJumpType, int backJumpType, String jumpData, String messageId, int tag) {
        Intent toIntent;
        // Any exception in this block, including one from startActivity, falls back to opening the
        // main screen.
        try {
            toIntent = new Intent();
            // Type 6 or a missing back type (-1) skips the back-jump extras, so the target is not
            // marked as opened from push.
            if (6 != firstJumpType && backJumpType != -1) {
                toIntent.putExtra(isIntentFromPushKey, true);
                toIntent.putExtra(backJumpTypeKey, backJumpType);
            }
            if (1 == firstJumpType || 6 == firstJumpType) { //软件内部跳转
                if (!TextUtils.isEmpty(jumpData)) {// 跳转h5
                    // Adds the source marker only to URLs that already carry a query value:
                    // "page?id=5" becomes "page?id=5&from=push", while "page" stays as is.
                    if (jumpData.contains("?") && jumpData.contains("=")) {
                        jumpData = jumpData + "&from=push";
                    }
                    // When ViewUtils does not fill the intent for this URL, the generic
                    // WebViewActivity is used.
                    if (!ViewUtils.fillIntentForUrl(context, jumpData, toIntent)) {// 专属H5详情 赋值
                        toIntent.setClass(context, WebViewActivity.class);
                        toIntent.putExtra("webUrl", jumpData);
                        toIntent.putExtra("fromLoadingView", true);
                        try {
                            // The message ID becomes ad_item_id only when it parses as a long; a
                            // non-numeric or empty ID is skipped.
                            long adId = Long.parseLong(messageId);
                            toIntent.putExtra("ad_item_id", adId);
                        } catch (Exception e) {
                        }
                    }
                } else {// 跳转到消息页面
                    // 动态tag 跳转到单聊详情还是消息列表
                    if (tag == 4) {
                        ViewUtils.setMainIntent(context, toIntent, false);
                    } else {
                        toIntent.setClass(context, LifeMessageActivity.class);
                    }
                }
            } else if (13 == firstJumpType) {//直接跳转到私信聊天详情
                try {
                    // jumpData must be the JSON of a PrivateMessageItemBean; an empty string
                    // parses to null, and that, bad JSON or a missing userInfo all throw here and
                    // open the message list instead.
                    PrivateMessageItemBean bean = new Gson().fromJson(jumpData, PrivateMessageItemBean.class);
                    toIntent.setClass(context, LifePrivateMessageChatActivity.class);
                    // Appending an empty string turns sender into a String extra.
                    toIntent.putExtra("uid", bean.userInfo.sender + "");
                    toIntent.putExtra("name", bean.userInfo.name);
                    toIntent.putExtra("avatar", bean.userInfo.avatar);
                } catch (Exception e) {
                    toIntent.setClass(context, LifeMessageActivity.class);
                }
            } else {
                toIntent.setClass(context, MainActivity.class);
            }

            // Launches only when a component class was set; an intent without one is dropped
            // without any launch.
            if (toIntent.getComponent() != null) {
                String className = toIntent.getComponent().getClassName();
                if (!TextUtils.isEmpty(className)) {
                    context.startActivity(toIntent);
                }
            }
        } catch (Exception e) {
            // 跳转至主页
            context.startActivity(new Intent(context, MainActivity.class));
            e.printStackTrace();
        }
    }
}
