/*
 * A guide overlay whose arrow bounces upward while the content block grows by the same amount. One
 * ObjectAnimator moves the arrow's translationY from 0 to -bounceDistance over 1200 ms with
 * deceleration, repeating from the start. Its update listener turns the same value into the
 * content height. The animator is started from a posted runnable and from onAttachedToWindow, and
 * is cancelled on detach.
 */
package cn.zenrilia.calendar.google.module.video.component.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class GuideLayout extends RelativeLayout {
    private ImageView arrowImg;
    private View contentView;
    private TextView guideText;
    private int bounceDistance;
    /**
     * Height of contentView at the start of each cycle; the listener adds the arrow's upward
     * offset to it.
     */
    private int baseHeight;
    private Context context;
    private ObjectAnimator bounceAnimator;

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }
    private void initView(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.layout_video_guide,this,true);
        arrowImg = parentView.findViewById(R.id.img_arrow);
        contentView = parentView.findViewById(R.id.ll_guide_layout);
        guideText = parentView.findViewById(R.id.text_guide);

        bounceDistance = context.getResources().getDimensionPixelSize(R.dimen.dimen_12);
        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_54);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImg, View.TRANSLATION_Y, 0, -bounceDistance);
        bounceAnimator = animator;
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // RESTART snaps the arrow back to 0 each cycle instead of reversing.
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                // Negating the value turns the arrow's upward offset into extra height. Example:
                // with baseHeight 162 px and value -18, the height becomes 18+162 = 180 px.
                int newHeight = (int) -value;
                layoutParams.height = newHeight+baseHeight;
                contentView.setLayoutParams(layoutParams);
            }
        });
        // The start is queued on the view's message queue, so it runs after construction finishes.
        post(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted guard skips an animator the posted runnable already began. After the
        // cancel on detach it is false, so reattaching restarts the bounce.
        if (bounceAnimator != null && !bounceAnimator.isStarted()) {
            bounceAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bounceAnimator != null) {
            // Stops the infinite animator, so it no longer rewrites layout params of a detached
            // view.
            bounceAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setGuideText(int res){
        if (guideText != null){
            // Uses the context stored in the constructor to resolve the string.
            guideText.setText(context.getResources().getString(res));
        }
    }
    public void setGuideText(String text){
        if (guideText != null){
            guideText.setText(text);
        }
    }
}
