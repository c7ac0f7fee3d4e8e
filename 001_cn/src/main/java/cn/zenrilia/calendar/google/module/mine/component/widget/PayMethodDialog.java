/*
 * Declares a dialog whose single click handler is shared by the three views wired in
 * PayMethodDialog_ViewBinding.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.app.Dialog;
import android.view.View;

import butterknife.OnClick;
import cn.zenrilia.calendar.google.R;

public class PayMethodDialog extends Dialog {
    @OnClick({R.id.pay_wx_method_txt, R.id.pay_zfb_method_txt, R.id.pay_cancel_txt})
    public void onViewClicked(View view) {
        throw null;
    }

    protected PayMethodDialog() {
        super(null);
    }
}
