/*
 * A background thread that saves the edited profile. When uploadImage is set it first uploads
 * owner.imagePath and, on a "1000" status, puts the returned url into profileInfo.avatar. If that
 * succeeds, or no upload was needed, and a login check passes, it sends profileInfo through
 * AccountSyncHelper with an AccountSyncCallback that reports back through the owner's handler.
 */
package cn.zenrilia.calendar.google.settings;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.io.File;

import org.json.JSONObject;

class UserInfoSaveTask extends Thread {
    final boolean uploadImage;
    final boolean syncProfile;
    final UserInfoSettingsActivity owner;

    UserInfoSaveTask(UserInfoSettingsActivity activity, boolean uploadImage, boolean syncProfile) {
        owner = activity;
        this.uploadImage = uploadImage;
        this.syncProfile = syncProfile;
    }

    @Override
    public void run() {
        super.run();
        boolean success = false;
        try {

            if (uploadImage) {
                // Message 1 carries a loading text for the activity to show.
                owner.handler.obtainMessage(1, owner.getString(R.string.activity_et_user_info_settings_info_loading)).sendToTarget();

                // A missing image file sends message 6 and ends the task without any account
                // upload.
                if (!new File(owner.imagePath).exists()) {
                    owner.handler.sendEmptyMessage(6);
                    return;
                }
                JSONObject returnObj = new ImageUploader(owner.activity).upload(owner.imagePath);
                if (returnObj != null && returnObj.has("status") && TextUtils.equals(returnObj.optString("status"), "1000")) {
                    String url = returnObj.optString("url");
                    // An empty url leaves the previous avatar in place, but the upload still
                    // counts as successful.
                    if (!TextUtils.isEmpty(url)) {
                        owner.profileInfo.avatar = url;
                    }
                    success = true;
                } else {
                    owner.handler.sendEmptyMessage(6);
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(6);
            e.printStackTrace();
        }
        // Without a login nothing more happens, and no handler message is sent for that case.
        if (success && SinaLoginChecker.isLoggedIn(owner.activity)) {
            AccountSyncHelper.uploadAccountInfo(owner.profileInfo, new AccountSyncCallback(this), owner.activity);
        }
    }
}
