/*
 * Shows a fixed 208dp square in which a wave image rises from the bottom to a height set by
 * setData's progress percentage, with a frame image drawn on top. A background thread started by
 * startAnimation updates waveOffset and waveY every 40 ms and requests a redraw. onDraw reads
 * those values on the UI thread. stopAnimation, or a new start, makes the old thread leave its
 * loop through the running flag and the animThread identity check.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class TimeMindView extends View implements Runnable {
    private boolean running = false;
    private Paint paint;
    private Bitmap waveBitmap, frameBitmap;
    /**
     * waveY is the current top of the wave in pixels, starting at viewHeight, which is fully
     * hidden. targetY is where it stops rising. waveOffset is the horizontal scroll within the
     * wave bitmap.
     */
    private int waveStep, waveSpeed, viewWidth, viewHeight, waveY, waveOffset, targetY;
    private Rect destRect;
    private Rect srcRect;
    private Thread animThread;
    private Context context;
    /**
     * Starts at -1, so the first setData call with any other value takes effect.
     */
    private int progress = -1;

    public TimeMindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeMindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Replaced with a fresh thread on each startAnimation.
        animThread = new Thread(this);

        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_mind_pattern);
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_mind);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        //上面的设置使位图更加细腻

        viewWidth = ViewUtils.dip2px(context,208.0f);
        viewHeight = ViewUtils.dip2px(context,208.0f);

        waveSpeed = ViewUtils.dip2px(context,4.0f);//波纹每帧横向移动的距离
        waveStep = ViewUtils.dip2px(context,3.0f);//波纹每帧上升的高度

        waveY = viewHeight;

        destRect = new Rect(0, 0, viewWidth, viewHeight);
        srcRect = new Rect();
    }

    public void startAnimation() {
        if (running) {
            return;
        }
        running = true;
        // A Thread can be started only once, so each start uses a new one; the running flag keeps
        // a second call from starting another.
        animThread = new Thread(this);
        animThread.start();
    }

    public void stopAnimation() {
        running = false;
        // Clearing the reference also ends a thread that is still running, because run checks that
        // it is the current animThread.
        animThread = null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip leaves out the bottom 2dp of the view.
        canvas.clipRect(0, 0, viewWidth, viewHeight - ViewUtils.dip2px(this.context, 2));
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Moves the wave down by waveY. A source window half the view width wide, starting at
        // waveOffset, is stretched across the whole view.
        canvas.translate(0, waveY);
        srcRect.set(waveOffset, 0, viewWidth / 2 + waveOffset, viewHeight);
        canvas.drawBitmap(waveBitmap, srcRect, destRect, paint);
        canvas.restore();
        canvas.drawBitmap(frameBitmap, null, destRect, paint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    public void run() {
        // When startAnimation restarts quickly, an old thread still sees running as true but exits
        // because animThread now names the new thread.
        while (running && animThread == Thread.currentThread()) {
            try {
                Thread.sleep(40);
                // Wraps the scroll before the window would pass half the width. If dip2px gives
                // 416 and 8, offsets go 0, 8, ..., 200, then 208 >= 208 resets to 0.
                if (waveOffset + waveSpeed >= (viewWidth / 2)) {
                    waveOffset = 0;
                } else {
                    waveOffset += waveSpeed;
                }
                // The wave rises by waveStep per frame and is clamped so it never goes above
                // targetY.
                if ((waveY - waveStep) <= targetY) {
                    waveY = targetY;
                } else {
                    waveY -= waveStep;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Also runs after an interrupted sleep.
            postInvalidate();
        }
    }

    /**
     * 为 View 设置数据
     *
     * @param progress 进度
     */
    public void setData(int progress) {
        // Values above 100 are capped at 100.
        if (progress > 100) progress = 100;
        if (this.progress == progress) return;
        this.progress = progress;
        // With viewHeight 416 and progress 25, targetY = 416 - 0.25 * 416 = 312, so the wave fills
        // the bottom quarter. Progress 100 gives 0, a full fill.
        targetY = (int) (viewHeight - (progress / 100f) * viewHeight);
        // Each new value restarts the rise from the bottom with the scroll reset.
        waveY = viewHeight;
        waveOffset = 0;
    }
}
