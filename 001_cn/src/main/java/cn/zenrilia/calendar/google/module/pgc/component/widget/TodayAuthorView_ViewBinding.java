/*
 * Wires TodayAuthorView's nine views from the inflated layout. It routes follow-button taps to
 * onViewClicked and sort-label taps to onSortClicked. unbind nulls every field and detaches both
 * click listeners.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class TodayAuthorView_ViewBinding implements Unbinder {
    private TodayAuthorView target;

    /**
     * The views that carry click listeners are kept so unbind can detach them after the target's
     * fields are nulled.
     */
    private View followView;
    private View sortView;

    /**
     * target is final because both anonymous click listeners capture it.
     */
    public TodayAuthorView_ViewBinding(final TodayAuthorView target, View source) {
        this.target = target;

        target.mAuthorAvatarImg = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorAvatarImg, "field 'mAuthorAvatarImg'", RoundedImageView.class);
        target.mAuthorPraiseTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorPraiseTxt, "field 'mAuthorPraiseTxt'", TextView.class);
        target.mAuthorFansTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorFansTxt, "field 'mAuthorFansTxt'", TextView.class);
        // Looked up once because it is both a field and a click source; castView then checks it is
        // a FrameLayout.
        View view = Utils.findRequiredView(source, R.id.followActionButton, "field 'mFollowActionButton' and method 'onViewClicked'");
        target.mFollowActionButton = Utils.castView(view, R.id.followActionButton, "field 'mFollowActionButton'", FrameLayout.class);
        followView = view;
        // The debouncing listener drops repeat taps that arrive before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // Each findRequiredViewAsType throws if the id is missing or the view has another type,
        // naming the field in the message.
        target.mFollowStatusTxt = Utils.findRequiredViewAsType(source, R.id.followStatusTxt, "field 'mFollowStatusTxt'", CompoundTextView.class);
        target.mAuthorNickTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorNickTxt, "field 'mAuthorNickTxt'", TextView.class);
        target.mAuthorDescTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorDescTxt, "field 'mAuthorDescTxt'", TextView.class);
        target.mAuthorBgImg = Utils.findRequiredViewAsType(source, R.id.todayAuthorActivity_authorBgImg, "field 'mAuthorBgImg'", ImageView.class);
        // The local view is reused for the sort label, which is likewise both a TextView field and
        // a click source.
        view = Utils.findRequiredView(source, R.id.todayAuthorActivity_sortModeTxt, "field 'mSortModeTxt' and method 'onSortClicked'");
        target.mSortModeTxt = Utils.castView(view, R.id.todayAuthorActivity_sortModeTxt, "field 'mSortModeTxt'", TextView.class);
        sortView = view;
        // Tapping the sort label calls onSortClicked, which flips sortMode and notifies the sort
        // listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TodayAuthorView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAuthorAvatarImg = null;
        target.mAuthorPraiseTxt = null;
        target.mAuthorFansTxt = null;
        target.mFollowActionButton = null;
        target.mFollowStatusTxt = null;
        target.mAuthorNickTxt = null;
        target.mAuthorDescTxt = null;
        target.mAuthorBgImg = null;
        target.mSortModeTxt = null;

        // Detaching both listeners drops the views' references to the target.
        followView.setOnClickListener(null);
        followView = null;
        sortView.setOnClickListener(null);
        sortView = null;
    }
}
