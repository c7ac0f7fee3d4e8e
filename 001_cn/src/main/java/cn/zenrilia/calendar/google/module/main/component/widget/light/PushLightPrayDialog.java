/*
 * Shows a non-cancelable wish-entry dialog whose confirm button is enabled and restyled as the
 * user types, and which passes the trimmed text to a PrayDialogListener on confirm. The
 * constructor inflates the layout and lets ButterKnife fill the input and button fields. It then
 * installs the text watcher and the dismiss hook; binding must come first because the watcher uses
 * mEtInput and mTvSure. Clicks reach onViewClicked through the binding's listeners. Submitting
 * does not dismiss the dialog, so closing is left to the close view or the caller.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * fun：点灯许愿弹窗
 */
public class PushLightPrayDialog extends WidthScaledDialog {

    @BindView(R.id.id_dialog_push_light_pray_et_input)
    EditText mEtInput;
    @BindView(R.id.id_dialog_push_light_pray_tv_sure)
    TextView mTvSure;

    /**
     * Optional; it is checked for null before each callback, so a dialog without a listener still
     * opens and closes.
     */
    private PrayDialogListener listener;

    public PushLightPrayDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) window.setWindowAnimations(0);
        this.context = context;
        setContentView(2131493177);
        ButterKnife.bind(this);
        initListeners();
        // With both flags off, neither the back key nor a tap outside closes the dialog, so it
        // closes only through dismiss(), as the close view does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        AdEventLogger.logEvent("view", -1104L, 69);
    }

    private void initListeners() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Untrimmed length is tested here, so input of only spaces enables the button, yet
                // onViewClicked trims it to empty and returns without submitting.
                boolean isSend = s.toString().length() > 0;
                mTvSure.setEnabled(isSend);
                mTvSure.setBackgroundResource(isSend
                        ? 2131231120
                        : 2131231121);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs on every dismissal, whether from the close view or from a caller, so the keyboard
        // is hidden and the listener notified even when nothing was submitted.
        setOnDismissListener(dialog -> {
            hideKeyboard();
            if (listener != null) listener.onDismissed();
        });
    }

    public void hideKeyboard() {
        if (mEtInput != null) {
            mEtInput.clearFocus();
            ViewUtils.hideKeyboard(mEtInput);
        }
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * PushLightPrayDialog(ctx).setListener(l).show().
     */
    public PushLightPrayDialog setListener(PrayDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        // Widens the window to MATCH_PARENT once attached; the attributes are read, changed and
        // written back because setAttributes applies the whole set.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_dialog_push_light_close:
                dismiss();
                break;
            case R.id.id_dialog_push_light_pray_tv_sure:
                // Trimming passes "  wish " on as "wish"; the click is logged only after the empty
                // check, so a blank confirm leaves no log entry.
                String prayContent = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(prayContent)) return;
                AdEventLogger.logEvent("click", -1105L, 69);
                if (listener != null) listener.onSubmit(prayContent);
                break;
        }
    }

    public interface PrayDialogListener {
        void onSubmit(String content);
        void onDismissed();
    }
}
