/*
 * Binds FortuneTrigramView's two view fields and its click handler to the layout, and releases
 * them in unbind. The image and the title each serve as both a field and a click source, so each
 * is found once, cast, and given a listener. The record view only gets a listener. Every listener
 * forwards to onViewClicked, which branches on the view id.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTrigramView_ViewBinding implements Unbinder {
    private FortuneTrigramView target;

    private View mBgImgView;
    private View mStartTxtView;
    private View mRecordView;

    public FortuneTrigramView_ViewBinding(final FortuneTrigramView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and castView then throws if the view is not
        // an ImageView. A mismatched layout therefore fails while the binding is constructed.
        view = Utils.findRequiredView(source, R.id.fortune_trigram_bg_img, "field 'mTrigramBgImg' and method 'onViewClicked'");
        target.mTrigramBgImg = Utils.castView(view, R.id.fortune_trigram_bg_img, "field 'mTrigramBgImg'", ImageView.class);
        mBgImgView = view;
        // Debounced: a tap arriving too soon after another debounced tap is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fortune_trigram_start_txt, "field 'mTrigramStartTxt' and method 'onViewClicked'");
        target.mTrigramStartTxt = Utils.castView(view, R.id.fortune_trigram_start_txt, "field 'mTrigramStartTxt'", TextView.class);
        mStartTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The record view has no field in the target, so it only gets a listener and is kept here
        // for unbind.
        view = Utils.findRequiredView(source, R.id.fortune_trigram_record_view, "method 'onViewClicked'");
        mRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        final FortuneTrigramView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling target first means a repeat unbind hits the exception above rather than touching
        // fields that are already cleared.
        this.target = null;
        target.mTrigramBgImg = null;
        target.mTrigramStartTxt = null;

        // Each listener captures the final target reference, so listeners are detached to stop
        // taps from reaching the unbound view.
        mBgImgView.setOnClickListener(null);
        mBgImgView = null;

        mStartTxtView.setOnClickListener(null);
        mStartTxtView = null;

        mRecordView.setOnClickListener(null);
        mRecordView = null;
    }
}
