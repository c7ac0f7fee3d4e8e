/*
 * Binds the add-profile activity's views: each one is found in the source view by id, cast to its
 * declared type and stored in an activity field. Three clickable views send their taps to the
 * activity's single onClick(View) through a DebouncingOnClickListener. unbind undoes this once,
 * after construction: it nulls the activity's fields and detaches the three listeners, and a
 * second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class FortuneAddProfileActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared, which is what the guard in
     * unbind checks.
     */
    private FortuneAddProfileActivity target;

    /**
     * The clickable views are kept here because unbind nulls the activity's fields before it
     * removes the listeners.
     */
    private View confirmBtnView;

    private View clickTargetView;

    private View expandRelationImgView;

    /**
     * Each required lookup fails here if its id is absent or of the wrong type, rather than
     * leaving a null field for later code to hit.
     */
    public FortuneAddProfileActivity_ViewBinding(final FortuneAddProfileActivity target, View source) {
        this.target = target;

        View view;
        target.mProfileIntroTxt = Utils.findRequiredViewAsType(source, R.id.profile_intro_txt, "field 'mProfileIntroTxt'", TextView.class);
        target.mGuideTitleTxt = Utils.findRequiredViewAsType(source, 2131298040, "field 'mGuideTitleTxt'", TextView.class);
        target.mGuideContentTxt = Utils.findRequiredViewAsType(source, 2131298036, "field 'mGuideContentTxt'", TextView.class);
        target.mProfileNameTxt = Utils.findRequiredViewAsType(source, R.id.profile_name_txt, "field 'mProfileNameTxt'", EditText.class);
        target.mProfileBirthdayTxt = Utils.findRequiredViewAsType(source, R.id.profile_birthday_txt, "field 'mProfileBirthdayTxt'", TextView.class);
        target.mProfileRelationRv = Utils.findRequiredViewAsType(source, R.id.profile_relation_rv, "field 'mProfileRelationRv'", RecyclerView.class);
        target.mSelectRelationLayout = Utils.findRequiredViewAsType(source, 2131300295, "field 'mSelectRelationLayout'", ConstraintLayout.class);
        target.mProfileGenderRg = Utils.findRequiredViewAsType(source, R.id.profile_gender_rg, "field 'mProfileGenderRg'", RadioGroup.class);
        // The expand image is both a field and a click source. It is looked up once, castView
        // gives the typed field, and the same View then receives the listener.
        view = Utils.findRequiredView(source, R.id.expand_relation_img, "field 'mExpandRelationImg' and method 'onClick'");
        target.mExpandRelationImg = Utils.castView(view, R.id.expand_relation_img, "field 'mExpandRelationImg'", ImageView.class);
        expandRelationImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three sources call the same onClick(View), so the passed view is the only
                // thing that tells them apart.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_birthday_txt, "method 'onClick'");
        // The birthday text (its field is set above). The reference is kept so that unbind can
        // detach its listener.
        clickTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneAddProfileActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProfileIntroTxt = null;
        target.mGuideTitleTxt = null;
        target.mGuideContentTxt = null;
        target.mProfileNameTxt = null;
        target.mProfileBirthdayTxt = null;
        target.mProfileRelationRv = null;
        target.mSelectRelationLayout = null;
        target.mProfileGenderRg = null;
        target.mExpandRelationImg = null;
        target.mConfirmBtn = null;

        // Removing each listener drops the anonymous listener that captured the final target, so
        // the views stop referencing the activity.
        expandRelationImgView.setOnClickListener(null);
        expandRelationImgView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        clickTargetView.setOnClickListener(null);
        clickTargetView = null;
    }
}
