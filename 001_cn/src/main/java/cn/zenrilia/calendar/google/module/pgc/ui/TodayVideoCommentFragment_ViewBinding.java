/*
 * Binds TodayVideoCommentFragment's three view fields and two click handlers to views found under
 * the given root, and clears them again in unbind. The empty-state tip is both a field and a click
 * target, so its view is kept here for removing the listener later.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoCommentFragment_ViewBinding implements Unbinder {
    private TodayVideoCommentFragment target;

    private View emptyTipView;
    private View inputContentView;

    public TodayVideoCommentFragment_ViewBinding(final TodayVideoCommentFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.im_status_tip_comment_content, "field 'mCommentEmptyTxt' and method 'onViewClicked'");
        target.mCommentEmptyTxt = Utils.castView(view, R.id.im_status_tip_comment_content, "field 'mCommentEmptyTxt'", TextView.class);
        emptyTipView = view;
        // DebouncingOnClickListener drops taps that come in quick succession, so a fast double tap
        // on the tip reloads only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_input_content_view, "method 'onClick'");
        inputContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        TodayVideoCommentFragment target = this.target;
        // A second unbind throws, since the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mMainContent = null;
        target.mCommentEmptyTxt = null;

        // The listeners are removed so the views stop holding a reference to the fragment.
        emptyTipView.setOnClickListener(null);
        emptyTipView = null;
        inputContentView.setOnClickListener(null);
        inputContentView = null;
    }
}
