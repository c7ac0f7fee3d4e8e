package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * Connects AlmanacMainFragment's five view fields to views in its root by id and sends clicks on
 * the "more" text to onVideoMoreClick. unbind undoes both and may be called only once.
 */
public class AlmanacMainFragment_ViewBinding implements Unbinder {
    private AlmanacMainFragment target;

    private View moreView;

    public AlmanacMainFragment_ViewBinding(final AlmanacMainFragment target, View source) {
        this.target = target;

        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.multiscroll_view, "field 'mScrollView'", ObservableScrollView.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.almanac_view, "field 'mHeaderView'", AlmanacView.class);

        target.mRecommendVideoLayout = Utils.findRequiredViewAsType(source, R.id.recommend_vide_layout, "field 'mRecommendVideoLayout'", ETADLayout.class);

        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", LinearLayout.class);
        // One lookup serves both the field and the click handler, so the error text for a missing
        // id names both.
        View view = Utils.findRequiredView(source, R.id.hot_video_more, "field 'mVideoMoreTxt' and method 'onVideoMoreClick'");
        target.mVideoMoreTxt = Utils.castView(view, R.id.hot_video_more, "field 'mVideoMoreTxt'", TextView.class);

        // Kept so unbind can remove the listener from this same view after the fields are cleared.
        moreView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable
        // step has run on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v1) {
                target.onVideoMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        AlmanacMainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a second unbind throw instead of touching the fields again.
        this.target = null;
        target.mScrollView = null;
        target.mHeaderView = null;
        target.mRecommendVideoLayout = null;
        target.mVideoLayout = null;
        target.mVideoMoreTxt = null;

        moreView.setOnClickListener(null);
        moreView = null;
    }
}
