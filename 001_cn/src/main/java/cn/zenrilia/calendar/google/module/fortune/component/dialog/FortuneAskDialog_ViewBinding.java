/*
 * Wires FortuneAskDialog's annotated fields and click handlers. The constructor finds each
 * required view in the source view, assigns the dialog fields and attaches debounced listeners to
 * the confirm and close buttons. unbind reverses this once; a second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneAskDialog_ViewBinding implements Unbinder {
    private FortuneAskDialog target;

    /**
     * The views that got listeners are kept so that unbind can detach them.
     */
    private View view2131297252;
    private View view2131297061;

    public FortuneAskDialog_ViewBinding(final FortuneAskDialog target, View source) {
        this.target = target;

        View view;
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mTitleTxt'", TextView.class);
        target.mSubTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_dialog_subtitle, "field 'mSubTitleTxt'", TextView.class);
        target.mQuestionImg = Utils.findRequiredViewAsType(source, R.id.iv_question, "field 'mQuestionImg'", ImageView.class);
        // The confirm button is both a field and a click target, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.tv_dialog_confirm_btn, "field 'mConfirmBtn' and method 'onConfirmClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.tv_dialog_confirm_btn, "field 'mConfirmBtn'", TextView.class);
        view2131297252 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick(v);
            }
        });
        // The close button has no field; it only routes its clicks to onCancelClick.
        view = Utils.findRequiredView(source, R.id.tv_dialog_close_btn, "method 'onCancelClick'");
        view2131297061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneAskDialog target = this.target;
        // Clearing target first makes any later unbind fail at once instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTxt = null;
        target.mSubTitleTxt = null;
        target.mQuestionImg = null;
        target.mConfirmBtn = null;

        // Removing the listeners drops their references to the dialog.
        view2131297252.setOnClickListener(null);
        view2131297252 = null;
        view2131297061.setOnClickListener(null);
        view2131297061 = null;
    }
}
