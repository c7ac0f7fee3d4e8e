/*
 * Draws a translucent full-screen mask with holes cut around an anchor view and an optional second
 * view, and places tip views from TipBuilder entries around the anchor. The constructor adds every
 * builder view plus a fixed tip view and allocates a screen-sized offscreen bitmap. onLayout turns
 * the anchor's window position into anchorRect, places the tip views, collects penetrable builders
 * and queued animations, then starts the animations in sequence. onDraw paints the mask into the
 * bitmap and copies it onto the view. onTouchEvent uses the rectangles from onLayout to decide
 * whether a touch hides the overlay and whether it passes through. setType must be called before
 * the first draw, because onDraw switches on shape.
 */
package cn.zenrilia.calendar.google.common.customviews.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HighlightLayout extends FrameLayout {

    /**
     * Hole shape around anchorRect: RECTF has square corners, ROUNDRECTF uses cornerRadius, and
     * ROUND draws a circle whose diameter is the anchor's height, set against the anchor's right
     * edge.
     */
    public static enum Shape {
        ROUND, RECTF, ROUNDRECTF
    }

    private Bitmap                         bitmap;

    private Canvas                         canvas;
    private Paint                          maskPaint;
    private Paint                          clearPaint;
    private View                           anchorView;
    private RectF                          anchorRect;
    private RectF                          contentRect;
    private int[]                          location;
    private Shape                          shape;
    private RectF                          targetRect;
    private View                           tipView;
    private int                            cornerRadius      = 0;                            // 圆角

    /**
     * Rebuilt on each layout pass from builders that carry an animation, in builder order.
     */
    private ArrayList<ViewAnimation>       animations        = new ArrayList<ViewAnimation>();
    /**
     * Index into animations of the one now playing; onAnimationEnd advances it.
     */
    int                                    animIndex         = 0;
    /**
     * Holds TipBuilder items, cast back in isInPenetrable; touches on their views count like
     * touches on the anchor.
     */
    private ArrayList                      penetrableViews   = new ArrayList();

    private List<TipBuilder>               builders;

    /**
     * When true, a touch on the anchor, target or a penetrable view hides the overlay and is
     * passed on to the views below.
     */
    private boolean                        dismissOnOutside  = false;
    private boolean                        touchDismiss      = false;

    public HighlightLayout(Context context, List<TipBuilder> builders, View anchorView, boolean dismissOnOutside) {
        super(context);
        // FrameLayout skips onDraw unless this flag is cleared, and the mask is drawn there.
        setWillNotDraw(false);
        this.builders = builders;
        this.dismissOnOutside = dismissOnOutside;
        this.anchorView = anchorView;
        this.anchorRect = new RectF();
        this.contentRect = new RectF();
        this.location = new int[2];
        this.tipView = LayoutInflater.from(context).inflate(R.layout.view_tip, null, false);

        for (int i = 0; i < builders.size(); i++) {
            View v = builders.get(i).view;
            if (v != null) {
                addView(v);
            }
        }
        // Added last so it is drawn above the builder views.
        addView(tipView); // 这里一直在最后一个

        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        // Offscreen layer the size of the screen; the mask and its holes are drawn here first, so
        // CLEAR erases only the mask and not what lies under this view.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        // With CLEAR, the paint colour has no effect: each shape drawn with this paint punches a
        // fully transparent hole in the mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * Uses each view's getLeft/getTop/getRight/getBottom, which are relative to this layout, the
     * same frame as MotionEvent.getX/getY; true if any penetrable view contains the point.
     */
    private boolean isInPenetrable(float x, float y) {

        boolean res = false;

        for (int i = 0; i < penetrableViews.size(); i++) {

            TipBuilder pv = (TipBuilder) penetrableViews.get(i);
            View penv = pv.view;

            RectF pvr = new RectF();
            pvr.left = (penv.getLeft());
            pvr.top = (penv.getTop());
            pvr.right = penv.getRight();
            pvr.bottom = (penv.getBottom());

            if (isPointInRect(x, y, pvr)) {
                res = true;
            }
        }

        return res;
    }

    private boolean isPointInRect(float x, float y, RectF rf) {

        if (rf == null) return false;

        // Strict comparisons, so a point exactly on an edge counts as outside.
        return x > rf.left && x < rf.right && y > rf.top && y < rf.bottom;
    }

    /**
     * Plays animations one after another: each end callback moves animIndex on and calls this
     * again, stopping once animIndex reaches the list size.
     */
    private synchronized void playNextAnimation() {

        if (animIndex < animations.size()) {

            ViewAnimation va = animations.get(animIndex);

            Animation a = va.getAnimation();
            View v = va.getView();

            v.startAnimation(a);

            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animIndex++;
                    playNextAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Looks up the platform dimen "status_bar_height" by name and returns 0 if the resource is not
     * found.
     */
    int getStatusBarHight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getApplicationContext().getResources().getDimensionPixelSize(resourceId);// 得到状态栏高度
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            this.clearFocus();
            // Detaches the bitmap from the offscreen canvas and drops the field's reference to it.
            canvas.setBitmap(null);
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (this.anchorRect == null) return;

        // Clears last frame's mask, so holes from an earlier anchor position do not remain.
        bitmap.eraseColor(Color.TRANSPARENT);

        // this.canvas is the offscreen bitmap canvas; the method parameter canvas is the view's
        // own.
        this.canvas.drawColor(getResources().getColor(R.color.primary_color_trans66));

        if (targetRect != null) {
            this.canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, maskPaint);
        }

        switch (this.shape) {
            case RECTF :
                this.canvas.drawRoundRect(anchorRect, 0, 0, maskPaint);
                break;
            case ROUNDRECTF :
                this.canvas.drawRoundRect(anchorRect, cornerRadius, cornerRadius, maskPaint);
                break;
            case ROUND :
                RectF round = anchorRect;
                float av = round.bottom;
                float ah = round.top;
                float amax = round.right;
                // For top 100, bottom 200, right 500: radius 50, centre (450, 150), so the circle
                // spans x 400 to 500.
                float ar = (av - ah) / 2;
                float A1 = amax - ar;
                float A2 = av - ar;
                float ard = (av - ah) / 2;
                this.canvas.drawCircle(A1, A2, ard, maskPaint);
                break;
        }

        // Copies the finished mask with its holes onto the view's canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (this.anchorView != null) {

            // anchorRect is in window coordinates and is used directly as child layout
            // coordinates, so placement lines up only when this layout starts at the window
            // origin.
            this.anchorView.getLocationInWindow(location);

            this.anchorRect.left = location[0];
            this.anchorRect.top = location[1];
            this.anchorRect.right = location[0] + anchorView.getMeasuredWidth();
            this.anchorRect.bottom = location[1] + anchorView.getMeasuredHeight();

            // Both lists are cleared so a repeated layout pass does not add duplicates.
            this.penetrableViews.clear();
            this.animations.clear();

            for (int i = 0; i < this.builders.size(); i++) {

                TipBuilder tb = this.builders.get(i);

                // Rebuilt on every layout pass.
                if (tb.penetrable) {// 可穿透
                    this.penetrableViews.add(tb);
                }
                if (tb.view == null) {
                    continue;
                }
                View child = tb.view;

                float x = 0;
                float y = 0;

                float w = this.anchorRect.right - this.anchorRect.left;

                // LEFT and RIGHT align the child's top with the anchor's top; TOP and BOTTOM
                // centre it horizontally on the anchor.
                switch (tb.position) {
                    case LEFT :
                        x = this.anchorRect.left - child.getMeasuredWidth();
                        y = this.anchorRect.top;
                        break;
                    case RIGHT :
                        x = this.anchorRect.right;
                        y = this.anchorRect.top;
                        break;
                    case TOP :
                        // Anchor left 100, right 300 (w 200), child width 80: x = 100 + 100 - 40 =
                        // 160.
                        x = this.anchorRect.left + w / 2 - child.getMeasuredWidth() / 2;
                        y = this.anchorRect.top - child.getMeasuredHeight();
                        break;

                    case BOTTOM :
                        x = this.anchorRect.left + w / 2 - child.getMeasuredWidth() / 2;
                        y = this.anchorRect.bottom;
                        break;
                }

                // Left and top margins move the view right and down, right and bottom margins move
                // it back; marginLeft 10 with marginRight 4 shifts x by +6.
                x += tb.marginLeft - tb.marginRight;
                y += tb.marginTop - tb.marginBottom;

                // Casts truncate toward zero, so fractional positions lose their fraction.
                child.layout((int) x, (int) y, (int) (x + child.getMeasuredWidth()), (int) (y
                        + child.getMeasuredHeight()));

                // Animation
                if (tb.animation != null) {

                    ViewAnimation va = new ViewAnimation();
                    va.setView(tb.view);
                    va.setAnimation(tb.animation);

                    this.animations.add(va);
                }
            }

            // The tip view sits at x 0, one activity_horizontal_margin down from the top.
            tipView.layout(0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                    tipView.getMeasuredWidth(), getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                            + tipView.getMeasuredHeight());

            tipView.getLocationInWindow(location);

            contentRect.left = location[0];
            contentRect.top = location[1];
            contentRect.right = location[0] + tipView.getMeasuredWidth();
            contentRect.bottom = location[1] + tipView.getMeasuredHeight();

            // contentRect now holds the tip view's window bounds; a touch inside it hides the
            // overlay.
            playNextAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);

        // The overlay takes the whole size offered regardless of mode.
        setMeasuredDimension(w, h); // must call this

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Adding AT_MOST to the size gives the same value as
                // MeasureSpec.makeMeasureSpec(size, AT_MOST), because the size fits in the low
                // bits; children can be no larger than this layout.
                measureChild(child, View.MeasureSpec.AT_MOST + w, View.MeasureSpec.AT_MOST + h);
            }
        }
    }

    /**
     * 设置圆角
     * @param res
     */
    public void setConner(int res) {
        this.cornerRadius = res;
        invalidate();
    }

    /**
     * 将要被聚光的View
     * @param anchorView
     */
    public void setTargetView2(View anchorView) {
        // Reads the view's window position at call time, so the view must already be measured and
        // laid out or the hole has zero size; drawn with cornerRadius in onDraw.
        this.targetRect = new RectF();

        int[] location2 = new int[2];

        anchorView.getLocationInWindow(location2);

        targetRect.left = location2[0];
        targetRect.top = location2[1];
        targetRect.right = location2[0] + anchorView.getMeasuredWidth();
        targetRect.bottom = location2[1] + anchorView.getMeasuredHeight();
        invalidate();
    }

    public void setTouchDisMiss(boolean touchDismiss) {
        this.touchDismiss = touchDismiss;
    }

    public void setType(Shape shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With touchDismiss, any lift of a finger anywhere hides the overlay before the position
        // checks run.
        if (touchDismiss && event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(View.GONE);
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        if (isPointInRect(x, y, contentRect)) {
            setVisibility(View.GONE);
            return true;
        }

        // 返回false表示下层的View可继续接受event
        if ((isPointInRect(x, y, anchorRect) || isPointInRect(x, y, targetRect) || isInPenetrable(x,
                y))
                && dismissOnOutside) {
            // Hidden and not consumed, so the same event reaches the view below.
            setVisibility(View.GONE);
            return false;
        }

        // Every other touch is consumed, blocking the UI under the mask.
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        // Stops the views' running animations and cancels each queued one, so the chain from
        // playNextAnimation does not go on while hidden.
        if (visibility == GONE) {// View隐藏时，回收动画

            for (int i = 0; i < animations.size(); i++) {
                animations.get(i).getView().clearAnimation();
                animations.get(i).getAnimation().cancel();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

}
