/*
 * Binds PgcVideoControls' annotated fields and click methods to views under source: each required
 * view is looked up by id and cast, and the play and retry views get debouncing listeners that
 * call onStartPlayClicked and onRetryBtnClicked. unbind undoes this exactly once, nulling the
 * target's fields and removing both listeners, and a second call throws.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoLoadingView;

public class PgcVideoControls_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value means the bindings were already cleared.
     */
    private PgcVideoControls target;
    /**
     * Kept only so unbind can remove this view's click listener.
     */
    private View startPlayView;
    private View retryView;

    public PgcVideoControls_ViewBinding(PgcVideoControls target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
        // puts the quoted description in the message.
        target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_pb_cover, "field 'mCoverImg'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.iv_start_play, "field 'mStartPlay' and method 'onStartPlayClicked'");
        target.mStartPlay = Utils.castView(view, R.id.iv_start_play, "field 'mStartPlay'", ImageView.class);
        startPlayView = view;
        // The debouncing listener ignores a click that arrives too soon after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartPlayClicked();
            }
        });
        target.mCurrTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_curr_time, "field 'mCurrTimeTxt'", TextView.class);
        target.mSeekBarProgress = Utils.findRequiredViewAsType(source, R.id.sk_video_progress, "field 'mSeekBarProgress'", SeekBar.class);
        target.mTotalTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTotalTimeTxt'", TextView.class);
        target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.layout_pb_bottom, "field 'mBottomContainer'", LinearLayout.class);
        target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mLoadingProgress'", VideoLoadingView.class);
        target.mVideoPlayLayout = Utils.findRequiredViewAsType(source, R.id.layout_video_play, "field 'mVideoPlayLayout'", ConstraintLayout.class);
        target.mVideoErrorLayout = Utils.findRequiredViewAsType(source, R.id.layout_video_error, "field 'mVideoErrorLayout'", LinearLayout.class);
        // The retry view is needed only for its listener, so no target field is set for it.
        retryView = Utils.findRequiredView(source, R.id.iv_video_retry, "method 'onRetryBtnClicked'");
        retryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PgcVideoControls target = this.target;
        // The null check makes unbind one-shot: the target is cleared right after it passes.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCoverImg = null;
        target.mStartPlay = null;
        target.mCurrTimeTxt = null;
        target.mSeekBarProgress = null;
        target.mTotalTimeTxt = null;
        target.mBottomContainer = null;
        target.mLoadingProgress = null;
        target.mVideoPlayLayout = null;
        target.mVideoErrorLayout = null;

        // Removing the listeners stops the views from keeping callbacks into the released target.
        startPlayView.setOnClickListener(null);
        startPlayView = null;
        retryView.setOnClickListener(null);
        retryView = null;
    }
}
