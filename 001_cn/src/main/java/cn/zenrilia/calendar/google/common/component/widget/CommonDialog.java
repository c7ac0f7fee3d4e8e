/*
 * Dialog with a title, an optional subtitle and one button, set up through chained setters; it
 * cannot be cancelled by back press or an outside touch. The setters only store strings, and
 * onAttachedToWindow copies each non-blank one into the bound views, so they must be called before
 * the window attaches. The button dismisses and then notifies the ConfirmListener; the close
 * control only dismisses.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.support.StringUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.zenrilia.calendar.google.R;

public class CommonDialog extends WidthScaledDialog {
    private String title;
    private String subtitle;
    private String buttonText;
    @BindView(R.id.dialog_title_txt)
    TextView mDialogTitleTxt;
    @BindView(R.id.dialog_subtitle_txt)
    TextView mDialogSubtitleTxt;
    @BindView(R.id.dialog_btn)
    TextView mDialogBtn;

    private ConfirmListener confirmListener;

    public CommonDialog(Context context) {
        super(context);
        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(2131821624);
        }
        setContentView(2131493148);
        // Must follow setContentView, since binding looks up the title, subtitle and button views
        // in that layout.
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public CommonDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public CommonDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public CommonDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonDialog setDialogTitle(String dialogTitle) {
        this.title = dialogTitle;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!StringUtils.isBlank(this.title)) {
            this.mDialogTitleTxt.setText(this.title);
        }
        if (!StringUtils.isBlank(this.subtitle)) {
            // The subtitle view is shown only when a subtitle was set; a blank title or button
            // text keeps the layout's own text.
            this.mDialogSubtitleTxt.setVisibility(View.VISIBLE);
            this.mDialogSubtitleTxt.setText(this.subtitle);
        }
        if (!StringUtils.isBlank(this.buttonText)) {
            this.mDialogBtn.setText(this.buttonText);
        }
    }

    @OnClick
    public void onDialogBtnClick(View v) {
        // Dismissing first means the listener runs after the dialog has started closing.
        this.dismiss();
        if (confirmListener != null) {
            this.confirmListener.onConfirm();
        }
    }

    @OnClick
    public void onDialogCloseClick(View v) {
        this.dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
