/*
 * Copies the share link to the clipboard on the main thread and shows a toast. On success it
 * reports channel "ZHWNL", which also calls callback.share(). When the link is empty it shows a
 * failure toast and calls callback.onResult(0, ""). It is always available.
 */
package cn.zenrilia.calendar.google.tools.share.target;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.share.ShareManager;

public class ClipboardAction extends ShareAction {

    public ClipboardAction(ShareManager shareManager) {
        super(shareManager, 0);
    }

    @Override
    public void execute() {
        ApplicationManager.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(link)) {
                    ViewUtils
                            .showToast(context, R.string.label_shareHwnlCopyFailed);
                    reportFailure(0);
                } else {
                    // Above HONEYCOMB the content ClipboardManager takes a plain-text ClipData
                    // with an empty label. Older versions use the text ClipboardManager's setText.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        android.content.ClipboardManager clipboardManager = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", link);
                        clipboardManager.setPrimaryClip(clip);
                    } else {
                        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(link);
                    }
                    ViewUtils.showToast(context, R.string.label_share_copy);
                    reportChannel("ZHWNL");
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Adds the callback's share() call after the base reporting, so a successful copy notifies the
     * callback.
     */
    @Override
    public void reportChannel(String channelName) {
        super.reportChannel(channelName);
        if (callback != null) {
            callback.share();
        }
    }

    /**
     * The callback receives code 0 and an empty string whatever errorCode is passed.
     */
    public void reportFailure(int errorCode) {
        if (callback != null) {
            callback.onResult(0, "");
        }
    }
}
