/*
 * Wires VideoCommentFragment's views and clicks by hand in the ButterKnife style: the constructor
 * looks up each view by id in source, stores three into the fragment's fields and attaches
 * debouncing click listeners that call its onViewClicked methods. unbind undoes this once,
 * clearing the fragment fields and the listeners, and throws if called again.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class VideoCommentFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind detects a second call.
     */
    private VideoCommentFragment target;
    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View commentEmptyTxtView;
    private View commentTxtView;
    private View sendCommentView;

    public VideoCommentFragment_ViewBinding(VideoCommentFragment target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // findRequiredView throws if the id is missing from the layout, and the description text
        // appears in that error.
        view = Utils.findRequiredView(source, R.id.mCommentEmptyTxt, "field 'mCommentEmptyTxt' and method 'onViewClicked'");
        target.mCommentEmptyTxt = Utils.castView(view, R.id.mCommentEmptyTxt, "field 'mCommentEmptyTxt'", TextView.class);
        commentEmptyTxtView = view;
        // The debouncing listener drops a click that arrives right after another, so a double tap
        // does not fire twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.mCommentLayout, "field 'mCommentLayout'", RelativeLayout.class);
        // This view and the send view share one handler, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.mCommentTxt, "method 'onViewClicked'");
        commentTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLinearSendComment, "method 'onViewClicked'");
        sendCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        VideoCommentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mCommentEmptyTxt = null;
        target.mCommentLayout = null;

        commentEmptyTxtView.setOnClickListener(null);
        commentEmptyTxtView = null;
        commentTxtView.setOnClickListener(null);
        commentTxtView = null;
        sendCommentView.setOnClickListener(null);
        sendCommentView = null;
    }
}
