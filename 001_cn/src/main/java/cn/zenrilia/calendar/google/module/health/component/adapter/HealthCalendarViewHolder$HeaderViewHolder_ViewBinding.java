/*
 * Connects the nested header holder of the health calendar item to its inflated views. The
 * constructor looks up each required view by id and assigns it straight into the holder's fields.
 * It then gives four clickable views debouncing listeners that all forward to the holder's single
 * onClick, which tells them apart by view id. Those four views are kept here so unbind can detach
 * their listeners, and unbind may run once per binding, since a second call throws.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import com.airbnb.lottie.LottieAnimationView;

@SuppressWarnings("all")
public class HealthCalendarViewHolder$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder that receives the views; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private HealthCalendarViewHolder.HeaderViewHolder target;

    /**
     * Kept only so unbind can remove the click listener installed on this view.
     */
    private View viewCalendarPrev;
    private View viewCalendarNext;
    private View viewHealthShare;
    private View viewPraise;

    public HealthCalendarViewHolder$HeaderViewHolder_ViewBinding(final HealthCalendarViewHolder.HeaderViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with the quoted description if the id is missing or the view has
        // another type, so the header layout must contain all ten ids.
        target.mTopInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_top_info, "field 'mTopInfoLayout'", ConstraintLayout.class);
        target.mSectionInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_section_info, "field 'mSectionInfoLayout'", FrameLayout.class);
        target.mCalendarMonthTxt = Utils.findRequiredViewAsType(source, R.id.txt_calendar_month, "field 'mCalendarMonthTxt'", TextView.class);
        target.mCalendarDayTxt = Utils.findRequiredViewAsType(source, R.id.txt_calendar_day, "field 'mCalendarDayTxt'", TextView.class);
        target.mNlDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_nl_date, "field 'mNlDateTxt'", TextView.class);
        target.mCalendarTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_calendar_title, "field 'mCalendarTitleTxt'", TextView.class);
        target.mHealthSectionLayout = Utils.findRequiredViewAsType(source, R.id.layout_health_section, "field 'mHealthSectionLayout'", LinearLayout.class);
        target.mPraiseImg = Utils.findRequiredViewAsType(source, R.id.img_praise, "field 'mPraiseImg'", ImageView.class);
        target.mZanNumTxt = Utils.findRequiredViewAsType(source, R.id.txt_zan_num, "field 'mZanNumTxt'", TextView.class);
        target.mPraiseAnimView = Utils.findRequiredViewAsType(source, R.id.anim_praise, "field 'mPraiseAnimView'", LottieAnimationView.class);

        View view;
        // All four listeners call the same onClick, so a new clickable id needs a case there as
        // well as a binding here.
        view = Utils.findRequiredView(source, R.id.img_calendar_prev, "method 'onClick'");
        viewCalendarPrev = view;
        // The debouncing base class drops further clicks on any debounced view until a runnable it
        // posts to the view has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_calendar_next, "method 'onClick'");
        viewCalendarNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_health_share, "method 'onClick'");
        viewHealthShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_praise, "method 'onClick'");
        viewPraise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        HealthCalendarViewHolder.HeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before anything else so the null check above catches every later call.
        this.target = null;

        target.mTopInfoLayout = null;
        target.mSectionInfoLayout = null;
        target.mCalendarMonthTxt = null;
        target.mCalendarDayTxt = null;
        target.mNlDateTxt = null;
        target.mCalendarTitleTxt = null;
        target.mHealthSectionLayout = null;
        target.mPraiseImg = null;
        target.mZanNumTxt = null;
        target.mPraiseAnimView = null;

        // Listeners are removed before the references are dropped; otherwise the views would keep
        // the anonymous listeners and, through them, the holder.
        viewCalendarPrev.setOnClickListener(null);
        viewCalendarPrev = null;
        viewCalendarNext.setOnClickListener(null);
        viewCalendarNext = null;
        viewHealthShare.setOnClickListener(null);
        viewHealthShare = null;
        viewPraise.setOnClickListener(null);
        viewPraise = null;
    }
}
