/*
 * Looks up the food detail screen's six single views and its four tab buttons in a view hierarchy
 * and writes them into HealthFoodActivity's fields, then clears those fields in unbind. No
 * listeners are set here; the activity attaches its own tab listener after binding.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class HealthFoodActivity_ViewBinding implements Unbinder {
    private HealthFoodActivity target;

    public HealthFoodActivity_ViewBinding(HealthFoodActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is absent or the view has another
        // type, so a layout missing any of these ids fails at binding time.
        target.mFoodPicImg = Utils.findRequiredViewAsType(source, R.id.food_pic_img, "field 'mFoodPicImg'", RoundedImageView.class);
        target.mFoodNameTxt = Utils.findRequiredViewAsType(source, R.id.food_name_txt, "field 'mFoodNameTxt'", TextView.class);
        target.mFoodTypeTxt = Utils.findRequiredViewAsType(source, R.id.food_type_txt, "field 'mFoodTypeTxt'", TextView.class);
        target.mSeasonMonthTxt = Utils.findRequiredViewAsType(source, R.id.season_month_txt, "field 'mSeasonMonthTxt'", TextView.class);
        target.mFoodTabRg = Utils.findRequiredViewAsType(source, R.id.food_tab_rg, "field 'mFoodTabRg'", RadioGroup.class);
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
        // The four buttons are collected in rb1 to rb4 order, which fixes the indexes the activity
        // uses. The required lookups never yield null, so the array always has four entries.
        target.mFoodTabRbArray = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.food_tab_rb1, "field 'mFoodTabRbArray'", AppCompatRadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.food_tab_rb2, "field 'mFoodTabRbArray'", AppCompatRadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.food_tab_rb3, "field 'mFoodTabRbArray'", AppCompatRadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.food_tab_rb4, "field 'mFoodTabRbArray'", AppCompatRadioButton.class));
    }

    @Override
    public void unbind() {
        HealthFoodActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFoodPicImg = null;
        target.mFoodNameTxt = null;
        target.mFoodTypeTxt = null;
        target.mSeasonMonthTxt = null;
        target.mFoodTabRg = null;
        target.mContainerLayout = null;
        // Once this runs, the activity's view fields are null, so its tab and list methods must
        // not run after unbinding.
        target.mFoodTabRbArray = null;
    }
}
