/*
 * Connects CommonDialog to its layout. It finds the title, subtitle and button views by id and
 * stores them in the dialog's fields, then routes clicks on the button and the close image to the
 * dialog's handlers through debouncing listeners. The find calls throw if an id is missing, so the
 * layout must contain all four. unbind clears the fields and listeners and can run only once.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class CommonDialog_ViewBinding implements Unbinder {
    private CommonDialog target;

    private View dialogBtnView;
    private View dialogCloseView;

    public CommonDialog_ViewBinding(final CommonDialog target, View source) {
        this.target = target;

        target.mDialogTitleTxt = Utils.findRequiredViewAsType(source, R.id.dialog_title_txt, "field 'mDialogTitleTxt'", TextView.class);
        target.mDialogSubtitleTxt = Utils.findRequiredViewAsType(source, R.id.dialog_subtitle_txt, "field 'mDialogSubtitleTxt'", TextView.class);
        View view;
        // The button is kept both as the typed field and in dialogBtnView, so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.dialog_btn, "field 'mDialogBtn' and method 'onDialogBtnClick'");
        target.mDialogBtn = Utils.castView(view, R.id.dialog_btn, "field 'mDialogBtn'", TextView.class);
        dialogBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onDialogBtnClick(source);
            }
        });
        // The close image fills no dialog field; only its listener is attached and remembered for
        // unbind.
        view = Utils.findRequiredView(source, R.id.dialog_close_img, "method 'onDialogCloseClick'");
        dialogCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onDialogCloseClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        CommonDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind call hit the check above.
        this.target = null;

        target.mDialogTitleTxt = null;
        target.mDialogSubtitleTxt = null;
        target.mDialogBtn = null;

        dialogBtnView.setOnClickListener(null);
        dialogBtnView = null;
        dialogCloseView.setOnClickListener(null);
        dialogCloseView = null;
    }
}
