/*
 * Lets the view be dragged and, on release, animates it to its parent's left edge. Down records
 * the start positions and refreshes bounds from the parent, each move sets the position from the
 * finger's offset with Y clamped, and up gives EdgeAnimator a target that it approaches in steps
 * posted to the main thread. On a switch to landscape the current Y is kept in savedY and used as
 * the target once back in portrait.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 可拖动、松手后吸边的悬浮控件
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * 触摸事件的起始坐标
     */
    private float touchDownRawX;
    private float touchDownRawY;

    /**
     * 控件左上角到viewGroup左上角的距离
     */
    private float viewStartX;
    private float viewStartY;

    /**
     * 这个是控件本身的最大XY坐标，而不是距离父布局的距离，以控件左上角为基准
     */
    protected int maxX;
    /**
     * minY is the status bar height, read once in init, and it bounds only drags. maxY holds the
     * full parent height, so callers subtract getHeight() themselves. Both max values stay 0 until
     * updateBounds finds a parent.
     */
    private int minY;
    private int maxY;

    protected EdgeAnimator edgeAnimator;

    /**
     * 0 means nothing is saved, so a saved Y of exactly 0 is never restored.
     */
    private float savedY;


    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void saveTouchDown(MotionEvent event) {
        viewStartX = getX();
        viewStartY = getY();
        touchDownRawX = event.getRawX();
        touchDownRawY = event.getRawY();
    }

    private void resetSavedY() {
        savedY = 0;
    }

    private void init() {
        edgeAnimator = new EdgeAnimator();
        minY = ViewUtils.getStatusBarHeight(getContext());

        //main things=让控件接收事件，不然MOVEx事件一直不走，因为down之后没有被控件消耗掉
        this.setClickable(true);
    }

    private void moveBy(float x, float y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    private void saveYBeforeRotation(boolean saveValue) {
        if (saveValue) {
            savedY = getY();
        }
    }

    /**
     * 拖动事件
     */
    private void onDrag(MotionEvent event) {
        // Offsets use raw screen coordinates added to the position at down, so the view's own
        // movement does not feed back into the drag. X is not clamped.
        setX(viewStartX + (event.getRawX() - touchDownRawX)); //设置控件相对于父布局的起始x坐标
        //不让控件出界
        float tempY = viewStartY + (event.getRawY() - touchDownRawY);
        tempY = tempY < minY ? minY : tempY;
        // With maxY 2000, height 200 and minY 72, a Y of 1900 becomes 1800 and a Y of 30 becomes
        // 72.
        tempY = tempY > maxY - getHeight() ? maxY - getHeight() : tempY;
        setY(tempY);
    }

    /**
     * 按下时、横竖屏切换时调用，更新控件的最大XY坐标（控件左上角在父布局中的范围）
     */
    protected void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            maxX = parent.getWidth() - getWidth();
            maxY = parent.getHeight();
        }

    }

    /**
     * 吸到左边
     */
    public void snapToEdge() {
        animateToEdge(true, false);
    }

    public void animateToEdge(boolean snapToEdge, boolean ignoreSavedY) {
        float finalX = snapToEdge ? 0 : maxX;
        float finalY = getY();

        // savedY is used once and then cleared. The final Y is clamped between 0 and maxY minus
        // the view's height.
        if (!ignoreSavedY && savedY != 0) {
            finalY = savedY;
            resetSavedY();
        }
        edgeAnimator.startAnimation(finalX, Math.min(Math.max(0, finalY), ((float) maxY - getHeight())));
    }

    /**
     * 横竖屏切换动画
     */
    @Override
    protected void onConfigurationChanged(Configuration altConfiguration) {
        super.onConfigurationChanged(altConfiguration);
        // Bounds are read in a post to the parent so the new layout has already set sizes. In
        // landscape ignoreSavedY is true, so the Y saved there waits until the switch back to
        // portrait.
        if (getParent() != null) {
            final boolean isLandscape = altConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            saveYBeforeRotation(isLandscape); //如果是横屏，将当前Y保存，因为竖屏的时候不需要保存Y
            ((ViewGroup) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    updateBounds(); //因为当前控件的左上角是不越出父布局的，所以要更新边界值
                    animateToEdge(true, isLandscape); //这里是还原窗口的精髓，当竖屏时，距离记住，且窗口吸边直接移动就OK
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e == null) return false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are refreshed first because onDrag reads maxY. Cancelling stops a running
                // animation from fighting the drag.
                saveTouchDown(e);
                updateBounds();
                edgeAnimator.cancelAnimation();

                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(e);
                break;
            case MotionEvent.ACTION_UP:
                // A finished drag discards any Y saved from rotation.
                resetSavedY();
                snapToEdge();
                break;
        }
        return true;
    }


    /**
     * 用主线程 Handler 逐帧把控件移向目标位置，400ms 内完成
     */
    protected class EdgeAnimator implements Runnable {
        private long startTime;
        private float targetX, targetY;
        private Handler handler;

        {
            handler = new Handler(Looper.getMainLooper());
        }

        private void cancelAnimation() {
            handler.removeCallbacks(this);
        }

        void startAnimation(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            startTime = System.currentTimeMillis();
            handler.post(EdgeAnimator.this);
        }

        @Override
        public void run() {
            // Once the root view has no parent, the loop ends without reposting.
            if (FloatingMagnetView.this.getRootView() == null
                    || FloatingMagnetView.this.getRootView().getParent() == null) {
                return;
            }
            // Each frame moves the view by percent of the remaining gap, with percent growing to 1
            // over 400 ms: at 100 ms a 400 px gap shrinks by 100. At 1 the view lands on the
            // target and no further frame is posted.
            float percent = (float) (System.currentTimeMillis() - startTime) / 400f;
            percent = Math.min(1f, percent);

            //更新控件位置
            float incX = (targetX - getX()) * percent;
            float incY = (targetY - getY()) * percent;
            FloatingMagnetView.this.moveBy(incX, incY);

            if (percent < 1f) { //如果没动完
                handler.post(this); //继续添加
            }
        }

    }
}
