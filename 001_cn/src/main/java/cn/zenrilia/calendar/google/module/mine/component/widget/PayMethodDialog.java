package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.app.Dialog;
import android.view.View;

import butterknife.OnClick;

/**
 * Dialog whose three option views all route their clicks to onViewClicked.
 */
public class PayMethodDialog extends Dialog {
    @OnClick({2131299719, 2131299720, 2131299712})
    public void onViewClicked(View view) {
        throw null;
    }

    protected PayMethodDialog() {
        super(null);
    }
}
