/*
 * Attaches debounced click listeners to PayMethodDialog's three views, each passing the tapped
 * view to onViewClicked, and removes them in unbind.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class PayMethodDialog_ViewBinding implements Unbinder {

    /**
     * Serves only as the bound flag: unbind nulls it and throws if it is already null.
     */
    private PayMethodDialog mTarget;

    /**
     * The three views are held only so that unbind can detach their listeners.
     */
    private View mFirstPayView;
    private View mSecondPayView;
    private View mThirdPayView;

    public PayMethodDialog_ViewBinding(PayMethodDialog target, View source) {
        this.mTarget = target;
        // Utils.findRequiredView fails at bind time when the id is missing from the source tree,
        // and its error names onViewClicked.
        mFirstPayView = Utils.findRequiredView(source, R.id.pay_wx_method_txt, "method 'onViewClicked'");
        mFirstPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
                throw null;
            }
        });
        mSecondPayView = Utils.findRequiredView(source, R.id.pay_zfb_method_txt, "method 'onViewClicked'");
        mSecondPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
                throw null;
            }
        });

        mThirdPayView = Utils.findRequiredView(source, R.id.pay_cancel_txt, "method 'onViewClicked'");
        mThirdPayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
                throw null;
            }
        });

    }

    @Override
    public void unbind() {
        if (this.mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.mTarget = null;

        // Detaching each listener releases its captured reference to the dialog.
        mFirstPayView.setOnClickListener(null);
        mFirstPayView = null;
        mSecondPayView.setOnClickListener(null);
        mSecondPayView = null;
        mThirdPayView.setOnClickListener(null);
        mThirdPayView = null;
    }
}
