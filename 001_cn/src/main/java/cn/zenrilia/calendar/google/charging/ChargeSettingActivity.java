/*
 * Shows a settings page where the user turns the charging page on or off. The choice is stored in
 * ChargingPrefs and mirrored in a checkbox. onCreate reads the show-when-locked extra that launch
 * sets and adds the matching window flag. It then loads the saved state and registers a receiver
 * for system dialog close broadcasts, which onDestroy unregisters. Turning the page off first asks
 * for confirmation in a MessageDialog; turning it on applies at once and stores 0 as the charging
 * page time.
 */
package cn.zenrilia.calendar.google.charging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;

public class ChargeSettingActivity extends EFragmentActivity implements View.OnClickListener {

    private View chargeToggle;
    private CheckBox chargeCheckBox;
    private View closeButton;
    /**
     * In-memory copy of the saved enabled state, read from ChargingPrefs in onCreate and flipped
     * together with the preference and the checkbox on each toggle.
     */
    private boolean chargeEnabled;
    /**
     * Set from the launch extra in onCreate and onNewIntent; the home-key receiver closes the page
     * only while this is true.
     */
    private boolean showWhenLocked;
    private ChargingPrefs chargePrefs;

    // Closes the page when the home key is pressed while shown over the lock screen
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            // The "reason" extra tells a home key press apart from other reasons, which leave this
            // page open.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if ("homekey".equals(reason)) {
                    if (showWhenLocked){
                        close();
                    }
                }
            }
        }
    };

    /**
     * The show-when-locked choice travels in the extra that onCreate and onNewIntent read back.
     */
    public static void launch(Activity activity, boolean showWhenLocked) {
        activity.startActivity(
                new Intent(activity, ChargeSettingActivity.class)
                        .putExtra("EXTRA_SHOW_WHEN_LOCKED", showWhenLocked));
        activity.overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_charge_toggle:
                // Disabling needs confirmation: OK performs the same flip as the enable branch
                // below, while Cancel only dismisses and logs.
                if (chargeEnabled) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage("关闭后充电时电池不受保护，容易折损使用寿命；关闭后，不再展示充电保护页");
                    dialog.setTitleId(R.string.charge_notice);
                    dialog.setSecondButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            AdEventLogger.logEventDetailed("click", -1034L, 34, 1, "", "");
                        }
                    });
                    dialog.setFirstButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog only opens from the enabled branch, so this flip turns
                            // the page off and the time reset below is not reached on that path.
                            chargeEnabled = !chargeEnabled;
                            chargePrefs.setChargingPageEnabled(chargeEnabled);
                            chargeCheckBox.setChecked(chargeEnabled);
                            if (chargeEnabled) {
                                chargePrefs.setChargingPageTime(0L);
                            }
                            AdEventLogger.logEventDetailed("click", -1033L, 34, 1, "", "");
                        }
                    });
                    dialog.show();
                    // These view events are logged as soon as the dialog is shown, before either
                    // button is pressed.
                    AdEventLogger.logEventDetailed("view", -1034L, 34, 0, "", "");
                    AdEventLogger.logEventDetailed("view", -1033L, 34, 0, "", "");
                    AdEventLogger.logEventDetailed("click", -1032L, 34, 1, "", "");
                } else {
                    // Enabling flips the state, saves it, syncs the checkbox, then stores 0 as the
                    // charging page time.
                    chargeEnabled = !chargeEnabled;
                    chargePrefs.setChargingPageEnabled(chargeEnabled);
                    chargeCheckBox.setChecked(chargeEnabled);
                    if (chargeEnabled) {
                        chargePrefs.setChargingPageTime(0L);
                    }
                    AdEventLogger.logEventDetailed("click", -1031L, 34, 1, "", "");
                }
                break;
            case R.id.item_close:
                close();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be fetched before the saved state is read further down.
        chargePrefs = ChargingPrefs.getInstance(this);
        setContentView(R.layout.activity_charge_setting);

        Window window = getWindow();
        // Defaults to false when the extra is missing, so the window is then not shown over the
        // keyguard.
        showWhenLocked = getIntent().getBooleanExtra("EXTRA_SHOW_WHEN_LOCKED", false);
        if (showWhenLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        LinearLayout root = findViewById(R.id.root);
        setTheme(root);

        chargeToggle = findViewById(R.id.item_charge_toggle);
        chargeCheckBox = findViewById(R.id.checkbox_charge);
        closeButton = findViewById(R.id.item_close);

        chargeEnabled = chargePrefs.isChargingPageEnabled();
        // onClick decides which branch to take from chargeEnabled, so the checkbox must start from
        // the same saved value.
        chargeCheckBox.setChecked(chargeEnabled);

        chargeToggle.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the activity.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent below return the new intent. The flag is only ever added, so a
        // later false does not remove it from the window.
        setIntent(intent);

        Window window = getWindow();
        showWhenLocked = getIntent().getBooleanExtra("EXTRA_SHOW_WHEN_LOCKED", false);
        if (showWhenLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

}
