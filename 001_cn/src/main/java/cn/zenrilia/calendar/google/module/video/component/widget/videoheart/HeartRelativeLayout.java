/*
 * Draws a heart bitmap at each double-tap point, on top of the layout's children, and animates it
 * until it fades out. Touches go through a GestureDetector. A double tap adds a HeartItem to the
 * shared list, and a DelayedHandler loop then ticks every refreshRate milliseconds: updateHearts
 * changes scale and alpha and dispatchDraw repaints, until the list is empty. Single taps go to an
 * OnHeartTouchListener; when double-click is enabled they are held back 400 ms so that a double
 * tap can cancel them. Detach releases the bitmap, matrix and list, and attach rebuilds them.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoheart;

import lib.android.support.os.handler.delay.DelayedHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartRelativeLayout extends RelativeLayout implements View.OnTouchListener  {

    /**
     * Live hearts, shared by the handler loop, addHeart and dispatchDraw; it is null between
     * detach and the next attach, and each of them checks for that.
     */
    private List<HeartItem> hearts = new ArrayList<>();
    /**
     * A single bitmap is drawn for every heart, so replacing it also changes hearts already on
     * screen at their next frame.
     */
    private Bitmap heartBitmap;
    private int heartResId = R.mipmap.heart_select_ic;
    private Matrix matrix = new Matrix();
    /**
     * True when a new animation loop must be started; addHeart sets it when the list was empty,
     * and the first updateHearts tick clears it.
     */
    private boolean startPending = true;
    /**
     * Delay in milliseconds between animation frames.
     */
    private int refreshRate = 16;
    private boolean shake = true;
    private OnHeartTouchListener touchListener;


    /**
     * Range in degrees for each heart's random tilt; randomInt accepts the two bounds in either
     * order.
     */
    private int minAngle = -30;
    private int maxAngle = 30 ;
    /**
     * Set by a double tap so that the delayed single-tap report from the first tap of that pair is
     * dropped.
     */
    private boolean doubleTapPending;
    private boolean enableDoubleClick;


    private  GestureDetector  gestureDetector;

    /**
     * Message 0 is the frame tick: it advances every heart, redraws, and reschedules itself while
     * any heart remains, so the loop stops once all hearts have faded or the list is nulled.
     */
    private DelayedHandler handler = new DelayedHandler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    updateHearts();
                    invalidate();
                    if (hearts != null && hearts.size() > 0) {
                        handler.sendEmptyMessageDelayed(0, refreshRate);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }

    });

    public HeartRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {

            // Attributes are read by index within the styleable array; any attribute not set in
            // XML keeps the field default above.
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.HeartRelativeLayout);
            this.heartResId = typed.getResourceId(4, heartResId);
            this.heartBitmap = BitmapFactory.decodeResource(getResources(), heartResId);
            this.shake = typed.getBoolean(3, shake);
            this.refreshRate = typed.getInt(2, refreshRate);

            this.minAngle = typed.getInt(1, minAngle);
            this.maxAngle = typed.getInt(0, maxAngle);

            typed.recycle();

            System.currentTimeMillis();
            GestureListener gestureListener = new GestureListener();
            gestureDetector = new GestureDetector(context, gestureListener);
            gestureDetector.setOnDoubleTapListener(new DoubleTapListener());
            setOnTouchListener(this);
            setLongClickable(true);
            /**
             * 可以接收点击事件
             */
            setClickable(true);
            /**
             * 可以把触屏，鼠标的焦点设为这个控件
             */

            setFocusable(true);

        } catch (Exception ex) {
        }
    }

    /**
     * Returns a value between the two bounds inclusive, whichever order they come in. The XOR swap
     * puts the larger bound in start: for -30 and 30, start becomes 30 and end -30, so nextInt(61)
     * - 30 gives -30 to 30. If the width overflows to zero or below, nextInt throws and the lower
     * bound is returned.
     */
    private int randomInt(int start, int end) {
        if (start <= end) {
            start = start ^ end;
            end = start ^ end;
            start = start ^ end;
        }
        Random rand = null;
        try {
            rand = new Random();
            return rand.nextInt(start - end + 1) + end;
        } catch (Exception ex) {
            ex.printStackTrace();
            return end;
        }
    }

    private Paint createPaint(int alpha) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        return paint;
    }

    /**
     * Advances each heart one frame. With shake on, frame 1 sets scale to 1.9, frames 2 to 6
     * shrink it by 0.2 each to 0.9, and frames 7 to 15 hold it at 1.0. From frame 16 the scale
     * grows by 0.1 and alpha drops by 10 per frame, so 255 reaches 0 at frame 41 and the heart is
     * removed at frame 42, about 670 ms at 16 ms a frame.
     */
    private void updateHearts() {
        try {
            if (hearts == null) {
                return;
            }
            List<HeartItem> deleteHearts = new ArrayList<>();
            HeartItem item = null;
            for (int index = 0; index < hearts.size(); index++) {
                item = hearts.get(index);
                item.frameCount++;
                // Faded hearts are collected here and removed after the loop, so the indices stay
                // valid during iteration.
                if (startPending == false && item.alpha == 0) {
                    deleteHearts.add(item);
                    item.paint = null;
                    item = null;
                } else {
                    if (startPending) {
                        startPending = false;
                    }
                    if (item.frameCount <= 1 && shake) {
                        item.scale = 1.9f;
                    } else if (item.frameCount <= 6 && shake) {
                        item.scale -= 0.2;
                    } else if (item.frameCount <= 15 && shake) {
                        item.scale = 1f;
                    } else {
                        item.scale += 0.1;
                        item.alpha -= 10;
                        if (item.alpha < 0) {
                            item.alpha = 0;
                        }
                    }
                    item.paint.setAlpha(item.alpha);
                }
            }

            if (!deleteHearts.isEmpty()) {
                hearts.removeAll(deleteHearts);
                deleteHearts = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a fully opaque heart centred on the touch point, with a random tilt. The tick is
     * sent only when the list was empty, because a loop that is already running reschedules
     * itself, and a second send would run two loops at once.
     */
    private void addHeart(MotionEvent event) {
        try {

            if (hearts == null || handler == null) {
                return;
            }
            HeartItem item = new HeartItem();
            item.scale = 1f;
            item.alpha = 255;
            item.posX = (int) event.getX();
            item.posY = (int) event.getY();
            item.paint = createPaint(item.alpha);

            item.rotation = randomInt(minAngle, maxAngle);

            if (hearts.size() == 0) {
                startPending = true;
            }
            hearts.add(item);
            invalidate();
            if (startPending) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Hearts are painted after super so that they appear above the child views. Each heart gets a
     * reset matrix that scales and rotates around its tap point, and the bitmap is offset by half
     * its size so that its centre sits on that point. Save and restore keep one heart's transform
     * from reaching the next.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {

            if (hearts == null || matrix == null || heartBitmap == null) {
                return;
            }
            HeartItem item = null;
            for (int index = 0; index < hearts.size(); index++) {
                item = hearts.get(index);
                matrix.reset();
                matrix.postScale(item.scale, item.scale, item.posX, item.posY);
                matrix.postRotate(item.rotation, item.posX, item.posY);
                canvas.save();
                canvas.concat(matrix);
                canvas.drawBitmap(heartBitmap, item.posX - (heartBitmap.getWidth() / 2), item.posY - (heartBitmap.getHeight() / 2), item.paint);
                canvas.restore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The chosen heart image is decoded again only when detach has released it. The
            // collections are rebuilt because detach nulls them.
            if (heartBitmap == null) {
                heartBitmap = BitmapFactory.decodeResource(this.getResources(), heartResId);
            }
            matrix = new Matrix();
            hearts = new ArrayList<>();

        } catch (Exception ex) {
        }
    }

    /**
     * Recycles the bitmap and nulls the shared state; the tick loop, addHeart and dispatchDraw
     * then stop at their null checks until attach rebuilds them.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {

            if (heartBitmap != null) {
                heartBitmap.recycle();
            }
            heartBitmap = null;
            matrix = null;
            hearts = null;


        } catch (Exception ex) {
        }
    }

    public void setEnableDoubleClick(boolean enableDoubleClick) {
        this.enableDoubleClick = enableDoubleClick;
    }

    public boolean onTouch(View v, MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    private class GestureListener implements  GestureDetector.OnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {

        }

        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        /**
         * With double-click off, the single tap is reported at once. Otherwise it is reported
         * after 400 ms, unless a double tap has set doubleTapPending in the meantime; in that case
         * the flag is reset and the tap is dropped.
         */
        public boolean onSingleTapUp(MotionEvent event) {
            if (!enableDoubleClick) {
                if (touchListener != null) {
                    touchListener.onSingleTap();
                }
                return true;
            }
            handler.postDelayed(() -> {
                if (doubleTapPending) {
                    doubleTapPending = false;
                } else {
                    if (touchListener != null) {
                        touchListener.onSingleTap();
                    }
                }
            }, 400);

            return false;
        }
    }

    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
        /**
         * Does nothing while double-click is disabled. Otherwise it marks the pending single tap
         * for dropping, adds a heart at the tap point and notifies the listener.
         */
        public boolean onDoubleTap(MotionEvent event) {
            if (!enableDoubleClick) {
                return true;
            }
            doubleTapPending = true;
            addHeart(event);
            if (touchListener != null) {
                touchListener.onDoubleTap();
            }
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }
    }

    public interface OnHeartTouchListener {
        public void onSingleTap() ;
        public void onDoubleTap() ;
    }

    public void setTouchListener(OnHeartTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    /**
     * The resource id is kept as well, so onAttachedToWindow decodes this image again after a
     * detach has released the bitmap.
     */
    public void setSwipeImage(int resId) {
        try {
            heartResId = resId;
            heartBitmap = BitmapFactory.decodeResource(getResources(), resId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
