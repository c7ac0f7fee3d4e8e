/*
 * Wires CalendarAstroCard's fields and click handler to the views inside source, the view that
 * ButterKnife.bind passes from the card's constructor. Each field is looked up with a findRequired
 * call, so a missing id or a wrong view type fails at bind time with the field name in the
 * message. The two images, the almanac layout and the share layout get debounced listeners that
 * forward to onViewClicked. Those four views are kept here so unbind can detach them.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarAstroCard_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as already released.
     */
    private CalendarAstroCard target;

    /**
     * Views holding forwarded click listeners, kept only so unbind can remove those listeners.
     */
    private View imageClickView;
    private View changeClickView;
    private View shareClickView;
    private View lifeAlmanacClickView;

    public CalendarAstroCard_ViewBinding(final CalendarAstroCard target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing view reports what it
        // was needed for.
        view = Utils.findRequiredView(source, R.id.calendar_astro_img, "field 'mCalendarAstroImg' and method 'onViewClicked'");
        target.mCalendarAstroImg = Utils.castView(view, R.id.calendar_astro_img, "field 'mCalendarAstroImg'", ImageView.class);
        imageClickView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // debounced, so rapid double taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.calendar_astro_change_img, "field 'mCalendarAstroChangeImg' and method 'onViewClicked'");
        target.mCalendarAstroChangeImg = Utils.castView(view, R.id.calendar_astro_change_img, "field 'mCalendarAstroChangeImg'", ImageView.class);
        changeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handling are found and cast in one step.
        target.mCalendarAstroYsTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_ys_title_txt, "field 'mCalendarAstroYsTitleTxt'", TextView.class);
        target.mCalendarAstroYsBar = Utils.findRequiredViewAsType(source, R.id.calendar_astro_ys_bar, "field 'mCalendarAstroYsBar'", RatingBar.class);
        target.mCalendarAstroMatchTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_match_title_txt, "field 'mCalendarAstroMatchTitleTxt'", TextView.class);
        target.mCalendarAstroMatchContentTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_match_content_txt, "field 'mCalendarAstroMatchContentTxt'", TextView.class);
        target.mCalendarAstroColorTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_color_title_txt, "field 'mCalendarAstroColorTitleTxt'", TextView.class);
        target.mCalendarAstroColorTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_color_txt, "field 'mCalendarAstroColorTxt'", TextView.class);
        target.mCalendarAstroNumTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_num_title_txt, "field 'mCalendarAstroNumTitleTxt'", TextView.class);
        target.mCalendarAstroNumTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_num_txt, "field 'mCalendarAstroNumTxt'", TextView.class);
        target.mCalendarAstroLoveHintTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_love_hint_txt, "field 'mCalendarAstroLoveHintTxt'", TextView.class);
        target.mCalendarAstroTypeImg = Utils.findRequiredViewAsType(source, R.id.calendar_astro_type_img, "field 'mCalendarAstroTypeImg'", ImageView.class);
        target.mCalendarAstroDateTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_date_txt, "field 'mCalendarAstroDateTxt'", TextView.class);
        // This layout both fills lifeAlmanacLayout and opens the star sign screen through
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.life_almanac_layout, "field 'lifeAlmanacLayout' and method 'onViewClicked'");
        target.lifeAlmanacLayout = Utils.castView(view, R.id.life_almanac_layout, "field 'lifeAlmanacLayout'", ConstraintLayout.class);
        lifeAlmanacClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCalendarAstroTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_astro_title_tv, "field 'mCalendarAstroTitleTv'", TextView.class);
        // The share view is bound only for its click and has no field on the card.
        view = Utils.findRequiredView(source, R.id.share_layout, "method 'onViewClicked'");
        shareClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Throws if called twice. Removing the listeners stops the retained views from calling into
     * the card after release.
     */
    @Override
    public void unbind() {
        CalendarAstroCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCalendarAstroImg = null;
        target.mCalendarAstroChangeImg = null;
        target.mCalendarAstroYsTitleTxt = null;
        target.mCalendarAstroYsBar = null;
        target.mCalendarAstroMatchTitleTxt = null;
        target.mCalendarAstroMatchContentTxt = null;
        target.mCalendarAstroColorTitleTxt = null;
        target.mCalendarAstroColorTxt = null;
        target.mCalendarAstroNumTitleTxt = null;
        target.mCalendarAstroNumTxt = null;
        target.mCalendarAstroLoveHintTxt = null;
        target.mCalendarAstroTypeImg = null;
        target.mCalendarAstroDateTxt = null;
        target.lifeAlmanacLayout = null;
        target.mCalendarAstroTitleTv = null;

        imageClickView.setOnClickListener(null);
        imageClickView = null;
        changeClickView.setOnClickListener(null);
        changeClickView = null;
        lifeAlmanacClickView.setOnClickListener(null);
        lifeAlmanacClickView = null;
        shareClickView.setOnClickListener(null);
        shareClickView = null;
    }
}
