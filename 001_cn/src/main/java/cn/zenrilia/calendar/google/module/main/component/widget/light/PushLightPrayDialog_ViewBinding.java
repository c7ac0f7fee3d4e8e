/*
 * Wires PushLightPrayDialog's input, confirm button and close view from an inflated layout, and
 * routes clicks on both clickable views to the dialog's onViewClicked through debouncing
 * listeners. The constructor fills the dialog's fields and keeps its own references to the two
 * clickable views so that unbind can later detach their listeners; unbind can succeed only once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class PushLightPrayDialog_ViewBinding implements Unbinder {

    private PushLightPrayDialog target;

    private View mTvSureView;
    private View mCloseView;

    public PushLightPrayDialog_ViewBinding(PushLightPrayDialog target, View source) {
        this.target = target;

        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.id_dialog_push_light_pray_et_input, "field 'mEtInput'", EditText.class);
        // The confirm view is looked up once and used both as the mTvSure field, after a checked
        // cast to TextView, and as a click source; a missing or wrongly typed view makes the
        // lookup throw, naming the field in the message.
        View tvSureView = Utils.findRequiredView(source, R.id.id_dialog_push_light_pray_tv_sure, "field 'mTvSure' and method 'onViewClicked'");
        target.mTvSure = Utils.castView(tvSureView, R.id.id_dialog_push_light_pray_tv_sure, "field 'mTvSure'", TextView.class);
        this.mTvSureView = tvSureView;
        tvSureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View closeView = Utils.findRequiredView(source, R.id.id_dialog_push_light_close, "method 'onViewClicked'");
        this.mCloseView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PushLightPrayDialog target = this.target;
        // target doubles as the bound flag: a second unbind finds it already null and throws,
        // instead of touching fields that were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtInput = null;
        target.mTvSure = null;

        this.mTvSureView.setOnClickListener(null);
        this.mTvSureView = null;
        this.mCloseView.setOnClickListener(null);
        this.mCloseView = null;
    }
}
