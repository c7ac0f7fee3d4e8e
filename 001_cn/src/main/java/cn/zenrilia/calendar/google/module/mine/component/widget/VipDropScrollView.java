/*
 * Pulls a separate view down as the user drags from the top of this scroll view, by setting that
 * view's ConstraintLayout top margin to minHeight plus the drag distance. On release it animates
 * the margin back to minHeight. onTouch turns move events into an offset for setDrop, and
 * ACTION_UP starts animateBack. setDropView and setDropRange must be called first, since both
 * paths read dropView and the range; canDrop switches off setDrop and animateBack.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.core.log.Logger;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

public class VipDropScrollView extends NestedScrollView implements View.OnTouchListener {

    private View dropView;
    private float lastY;
    private float startY = 0;
    private int maxHeight;
    private int minHeight;
    private boolean canDrop = true;
    private boolean dragging;

    public VipDropScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VipDropScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Registering itself as touch listener lets onTouch see events first; returning true there
        // keeps the scroll view from handling that move.
        this.setOnTouchListener(this);
    }

    private void applyDropAnimation(int j, ValueAnimator value) {
        // Scales the full distance by the animator's value, which runs from 1 to 0, so the margin
        // shrinks from minHeight + j down to minHeight.
        setDrop((int) (j * (Float) value.getAnimatedValue()));
    }

    public void animateBack() {
        if (!canDrop) return;
        try {
            // Distance still to travel. For example, topMargin 250 with minHeight 100 gives 150,
            // animated over 150 ms.
            int toBack = ((ConstraintLayout.LayoutParams) dropView.getLayoutParams()).topMargin - minHeight;
            if (toBack <= 0) return;
            int duration = 1 * toBack;
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(1f, 0f).setDuration(duration);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> applyDropAnimation(toBack, animation));
            valueAnimator.start();
        } catch (Exception e) {
            Logger.d("error is [" + e.getMessage() + "]");
        }

    }

    public void setDropRange(int maxHeight, int minHeight) {
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
    }

    public int getDropMaxHeight(){
        return maxHeight;
    }

    public int getDropMinHeight(){
        return minHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // A drag can only begin while the content is scrolled to the very top; startY
                    // and lastY are reset on that first move.
                    int scrollY = getScrollY();
                    if (scrollY != 0) return false;
                    startY = event.getY();
                    lastY = startY;
                }
                float moveY = event.getY();
                // Limits downward travel to 10 px per event. For example, lastY 50 and an event at
                // y 80 becomes 60, giving an offset of 10 if startY is 50.
                if (moveY - lastY > 10) moveY = lastY + 10;
                int offset = (int) (moveY - startY);
                lastY = moveY;
                // Snaps to the full range when fewer than 10 px remain. With maxHeight 300 and
                // minHeight 100, an offset of 195 becomes 200.
                if (maxHeight - minHeight - offset < 10) offset = maxHeight - minHeight;

                if (offset >= 0 && offset <= maxHeight - minHeight) {
                    dragging = true;
                    setDrop(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release always ends the drag and springs the view back.
                dragging = false;
                this.animateBack();
                break;
        }
        return false;
    }

    public void setCanDrop(boolean canDrop) {
        this.canDrop = canDrop;
    }

    public void setDrop(int j) {
        if (!canDrop) return;
        // A missing dropView, or layout params that are not ConstraintLayout ones, is caught and
        // logged instead of thrown.
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dropView.getLayoutParams();
            layoutParams.topMargin = minHeight + j;
            dropView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.d("error is [" + e.getMessage() + "]");
        }
    }

    public void setDropView(View view) {
        dropView = view;
    }



}
