/*
 * Message dialog built from a Builder, with an optional title and up to two buttons. The
 * constructor first sets up the window (no title, transparent background, dim behind).
 * applyBuilder then inflates the layout, binds the views, and shows or hides each part depending
 * on whether its builder text is blank. A button click goes to the ButtonCallback if one is set,
 * and otherwise dismisses. Once attached, the window is sized to 85% of the screen width.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.support.StringUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import cn.zenrilia.calendar.google.R;

public class CommonToastDialog extends Dialog {
    private Context context;
    /**
     * Captured at construction; onAttachedToWindow reads widthPixels from it.
     */
    private DisplayMetrics displayMetrics;
    private ButtonCallback callback;

    @BindView(R.id.common_line_view)
    View mCommonLineView;
    @BindView(R.id.normal_title)
    TextView mNormalTitle;
    @BindView(R.id.common_toast_txt)
    TextView mCommonToastTxt;
    @BindView(R.id.common_left_txt)
    TextView mCommonLeftTxt;
    @BindView(R.id.common_right_txt)
    TextView mCommonRightTxt;

    public CommonToastDialog(Builder builder) {
        super(builder.context);
        // setupWindow must run first because requestWindowFeature has to be called before
        // setContentView in applyBuilder.
        setupWindow();
        applyBuilder(builder);
    }

    private void applyBuilder(Builder builder) {
        // This value is overwritten at the end by builder.cancelable.
        this.setCanceledOnTouchOutside(false);
        this.context = builder.context;
        this.callback = builder.callback;
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        this.setContentView(2131493149);
        ButterKnife.bind(this);
        // Lets a long message scroll inside its text view.
        this.mCommonToastTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.mCommonLeftTxt.setOnClickListener(this::onLeftClicked);
        this.mCommonRightTxt.setOnClickListener(this::onRightClicked);
        if (!StringUtils.isBlank(builder.message)) {
            this.mCommonToastTxt.setText(builder.message);
        }
        if (!StringUtils.isBlank(builder.leftButtonText)) {
            this.mCommonLeftTxt.setVisibility(View.VISIBLE);
            this.mCommonLeftTxt.setText(builder.leftButtonText);
        } else {
            this.mCommonLeftTxt.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(builder.rightButtonText)) {
            this.mCommonRightTxt.setText(builder.rightButtonText);
            this.mCommonRightTxt.setVisibility(View.VISIBLE);
        } else {
            this.mCommonRightTxt.setVisibility(View.GONE);
        }
        // The divider shows only when both buttons are visible, e.g. left text alone shows the
        // left button and hides the right button and the line.
        if (!StringUtils.isBlank(builder.leftButtonText) && !StringUtils.isBlank(builder.rightButtonText)) {
            this.mCommonLineView.setVisibility(View.VISIBLE);
        } else {
            this.mCommonLineView.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(builder.title)) {
            this.mNormalTitle.setVisibility(View.VISIBLE);
            this.mNormalTitle.setText(builder.title);
        } else {
            this.mNormalTitle.setVisibility(View.GONE);
        }
        // Builder.cancelable defaults to false, so without setCancelable(true) the dialog ignores
        // back press and outside touches.
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.cancelable);
    }

    /**
     * With no callback the click just dismisses; a callback subclass that overrides onLeftClick
     * must dismiss the dialog itself.
     */
    private void onLeftClicked(View view) {
        if (callback != null) {
            callback.onLeftClick(this);
        } else {
            this.dismiss();
        }
    }

    private void onRightClicked(View view) {
        if (callback != null) {
            callback.onRightClick(this);
        } else {
            this.dismiss();
        }
    }

    @SuppressWarnings("AccessStaticViaInstance")
    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            this.requestWindowFeature(window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // E.g. a 1080-pixel-wide display gives a 918-pixel dialog; the int cast drops any
            // fraction.
            params.width = (int) (displayMetrics.widthPixels * 0.85f);
            window.setAttributes(params);
        }
    }

    /**
     * Show is skipped when the activity is null or finishing.
     */
    public void showIfActive(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * All text fields start null and count as blank, so any part not set stays hidden. The int
     * setters resolve string resources through the context at once.
     */
    public static class Builder {
        protected Context context;
        private ButtonCallback callback;
        private String leftButtonText, rightButtonText;
        private String message;

        private String title;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonToastDialog create() {
            return new CommonToastDialog(this);
        }

        public Builder setCallback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setMessage(int msg) {
            this.message = context.getString(msg);
            return this;
        }

        public Builder setLeftButton(int text) {
            this.leftButtonText = context.getString(text);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setRightButton(int text) {
            this.rightButtonText = context.getString(text);
            return this;
        }
    }

    /**
     * Both handlers dismiss by default, so a subclass overrides only the side it needs; the Object
     * overrides only delegate to super.
     */
    public static abstract class ButtonCallback {

        public void onLeftClick(Dialog dialog) {
            dialog.dismiss();
        }

        public void onRightClick(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
