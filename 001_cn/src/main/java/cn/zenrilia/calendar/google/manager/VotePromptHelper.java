/*
 * Static helpers that decide, from stored settings, whether to nudge the user. They can show a
 * login prompt dialog, post a ScratchStub on EventBus, or show a GoodVoteDialog. The methods share
 * no fields; they coordinate only through AppSettings values, mainly isNeedGrade and the
 * "post_un_done" key. Because of this, calling clearPostUnDoneFlag changes what a later
 * showGoodVoteDialog decides.
 */
package cn.zenrilia.calendar.google.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.data.holder.ScratchStub;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.GoodVoteDialog;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;

/**
 * 投票、弹窗提示相关的辅助类
 */
public class VotePromptHelper {

    /**
     * 是否需要显示登录提示，需要就显示弹窗提示
     */
    public static void showLoginPromptIfNeeded(final Context context) {
        final SyncSettings syncSettings = SyncSettings.getInstance(context);
        // A non-empty access token counts as logged in. Null and empty both count as logged out,
        // and only then can the dialog be built.
        boolean haveLogin = !TextUtils.isEmpty(syncSettings.getAccessToken());
        if (haveLogin) {
            return;
        }
        AppSettings appSettings = AppSettings.getInstance(context);
        if (!appSettings.isNeedLoginPrompt()) {
            return;
        }
        final Dialog dialog = new Dialog(context, 2131821647);
        // The layout must contain every id looked up below; otherwise findViewById returns null
        // and the following setText calls throw.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(2131493826, null);
        TextView mTitleTxt = contentView.findViewById(2131300539);
        TextView mMsgTxt = contentView.findViewById(2131300542);
        Button mApply = contentView.findViewById(2131296971);
        Button mCancel = contentView.findViewById(2131296973);
        mTitleTxt.setText(2131756365);
        mMsgTxt.setText(2131756367);
        mApply.setText(2131756375);
        mCancel.setText(2131756374);
        CheckBox mChoice = contentView.findViewById(2131297157);
        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is re-read at click time, so a token stored after the dialog opened
                // skips the login screen. The dialog is cancelled either way.
                boolean haveLogin = !TextUtils.isEmpty(syncSettings.getAccessToken());
                if (!haveLogin) {
                    Intent intent = new Intent(context,LoginTransActivity.class);
                    // NEW_TASK is set because context may not be an Activity, and starting an
                    // activity from a non-Activity Context requires this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                dialog.cancel();
            }
        });
        // Cancel only closes the dialog. Nothing here changes isNeedLoginPrompt, so the prompt can
        // appear again on the next call.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 判断是否满足条件，满足则发起点赞投票字段通知
     */
    public static void postVoteEventIfEligible() {
        AppSettings appSettings = AppSettings.getInstance(ApplicationManager.appContext);
        // Posts only while grading is still wanted and getAppLunchTime is at least 5. For example,
        // 4 posts nothing and 5 posts. Nothing records the post, so every eligible call posts
        // again.
        if(appSettings.isNeedGrade() && appSettings.getAppLunchTime() >= 5 ){
            EventBus.getDefault().post(new ScratchStub());
        }
    }

    /**
     * 清除未完成字段投票状态
     */
    public static void clearPostUnDoneFlag() {
        AppSettings appSettings = AppSettings.getInstance(ApplicationManager.appContext);
        // An absent key reads as true. The first call therefore clears it and sets AppStatus.flag;
        // later calls read false and do nothing.
        if (appSettings.getBooleanByKey("post_un_done",
                true)) {
            appSettings.putBooleanValue("post_un_done", false);
            AppStatus.flag = true;
        }
    }

    /**
     * 满足后弹出点赞弹窗（多条件判断）
     */
    public static void showGoodVoteDialog(EFragmentActivity activity) {
        AppSettings pref = AppSettings.getInstance(activity);
        AppSettings as = pref;
        // Same gate as postVoteEventIfEligible.
        if (as.isNeedGrade() && as.getAppLunchTime() >= 5) {
            // The dialog is skipped only when isShared, isAddUgc and post_un_done are all true. If
            // any is false, the flags are updated and the dialog shows. setNeedGrade(false) closes
            // the gate above, so the dialog shows at most once until something sets the grade flag
            // back to true.
            if (as.isShared() && as.isAddUgc() && as.getBooleanByKey("post_un_done", true)) {
                return;
            } else {
                as.setNeedGrade(false);
                as.setAddUgc(true);
                as.setShared(true);
                new GoodVoteDialog(activity).show();
            }
        }
    }

}
