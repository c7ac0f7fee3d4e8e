/*
 * Shows a centered dialog for editing a free-text remark. A remark passed to setRemark is placed
 * into the field when the dialog is attached, with the cursor at the end. Text changes feed a
 * debounced stream that updates a character-count label. Confirm hands the trimmed text to the
 * listener and closes the dialog, while cancel only closes it. Back presses and outside touches
 * are disabled.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import app.support.StringUtils;

import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.TextViewTextChanges;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ReportRemarkDialog extends WidthScaledDialog {

    @BindView(R.id.id_fortune_report_remark_txt)
    EditText mContentTxt;
    @BindView(R.id.id_fortune_report_remark_limit_txt)
    TextView mCountLimitTxt;

    /**
     * A null or blank remark leaves the edit field empty on attach.
     */
    private String remark;
    private OnRemarkConfirmListener listener;

    public ReportRemarkDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.LoadingDialogAnimationCenter);
        }
        this.context = context;
        setContentView(R.layout.dialog_fortune_report_remark_layout);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must run after ButterKnife.bind, since it subscribes to mContentTxt.
        addTextWatcher();
    }

    private void addTextWatcher() {
        // During fast typing, only the text after 200 ms without a change reaches the label;
        // observeOn moves that emission back to the main thread before the view is touched.
        TextViewTextChanges.textChanges(mContentTxt)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CharSequence::toString)
                .subscribe(s -> updateCountLimit(s));
    }

    private void updateCountLimit(String s) {
        // Counts the untrimmed text, so "ab " shows 3.
        mCountLimitTxt.setText(context.getString(R.string.fortune_report_remark_limit_tips, s.length()));
    }

    public ReportRemarkDialog setOnRemarkConfirmListener(OnRemarkConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ReportRemarkDialog setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A whitespace-only remark is not prefilled.
        if (!StringUtils.isBlank(remark)) {
            mContentTxt.setText(remark);
            mContentTxt.setSelection(remark.length());
        }
    }

    @OnClick(R.id.id_fortune_report_remark_cancel_txt)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.id_fortune_report_remark_confirm_txt)
    public void onConfirmClick() {
        // Trims before delivery, so "  note " becomes "note"; a blank field still reaches the
        // listener as an empty string.
        String content = mContentTxt.getText().toString().trim();
        if (listener != null) {
            listener.onRemarkConfirmed(content);
        }
        dismiss();
    }


    public interface OnRemarkConfirmListener {

        void onRemarkConfirmed(String content);
    }
}
