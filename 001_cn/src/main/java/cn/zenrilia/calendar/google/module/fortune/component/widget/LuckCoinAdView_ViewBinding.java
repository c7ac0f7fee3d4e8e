/*
 * Links LuckCoinAdView's four view fields and its click handler to the inflated layout, and
 * releases them in unbind. The grid and the ask title are plain lookups. The ask and video layouts
 * are each looked up once, cast to ConstraintLayout, stored in the target and given debounced
 * listeners that call onViewClicked. unbind nulls every field it set and detaches both listeners.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class LuckCoinAdView_ViewBinding implements Unbinder {
    private LuckCoinAdView target;

    /**
     * References to the two clickable layouts, held only so unbind can detach their listeners.
     */
    private View mAskLayoutView;
    private View mVideoLayoutView;

    public LuckCoinAdView_ViewBinding(final LuckCoinAdView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws during construction if the id is missing or the view type differs,
        // with the quoted member name in the message.
        target.mCoinRecycleView = Utils.findRequiredViewAsType(source, R.id.coin_recycle_view, "field 'mCoinRecycleView'", RecyclerView.class);
        target.mAskTitleTxt = Utils.findRequiredViewAsType(source, R.id.coin_ask_title_txt, "field 'mAskTitleTxt'", TextView.class);
        // One lookup serves both the field and the listener, so mCoinAskLayout and mAskLayoutView
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.coin_ask_layout, "field 'mCoinAskLayout' and method 'onViewClicked'");
        target.mCoinAskLayout = Utils.castView(view, R.id.coin_ask_layout, "field 'mCoinAskLayout'", ConstraintLayout.class);
        mAskLayoutView = view;
        // The listener forwards the clicked view, letting onViewClicked pick its branch by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.coin_video_layout, "field 'mCoinVideoLayout' and method 'onViewClicked'");
        target.mCoinVideoLayout = Utils.castView(view, R.id.coin_video_layout, "field 'mCoinVideoLayout'", ConstraintLayout.class);
        mVideoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        final LuckCoinAdView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // A second unbind finds target null and throws instead of clearing twice.
        this.target = null;
        target.mCoinRecycleView = null;
        target.mAskTitleTxt = null;
        target.mCoinAskLayout = null;
        target.mCoinVideoLayout = null;

        mAskLayoutView.setOnClickListener(null);
        mAskLayoutView = null;

        mVideoLayoutView.setOnClickListener(null);
        mVideoLayoutView = null;
    }
}
