/*
 * Binds a calendar share screen to its layout. The constructor looks up six required views by id
 * and stores them in the activity's fields. It also attaches a debouncing click listener to four
 * more views, and each listener forwards to the activity's single onViewClicked handler. unbind
 * undoes this once, clearing the fields and detaching the listeners.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.main.component.widget.CalendarTopView;
import cn.zenrilia.calendar.google.common.CalendarMonthView;
import cn.zenrilia.calendar.google.R;

/**
 * Keeps the target and the four clickable views so that unbind can detach exactly the listeners
 * the constructor attached.
 */
public class LuckCalendarShareActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private LuckCalendarShareActivity target;
    private View view7f0a04fa;
    private View view7f0a04ee;
    private View view7f0a04ff;
    private View view7f0a01d5;

    public LuckCalendarShareActivity_ViewBinding(final LuckCalendarShareActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the field if the id is missing or the
        // view has another type, so a layout mismatch shows up at bind time rather than as a later
        // null.
        target.mYearTxt = Utils.findRequiredViewAsType(source, 2131302201, "field 'mYearTxt'", TextView.class);
        target.mMonthTxt = Utils.findRequiredViewAsType(source, R.id.month_txt, "field 'mMonthTxt'", TextView.class);
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
        target.mWeekTitleView = Utils.findRequiredViewAsType(source, 2131302140, "field 'mWeekTitleView'", CalendarTopView.class);
        target.mMonthView = Utils.findRequiredViewAsType(source, R.id.month_view, "field 'mMonthView'", CalendarMonthView.class);
        target.mShareContentLayout = Utils.findRequiredViewAsType(source, 2131300324, "field 'mShareContentLayout'", ConstraintLayout.class);
        // The same local is reused for every clickable view, so it is copied into its own field
        // before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.share_item_wechat, "method 'onViewClicked'");
        view7f0a04fa = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap on a share item
        // reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four views share one handler, and the activity tells them apart by the
                // clicked view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_item_friends, "method 'onViewClicked'");
        view7f0a04ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_item_download, "method 'onViewClicked'");
        view7f0a04ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_back, "method 'onViewClicked'");
        view7f0a01d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LuckCalendarShareActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mYearTxt = null;
        target.mMonthTxt = null;
        target.mTitleTxt = null;
        target.mWeekTitleView = null;
        target.mMonthView = null;
        target.mShareContentLayout = null;

        // Removing each listener drops the anonymous class's hold on the activity through target.
        view7f0a04fa.setOnClickListener(null);
        view7f0a04fa = null;
        view7f0a04ee.setOnClickListener(null);
        view7f0a04ee = null;
        view7f0a04ff.setOnClickListener(null);
        view7f0a04ff = null;
        view7f0a01d5.setOnClickListener(null);
        view7f0a01d5 = null;
    }
}
