/*
 * Handles two actions of the settings screen for a SettingView: building a logout notice and
 * clearing local account data. logout combines the user's nickname with a reason string and passes
 * it to the view on the caller's thread. clearData runs its cleanup on an RxJava io thread and
 * reports back on the Android main thread.
 */
package cn.zenrilia.calendar.google.ui.settings.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.ui.settings.view.SettingView;

/**
 * 设置界面
 */
public class SettingPresenter implements Presenter {

    private SettingView mSettingView;

    public SettingPresenter(SettingView settingActivity) {
        this.mSettingView = settingActivity;
    }

    /**
     * 退出
     */
    public void logout(Context context, String userId, String logoutType) {
        // Nothing is shown when either argument is empty. logoutType must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(logoutType)) {
            String tip = AccountPrefs.getInstance(context).getUserNick();
            int type = Integer.valueOf(logoutType);
            // Codes 0 to 6 each append one reason string to the nickname. Any other code leaves
            // tip as the bare nickname, and the view still receives it with that code.
            switch (type) {
                case 0:
                    tip += context.getResources().getString(R.string.exit_token_freeze);
                    break;
                case 1:
                    tip = tip + context.getResources().getString(R.string.exit_device_changed);
                    break;
                case 2:
                    tip += context.getResources().getString(R.string.exit_logout_server);
                    break;
                case 3:
                    tip += context.getResources().getString(R.string.exit_token_invalid);
                    break;
                case 4:
                    tip += context.getResources().getString(R.string.exit_kick_by_server);
                    break;
                case 5:
                    tip += context.getResources().getString(R.string.exit_server_error);
                    break;
                case 6:
                    tip += context.getResources().getString(R.string.exit_unknown_code);
                    break;
            }
            mSettingView.showLogout(tip, type);
        }
    }

    /**
     * 清除数据
     */
    public void clearData(final Context context) {
        // The loading dialog shown here is dismissed by onNext or onError. After a successful
        // onNext, onCompleted dismisses it again.
        mSettingView.showDefaultLoading();
        Observable.create(emitter -> {
            // Local data is cleared before the push refresh. Both steps run off the main thread
            // because of subscribeOn(Schedulers.io()).
            AccountSyncHelper.clearLocalData(context);
            PushHelper.getInstance(context.getApplicationContext()).refreshPushIfStale();
            emitter.onNext(null);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {
                mSettingView.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mSettingView.dismissLoadingDialog();
            }

            @Override
            public void onNext(Object aBoolean) {
                // onDataCleared runs only on success. If either cleanup step throws, onError only
                // hides the dialog.
                mSettingView.dismissLoadingDialog();
                mSettingView.onDataCleared();
            }

        });
    }

    @Override
    public void clear() {
    }
}
