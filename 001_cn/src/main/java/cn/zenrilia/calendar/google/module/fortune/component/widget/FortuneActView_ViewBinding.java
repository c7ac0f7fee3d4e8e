/*
 * Sets FortuneActView's annotated fields from the inflated hierarchy by id. It also puts
 * debouncing click listeners on the coin, light and health cards, and each listener forwards to
 * onViewClicked. unbind undoes both: it nulls every field it set on the target and removes the
 * three listeners. A second call to unbind throws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class FortuneActView_ViewBinding implements Unbinder {

    /**
     * Stays non-null until unbind runs. unbind treats null as the sign that the bindings are
     * already cleared.
     */
    private FortuneActView target;

    /**
     * The three clickable views are kept so that unbind can detach their listeners after the
     * target's fields are gone.
     */
    private View coinClickView;
    private View lightClickView;
    private View healthClickView;

    public FortuneActView_ViewBinding(FortuneActView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source. The description string names
        // both the field and the click method in the error.
        view = Utils.findRequiredView(source, R.id.fortune_coin_layout, "field 'mFortuneCoinView' and method 'onViewClicked'");
        target.mFortuneCoinView = Utils.castView(view, R.id.fortune_coin_layout, "field 'mFortuneCoinView'", ETADCardView.class);
        coinClickView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before doClick runs, so a quick
        // double tap does not launch two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fortune_light_layout, "field 'mFortuneLightView' and method 'onViewClicked'");
        target.mFortuneLightView = Utils.castView(view, R.id.fortune_light_layout, "field 'mFortuneLightView'", ETADCardView.class);
        lightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views need no listener, so lookup and the cast to the field type happen in one
        // call.
        target.mFortuneHealthImg = Utils.findRequiredViewAsType(source, R.id.fortune_health_img, "field 'mFortuneHealthImg'", ImageView.class);
        target.mFortuneHealthTxt = Utils.findRequiredViewAsType(source, R.id.fortune_health_txt, "field 'mFortuneHealthTxt'", TextView.class);
        target.mFortuneHealthDescTxt = Utils.findRequiredViewAsType(source, R.id.fortune_health_desc_txt, "field 'mFortuneHealthDescTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fortune_health_layout, "field 'mFortuneHealthView' and method 'onViewClicked'");
        target.mFortuneHealthView = Utils.castView(view, R.id.fortune_health_layout, "field 'mFortuneHealthView'", ETADCardView.class);
        healthClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mFortuneHealthBgView = Utils.findRequiredView(source, R.id.fortune_health_bg_view, "field 'mFortuneHealthBgView'");
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is cleared first. A repeated unbind
        // therefore hits the null check and throws IllegalStateException.
        FortuneActView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFortuneCoinView = null;
        target.mFortuneLightView = null;
        target.mFortuneHealthImg = null;
        target.mFortuneHealthTxt = null;
        target.mFortuneHealthDescTxt = null;
        target.mFortuneHealthView = null;
        target.mFortuneHealthBgView = null;

        // Clearing the listeners drops the anonymous listeners' references back to this binding,
        // and through it to the target.
        coinClickView.setOnClickListener(null);
        coinClickView = null;

        lightClickView.setOnClickListener(null);
        lightClickView = null;

        healthClickView.setOnClickListener(null);
        healthClickView = null;

    }
}
