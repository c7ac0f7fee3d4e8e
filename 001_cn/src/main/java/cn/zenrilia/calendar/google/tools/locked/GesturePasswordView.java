/*
 * Embeds the gesture-unlock screen as a LinearLayout inside an EFragmentActivity. The constructor
 * inflates the lock layout, wires a LockPatternView to patternListener and adds the inflated tree
 * as a full-size child. Each finished drawing is checked through the application's lock-screen
 * helper. A match switches the grid to Correct and fires the optional PasswordRightListener; a
 * miss marks it Wrong, warns the user and schedules resetRunnable to wipe the grid. The
 * forgot-password link opens a dialog that can start ReLoginActivity for result, so the hosting
 * activity, not this view, receives that result.
 */
package cn.zenrilia.calendar.google.tools.locked;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.ReLoginActivity;

import java.util.List;

public class GesturePasswordView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private LockPatternView lockPatternView;
    private TextView forgetPasswordText;
    public TextView hintText;
    private LinearLayout contentLayout = null;
    private PasswordRightListener rightCallback = null;
    /**
     * Clears the drawn pattern after a wrong attempt. The pending post is removed whenever a new
     * drawing starts or the grid clears, so a scheduled reset never wipes a fresh gesture.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            GesturePasswordView.this.lockPatternView.clearPattern();
        }
    };
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            GesturePasswordView.this.lockPatternView.removeCallbacks(GesturePasswordView.this.resetRunnable);
        }

        private void afterPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
            GesturePasswordView.this.lockPatternView.removeCallbacks(GesturePasswordView.this.resetRunnable);
            afterPatternCleared();
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A null list is ignored, with no feedback and no scheduled reset.
            if (pattern == null) {
                return;
            }
            // The stored pattern is not changed here. On a match the view only reports success
            // through rightCallback, which stays null until setPwdRightCallBack is called, and
            // then shows a toast.
            if (ApplicationManager.getInstance().getLockScreenHelper().checkPattern(pattern)) {
                GesturePasswordView.this.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (GesturePasswordView.this.rightCallback != null) {
                    GesturePasswordView.this.rightCallback.onPasswordRight();
                }
                ViewUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getResources().getString(2131755776));
                return;
            }
            GesturePasswordView.this.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // Wrong drawings of four or more cells get the shaking in-view hint; shorter ones,
            // such as a three-cell stroke, only get a toast. In both cases the reset below is
            // scheduled.
            if (pattern.size() >= 4) {
                GesturePasswordView.this.hintText.setVisibility(View.VISIBLE);
                GesturePasswordView.this.hintText.setText(2131755771);
                GesturePasswordView.this.hintText.setTextColor(GesturePasswordView.this.getResources().getColor(2131100850));
                GesturePasswordView.this.hintText.startAnimation(GesturePasswordView.this.shakeAnimation);
            } else {
                ViewUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getResources().getString(2131756059));
            }
            // clear the wrong pattern after a short delay
            GesturePasswordView.this.lockPatternView.postDelayed(GesturePasswordView.this.resetRunnable, 800L);
        }
    };
    private Animation shakeAnimation;

    public interface PasswordRightListener {
        void onPasswordRight();
    }

    /**
     * The activity must be an EFragmentActivity because the theme call below casts it. The content
     * is inflated with no parent, so the LayoutParams passed to addView decide its size.
     */
    public GesturePasswordView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        this.contentView = activity.getLayoutInflater().inflate(2131493297, null);
        // Hides the layout_img part of the lock layout in this embedded form.
        this.contentView.findViewById(R.id.layout_img).setVisibility(View.GONE);
        this.lockPatternView = (LockPatternView) this.contentView.findViewById(R.id.lock_pattern);
        this.lockPatternView.setOnPatternListener(this.patternListener);
        this.lockPatternView.setTactileFeedbackEnabled(true);
        this.hintText = (TextView) this.contentView.findViewById(R.id.message);
        this.contentLayout = (LinearLayout) this.contentView.findViewById(R.id.layout_top);
        ((EFragmentActivity) this.activity).setThemeOnly(this.contentLayout);
        this.forgetPasswordText = (TextView) this.contentView.findViewById(2131297936);
        this.forgetPasswordText.setOnClickListener(this);
        this.shakeAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        addView(this.contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        // Only the forgot-password text is handled; any other click reaching this listener does
        // nothing.
        if (view == this.forgetPasswordText) {
            MessageDialog dialog = new MessageDialog(this.activity);
            dialog.setTitle(2131756366);
            dialog.setMessage(this.activity.getString(2131755510));
            dialog.setFirstButton(this.activity.getString(2131756558), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started on the host activity with request code 10000, so the re-login result
                    // arrives in that activity's onActivityResult.
                    GesturePasswordView.this.activity.startActivityForResult(new Intent(GesturePasswordView.this.activity, ReLoginActivity.class), 10000);
                }
            });
            // The second button's listener does nothing in this class.
            dialog.setSecondButton(this.activity.getString(2131755280), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns success notifications off.
     */
    public void setPwdRightCallBack(PasswordRightListener callBack) {
        this.rightCallback = callBack;
    }
}
