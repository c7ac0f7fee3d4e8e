/*
 * Connects the dialog's two clickable views to its handler methods and disconnects them again on
 * unbind. The constructor finds each required view in source, and Utils.findRequiredView throws if
 * a view is missing. It keeps a reference to each view and sets a debouncing listener that
 * forwards clicks to onCancelClick or onRewardClick. unbind can succeed only once: it clears the
 * target and both listeners.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class WishRewardVideoDialog_ViewBinding implements Unbinder {
    private WishRewardVideoDialog target;

    private View cancelView;
    private View rewardView;

    public WishRewardVideoDialog_ViewBinding(final WishRewardVideoDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, 2131301123, "method 'onCancelClick'");
        cancelView = view;
        // A debouncing listener ignores further clicks until it re-enables itself on the next
        // main-thread pass, so one tap triggers a single handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reward, "method 'onRewardClick'");
        rewardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRewardClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is released before the views so that no handler can reach the dialog after
        // unbinding.
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        rewardView.setOnClickListener(null);
        rewardView = null;
    }
}
