/*
 * Wires TodayAuthorFooterView's five views from the inflated layout and routes follow-button taps
 * to onViewClicked. unbind nulls those fields and detaches the click listener.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class TodayAuthorFooterView_ViewBinding implements Unbinder {
    private TodayAuthorFooterView target;

    private View followView;

    /**
     * target is final because the anonymous click listener below captures it.
     */
    public TodayAuthorFooterView_ViewBinding(final TodayAuthorFooterView target, View source) {
        this.target = target;

        target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.todayAuthorFooterView_avatarImg, "field 'mAvatarImg'", RoundedImageView.class);
        target.mUserNickTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorFooterView_userNickTxt, "field 'mUserNickTxt'", TextView.class);
        target.mUserIntroTxt = Utils.findRequiredViewAsType(source, R.id.todayAuthorFooterView_userIntroTxt, "field 'mUserIntroTxt'", TextView.class);
        target.mFollowStatusTxt = Utils.findRequiredViewAsType(source, R.id.followStatusTxt, "field 'mFollowStatusTxt'", CompoundTextView.class);
        // The follow button is looked up once, because it serves both as a field and as the click
        // source; castView then checks it is a FrameLayout.
        View view = Utils.findRequiredView(source, R.id.followActionButton, "field 'mFollowActionButton' and method 'onViewClicked'");
        target.mFollowActionButton = Utils.castView(view, R.id.followActionButton, "field 'mFollowActionButton'", FrameLayout.class);
        // Kept so unbind can remove the listener even after the target's field is nulled.
        followView = view;
        // ButterKnife's debouncing listener drops repeat taps that arrive before the first has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TodayAuthorFooterView target = this.target;
        // Calling unbind twice throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarImg = null;
        target.mUserNickTxt = null;
        target.mUserIntroTxt = null;
        target.mFollowStatusTxt = null;
        target.mFollowActionButton = null;

        // Removing the listener drops the view's reference to the target, so the view no longer
        // keeps it alive.
        followView.setOnClickListener(null);
        followView = null;
    }
}
