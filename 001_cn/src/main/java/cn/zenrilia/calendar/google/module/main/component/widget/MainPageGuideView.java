/*
 * Inflates a guide layout and makes its arrow image bob up and down without end. The animator is
 * built once in the constructor and started by a posted task. It is started again on attach if it
 * is not running, and it is cancelled on detach.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;

public class MainPageGuideView extends FrameLayout {

    private ObjectAnimator bounceAnimator;

    public MainPageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startBounceAnimation(context);
    }

    private void startBounceAnimation(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_page_guide, this, true);
        ImageView guideImg = view.findViewById(R.id.iv_main_up_top_arrow);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.dp_006);
        // Moves the arrow from 0 down by dp_006 pixels and back. With 500 ms per leg and REVERSE
        // mode, one full bob takes 1000 ms.
        bounceAnimator = ObjectAnimator.ofFloat(guideImg, View.TRANSLATION_Y, 0f, offset);
        bounceAnimator.setDuration(500);
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        bounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // The start is deferred to the view's message queue instead of running during
        // construction.
        post(new Runnable() {
            @Override
            public void run() {
                bounceAnimator.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids starting an animator that is already running, for example one
        // started by the posted task.
        if (bounceAnimator != null && !bounceAnimator.isStarted()) {
            bounceAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite animation while the view is detached; the next attach
        // starts it again.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
