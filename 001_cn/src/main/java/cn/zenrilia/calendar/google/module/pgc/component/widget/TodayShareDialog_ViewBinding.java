/*
 * Looks up the views of a TodayShareDialog in a given source view, stores five of them in the
 * dialog's fields and routes clicks on six of them to the dialog's onViewClicked(View). The
 * constructor does all the binding at once, and unbind reverses it by nulling the dialog's fields
 * and detaching every click listener it set. Each clickable view is also kept in a private field
 * here, because that is the only way unbind can reach it again. Calling unbind a second time
 * throws, so each instance is released at most once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayShareDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks this binding as released.
     */
    private TodayShareDialog target;

    /**
     * Holds the copy_txt view so unbind can remove its click listener; the five view fields after
     * it do the same for other_txt, close_img, save_img, weibo_img and wechat_img, in that order.
     */
    private View view2131297281;

    private View view2131299695;

    private View view2131302197;

    private View view2131299845;

    private View view2131299995;

    private View view2131297061;

    public TodayShareDialog_ViewBinding(final TodayShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming this field and method when copy_txt is not
        // in the layout, rather than returning null.
        view = Utils.findRequiredView(source, R.id.copy_txt, "field 'mCopyTxt' and method 'onViewClicked'");
        target.mCopyTxt = Utils.castView(view, R.id.copy_txt, "field 'mCopyTxt'", TextView.class);
        view2131297281 = view;
        // All six listeners call the same onViewClicked and pass the clicked view, so the dialog
        // has to tell the buttons apart by the view it receives. The debouncing base class drops
        // rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.other_txt, "field 'mOtherTxt' and method 'onViewClicked'");
        target.mOtherTxt = Utils.castView(view, R.id.other_txt, "field 'mOtherTxt'", TextView.class);
        view2131299695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // collect_txt, the divider and second_fun_layout are bound to fields only and get no click
        // listener here.
        target.mCollectTxt = Utils.findRequiredViewAsType(source, R.id.collect_txt, "field 'mCollectTxt'", TextView.class);
        target.mFirstDivideView = Utils.findRequiredView(source, R.id.first_divide_view, "field 'mFirstDivideView'");
        target.mSecondFunLayout = Utils.findRequiredViewAsType(source, R.id.second_fun_layout, "field 'mSecondFunLayout'", LinearLayout.class);
        // The close, save, weibo and wechat images are click targets only; no dialog field
        // receives them.
        view = Utils.findRequiredView(source, R.id.close_img, "method 'onViewClicked'");
        view2131302197 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_img, "method 'onViewClicked'");
        view2131299845 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.weibo_img, "method 'onViewClicked'");
        view2131299995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat_img, "method 'onViewClicked'");
        view2131297061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TodayShareDialog target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCopyTxt = null;
        target.mOtherTxt = null;
        target.mCollectTxt = null;
        target.mFirstDivideView = null;
        target.mSecondFunLayout = null;

        // Detaching the listeners drops their references to the dialog before the view references
        // themselves are cleared.
        view2131297281.setOnClickListener(null);
        view2131297281 = null;
        view2131299695.setOnClickListener(null);
        view2131299695 = null;
        view2131302197.setOnClickListener(null);
        view2131302197 = null;
        view2131299845.setOnClickListener(null);
        view2131299845 = null;
        view2131299995.setOnClickListener(null);
        view2131299995 = null;
        view2131297061.setOnClickListener(null);
        view2131297061 = null;
    }
}
