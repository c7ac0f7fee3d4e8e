/*
 * A panel inside an Activity with two buttons for the gesture lock. Reset clears the setting
 * through SettingsStore, reports success through PwdRightCallback and shows a toast. Set opens
 * CreateGesturePasswordActivity when SyncSettings has a uid; otherwise it offers a login dialog.
 * Results come back to the host activity's onActivityResult under request codes 10010 and 10020.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.locked.CreateGesturePasswordActivity;

public class SecurityPanelView
        extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private Button resetButton;
    private Button setButton;
    private SettingsStore lockManager;
    PwdRightCallback pwdRightCallback;

    public SecurityPanelView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);

        this.activity = activity;

        contentView = activity.getLayoutInflater().inflate(R.layout.gesturelock_panel, null);

        resetButton = (Button) contentView.findViewById(R.id.resetBtn);
        setButton = (Button) contentView.findViewById(R.id.setBtn);
        lockManager = SettingsStore.getInstance(activity);

        setButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        // The content view also gets this listener, but its clicks match neither branch in
        // onClick, so they are consumed with no action.
        contentView.setOnClickListener(this);
        addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onClick(View view) {
        // setPwdRightCallBack must be called before this button is used, because pwdRightCallback
        // is invoked without a null check.
        if (view == resetButton) {
            // Storing an empty string through setThemeName is the step that removes the lock
            // before the callback runs.
            lockManager.setThemeName("");

            pwdRightCallback.onPwdRight();

            ViewUtils.showToast(activity, activity.getString(R.string.alert_removed_gesture_lock_success));
        } else if (view == setButton) {
            String uid = SyncSettings.getInstance(activity).getUid();
            // A null or empty uid counts as logged out, so the lock cannot be set until the user
            // logs in.
            if (TextUtils.isEmpty(uid)) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(R.string.dlg_title_note);
                messageDialog.setMessage(activity.getString(R.string.alert_login_before_operate));
                messageDialog.setFirstButton(activity.getString(R.string.ok_login_now), new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, LoginTransActivity.class);
                        // The login result arrives in the activity under request code 10010.
                        activity.startActivityForResult(intent, 10010);
                    }
                });
                messageDialog.setSecondButton(activity.getString(R.string.cancel_login_later), new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });
                messageDialog.show();
            } else {
                // Gesture creation reports back to the activity under request code 10020.
                activity.startActivityForResult(new Intent(activity, CreateGesturePasswordActivity.class), 10020);
            }
        }
    }

    public void setPwdRightCallBack(PwdRightCallback pwdRightCallback) {
        this.pwdRightCallback = pwdRightCallback;
    }

    public interface PwdRightCallback {
        void onPwdRight();
    }
}
