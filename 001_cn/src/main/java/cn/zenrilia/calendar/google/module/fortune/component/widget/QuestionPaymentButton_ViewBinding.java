/*
 * Attaches QuestionPaymentButton's four view fields and its ask click to the inflated layout, and
 * undoes both in unbind. The click source, ask_now_layout, has no field in the button, so only
 * this binder holds it, in order to remove its listener later.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;

public class QuestionPaymentButton_ViewBinding implements Unbinder {
    private QuestionPaymentButton target;

    private View mAskNowView;

    public QuestionPaymentButton_ViewBinding(final QuestionPaymentButton target, View source) {
        this.target = target;

        View view;
        // Each lookup throws during binding if the id is missing or the view type differs, naming
        // the field in the message.
        target.mAskTitleTxt = Utils.findRequiredViewAsType(source, R.id.ask_title_txt, "field 'mAskTitleTxt'", TextView.class);
        target.mFortuneCoinTxt = Utils.findRequiredViewAsType(source, R.id.fortune_coin_txt, "field 'mFortuneCoinTxt'", TextView.class);
        target.mAskSubtitleTxt = Utils.findRequiredViewAsType(source, R.id.ask_subtitle_counter, "field 'mAskSubtitleTxt'", CompoundTextView.class);
        target.mAskNowBtn = Utils.findRequiredViewAsType(source, R.id.fortune_ask_now_btn, "field 'mAskNowBtn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ask_now_layout, "method 'onAskNowClick'");
        mAskNowView = view;
        // The debounced listener calls onAskNowClick without the view, since that handler has a
        // single source.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAskNowClick();
            }
        });
    }

    @Override
    public void unbind() {
        final QuestionPaymentButton target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first, so a second unbind throws rather than nulling the fields again.
        this.target = null;
        target.mAskTitleTxt = null;
        target.mFortuneCoinTxt = null;
        target.mAskSubtitleTxt = null;
        target.mAskNowBtn = null;

        // The listener captures target, so it is detached to stop taps from reaching the unbound
        // button.
        mAskNowView.setOnClickListener(null);
        mAskNowView = null;
    }
}
