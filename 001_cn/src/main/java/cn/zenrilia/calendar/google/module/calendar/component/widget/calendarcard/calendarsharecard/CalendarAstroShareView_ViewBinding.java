/*
 * Generated-style ButterKnife binding for CalendarAstroShareView. The constructor looks up each
 * annotated child of source by id, casts it to the field's type and assigns it to the target.
 * unbind later releases all of those references. The constructor must run before unbind, and
 * unbind succeeds only once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class CalendarAstroShareView_ViewBinding implements Unbinder {
    /**
     * Holds the view until unbind. Its null value afterwards is what marks the bindings as
     * cleared.
     */
    private CalendarAstroShareView target;

    public CalendarAstroShareView_ViewBinding(CalendarAstroShareView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when no child has this id or the child is not of the given
        // class. The quoted text names the field in that error.
        target.mCalendarAstroImg = Utils.findRequiredViewAsType(source, R.id.calendar_astro_img, "field 'mCalendarAstroImg'", ImageView.class);
        target.mCalendarAstroChangeImg = Utils.findRequiredViewAsType(source, R.id.calendar_astro_change_img, "field 'mCalendarAstroChangeImg'", ImageView.class);
        target.mCalendarAstroDate = Utils.findRequiredViewAsType(source, R.id.calendar_astro_date, "field 'mCalendarAstroDate'", TextView.class);
        target.mCalendarAstroYsTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_ys_title_txt, "field 'mCalendarAstroYsTitleTxt'", TextView.class);
        target.mCalendarAstroYsBar = Utils.findRequiredViewAsType(source, R.id.calendar_astro_ys_bar, "field 'mCalendarAstroYsBar'", RatingBar.class);
        target.mCalendarAstroMatchTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_match_title_txt, "field 'mCalendarAstroMatchTitleTxt'", TextView.class);
        target.mCalendarAstroMatchContentTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_match_content_txt, "field 'mCalendarAstroMatchContentTxt'", TextView.class);
        target.mCalendarAstroEmptyTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_empty_txt, "field 'mCalendarAstroEmptyTxt'", TextView.class);
        target.mCalendarAstroColorTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_color_title_txt, "field 'mCalendarAstroColorTitleTxt'", TextView.class);
        target.mCalendarAstroColorTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_color_txt, "field 'mCalendarAstroColorTxt'", TextView.class);
        target.mCalendarAstroNumTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_num_title_txt, "field 'mCalendarAstroNumTitleTxt'", TextView.class);
        target.mCalendarAstroNumTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_num_txt, "field 'mCalendarAstroNumTxt'", TextView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        target.mCalendarAstroLoveHintTxt = Utils.findRequiredViewAsType(source, R.id.calendar_astro_love_hint_txt, "field 'mCalendarAstroLoveHintTxt'", TextView.class);
        // This id must resolve to the custom RoundedImageView, not a plain ImageView, or the
        // lookup fails.
        target.mCalendarAstroTypeImg = Utils.findRequiredViewAsType(source, R.id.calendar_astro_type_img, "field 'mCalendarAstroTypeImg'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        CalendarAstroShareView target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later call hits the check above.
        this.target = null;

        // Once these are nulled, calling setBindData or setViewData on the view dereferences null
        // fields and throws.
        target.mCalendarAstroImg = null;
        target.mCalendarAstroChangeImg = null;
        target.mCalendarAstroDate = null;
        target.mCalendarAstroYsTitleTxt = null;
        target.mCalendarAstroYsBar = null;
        target.mCalendarAstroMatchTitleTxt = null;
        target.mCalendarAstroMatchContentTxt = null;
        target.mCalendarAstroEmptyTxt = null;
        target.mCalendarAstroColorTitleTxt = null;
        target.mCalendarAstroColorTxt = null;
        target.mCalendarAstroNumTitleTxt = null;
        target.mCalendarAstroNumTxt = null;
        target.mTvDate = null;
        target.mCalendarAstroLoveHintTxt = null;
        target.mCalendarAstroTypeImg = null;
    }
}
