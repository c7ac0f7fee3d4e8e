/*
 * Wraps Dialog so that showing and dismissing are skipped whenever ViewUtils.isContextValid
 * rejects the stored context, and any exception from show is caught and printed.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        // A theme id of 0 lets Dialog use its default theme.
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The dialog's content layout spans the screen width, as the other full-width dialogs do.
     */
    protected void setContainerLayout(View containerLayout) {
        if (containerLayout != null) {
            containerLayout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Override
    public void show() {
        try {
            if (!ViewUtils.isContextValid(context)) {
                return;
            }
            // A dialog that is already showing is dismissed and shown again rather than skipped.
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
        if (ViewUtils.isContextValid(context)) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

}
