/*
 * Connects TrigramSecondFragment to its layout: the constructor finds the three number fields in
 * source, stores them in the fragment and routes clicks on trigram_show_prophecy to
 * onNextBtnClick. unbind clears those fields and the listener, and may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class TrigramSecondFragment_ViewBinding implements Unbinder {

    private TrigramSecondFragment target;

    /**
     * Button view kept only so unbind can clear its listener; no fragment field holds it.
     */
    private View nextBtnView;


    public TrigramSecondFragment_ViewBinding(final TrigramSecondFragment fragment, View source) {

        this.target = fragment;

        fragment.mFirstNumberTxt = Utils.findRequiredViewAsType(source, R.id.trigram_first_number,
                "field 'mFirstNumberTxt'",
                EditText.class);

        fragment.mSecondNumberTxt = Utils.findRequiredViewAsType(source, R.id.trigram_second_number,
                "field 'mSecondNumberTxt'",
                EditText.class);

        fragment.mThirdNumberTxt = Utils.findRequiredViewAsType(source, R.id.trigram_third_number,
                "field 'mThirdNumberTxt'",
                EditText.class);

        // Throws if the layout has no view with this id.
        nextBtnView = Utils.findRequiredView(source, R.id.trigram_show_prophecy, "method " +
                "'onNextBtnClick'");

        // Debounced so a rapid second tap does not submit twice.
        nextBtnView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                fragment.onNextBtnClick(source);
            }
        });
    }


    @Override

    public void unbind() {

        TrigramSecondFragment fragment = this.target;

        // Calling unbind again throws instead of doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        fragment.mFirstNumberTxt = null;

        fragment.mSecondNumberTxt = null;

        fragment.mThirdNumberTxt = null;


        this.nextBtnView.setOnClickListener(null);

        this.nextBtnView = null;

    }

}
