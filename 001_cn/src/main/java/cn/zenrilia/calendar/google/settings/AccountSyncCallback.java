/*
 * Handles the result of the account upload that UserInfoSaveTask starts, using the owning settings
 * activity as the shared state. On success it copies the edited profileInfo into the owner's
 * userInfo and accountInfo, resets the dirty flags, posts EventBus events and signals the owner's
 * handler. On failure it sends the failure string to the handler. The task's uploadImage and
 * syncProfile flags decide which handler messages go out. The handler is the only way either path
 * reports back to the activity's screen.
 */
package cn.zenrilia.calendar.google.settings;

import android.os.Message;

import cn.zenrilia.calendar.google.data.holder.VacancyStub;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import org.greenrobot.eventbus.EventBus;

class AccountSyncCallback implements AccountSyncHelper.LoginCallback {
    /**
     * Gives access to the owner activity's profileInfo, userInfo, accountInfo and handler, and to
     * the uploadImage and syncProfile flags.
     */
    final UserInfoSaveTask saveTask;

    AccountSyncCallback(UserInfoSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void onSuccess() {
        // A sex or birth change takes this branch even if the nickname or avatar also changed, so
        // saveUserInfo gets false. Only a nickname or avatar change alone reaches the else-if,
        // which passes true. Both branches copy the same fields.
        if (saveTask.owner.profileInfo.sexDirty || saveTask.owner.profileInfo.birthDirty) {
            if (saveTask.owner.userInfo == null) {
                saveTask.owner.userInfo = new FortuneUserBean();
            }
            saveTask.owner.userInfo.avatar = saveTask.owner.profileInfo.avatar;
            saveTask.owner.userInfo.sex = saveTask.owner.profileInfo.sex;
            saveTask.owner.userInfo.name = saveTask.owner.profileInfo.nickName;
            saveTask.owner.userInfo.normal = saveTask.owner.profileInfo.isNormal;
            // Dashes are stripped from the stored birth date, so "YYYY-MM-DD" becomes "YYYYMMDD";
            // accountInfo below keeps the dashed form.
            saveTask.owner.userInfo.birthDate = saveTask.owner.profileInfo.birth.replace("-", "");
            saveTask.owner.userInfo.birthTime = saveTask.owner.profileInfo.birthTime;
            saveTask.owner.userInfo.address = saveTask.owner.profileInfo.address;
            saveTask.owner.userInfo.birth_address = saveTask.owner.profileInfo.birthAddress;
            saveTask.owner.saveUserInfo(false);
        } else if (saveTask.owner.profileInfo.nickNameDirty || saveTask.owner.profileInfo.avatarDirty) {
            if (saveTask.owner.userInfo == null) {
                saveTask.owner.userInfo = new FortuneUserBean();
            }
            saveTask.owner.userInfo.avatar = saveTask.owner.profileInfo.avatar;
            saveTask.owner.userInfo.sex = saveTask.owner.profileInfo.sex;
            saveTask.owner.userInfo.name = saveTask.owner.profileInfo.nickName;
            saveTask.owner.userInfo.normal = saveTask.owner.profileInfo.isNormal;
            saveTask.owner.userInfo.birthDate = saveTask.owner.profileInfo.birth.replace("-", "");
            saveTask.owner.userInfo.birthTime = saveTask.owner.profileInfo.birthTime;
            saveTask.owner.userInfo.address = saveTask.owner.profileInfo.address;
            saveTask.owner.userInfo.birth_address = saveTask.owner.profileInfo.birthAddress;
            saveTask.owner.saveUserInfo(true);
        }
        // The dirty flags are read here, before resetDirtyFlags is called, so the event still sees
        // the nickname and avatar changes.
        if (saveTask.owner.profileInfo.nickNameDirty || saveTask.owner.profileInfo.avatarDirty) {
            EventBus.getDefault().post(new VacancyStub());
        }

        saveTask.owner.profileInfo.resetDirtyFlags();

        // Every account field is overwritten from profileInfo on each success, whether or not it
        // was dirty.
        saveTask.owner.accountInfo.setAccountsType(saveTask.owner.profileInfo.accountsType);
        saveTask.owner.accountInfo.setUserUid(saveTask.owner.profileInfo.uid);
        saveTask.owner.accountInfo.setUserSignature(saveTask.owner.profileInfo.personalSign);
        saveTask.owner.accountInfo.setUserSex(saveTask.owner.profileInfo.sex);
        saveTask.owner.accountInfo.setUserEmail(saveTask.owner.profileInfo.email);
        saveTask.owner.accountInfo.setUserNick(saveTask.owner.profileInfo.nickName);
        saveTask.owner.accountInfo.setUserLogo(saveTask.owner.profileInfo.avatar);
        saveTask.owner.accountInfo.setUserBirth(saveTask.owner.profileInfo.birth);
        saveTask.owner.accountInfo.setUserIsNormal(saveTask.owner.profileInfo.isNormal);
        // addr and address are separate profile fields; they feed setUserAddress and
        // setUserAddressNew respectively.
        saveTask.owner.accountInfo.setUserAddress(saveTask.owner.profileInfo.addr);
        saveTask.owner.accountInfo.setUserAddressNew(saveTask.owner.profileInfo.address);
        saveTask.owner.accountInfo.setUserName(saveTask.owner.profileInfo.realName);
        saveTask.owner.accountInfo.setBirthTime(saveTask.owner.profileInfo.birthTime);
        saveTask.owner.accountInfo.setBirthAddress(saveTask.owner.profileInfo.birthAddress);
        saveTask.owner.accountInfo.setUserPhone(saveTask.owner.profileInfo.mobilePhone);

        // With an image upload the handler gets message 4. Otherwise hasUnsavedChanges is cleared,
        // and message 18 is sent only when syncProfile is set.
        if (saveTask.uploadImage) {
            saveTask.owner.handler.sendEmptyMessage(4);
        } else {
            saveTask.owner.hasUnsavedChanges = false;
            if (saveTask.syncProfile) {
                saveTask.owner.handler.sendEmptyMessage(18);
            }
        }
        // Posted on every success, whichever branch ran above.
        EventBus.getDefault().post(new SyncValue(2));
    }

    @Override
    public void onFailure(String str) {
        // Mirrors onSuccess: message 6 for an image upload, otherwise hasUnsavedChanges is set and
        // message 17 is sent if syncProfile is set. Both messages carry the failure string in obj.
        if (saveTask.uploadImage) {
            Message message = saveTask.owner.handler.obtainMessage();
            message.what = 6;
            message.obj = str;
            saveTask.owner.handler.sendMessage(message);
        } else {
            saveTask.owner.hasUnsavedChanges = true;
            if (saveTask.syncProfile) {
                Message message = saveTask.owner.handler.obtainMessage();
                message.what = 17;
                message.obj = str;
                saveTask.owner.handler.sendMessage(message);
            }
        }
        // Message 12 is sent in addition to the messages above when the failure string is exactly
        // "1004".
        if (str.equals("1004")) {
            saveTask.owner.handler.sendEmptyMessage(12);
        }
    }
}
