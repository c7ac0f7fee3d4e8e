/*
 * Walks the user through creating an unlock pattern in two passes on a LockPatternView. The Stage
 * enum drives the screen: setStage stores the stage, sets the header text, the left footer button
 * and whether input is allowed, then runs that stage's action, and the pattern listener moves
 * between stages as drawings finish. A first drawing of at least four cells is copied into
 * chosenPattern; after 500 ms the user must draw it again. A match saves it through the lock
 * screen helper and finishes with RESULT_OK, and a mismatch offers Retry. The stage ordinal and
 * the chosen pattern survive recreation through the saved instance state.
 */
package cn.zenrilia.calendar.google.tools.locked;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.locked.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    private TextView footerButton;
    protected TextView messageText;
    private LinearLayout rootLayout;
    private LockPatternView lockPatternView;
    /**
     * Set only by a valid first drawing or by restored state, and cleared by Retry; it must be
     * non-null in the two confirm stages.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;
    private Stage stage = Stage.Introduction;

    // 3*3 dot grid that previews the chosen pattern
    private ImageView[][] dotViews = new ImageView[3][3];
    private TableLayout dotGridLayout;
    /**
     * Fixed five-cell pattern that the HelpScreen stage animates; filled in onCreate.
     */
    private final List<LockPatternView.Cell> helpPattern = new ArrayList<LockPatternView.Cell>();
    /**
     * Posted with a delay by scheduleClearPattern, so a drawing that is too short or wrong stays
     * visible for a moment before it is wiped.
     */
    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels any pending clear so that it cannot wipe the drawing the user has just
            // started.
            lockPatternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCleared() {
            // Every clear of the view, the delayed ones included, restores the default prompt and
            // disables the footer button.
            lockPatternView.removeCallbacks(clearPatternTask);
            resetMessageAndDisableFooter();
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void resetMessageAndDisableFooter() {
            messageText.setText(R.string.password_create);
            footerButton.setEnabled(false);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) return;
            ViewUtils.log("way---result = " + pattern.toString());
            // In the confirm stages the second drawing must equal chosenPattern, meaning the same
            // cells in the same order by the cells' own equals.
            if (stage == Stage.NeedToConfirm || stage == Stage.ConfirmWrong) {
                if (chosenPattern == null) throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                if (chosenPattern.equals(pattern)) {
                    setStage(Stage.ChoiceConfirmed);
                } else {
                    setStage(Stage.ConfirmWrong);
                }
            } else if (stage == Stage.Introduction || stage == Stage.ChoiceTooShort) {
                // Fewer than 4 cells is rejected; setStage formats the ChoiceTooShort message with
                // the same 4.
                if (pattern.size() < 4) {
                    setStage(Stage.ChoiceTooShort);
                } else {
                    // Copied, so later changes to the list the view passed in cannot alter the
                    // stored choice.
                    chosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    setStage(Stage.FirstChoiceValid);
                }
            } else {
                // The remaining stages (HelpScreen, FirstChoiceValid, ChoiceConfirmed) turn input
                // off in setStage, so a drawing that arrives then is a state error.
                throw new IllegalStateException("Unexpected stage " + stage + " when " + "entering the pattern.");
            }
        }
    };

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the left footer button register this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.footerLeftButton:
                // Retry is offered only in ConfirmWrong. It turns the preview grid blue again,
                // drops the stored choice, clears the drawing and starts over from Introduction.
                if (stage.leftAction == LeftFooterAction.Retry) {
                    resetDotViews();
                    chosenPattern = null;
                    lockPatternView.clearPattern();
                    setStage(Stage.Introduction);
                } else if (stage.leftAction == LeftFooterAction.Cancel) {
                    finish();
                } else {
                    throw new IllegalStateException("left footer button pressed, but stage of " + stage + " doesn't make sense");
                }
                break;
        }
    }

    /**
     * Last step, run from the ChoiceConfirmed stage: store the pattern, show a toast, report
     * RESULT_OK, pass an action string to IntentUtils.sendAction, then close.
     */
    private void saveAndFinish() {
        ApplicationManager.getInstance().getLockScreenHelper().savePattern(chosenPattern);
        ViewUtils.showToast(this, getString(R.string.save_lock_screen));
        setResult(RESULT_OK);
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.ENCRYPT");
        finish();
    }

    /**
     * Each stage keeps its header text resource, its left footer action and whether drawing is
     * allowed. Ordinals are saved in onSaveInstanceState and looked up in onCreate, so reordering
     * the constants changes which stage a saved state restores to.
     */
    protected enum Stage {
        Introduction(R.string.password_draw_unlock, LeftFooterAction.Gone, FooterButton.ContinueDisabled, -1, true),
        HelpScreen(R.string.password_help_connect, LeftFooterAction.Gone, FooterButton.Ok, -1, false),
        ChoiceTooShort(R.string.password_link_name, LeftFooterAction.Gone, FooterButton.ContinueDisabled, -1, true),
        FirstChoiceValid(R.string.password_release, LeftFooterAction.Gone, FooterButton.Continue, -1, false),
        NeedToConfirm(R.string.password_again_input, LeftFooterAction.Gone, FooterButton.ConfirmDisabled, -1, true),
        ConfirmWrong(R.string.password_not_same, LeftFooterAction.Retry, FooterButton.ConfirmDisabled, -1, true),
        ChoiceConfirmed(R.string.password_link_save, LeftFooterAction.Gone, FooterButton.Confirm, -1, false);

        private Stage(int headerMessage, LeftFooterAction leftAction, FooterButton rightAction, int headerColor, boolean patternEnabled) {
            this.messageRes = headerMessage;
            this.leftAction = leftAction;
            this.patternEnabled = patternEnabled;
        }

        final int messageRes;
        final LeftFooterAction leftAction;
        final boolean patternEnabled;
    }

    /**
     * The states of the left footer button.
     */
    enum LeftFooterAction {
        Cancel(android.R.string.cancel, true), CancelDisabled(android.R.string.cancel, false), // Disabled
        Retry(R.string.password_again, true), RetryDisabled(R.string.password_again, false), // 密码不正确，重新输入的时候显示
        Gone(-1, false);

        /**
         * Gone carries -1, which never reaches setText, because setStage hides the button for Gone
         * before reading textRes.
         */
        final int textRes;
        final boolean enabled;

        /**
         * @param textRes
         *            The text of the button.
         * @param enabled
         *            Is the button enabled?
         */
        LeftFooterAction(int textRes, boolean enabled) {
            this.textRes = textRes;
            this.enabled = enabled;
        }
    }

    /**
     * The states of the footer button.
     */
    enum FooterButton {
        Continue(R.string.password_goon, true), ContinueDisabled(R.string.password_goon, false), Confirm(R.string.password_confirm, true), ConfirmDisabled(R.string.password_confirm, false), Ok(android.R.string.ok, true);

        /**
         * @param textRes
         *            The text of the button.
         * @param enabled
         *            Is the button enabled?
         */
        FooterButton(int textRes, boolean enabled) {
        }
    }

    /**
     * Replaces any pending clear with a new one two seconds out, so at most one clear is queued.
     */
    private void scheduleClearPattern() {
        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.postDelayed(clearPatternTask, 2000);
    }

    /**
     * Paints the cells of chosenPattern green on the preview grid; cells not in it keep their
     * current image.
     */
    private void showChosenPattern() {
        // Each cell's row and column must be 0..2 to index the 3*3 grid.
        if (chosenPattern == null) return;
        // 第一次输入密码后，设置改点阵的显示当前点亮状态。
        dotGridLayout.setVisibility(View.VISIBLE);
        for (LockPatternView.Cell cell : chosenPattern) {
            dotViews[cell.getRow()][cell.getColumn()].setImageResource(R.drawable.dot_green);
        }
    }

    private void setStage(Stage newStage) {

        // The field is assigned first because the switch below and the delayed runnable both read
        // it.
        stage = newStage;

        if (stage == Stage.ChoiceTooShort) {
            // This message takes a format argument; 4 matches the minimum length checked in
            // onPatternDetected.
            messageText.setText(getResources().getString(newStage.messageRes, 4));
        } else {
            messageText.setText(newStage.messageRes);
        }

        // Only ConfirmWrong has a left action other than Gone (Retry); for every other stage the
        // button is INVISIBLE, so it keeps its space in the layout.
        if (stage.leftAction == LeftFooterAction.Gone) {
            footerButton.setVisibility(View.INVISIBLE);
        } else {
            footerButton.setVisibility(View.VISIBLE);
            footerButton.setText(stage.leftAction.textRes);
            footerButton.setEnabled(stage.leftAction.enabled);
        }

        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        // Reset to Correct on every stage change; the ConfirmWrong branch below then switches to
        // Wrong.
        lockPatternView.setDisplayMode(DisplayMode.Correct);

        // 根据不同的阶段状态，做出动作。
        switch (stage) {
            case Introduction:
                footerButton.setVisibility(View.INVISIBLE);
                lockPatternView.clearPattern();
                break;
            case HelpScreen:
                lockPatternView.setPattern(DisplayMode.Animate, helpPattern);
                break;
            case ChoiceTooShort:
                scheduleClearPattern();
                break;
            case FirstChoiceValid:
                // Runs on the calling thread's looper 500 ms later; if the stage is no longer
                // FirstChoiceValid by then, the runnable throws instead of moving to
                // NeedToConfirm.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stage != Stage.FirstChoiceValid) {
                            throw new IllegalStateException("expected ui stage " + Stage.FirstChoiceValid + " when button is " + FooterButton.Continue);
                        }
                        setStage(Stage.NeedToConfirm);
                    }
                }, 500);
                break;
            case NeedToConfirm:
                // The view is cleared for the second drawing, while the grid keeps the first
                // choice visible as a guide.
                lockPatternView.clearPattern();
                showChosenPattern();
                break;
            case ConfirmWrong:
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                footerButton.setVisibility(View.VISIBLE);
                scheduleClearPattern();
                break;
            case ChoiceConfirmed:
                if (stage != Stage.ChoiceConfirmed) {
                    throw new IllegalStateException("expected ui stage " + Stage.ChoiceConfirmed + " when button is " + FooterButton.Confirm);
                }
                saveAndFinish();
                break;
        }
    }

    /**
     * Maps the nine dot views so that dotViews[row][column] matches a Cell's row and column.
     */
    private void bindDotViews() {
        dotViews[0][0] = (ImageView) findViewById(R.id.dot00);
        dotViews[0][1] = (ImageView) findViewById(R.id.dot01);
        dotViews[0][2] = (ImageView) findViewById(R.id.dot02);
        dotViews[1][0] = (ImageView) findViewById(R.id.dot10);
        dotViews[1][1] = (ImageView) findViewById(R.id.dot11);
        dotViews[1][2] = (ImageView) findViewById(R.id.dot12);
        dotViews[2][0] = (ImageView) findViewById(R.id.dot20);
        dotViews[2][1] = (ImageView) findViewById(R.id.dot21);
        dotViews[2][2] = (ImageView) findViewById(R.id.dot22);
    }

    private void resetDotViews() {
        for (int j = 0; j < 3; j++) {
            for (int k = 0; k < 3; k++) {
                // Blue is the unselected look; showChosenPattern paints the chosen cells green.
                dotViews[j][k].setImageResource(R.drawable.dot_blue);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_gesture_password_layout);
        getIntent().getBooleanExtra("isReset", false);

        helpPattern.add(LockPatternView.Cell.of(0, 0));
        helpPattern.add(LockPatternView.Cell.of(0, 1));
        helpPattern.add(LockPatternView.Cell.of(1, 1));
        helpPattern.add(LockPatternView.Cell.of(2, 1));
        helpPattern.add(LockPatternView.Cell.of(2, 2));

        // All views must be looked up before the setStage calls below, since setStage uses
        // messageText, footerButton and lockPatternView, and a restored NeedToConfirm stage also
        // needs dotViews.
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        setTheme(rootLayout);
        backButton = (ETIconButtonTextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageText = (TextView) findViewById(R.id.headerText);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);

        // the footer buttons
        footerButton = (TextView) findViewById(R.id.footerLeftButton);
        footerButton.setOnClickListener(this);

        // initialize the dots grid
        dotGridLayout = (TableLayout) findViewById(R.id.patternImage);
        dotGridLayout.setVisibility(View.VISIBLE);
        bindDotViews();

        // restore from previous state
        if (savedInstanceState == null) {
            lockPatternView.clearPattern();
            lockPatternView.setDisplayMode(DisplayMode.Correct);
            setStage(Stage.Introduction);

        } else {
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = LockPatternUtils.stringToPattern(patternString);
            }
            // The saved ordinal indexes Stage.values(), and setStage runs that stage's action
            // again; e.g. a restored NeedToConfirm paints the restored pattern on the grid.
            setStage(Stage.values()[savedInstanceState.getInt("uiStage")]);
        }

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.head_title), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back finishes only on its first key event and ignores auto-repeats. Menu switches
        // between Introduction and HelpScreen. Any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && stage == Stage.Introduction) {
            setStage(Stage.HelpScreen);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && stage == Stage.HelpScreen) {
            setStage(Stage.Introduction);
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Writes the "uiStage" and "chosenPattern" keys that onCreate reads back; any
            // exception is printed and ignored.
            outState.putInt("uiStage", stage.ordinal());
            if (chosenPattern != null) outState.putString("chosenPattern", LockPatternUtils.patternToString(chosenPattern));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
