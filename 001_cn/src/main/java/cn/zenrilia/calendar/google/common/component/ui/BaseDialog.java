package cn.zenrilia.calendar.google.common.component.ui;

import android.app.Dialog;
import android.content.Context;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Skipped when the context is no longer valid; a showing dialog is dismissed and shown again,
     * and any exception is swallowed.
     */
    @Override
    public void show() {
        try {
            if (!ViewUtils.isContextValid(context)) {
                return;
            }
            if (isShowing()) {
                dismiss();
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped while the context is invalid, which also covers the dismiss inside
        // show.
        if (ViewUtils.isContextValid(context)) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

}
