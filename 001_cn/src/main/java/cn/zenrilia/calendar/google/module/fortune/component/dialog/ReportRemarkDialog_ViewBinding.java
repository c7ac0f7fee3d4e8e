/*
 * Connects ReportRemarkDialog's EditText and count TextView fields to the source view, and routes
 * taps on the cancel and confirm views to onCancelClick and onConfirmClick through debounced
 * listeners. unbind clears both fields and both listeners. It throws if called after bindings are
 * already cleared.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ReportRemarkDialog_ViewBinding implements Unbinder {
    private ReportRemarkDialog target;

    /**
     * These views are bound only for their click methods, so they are kept here for unbind to
     * detach.
     */
    private View cancelView;
    private View confirmView;

    public ReportRemarkDialog_ViewBinding(final ReportRemarkDialog target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field description if the id is missing or the view is not an
        // EditText.
        target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.id_fortune_report_remark_txt, "field 'mContentTxt'", EditText.class);
        target.mCountLimitTxt = Utils.findRequiredViewAsType(source, R.id.id_fortune_report_remark_limit_txt, "field 'mCountLimitTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_fortune_report_remark_cancel_txt, "method 'onCancelClick'");
        cancelView = view;
        // The debouncing listener drops rapid repeat taps, so the confirm handler cannot deliver
        // the remark twice from one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_fortune_report_remark_confirm_txt, "method 'onConfirmClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReportRemarkDialog target = this.target;
        // A second unbind throws, since target was set to null by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentTxt = null;
        target.mCountLimitTxt = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
