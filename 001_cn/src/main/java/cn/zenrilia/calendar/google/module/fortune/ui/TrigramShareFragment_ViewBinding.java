/*
 * Connects TrigramShareFragment to its layout: the constructor finds the prophecy layout and three
 * text views in source, stores them in the fragment and routes clicks on trigram_share_wechat to
 * onShareWechatClick. unbind reverses this and may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class TrigramShareFragment_ViewBinding implements Unbinder {

    private TrigramShareFragment target;

    /**
     * Share button view, held only so unbind can remove its listener.
     */
    private View shareWechatView;


    public TrigramShareFragment_ViewBinding(final TrigramShareFragment fragment, View source) {

        this.target = fragment;

        // Throws if the id is missing or the view is not a LinearLayout.
        fragment.mTrigramProphecyLayout = Utils.findRequiredViewAsType(source, R.id.trigram_prophecy_layout,
                "field 'mTrigramProphecyLayout'",
                LinearLayout.class);

        fragment.mProphecyTxt = Utils.findRequiredViewAsType(source, R.id.trigram_prophecy_txt, "field 'mProphecyTxt'",
                TextView.class);

        fragment.mTrigramQuestionTxt = Utils.findRequiredViewAsType(source, R.id.trigram_question,
                "field 'mTrigramQuestionTxt'",
                TextView.class);

        fragment.mTrigramNumTxt = Utils.findRequiredViewAsType(source, R.id.trigram_num, "field 'mTrigramNumTxt'",
                TextView.class);

        shareWechatView = Utils.findRequiredView(source, R.id.trigram_share_wechat, "method " +
                "'onShareWechatClick'");

        // Debounced, so a fast double tap starts only one capture.
        shareWechatView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                fragment.onShareWechatClick(source);
            }
        });
    }


    @Override

    public void unbind() {

        TrigramShareFragment fragment = this.target;

        // A second unbind throws instead of doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        fragment.mTrigramProphecyLayout = null;

        fragment.mProphecyTxt = null;

        fragment.mTrigramQuestionTxt = null;

        fragment.mTrigramNumTxt = null;


        // Removing the listener releases the anonymous listener's hold on the fragment.
        this.shareWechatView.setOnClickListener(null);

        this.shareWechatView = null;

    }

}
