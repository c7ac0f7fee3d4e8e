/*
 * Plays a looping SVGA animation from assets as a full-size layer, then adds a corner icon and,
 * after a delay, a pulsing title label. loadPicture decodes the asset, swaps all children for the
 * animation view and the icon, tells the caller through StartCallback that playback has begun, and
 * schedules addTitleView on the handler 1670 ms later. addTitleView builds the label and starts
 * its scale animation. release undoes this state: it stops the animation, cancels the pending
 * title task and the scale animation, and removes every child.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class MainPicAnimView extends ConstraintLayout {

    private SVGAParser svgaParser;
    private final Context context;
    private String titleText;
    public TextView titleView;
    public ImageView iconView;
    public SVGAImageView svgaView;
    private final Handler handler = new Handler();
    private AnimatorSet titleAnimator;
    /**
     * Kept as a single instance so release removes exactly the callback that loadPicture posted.
     */
    private final Runnable addTitleTask = () -> addTitleView();

    public MainPicAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPicAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void addTitleView() {
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, 2131100139));
        titleView.setTextSize(22f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(titleText);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setBackgroundResource(2131231424);
        // The label is a fixed 200 by 51 dp. It is centered horizontally by binding both start and
        // end to the parent, and sits 100dp above the bottom edge.
        LayoutParams params = new LayoutParams(
                ViewUtils.dip2px(context, 200),
                ViewUtils.dip2px(context, 51));
        params.bottomToBottom = LayoutParams.PARENT_ID;
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        params.bottomMargin = ViewUtils.dip2px(context, 100);
        addView(titleView, params);
        startTitleAnimation();
    }

    private void addIconView() {
        iconView = new ImageView(context);
        iconView.setImageResource(2131231423);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.endToEnd = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        // The top margin adds the status bar height, so the icon sits 15dp below the status bar
        // rather than under it.
        params.topMargin = ScreenUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 15);
        params.rightMargin = ViewUtils.dip2px(context, 15);
        addView(iconView, params);
    }

    private void startTitleAnimation() {
        // Each axis scales from 1 to 1.16 and back to 1 over 670 ms and restarts forever, giving a
        // repeating 16% pulse. Both animators run in one set so X and Y stay in step.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(titleView, View.SCALE_Y, 1, 1.16f, 1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(titleView, View.SCALE_X, 1, 1.16f, 1);

        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleYAnimator, scaleXAnimator);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(670);
        set.start();
        // Stored so release can cancel the infinitely repeating animation after the views are
        // removed.
        titleAnimator = set;
    }

    public void release() {
        if (svgaView != null) {
            svgaView.stopAnimation();
            svgaView.clear();
        }
        handler.removeCallbacks(addTitleTask);
        if (titleAnimator != null) {
            titleAnimator.cancel();
            titleAnimator = null;
        }
        removeAllViews();
    }

    public void loadPicture(String text, StartCallback callback) {
        // The parser is created on the first load and reused for later loads.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        titleText = text;
        svgaParser.decodeFromAssets("fortune_picture.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaView = new SVGAImageView(context);
                svgaView.setLoops(999);
                svgaView.setVideoItem(videoItem);
                // Starts playback from the first frame.
                svgaView.stepToFrame(0, true);

                // Clears any earlier children, so a repeated load does not stack animation, icon
                // and title views.
                removeAllViews();
                setBackgroundResource(2131231422);
                addView(svgaView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                addIconView();
                // Reached only on a successful decode. The error handler is empty, so a failed
                // decode leaves the view unchanged and the callback uncalled.
                callback.onStart();

                // The title is added 1670 ms after playback starts. If release runs first, it
                // removes this task before it can run.
                handler.postDelayed(addTitleTask, 1670);
            }
        }, list -> {

        });
    }

    public interface StartCallback {
        void onStart();
    }
}
