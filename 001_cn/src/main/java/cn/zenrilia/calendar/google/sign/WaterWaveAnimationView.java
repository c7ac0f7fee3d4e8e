/*
 * Draws a fixed 130dp square gauge: two scrolling wave bitmaps rise from the bottom to a water
 * level set by setData, bubbles float up, and a back image is drawn over them. A background thread
 * started when the view is attached updates the offsets, level and bubbles every 40ms and calls
 * postInvalidate. onDraw then paints from those shared fields. The thread stops after detachment,
 * once running is false and its current sleep ends.
 */
package cn.zenrilia.calendar.google.sign;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaterWaveAnimationView extends View implements Runnable {

    private Bitmap bitmapBack, bitmapWave1, bitmapWave2;
    private Paint bitmapPaint, circlePaint;
    private boolean running = false;

    private int wave1Width, wave2Width, wave1Speed, wave2Speed, levelSpeed;
    private int wave1Offset, wave2Offset, waveOffsetY, minWaterLevel;
    /**
     * currentLevel starts at -1, so the first setData with any level from 0 to 100 takes effect.
     */
    private int viewHeight, viewWidth, maxDropRadius, currentLevel = -1;

    private Rect waveDestRect, waveSrcRect;

    private ArrayList<WaterDrop> drops = new ArrayList<>();
    private Random random = new Random();

    /**
     * pauseTicks counts down a rest after every third bubble. spawnDelay counts down ticks between
     * bubbles. dropsSinceBurst counts bubbles since the last rest.
     */
    private int pauseTicks = 0, spawnDelay, dropsSinceBurst = 0;


    public WaterWaveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WaterWaveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void drawDrops(Canvas canvas) {
        // Loops over a copy so that removing from drops does not throw
        // ConcurrentModificationException.
        List<WaterDrop> dropsCopy = new ArrayList<WaterDrop>(drops);
        for (WaterDrop drop : dropsCopy) {
            // y decreases as a bubble rises. A bubble is dropped when its next step would reach
            // the water surface at minWaterLevel.
            if (drop.y - drop.fadeSpeed <= minWaterLevel) {
                drops.remove(drop);
                continue;
            }
            int index = drops.indexOf(drop);

            // Keeps the whole circle inside the view. x is clamped to the range from radius to
            // viewWidth - radius.
            if (drop.x + drop.driftX <= drop.radius) {
                drop.x = drop.radius;
            } else if (drop.x + drop.driftX >= viewWidth - drop.radius) {
                drop.x = viewWidth - drop.radius;
            } else {
                drop.x += drop.driftX;
            }
            drop.y -= drop.fadeSpeed;

            drops.set(index, drop);
            canvas.drawCircle(drop.x, drop.y, drop.radius, circlePaint);
        }
    }

    private void initView(Context context) {
        bitmapBack = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_credit_back);
        bitmapWave1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_credit_wave_1);
        bitmapWave2 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_credit_wave_2);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        viewWidth = ViewUtils.dip2px(context, 130);
        viewHeight = ViewUtils.dip2px(context, 130);
        wave1Width = ViewUtils.dip2px(context, 320);
        wave2Width = ViewUtils.dip2px(context, 300);
        wave1Speed = ViewUtils.dip2px(context, 3);
        wave2Speed = ViewUtils.dip2px(context, 4);
        levelSpeed = ViewUtils.dip2px(context, 3);
        // Starting the wave offset at viewHeight puts the waves fully below the view, so it draws
        // empty until the level rises.
        waveOffsetY = viewHeight;
        waveDestRect = new Rect(0, 0, viewWidth, viewHeight);
        waveSrcRect = new Rect();
        circlePaint = new Paint();
        circlePaint.setColor(context.getResources().getColor(R.color.r100_ffffff1a));
        maxDropRadius = ViewUtils.dip2px(context, 5);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clipping also hides the part of the translated waves that falls below the bottom edge.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawColor(Color.WHITE);

        canvas.save();

        // Moves the wave images down so their top edge sits at the current water surface.
        canvas.translate(0, waveOffsetY);
        // Takes a window half the wave width wide, starting at the scroll offset, and stretches it
        // over the view. Moving the offset scrolls the wave.
        waveSrcRect.set(wave1Offset, 0, wave1Width / 2 + wave1Offset, viewHeight);
        canvas.drawBitmap(bitmapWave1, waveSrcRect, waveDestRect, bitmapPaint);
        waveSrcRect.set(wave2Offset, 0, wave2Width / 2 + wave2Offset, viewHeight);
        canvas.drawBitmap(bitmapWave2, waveSrcRect, waveDestRect, bitmapPaint);

        canvas.restore();
        drawDrops(canvas);
        // The back image is drawn last, so it covers the waves and bubbles.
        canvas.drawBitmap(bitmapBack, null, waveDestRect, bitmapPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the fixed 130dp size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The running flag stops a second thread from starting while one is already marked as
        // running.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(40);

                // Each offset wraps to 0 once it would reach half the wave width. For example,
                // with a speed of 9 and a width of 960, the offset goes 0, 9, …, 477 and then back
                // to 0.
                wave1Offset = wave1Offset + wave1Speed >= wave1Width / 2 ? 0 : wave1Offset + wave1Speed;
                wave2Offset = wave2Offset + wave2Speed >= wave2Width / 2 ? 0 : wave2Offset + wave2Speed;
                // The surface moves up by levelSpeed each tick and stops at minWaterLevel. For
                // example, from 390 to 195 in steps of 9 takes 22 ticks, about 0.9s.
                waveOffsetY = waveOffsetY - levelSpeed <= minWaterLevel ? minWaterLevel : waveOffsetY - levelSpeed;

                // Bubbles appear only after the surface has settled and only for levels above 10.
                if (waveOffsetY == minWaterLevel && currentLevel > 10) {
                    if (pauseTicks == 0) {
                        if (spawnDelay == 0) {
                            // Waits 10 to 24 ticks before the next bubble.
                            spawnDelay = random.nextInt(15) + 10;

                            WaterDrop drop = new WaterDrop();
                            // Radius falls between 1 and maxDropRadius.
                            int dropRadius = random.nextInt(maxDropRadius) + 1;

                            float dropSpeed = random.nextFloat();
                            // Each try is multiplied by 5, and any result under 1 is redrawn, so
                            // the upward speed falls between 1 and 5 pixels per tick.
                            while ((dropSpeed *= 5) < 1) {
                                dropSpeed = random.nextFloat();
                            }
                            drop.radius = dropRadius;
                            drop.fadeSpeed = dropSpeed;
                            drop.x = viewWidth / 2;
                            drop.y = viewHeight;

                            float driftX = random.nextFloat();
                            // Centres the value on zero, from -0.5 up to 0.5, and redraws an exact
                            // zero. After doubling, the sideways drift is non-zero and falls
                            // between -1 and 1.
                            while ((driftX -= 0.5F) == 0) {
                                driftX = random.nextFloat();
                            }

                            drop.driftX = driftX * 2;
                            drops.add(drop);

                            if (++dropsSinceBurst == 3) {
                                dropsSinceBurst = 0;
                                // After every third bubble, rests for 75 to 124 ticks.
                                pauseTicks = random.nextInt(50) + 75;
                            }
                        } else {
                            spawnDelay--;
                        }
                    } else {
                        pauseTicks--;
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Called from the worker thread, so it uses postInvalidate. It still runs after an
            // interrupted sleep.
            postInvalidate();
        }
    }

    public void setData(int level) {
        // Only the top is capped at 100; values below 0 are not changed.
        if (level > 100) {
            level = 100;
        }
        if (currentLevel == level) {
            return;
        }

        currentLevel = level;

        // Turns a percentage into the y coordinate of the surface. For example, level 30 with
        // viewHeight 390 gives 390 - 117 = 273.
        minWaterLevel = (int) (viewHeight - ((float) level / 100 * viewHeight));
        // Moves the wave back to the bottom, so each new level plays the rise again.
        waveOffsetY = viewHeight;
        wave1Offset = 0;
        // The second wave starts a third of wave1Width ahead of the first, so the two layers start
        // at different phases.
        wave2Offset = wave1Offset + wave1Width / 3;
    }

    private class WaterDrop {
        private float x;
        private float y;
        private int radius;
        /**
         * Pixels the bubble moves up each tick. driftX is its sideways move per tick.
         */
        private float fadeSpeed;
        private float driftX;
    }

}
