/*
 * Runs the full-screen gesture check, either to remove the lock or, when started with the isReset
 * extra, to let the user set a new pattern. A correct drawing clears the stored pattern and
 * finishes with RESULT_OK, or in reset mode hands over to CreateGesturePasswordActivity. A
 * forgotten pattern can be bypassed by re-login: ReLoginActivity returns a uid through
 * onActivityResult, and only a uid equal to the last synced one continues down the same two paths.
 * Wrong drawings get the same feedback and delayed clear as the embedded gesture view.
 */
package cn.zenrilia.calendar.google.tools.locked;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.ReLoginActivity;

import java.util.List;

public class UnlockGesturePasswordActivity extends EFragmentActivity implements View.OnClickListener {
    private TextView forgetPasswordText;
    private ETIconButtonTextView mBackBtn;
    private TextView messageText;
    private LinearLayout contentLayout = null;
    private CountDownTimer countDownTimer = null;
    private boolean isResetMode = false;
    private Animation shakeAnimation;

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled or failed results from either child are ignored, so
        // a cancelled pattern creation leaves this screen open.
        if (-1 != resultCode) {
            return;
        }
        if (10000 == requestCode) {
            // after re-login, only the account that synced last may unlock
            String uid = data.getStringExtra("uid");
            String lastsyncUid = SyncSettings.getInstance(ApplicationManager.appContext).getLastUid();
            // An empty or missing uid never matches, even when no last uid is stored.
            if (!TextUtils.isEmpty(uid) && uid.equals(lastsyncUid)) {
                // Reset mode chains to pattern creation with request code 10001 and waits for it.
                // Otherwise the pattern is cleared at once, just as after a correct drawing.
                if (this.isResetMode) {
                    startActivityForResult(new Intent(this, CreateGesturePasswordActivity.class), 10001);
                } else {
                    ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
                    setResult(-1);
                    finish();
                }
            }
        } else if (10001 == requestCode) {
            finish();
        }
    }

    /**
     * Clears the grid after a wrong attempt. It is removed again whenever a new drawing starts or
     * the grid clears, so it cannot erase a gesture in progress.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            UnlockGesturePasswordActivity.this.patternView.clearPattern();
        }
    };
    private LockPatternView patternView;
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            UnlockGesturePasswordActivity.this.patternView.removeCallbacks(UnlockGesturePasswordActivity.this.clearRunnable);
        }

        private void afterPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
            UnlockGesturePasswordActivity.this.patternView.removeCallbacks(UnlockGesturePasswordActivity.this.clearRunnable);
            afterPatternCleared();
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            // In reset mode the stored pattern is not cleared here and no result is set before
            // finishing. Otherwise the pattern is cleared and RESULT_OK goes back to the caller.
            if (ApplicationManager.getInstance().getLockScreenHelper().checkPattern(pattern)) {
                UnlockGesturePasswordActivity.this.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (UnlockGesturePasswordActivity.this.isResetMode) {
                    Intent intent = new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                    UnlockGesturePasswordActivity.this.startActivity(intent);
                    UnlockGesturePasswordActivity.this.finish();
                    return;
                }
                ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
                UnlockGesturePasswordActivity.this.setResult(-1);
                UnlockGesturePasswordActivity.this.finish();
                return;
            }
            UnlockGesturePasswordActivity.this.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Drawings of four or more cells show the shaking message; shorter ones, such as a
            // three-cell stroke, only show a toast.
            if (pattern.size() >= 4) {
                UnlockGesturePasswordActivity.this.messageText.setText(2131755771);
                UnlockGesturePasswordActivity.this.messageText.setTextColor(UnlockGesturePasswordActivity.this.getResources().getColor(2131100850));
                UnlockGesturePasswordActivity.this.messageText.startAnimation(UnlockGesturePasswordActivity.this.shakeAnimation);
            } else {
                ViewUtils.showToast(UnlockGesturePasswordActivity.this, UnlockGesturePasswordActivity.this.getResources().getString(2131756059));
            }
            // clear the wrong pattern after a short delay
            UnlockGesturePasswordActivity.this.patternView.postDelayed(UnlockGesturePasswordActivity.this.clearRunnable, 800L);
        }
    };

    @Override
    public void onClick(View view) {
        // The forgot-password link opens a confirmation dialog whose first button starts re-login
        // with request code 10000. The back button simply closes the screen without setting a
        // result.
        if (view == this.forgetPasswordText) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(2131756366);
            dialog.setMessage(getString(2131755510));
            dialog.setFirstButton(getString(2131756558), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnlockGesturePasswordActivity.this.startActivityForResult(new Intent(UnlockGesturePasswordActivity.this, ReLoginActivity.class), 10000);
                }
            });
            dialog.setSecondButton(getString(2131755280), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        } else if (view == this.mBackBtn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493297);
        // Read before the message text is chosen below; it defaults to unlock mode when the extra
        // is absent.
        this.isResetMode = getIntent().getBooleanExtra("isReset", false);
        this.patternView = (LockPatternView) findViewById(R.id.lock_pattern);
        this.patternView.setOnPatternListener(this.patternListener);
        this.patternView.setTactileFeedbackEnabled(true);
        this.messageText = (TextView) findViewById(R.id.message);
        this.forgetPasswordText = (TextView) findViewById(2131297936);
        this.forgetPasswordText.setOnClickListener(this);
        this.contentLayout = (LinearLayout) findViewById(R.id.layout_top);
        // Uses the EFragmentActivity overload that takes the layout_top view, not
        // Activity.setTheme(int).
        setTheme(this.contentLayout);
        this.mBackBtn = (ETIconButtonTextView) findViewById(R.id.btn_back);
        this.mBackBtn.setOnClickListener(this);
        this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // The first message differs between reset and unlock modes; wrong attempts later replace
        // it with the shared hint text.
        if (this.isResetMode) {
            this.messageText.setText(2131755772);
        } else {
            this.messageText.setText(2131755773);
        }
        ViewUtils.applyIconButtonTheme(this.mBackBtn, this);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        ViewUtils.applyTitleTheme(titleTv, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
