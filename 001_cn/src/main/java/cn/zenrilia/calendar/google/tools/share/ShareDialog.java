/*
 * Shows a bottom-sheet share dialog and hands the user's chosen target to a ShareManager singleton
 * held in a static field. Callers set content through setters that mostly write straight into that
 * shared manager, then call show() or prepare(). showShareDialog registers with EventBus, binds
 * the activity and registers the clipboard, text and life-circle actions. A click runs
 * checkPreconditions and the phone-binding check, calls shareTo with a string key, logs analytics
 * and dismisses. The manager reports back through messageHandler, which maps message codes to the
 * callback, the progress dialog and toasts, while ItemCell events fill in a missing content id
 * once a sync finishes.
 */
package cn.zenrilia.calendar.google.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.BindPhoneDialog;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.tools.share.target.ClipboardAction;
import cn.zenrilia.calendar.google.tools.share.target.LifeCircleShareAction;
import cn.zenrilia.calendar.google.tools.share.target.SmsShareAction;
import cn.zenrilia.calendar.google.tools.share.target.TextShareAction;

import java.io.File;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Context appContext;
    private int contentType;
    private long contentId;
    private ImageView hintIcon;
    private TextView hintText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    public Button cancelButton;
    private RelativeLayout bottomBar;
    public LinearLayout shareTypesLayout;
    private LinearLayout shareItemContainer;
    public TextView titleView;
    public LinearLayout wxLayout;
    public LinearLayout pyqLayout;
    public LinearLayout qqLayout;
    public LinearLayout qqZoneLayout;
    public LinearLayout copyLinkLayout;
    public LinearLayout otherShareLayout;
    public LinearLayout lifeCircleLayout;
    public LinearLayout weiboLayout;
    private Dialog progressDialog = null;
    /**
     * Row id whose server id is still unknown; -1 means none is pending. checkPreconditions blocks
     * sharing while it is set and the content id is empty, and onEvent resets it to -1.
     */
    private int pendingRequestId = -1;
    private boolean eventBusRegistered = false;
    /**
     * Picks between the two hint variants in updateHintView, adds the SMS action in
     * registerShareTypes and flips how the life-circle button reads shareStatusMap.
     */
    private boolean lifeCircleMode = false;
    private String taskName;
    private String detailTag = "";
    private boolean otherShareDisabled = false;
    private String shareTitle = "";
    private String eventName = "";
    private String shareContent = "";
    /**
     * Set to true when showShareTypes meets share type 2 and never set back to false here. It
     * makes checkPreconditions and the phone-binding check in onClick apply.
     */
    private boolean needBindPhone = false;
    /**
     * Static, so every ShareDialog uses the same manager. Each constructor clears its listeners
     * and points its handler at the newest dialog's messageHandler, so only the most recently
     * built dialog receives results.
     */
    public static ShareManager shareController;
    private ShareCallback callback = null;
    private LinearLayout bottomActionLayout;

    /**
     * Receives integer codes posted by the manager: 0, 1 and 2 go to the callback; 3 and 4 show
     * and hide the progress dialog; 6, 8, 10 and 11 show toasts. Codes with no case are ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (callback != null) {
                        callback.onShareSuccess();
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onShareCancel();
                    }
                    break;

                case 2:
                    if (callback != null) {
                        callback.onShareFailed();
                    }
                    break;
                case 3:
                    // Builds a cancelable loading dialog. Cancelling it, by back press or by a
                    // touch outside, stops every manager task and drops the manager's activity
                    // reference, so late results have no activity to act on.
                    progressDialog = ViewUtils.createLoadingDialog(activity, appContext.getResources().getString(R.string.share_task_wait), true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (shareController != null) {
                                ViewUtils.log("share progress cancel");
                                shareController.cancelAllTasks();
                                shareController.activity = null;
                            }
                        }
                    });
                    // Showing only while the activity is alive avoids attaching a window to a
                    // finishing activity.
                    if (!activity.isFinishing()) {
                        progressDialog.show();
                    }
                    break;
                case 4:
                    // The progress dialog is dismissed here even after the sheet has been
                    // dismissed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 6:
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.get_network_failed_hint), Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    ViewUtils.showToast(appContext, R.string.network_error);
                    // falls through to show the message text as well
                case 10: {
                    // Reached by code 10 and by code 8 after its network toast. The text comes
                    // from the Bundle key "msg"; a missing or empty value shows nothing.
                    String message = msg.getData().getString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        ViewUtils.showToast(activity, message);
                    }
                    break;
                }
                case 11:
                    // The toast joins msg.obj, a string resource, the number in arg1 and a second
                    // resource, in that order.
                    ViewUtils.showToast(activity, (String) msg.obj + activity.getString(R.string.donate_point_msg) + msg.arg1 + activity.getString(R.string.integration));
                    break;
            }
        }
    };
    private Hashtable<String, Integer> shareStatusMap;

    /**
     * 初始化页面
     */
    public ShareDialog(Activity activity) {
        // setContentView must run before initViews, because findViewById only resolves views once
        // the layout is set.
        super(activity, R.style.ShareDialogStyle);
        appContext = activity.getApplicationContext();
        this.activity = activity;
        setContentView(R.layout.share_dialog_layout);
        // Creates the temp directory up front when it is missing, so actions that write files
        // there have a place to write.
        File file = new File(StoragePaths.tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        shareController = ShareManager.getInstance(activity);
        // Clears the singleton's listeners so actions registered by an earlier dialog are dropped;
        // registerShareTypes adds fresh ones when the dialog is shown.
        shareController.clearListeners();
        shareController.handler = messageHandler;
        pendingRequestId = -1;
        initViews();
        initShareStatusMap();
    }

    /**
     * Returns false to stop a share. It only checks anything when the manager has no share link
     * and phone binding is required. A logged-out user is sent to login. A logged-in user with an
     * empty content id and a pending row id gets a sync request and a toast. With pendingRequestId
     * at -1 the method returns true even when the content id is empty.
     */
    private boolean checkPreconditions() {
        if (TextUtils.isEmpty(shareController.shareLink) && needBindPhone) {
            if (TextUtils.isEmpty(AccountPrefs.getInstance(appContext).getUserUid())) {
                ViewUtils.showToast(appContext, R.string.login_first);
                activity.startActivity(new Intent(activity, LoginTransActivity.class));
                return false;
            } else if (TextUtils.isEmpty(shareController.contentId)) {
                if (pendingRequestId != -1) {
                    SynService.requestSync(appContext);
                    ViewUtils.showToast(appContext, R.string.share_not_allow_on_local);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 初始化各例状态
     */
    private void initShareStatusMap() {
        // All eight keys start at 0. onClick unboxes shareStatusMap.get for "cpty_2_clip",
        // "life_circle" and "sms", so those keys must stay in the map.
        if (shareStatusMap == null) {
            shareStatusMap = new Hashtable<String, Integer>();
        }
        shareStatusMap.put("wx", 0);
        shareStatusMap.put("pyq", 0);
        shareStatusMap.put("qq", 0);
        shareStatusMap.put("qq_zone", 0);
        shareStatusMap.put("weibo", 0);
        shareStatusMap.put("life_circle", 0);
        shareStatusMap.put("sms", 0);
        shareStatusMap.put("cpty_2_clip", 0);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        bottomActionLayout = findViewById(R.id.ll_bottom_action_layout);
        copyLinkLayout = findViewById(R.id.share_2_clip_layout);
        wxLayout = findViewById(R.id.share_wx_layout);
        pyqLayout = findViewById(R.id.share_pyq_layout);
        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        titleView = findViewById(R.id.title_view);

        weiboLayout = findViewById(R.id.share_weibo_layout);
        qqLayout = findViewById(R.id.share_qq_layout);
        qqZoneLayout = findViewById(R.id.share_qq_zone_layout);
        otherShareLayout = findViewById(R.id.share_other_layout);
        lifeCircleLayout = findViewById(R.id.share_life_circle_layout);
        shareTypesLayout = findViewById(R.id.share_types_layout);
        shareItemContainer = findViewById(R.id.share_item_layout);

        copyLinkLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);

        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        bottomActionLayout.setOnClickListener(this);

        qqZoneLayout.setOnClickListener(this);
        otherShareLayout.setOnClickListener(this);
        lifeCircleLayout.setOnClickListener(this);

        hintIcon = findViewById(R.id.share_hint_icon);
        hintText = findViewById(R.id.share_hint_txt);
        bottomBar = findViewById(R.id.visit_layout);
        cancelButton = findViewById(R.id.btn_cancel);
        // These three views are looked up but not kept.
        TextView confirmBtn = findViewById(R.id.txt_send);
        ImageView checkIcon = findViewById(R.id.checkbox_icon);
        TextView checkTxt = findViewById(R.id.content_txt);
    }

    /**
     * 更新提示
     **/
    private void updateHintView() {
        // Both views are hidden whatever the mode; only the icon and text depend on
        // lifeCircleMode.
        cancelButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        if (lifeCircleMode) {
            hintIcon.setImageResource(R.drawable.message_send_icon);
            hintText.setText(R.string.tip_click_2_send_sms);
        } else {
            hintIcon.setImageResource(R.drawable.share_hint_icon);
            hintText.setText(R.string.share_hint_str);
        }
    }

    /**
     * Hides both share panels; callers are expected to add their own content instead.
     */
    public void hideSharePanels() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    public void dismissProgress() {
        // Hides the progress dialog through the handler, using the same code-4 path the manager
        // uses, rather than touching it directly.
        messageHandler.sendEmptyMessage(4);
    }

    public void unregisterEventBus() {
        // The flag makes this safe to call more than once, for example from both dismiss and a
        // caller.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    public void registerShareTypes() {
        // Action keys must match the strings passed to shareTo in onClick.
        shareController.registerListener("cpty_2_clip", new ClipboardAction(shareController));
        shareController.registerListener("other_share_type", new TextShareAction(shareController));
        shareController.registerListener("life_circle", new LifeCircleShareAction(shareController));
        if (lifeCircleMode) {
            // In life-circle mode SmsShareAction is registered under the same "other_share_type"
            // key after TextShareAction; which one handles the key depends on how registerListener
            // treats a repeated key.
            shareController.registerListener("other_share_type", new SmsShareAction(shareController));
        }
    }

    /**
     * Rebuilds the extra row of share types. A null or empty array hides the row. Otherwise at
     * most the first four types are shown, so an array of six shows items 0 to 3. Each item is
     * StoragePaths.minCount / 4 wide. A click calls the listener with the type and then dismisses
     * the sheet.
     */
    public void showShareTypes(int[] useTypes, final ShareResources.ItemClickListener listener) {
        if (useTypes != null && useTypes.length > 0) {
            shareTypesLayout.setVisibility(View.VISIBLE);
            shareItemContainer.removeAllViews();
            for (int i = 0; i < 4 && i < useTypes.length; i++) {
                View itemLayout = getLayoutInflater().inflate(R.layout.share_grid_item_layout, null);
                final int shareType = useTypes[i];
                // Type 2 turns on phone binding for the whole dialog, not only for this item.
                if (shareType == 2) {
                    needBindPhone = true;
                }
                final LinearLayout layout = itemLayout.findViewById(R.id.ll_item_layout);
                ImageView iconImage = itemLayout.findViewById(R.id.item_icon);
                // The icon and title come from ShareResources lookups keyed by the type number, so
                // every type passed in needs an entry in both.
                iconImage.setImageResource(ShareResources.iconResIds.get(shareType));
                TextView textView = (TextView) itemLayout.findViewById(R.id.item_txt);
                textView.setText(ShareResources.titleResIds.get(shareType));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(layout, shareType);
                        }
                        dismiss();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StoragePaths.minCount / 4,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                shareItemContainer.addView(itemLayout, params);
            }
        } else {
            shareTypesLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * 设置分享的图片
     */
    public void setImageUrl(String url) {
        shareController.imageUrl = url;
    }

    /**
     * 设置分享的内容链接
     */
    public void setShareLink(String link) {
        // The link is passed to the manager's setContentId.
        shareController.setContentId(link);
    }

    public void setRequestId(int requestId) {
        pendingRequestId = requestId;
    }

    /**
     * 设置是否存在微信
     */
    public void markWeChatDisabled() {
        // Sets "wx" to 2. It does nothing only if the map was never built, and the constructor
        // always builds it.
        if (shareStatusMap == null) return;
        shareStatusMap.put("wx", 2);
    }

    /**
     * 设置是否为生活圈入口
     */
    public void setLifeCircleMode(boolean lifeCircle) {
        lifeCircleMode = lifeCircle;
    }

    /**
     * 设置分享的其它标记
     */
    public void setShareSource(String tag) {
        shareController.shareTag = tag;
    }

    /**
     * 设置分享的内容
     */
    public void setShareContent(String title, String text, String url, String httpUrl) {
        // Resets the shared manager and then writes the four values. setShareContentWithType does
        // the same with an empty url and then sets imageResId.
        shareController.reset();
        shareController.setShareInfo(title, text, url, httpUrl);
    }

    public void setEventTarget(String name, long id, int type) {
        // taskName is left unchanged here; only setEventTargetWithTask sets it, and the WeChat
        // branch of onClick then logs "task" instead of "share_to".
        eventName = name;
        contentId = id;
        contentType = type;
    }

    public void setShareTitle(String title, String content) {
        shareTitle = title;
        shareContent = content;
    }

    public void setEventTargetWithTask(String name, long id, int type, String task) {
        eventName = name;
        contentId = id;
        contentType = type;
        taskName = task;
    }

    /**
     * 设置分享的内容
     */
    public void setShareContentWithType(String title, String text, int drawableId, String httpUrl) {
        shareController.reset();
        shareController.setShareInfo(title, text, "", httpUrl);
        shareController.imageResId = drawableId;
    }

    /**
     * 设置分享状态
     */
    public void mergeShareStatus(Hashtable<String, Integer> status) {
        // A null or empty map leaves the status unchanged. Only the seven listed keys are copied,
        // so a "cpty_2_clip" entry in the input is ignored.
        if (status == null || status.size() == 0)
            return;
        if (status.containsKey("wx")) {
            shareStatusMap.put("wx", status.get("wx"));
        }
        if (status.containsKey("pyq")) {
            shareStatusMap.put("pyq", status.get("pyq"));
        }
        if (status.containsKey("qq")) {
            shareStatusMap.put("qq", status.get("qq"));
        }
        if (status.containsKey("qq_zone")) {
            shareStatusMap.put("qq_zone", status.get("qq_zone"));
        }
        if (status.containsKey("weibo")) {
            shareStatusMap.put("weibo", status.get("weibo"));
        }
        if (status.containsKey("life_circle")) {
            shareStatusMap.put("life_circle", status.get("life_circle"));
        }
        if (status.containsKey("sms")) {
            shareStatusMap.put("sms", status.get("sms"));
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置详情页标记
     */
    public void setDetailTag(String tag) {
        detailTag = tag;
    }

    public void setShareIconUrl(String miniProgramIconUrl) {
        // Stores the given value in the manager's miniProgramId field.
        shareController.miniProgramId = miniProgramIconUrl;
    }

    public void setShareBitmap(Bitmap bitmap) {
        shareController.thumbnail = bitmap;
    }

    public void setShareMode(int shareMode) {
        // Stores the integer in the manager's primaryImageResId field.
        shareController.primaryImageResId = shareMode;
    }

    public void setShareDescription(String description) {
        shareController.shareText = description;
    }

    /**
     * 显示dialog
     */
    public void showShareDialog(boolean showSelf) {
        // The flag keeps EventBus from registering this dialog twice when show or prepare is
        // called again.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }

        // Binding the activity and registering actions happens only while the activity is alive,
        // so a finishing activity is never handed to the manager.
        if (!activity.isFinishing()) {
            shareController.activity = activity;
            registerShareTypes();
            updateHintView();
        }
        // An empty content id starts a sync; its ItemCell event later lets onEvent fill in the id.
        if (TextUtils.isEmpty(shareController.contentId)) {
            SynService.requestSync(appContext);
        }
        if (!activity.isFinishing() && showSelf) {
            // Calls super.show() because show() in this class routes back here, and calling it
            // would loop.
            super.show();
        }
    }

    /**
     * 设置渠道号
     */
    public void setShareChannel(String extraInfo) {
        shareController.extraInfo = extraInfo;
    }

    /**
     * Does all of showShareDialog's setup without showing the sheet, for callers that trigger a
     * share from their own UI.
     */
    public void prepare() {
        showShareDialog(false);
    }

    /**
     * 设置状态
     */
    public void markAllShareTypesEnabled() {
        // Sets seven keys to 1 and leaves "sms" as it was. After this, a copy-link click finds
        // "cpty_2_clip" at 1 and shows the no-place toast instead of sharing.
        if (shareStatusMap == null) return;
        shareStatusMap.put("wx", 1);
        shareStatusMap.put("pyq", 1);
        shareStatusMap.put("qq", 1);
        shareStatusMap.put("qq_zone", 1);
        shareStatusMap.put("weibo", 1);
        shareStatusMap.put("life_circle", 1);
        shareStatusMap.put("cpty_2_clip", 1);
    }

    public void enableSkipSync() {
        shareController.enabled = true;
    }

    public void enableSilentShare() {
        shareController.ready = true;
    }

    @Override
    public void dismiss() {
        // Unregisters before the isShowing check, so a dialog set up with prepare() and never
        // shown is still removed from EventBus.
        unregisterEventBus();
        if (isShowing()) {
            super.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Every branch matches the clicked view by reference. A branch that returns early leaves
        // the sheet open; every other path reaches the dismiss at the end.
        if (v == wxLayout) {
            if (!checkPreconditions()) return;
            // When binding is required and the phone is unbound, the binding dialog opens and the
            // sheet closes without sharing.
            if (ViewUtils.isPhoneUnbound(activity) && needBindPhone) {
                (new BindPhoneDialog(activity)).show();
                dismiss();
                return;
            }
            // WeChat, moments and weibo pass the stored title and content to ShareManager.reserved
            // before sharing; the QQ branches skip this call.
            ShareManager.reserved(shareTitle, shareContent);
            shareController.shareTo("wx");
            if (!TextUtils.isEmpty(detailTag)) {
                UmengLogger.logEventWithSuffix(appContext, "detail", detailTag, "Sharewx");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    // With a task name set, the detail records {"task": name} in place of the
                    // share target.
                    if (!StringUtils.isBlank(taskName)) {
                        detail.put("task", taskName);
                    } else {
                        detail.put("share_to", "weixin");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Analytics only run when eventName was set through setEventTarget or
                // setEventTargetWithTask; the JSON goes in as its string form.
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == pyqLayout) {
            if (!checkPreconditions()) return;
            if (ViewUtils.isPhoneUnbound(activity) && needBindPhone) {
                (new BindPhoneDialog(activity)).show();
                dismiss();
                return;
            }
            ShareManager.reserved(shareTitle, shareContent);
            shareController.shareTo("pyq");
            if (!TextUtils.isEmpty(detailTag)) {
                UmengLogger.logEventWithSuffix(appContext, "detail", detailTag, "Sharepyq");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("share_to", "weixin_moments");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == weiboLayout) {
            if (!checkPreconditions()) return;
            if (ViewUtils.isPhoneUnbound(activity) && needBindPhone) {
                (new BindPhoneDialog(activity)).show();
                dismiss();
                return;
            }
            // Checks the weibo app's package and returns early with a toast when it is absent, so
            // the sheet stays open.
            boolean hasPackage = ViewUtils.isAppInstalled(activity, "com.sina.weibo");
            if (!hasPackage) {
                ViewUtils.showToast(activity, R.string.have_no_weibo_hint_txt);
                return;
            }
            ShareManager.reserved(shareTitle, shareContent);
            shareController.shareTo("weibo");
            if (!TextUtils.isEmpty(detailTag)) {
                UmengLogger.logEventWithSuffix(appContext, "detail", detailTag, "Sharewb");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("share_to", "weibo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == qqLayout) {
            if (!checkPreconditions()) return;
            if (ViewUtils.isPhoneUnbound(activity) && needBindPhone) {
                (new BindPhoneDialog(activity)).show();
                dismiss();
                return;
            }
            shareController.shareTo("qq");
            if (!TextUtils.isEmpty(detailTag)) {
                UmengLogger.logEventWithSuffix(appContext, "detail", detailTag, "Shareqqf");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("share_to", "QQ_friend");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == qqZoneLayout) {
            if (!checkPreconditions()) return;
            if (ViewUtils.isPhoneUnbound(activity) && needBindPhone) {
                (new BindPhoneDialog(activity)).show();
                dismiss();
                return;
            }
            shareController.shareTo("qq_zone");
            if (!TextUtils.isEmpty(detailTag)) {
                UmengLogger.logEventWithSuffix(appContext, "detail", detailTag, "Shareqqz");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("share_to", "QQ_zone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == copyLinkLayout) {
            if (!checkPreconditions()) return;
            // Status 1 means no copy: a toast shows instead of sharing. The event is still logged
            // either way.
            if (shareStatusMap.get("cpty_2_clip") == 1) {
                ViewUtils.showToast(appContext, R.string.no_place_2_share_hint);
            } else {
                shareController.shareTo("cpty_2_clip");
            }
            if (!TextUtils.isEmpty(eventName)) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("share_to", "link");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
            }
        } else if (v == otherShareLayout) {
            if (!checkPreconditions()) return;
            // otherShareDisabled is false unless set elsewhere, so this branch normally shares.
            if (!otherShareDisabled) {
                shareController.shareTo("other_share_type");
                if (!TextUtils.isEmpty(eventName)) {
                    JSONObject detail = new JSONObject();
                    try {
                        detail.put("share_to", "other");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
                }
            } else {
                ViewUtils.showToast(appContext, R.string.no_place_2_share_hint);
            }
        } else if (v == lifeCircleLayout) {
            if (!checkPreconditions()) return;
            // The status checks run in opposite directions. In life-circle mode "life_circle" must
            // be 1 to share. Otherwise "sms" at 1 blocks sharing, and the "message" event is
            // logged only in this non-mode path.
            if (lifeCircleMode) {
                if (shareStatusMap.get("life_circle") == 1) {
                    shareController.shareTo("life_circle");
                } else {
                    ViewUtils.showToast(appContext, R.string.no_place_2_share_hint);
                }
            } else {
                if (shareStatusMap.get("sms") == 1) {
                    ViewUtils.showToast(appContext, R.string.no_place_2_share_hint);
                } else {
                    shareController.shareTo("life_circle");
                }
                if (!TextUtils.isEmpty(eventName)) {
                    JSONObject detail = new JSONObject();
                    try {
                        detail.put("share_to", "message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventLogger.logEventDetailed(eventName, contentId, contentType, 0, "", "" + detail);
                }
            }
        }
        // Closes the sheet after any branch that did not return early, including clicks that only
        // showed a toast.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Makes the window full width, sized to its content and pinned to the bottom, with no
            // dimming behind it, so it looks like a bottom sheet.
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.0f);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * POSTING delivers on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ItemCell cell) {
        // Only cell types 1 and 11 are handled. If the content id is still empty, the server id
        // for the pending row is read from the database; for example, pendingRequestId 42 looks up
        // getSidById(42). The pending id is then cleared even when no lookup was needed, so
        // checkPreconditions stops blocking.
        switch (cell.type) {
            case 1:
            case 11:
                if (TextUtils.isEmpty(shareController.contentId)) {
                    shareController.contentId = CalendarDatabase.getInstance(activity).getSidById(pendingRequestId);
                    updateHintView();
                }
                pendingRequestId = -1;
                break;
        }
    }


    /**
     * The handler calls these for message codes 0 (success), 2 (failed) and 1 (cancel), and only
     * when a callback has been set.
     */
    public interface ShareCallback {
        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        // Replaces the dialog title behavior: the text goes to the manager as its share title, and
        // the window title stays unchanged. A null title becomes the string "null" through the
        // concatenation.
        shareController.title = title + "";
    }

    @Override
    public void show() {
        // Routes the standard show() through showShareDialog so EventBus registration, action
        // setup and sync always come before the sheet appears.
        showShareDialog(true);
    }

}
