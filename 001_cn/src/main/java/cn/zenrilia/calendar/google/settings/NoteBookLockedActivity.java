/*
 * Lets the user turn the gesture lock on or off and open the reset flow, keeping the screen in
 * step with the lock helper's pattern state. initViews reads isPatternSet once to choose the
 * label, the checkbox state and whether the change row is shown. onClick launches the create
 * screen with request code 3 or the unlock screen with request code 2. onActivityResult applies
 * the matching state only on RESULT_OK. Each applied change also updates
 * GestureSettings.gestureLockEnabled and posts an ItemCell event on the default EventBus.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.locked.CreateGesturePasswordActivity;
import cn.zenrilia.calendar.google.tools.locked.UnlockGesturePasswordActivity;

public class NoteBookLockedActivity extends EFragmentActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private ETIconButtonTextView backButton;
    private LinearLayout createGestureLayout;
    private LinearLayout changeGestureLayout;
    private TextView gestureStatusText;
    private CheckBox gestureCheckBox;

    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.locked_root);
        backButton = (ETIconButtonTextView) findViewById(R.id.header_back_iv);
        backButton.setOnClickListener(this);

        createGestureLayout = (LinearLayout) findViewById(R.id.create_gesture_layout);
        changeGestureLayout = (LinearLayout) findViewById(R.id.change_gesture_layout);
        createGestureLayout.setOnClickListener(this);
        changeGestureLayout.setOnClickListener(this);
        gestureStatusText = (TextView) findViewById(R.id.create_gesture_statust_text);
        gestureCheckBox = (CheckBox) findViewById(R.id.create_gesture_in_note);
        // When a pattern exists, the row offers to turn the lock off and the change row is shown.
        // Otherwise the row offers to turn it on and the change row is hidden.
        if (ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()) {
            changeGestureLayout.setVisibility(View.VISIBLE);
            gestureStatusText.setText("关闭手势密码");
            gestureCheckBox.setChecked(true);
        } else {
            changeGestureLayout.setVisibility(View.GONE);
            gestureStatusText.setText("开启手势密码");
            gestureCheckBox.setChecked(false);
        }
        ViewUtils.applyIconButtonTheme(backButton, this);
        TextView titleTextView = (TextView) findViewById(R.id.top_label);
        ViewUtils.applyTitleTheme(titleTextView, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, so the UI keeps showing the state from before
        // the click.
        if (resultCode == RESULT_OK) {
            // Request 2 comes from the unlock screen, which opens only when a pattern already
            // existed, so success here means the lock is being turned off.
            if (requestCode == 2) {
                //清除手势
                changeGestureLayout.setVisibility(View.GONE);
                gestureCheckBox.setChecked(false);
                gestureStatusText.setText("开启手势密码");
                GestureSettings.gestureLockEnabled = false;
                // Both outcomes post the same ItemCell(2).
                EventBus.getDefault().post(new ItemCell(2));
            } else if (requestCode == 3) {
                //开启手势锁
                changeGestureLayout.setVisibility(View.VISIBLE);
                gestureStatusText.setText("关闭手势密码");
                gestureCheckBox.setChecked(true);
                GestureSettings.gestureLockEnabled = true;
                EventBus.getDefault().post(new ItemCell(2));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.create_gesture_layout:
                // The row acts as a toggle. An existing pattern must be confirmed on the unlock
                // screen (request 2). With no pattern, clearPattern is called and then the create
                // screen opens (request 3).
                boolean hasGesture = ApplicationManager.getInstance().getLockScreenHelper()
                        .isPatternSet();
                if (hasGesture) {
                    intent = new Intent(this, UnlockGesturePasswordActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
                    intent = new Intent(this, CreateGesturePasswordActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.change_gesture_layout:
                if (ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()) {
                    // Started without a result, so nothing on this screen is refreshed when the
                    // reset flow returns.
                    intent = new Intent(this, UnlockGesturePasswordActivity.class);
                    intent.putExtra("isReset", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_locked);
        initViews();
        // rootLayout is only assigned inside initViews, so the theme must be applied after
        // initViews runs.
        setTheme(rootLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports RESULT_OK to the caller before finishing; super.onKeyDown still runs
            // afterwards.
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
