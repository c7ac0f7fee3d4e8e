/*
 * Binds a FortuneCounsellorView's three text views by id and forwards debounced clicks on
 * fortune_deep_chat_btn to onDeepChatClick; unbind clears those fields and the listener, and a
 * second unbind throws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class FortuneCounsellorView_ViewBinding implements Unbinder {
    private FortuneCounsellorView target;

    private View deepChatView;

    public FortuneCounsellorView_ViewBinding(final FortuneCounsellorView target, View source) {
        this.target = target;

        View view;
        target.mInterpretationTxt = Utils.findRequiredViewAsType(source, R.id.fortune_interpretation_txt, "field 'mInterpretationTxt'", TextView.class);
        target.mConsultCountTxt = Utils.findRequiredViewAsType(source, R.id.fortune_consult_count_txt, "field 'mConsultCountTxt'", TextView.class);
        target.mConsultBtn = Utils.findRequiredViewAsType(source, R.id.fortune_consult_btn, "field 'mConsultBtn'", TextView.class);
        // The deep-chat button has no field of its own, so its view is kept only to remove the
        // listener in unbind.
        view = Utils.findRequiredView(source, R.id.fortune_deep_chat_btn, "method 'onDeepChatClick'");
        deepChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeepChatClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying and then nulling target makes a repeated unbind fail fast rather than touch
        // cleared views.
        FortuneCounsellorView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mInterpretationTxt = null;
        target.mConsultCountTxt = null;
        target.mConsultBtn = null;

        deepChatView.setOnClickListener(null);
        deepChatView = null;
    }
}
