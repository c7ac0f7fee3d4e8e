/*
 * Binds NightPlayView's fields to views looked up by id under a root view and routes clicks on
 * nine of those views to the play view's onViewClicked handlers. The constructor does every
 * lookup, checks that each view exists and has the right type, and attaches debouncing listeners,
 * keeping each clickable view in its own field. unbind must run after it, once: it drops the
 * target, sets every bound NightPlayView field to null and removes the stored listeners. A second
 * unbind call throws.
 */
package cn.zenrilia.calendar.google.night;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.ImagePointView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

public class NightPlayView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses it to detect an earlier call.
     */
    private NightPlayView target;
    /**
     * Plain references to the views that got listeners, kept so unbind can detach them after the
     * NightPlayView fields are already null.
     */
    private View viewImgHistory;
    private View viewImgPlay;
    private View viewIvDiscuss;
    private View viewIvScale;
    private View viewIvShare;
    private View viewIvTimer;
    private View viewIvZan;
    private View viewTvNightClick;
    private View viewTvNightDiscuss;

    /**
     * Every lookup is required: a missing id or a view of the wrong class throws while binding,
     * and the quoted field description goes into that exception's message, so a layout mismatch
     * surfaces when the view is created rather than as a null field later.
     */
    public NightPlayView_ViewBinding(NightPlayView nightPlayView, View view) {
        this.target = nightPlayView;
        nightPlayView.mPlayTitle = Utils.findRequiredViewAsType(view, R.id.play_title, "field 'mPlayTitle'", TextView.class);
        nightPlayView.mTvPlayTitle = Utils.findRequiredViewAsType(view, R.id.tv_play_title, "field 'mTvPlayTitle'", TextView.class);
        nightPlayView.mTvPlayAuthor = Utils.findRequiredViewAsType(view, R.id.tv_play_author, "field 'mTvPlayAuthor'", TextView.class);
        nightPlayView.mTvNowProgress = Utils.findRequiredViewAsType(view, R.id.tv_now_progress, "field 'mTvNowProgress'", TextView.class);
        nightPlayView.mLlProgress = Utils.findRequiredViewAsType(view, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
        nightPlayView.mMediaProgress = Utils.findRequiredViewAsType(view, R.id.media_progress, "field 'mMediaProgress'", SeekBar.class);
        nightPlayView.mTvTotalProgress = Utils.findRequiredViewAsType(view, R.id.tv_total_progress, "field 'mTvTotalProgress'", TextView.class);
        nightPlayView.mLayout1 = Utils.findRequiredViewAsType(view, R.id.layout1, "field 'mLayout1'", LinearLayout.class);
        // Clickable views take two steps: findRequiredView fetches the plain view, then castView
        // checks its type for the typed field, and the plain reference is kept for unbind.
        View zanView = Utils.findRequiredView(view, R.id.iv_zan, "field 'mIvZan' and method 'onViewClicked'");
        nightPlayView.mIvZan = Utils.castView(zanView, R.id.iv_zan, "field 'mIvZan'", ImageView.class);
        this.viewIvZan = zanView;
        // The debouncing listener drops a rapid repeat click and passes the clicked view along, so
        // onViewClicked can tell the sources apart by id.
        zanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        View nightClickView = Utils.findRequiredView(view, R.id.tv_night_click, "field 'mTvNightClick' and method 'onViewClicked'");
        nightPlayView.mTvNightClick = Utils.castView(nightClickView, R.id.tv_night_click, "field 'mTvNightClick'", TextView.class);
        this.viewTvNightClick = nightClickView;
        nightClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        nightPlayView.mViewZan = Utils.findRequiredViewAsType(view, R.id.view_zan, "field 'mViewZan'", RelativeLayout.class);
        View playView = Utils.findRequiredView(view, R.id.img_play, "field 'mImgPlay' and method 'onViewClicked'");
        nightPlayView.mImgPlay = Utils.castView(playView, R.id.img_play, "field 'mImgPlay'", ImageView.class);
        this.viewImgPlay = playView;
        // The play button calls the no-argument onViewClicked, unlike every other bound view, so
        // play clicks skip the id-based handler.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked();
            }
        });
        // The loading image is only looked up and gets no listener, so unbind just nulls its
        // field.
        nightPlayView.mLoading = Utils.findRequiredViewAsType(view, R.id.loading, "field 'mLoading'", ImageView.class);
        View discussView = Utils.findRequiredView(view, R.id.iv_discuss, "field 'mIvDiscuss' and method 'onViewClicked'");
        nightPlayView.mIvDiscuss = Utils.castView(discussView, R.id.iv_discuss, "field 'mIvDiscuss'", ImageView.class);
        this.viewIvDiscuss = discussView;
        discussView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        View nightDiscussView = Utils.findRequiredView(view, R.id.tv_night_discuss, "field 'mTvNightDiscuss' and method 'onViewClicked'");
        nightPlayView.mTvNightDiscuss = Utils.castView(nightDiscussView, R.id.tv_night_discuss, "field 'mTvNightDiscuss'", TextView.class);
        this.viewTvNightDiscuss = nightDiscussView;
        nightDiscussView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        // The hint view must be a CustomCircleView in the layout, or the type check throws.
        nightPlayView.mIvDicussHint = Utils.findRequiredViewAsType(view, R.id.iv_dicussHint, "field 'mIvDicussHint'", CustomCircleView.class);
        nightPlayView.mViewDiscuss = Utils.findRequiredViewAsType(view, R.id.view_discuss, "field 'mViewDiscuss'", RelativeLayout.class);
        View historyView = Utils.findRequiredView(view, R.id.img_history, "field 'mImgHistory' and method 'onViewClicked'");
        // The history button must be an ImagePointView, so changing its class in the layout breaks
        // binding.
        nightPlayView.mImgHistory = Utils.castView(historyView, R.id.img_history, "field 'mImgHistory'", ImagePointView.class);
        this.viewImgHistory = historyView;
        historyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        nightPlayView.mViewHistory = Utils.findRequiredViewAsType(view, R.id.view_history, "field 'mViewHistory'", FrameLayout.class);
        nightPlayView.mRlPlay = Utils.findRequiredViewAsType(view, R.id.rl_play, "field 'mRlPlay'", RelativeLayout.class);
        View scaleView = Utils.findRequiredView(view, R.id.iv_scale, "field 'mIvScale' and method 'onViewClicked'");
        nightPlayView.mIvScale = Utils.castView(scaleView, R.id.iv_scale, "field 'mIvScale'", ImageView.class);
        this.viewIvScale = scaleView;
        scaleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        View shareView = Utils.findRequiredView(view, R.id.iv_share, "field 'mIvShare' and method 'onViewClicked'");
        // The share button binds as ETIconButtonTextView, so the view at iv_share must be of that
        // class.
        nightPlayView.mIvShare = Utils.castView(shareView, R.id.iv_share, "field 'mIvShare'", ETIconButtonTextView.class);
        this.viewIvShare = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        nightPlayView.mFlTitle = Utils.findRequiredViewAsType(view, R.id.fl_title, "field 'mFlTitle'", FrameLayout.class);
        View timerView = Utils.findRequiredView(view, R.id.iv_timer, "field 'mIvTimer' and method 'onViewClicked'");
        nightPlayView.mIvTimer = Utils.castView(timerView, R.id.iv_timer, "field 'mIvTimer'", ImageView.class);
        this.viewIvTimer = timerView;
        timerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                nightPlayView.onViewClicked(v);
            }
        });
        nightPlayView.mTvUpHint = Utils.findRequiredViewAsType(view, R.id.tv_up_hint, "field 'mTvUpHint'", TextView.class);
    }

    @Override
    public void unbind() {
        NightPlayView nightPlayView = this.target;
        // A second call, or a call after a failed bind, finds no target and throws
        // IllegalStateException.
        if (nightPlayView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so even if a later step fails, this binder already counts
        // as unbound.
        this.target = null;
        // Nulling the fields releases the view references held by NightPlayView, and code there
        // that reads them after unbind will see null.
        nightPlayView.mPlayTitle = null;
        nightPlayView.mTvPlayTitle = null;
        nightPlayView.mTvPlayAuthor = null;
        nightPlayView.mTvNowProgress = null;
        nightPlayView.mLlProgress = null;
        nightPlayView.mMediaProgress = null;
        nightPlayView.mTvTotalProgress = null;
        nightPlayView.mLayout1 = null;
        nightPlayView.mIvZan = null;
        nightPlayView.mTvNightClick = null;
        nightPlayView.mViewZan = null;
        nightPlayView.mImgPlay = null;
        nightPlayView.mLoading = null;
        nightPlayView.mIvDiscuss = null;
        nightPlayView.mTvNightDiscuss = null;
        nightPlayView.mIvDicussHint = null;
        nightPlayView.mViewDiscuss = null;
        nightPlayView.mImgHistory = null;
        nightPlayView.mViewHistory = null;
        nightPlayView.mRlPlay = null;
        nightPlayView.mIvScale = null;
        nightPlayView.mIvShare = null;
        nightPlayView.mFlTitle = null;
        nightPlayView.mIvTimer = null;
        nightPlayView.mTvUpHint = null;
        // Listeners are removed through the stored plain views, because the matching NightPlayView
        // fields were already nulled above.
        this.viewIvZan.setOnClickListener(null);
        this.viewIvZan = null;
        this.viewTvNightClick.setOnClickListener(null);
        this.viewTvNightClick = null;
        this.viewImgPlay.setOnClickListener(null);
        this.viewImgPlay = null;
        this.viewIvDiscuss.setOnClickListener(null);
        this.viewIvDiscuss = null;
        this.viewTvNightDiscuss.setOnClickListener(null);
        this.viewTvNightDiscuss = null;
        this.viewImgHistory.setOnClickListener(null);
        this.viewImgHistory = null;
        this.viewIvScale.setOnClickListener(null);
        this.viewIvScale = null;
        this.viewIvShare.setOnClickListener(null);
        this.viewIvShare = null;
        this.viewIvTimer.setOnClickListener(null);
        this.viewIvTimer = null;
    }
}
