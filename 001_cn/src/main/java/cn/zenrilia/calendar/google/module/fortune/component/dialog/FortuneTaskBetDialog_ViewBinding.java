/*
 * Hooks FortuneTaskBetDialog to its layout. Three fields are filled, the confirm text routes to
 * onConfirmClick and the close icon routes to onCancelClick, both through debounced listeners.
 * unbind undoes both and throws if it is called twice.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTaskBetDialog_ViewBinding implements Unbinder {
    private FortuneTaskBetDialog target;

    /**
     * Held so that unbind can remove the listeners.
     */
    private View view2131296802;
    private View view2131296801;

    public FortuneTaskBetDialog_ViewBinding(final FortuneTaskBetDialog target, View source) {
        this.target = target;

        View view;
        target.mBetTaskImg = Utils.findRequiredViewAsType(source, R.id.iv_bet_task, "field 'mBetTaskImg'", ImageView.class);
        target.mTaskCoinTxt = Utils.findRequiredViewAsType(source, R.id.tv_task_coin, "field 'mTaskCoinTxt'", TextView.class);
        // One lookup serves as both the field and the click target.
        view = Utils.findRequiredView(source, R.id.tv_bet_confirm, "field 'mBetConfirmTxt' and method 'onConfirmClick'");
        target.mBetConfirmTxt = Utils.castView(view, R.id.tv_bet_confirm, "field 'mBetConfirmTxt'", TextView.class);
        view2131296802 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bet_close, "method 'onCancelClick'");
        view2131296801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneTaskBetDialog target = this.target;
        // Stops a second unbind, since target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBetTaskImg = null;
        target.mTaskCoinTxt = null;
        target.mBetConfirmTxt = null;

        // Detaching the listeners drops their references to the dialog.
        view2131296802.setOnClickListener(null);
        view2131296802 = null;
        view2131296801.setOnClickListener(null);
        view2131296801 = null;
    }
}
