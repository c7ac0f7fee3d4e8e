/*
 * Draws an animated header background. The layers are a vertical sky gradient, a bitmap along the
 * top, up to two meteor bitmaps sliding diagonally down-left, and two white curves with a coloured
 * dot travelling along each. A background thread started on attach advances both dots by 2 px
 * every 80 ms and calls postInvalidate. onDraw then steps the stars once per frame, drops those
 * that have left the view, refills the list to two and draws the dots. All geometry is fixed once
 * in initViews from StoragePaths.minCount and a fixed height, not from the measured size.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AstroStarBgView extends View implements Runnable {
    private Context context;
    /**
     * dot1Pos and dot2Pos are distances in pixels along path1 and path2. dot1Range and dot2Range
     * are the extra distance past a path's end during which its dot is hidden before it restarts
     * at 0.
     */
    private int viewWidth, viewHeight, dot1Pos, dot1Range, dot2Pos, dot2Range;
    /**
     * volatile so the redraw thread sees the false written on the UI thread when the view
     * detaches.
     */
    private volatile boolean running = false;
    private Path path1, path2;
    private Paint skyPaint, bitmapPaint, pathPaint, dotPaint;
    private Bitmap bottomBitmap, starBitmap;
    private Rect bottomSrc, bottomDst;
    private LinearGradient skyGradient;
    private ArrayList<Star> stars;
    private Iterator<Star> starIterator;
    private Random random;

    private PathMeasure pathMeasure;
    private float[] pos = new float[2];
    private float[] pos2 = new float[2];

    public AstroStarBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AstroStarBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * If path1 is 300 px long and dot1Range is 150, the dot is drawn while dot1Pos < 300 and
     * hidden from 300 to 449. At 450 it resets to 0, and the >= test still catches it because the
     * position grows in steps of 2.
     */
    private void drawPathsAndDots(Canvas canvas) {
        canvas.drawPath(path1, pathPaint);
        canvas.drawPath(path2, pathPaint);

        pathMeasure.setPath(path1, false);

        if (dot1Pos < pathMeasure.getLength()) {
            // getPosTan writes the x,y point at that distance into pos, and passing null skips the
            // tangent.
            pathMeasure.getPosTan(dot1Pos, pos, null);
            dotPaint.setColor(getResources().getColor(R.color.path_crioler));
            canvas.drawCircle(pos[0], pos[1], ViewUtils.dip2px(context, 3.0F), dotPaint);
        } else if (dot1Pos >= pathMeasure.getLength() + dot1Range) {
            dot1Pos = 0;
        }

        pathMeasure.setPath(path2, false);
        if (dot2Pos < pathMeasure.getLength()) {
            pathMeasure.getPosTan(dot2Pos, pos2, null);
            dotPaint.setColor(getResources().getColor(R.color.path_blue));
            canvas.drawCircle(pos2[0], pos2[1], ViewUtils.dip2px(context, 4.0F), dotPaint);
        } else if (dot2Pos >= pathMeasure.getLength() + dot2Range) {
            dot2Pos = 0;
        }
    }

    private void addStars(int number) {
        // It adds nothing once two stars exist. onDraw passes 2 - size, so the list ends with
        // exactly two stars.
        if (stars.size() >= 2) {
            return;
        }
        for (int i = 0; i < number; i++) {
            Star star = new Star();
            star.reset();
            stars.add(star);
        }
    }

    private void initViews(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        pathMeasure = new PathMeasure();
        this.context = context;
        random = new Random();
        stars = new ArrayList<>();
        viewWidth = StoragePaths.minCount;
        dot1Range = ViewUtils.dip2px(context, 50.0F);
        dot2Range = ViewUtils.dip2px(context, 80.0F);

        // From KITKAT on, the drawn height also covers the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewHeight = ViewUtils.dip2px(context, 176.0F);
        } else {
            viewHeight = ViewUtils.dip2px(context, 176.0F) + ViewUtils.getStatusBarHeight(context);
        }

        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenrilia_astro_bg);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zenrilia_meteor);
        skyGradient = new LinearGradient(0, 0, 0, viewHeight, Color.parseColor("#ff3d4090"),
                Color.parseColor("#ff3496cd"), Shader.TileMode.MIRROR);
        skyPaint = new Paint();
        skyPaint.setShader(skyGradient);
        skyPaint.setDither(true);
        skyPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.white));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(ViewUtils.dip2px(context, 1.0F));
        pathPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        bottomSrc = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        // The destination stretches the bitmap to viewWidth but keeps its own height, anchored at
        // the top-left corner.
        bottomDst = new Rect(0, 0, viewWidth, bottomBitmap.getHeight());

        path1 = new Path();
        // path1 runs from the left edge at one third of the height to the right edge at three
        // quarters of the height. Its control point lies 8 dip below the start line.
        path1.moveTo(0, viewHeight / 3.0F);
        path1.quadTo(viewWidth / 2.0F, viewHeight / 3.0F +
                ViewUtils.dip2px(context, 8.0F), viewWidth, viewHeight * 3.0F / 4.0F);
        pathMeasure.setPath(path1, false);
        // The dots start at different fractions of their paths (two thirds and one half), so they
        // do not move in step.
        dot1Pos = (int) (pathMeasure.getLength() * 2.0F / 3.0F);

        path2 = new Path();
        path2.moveTo(0, viewHeight / 3.0F + ViewUtils.dip2px(context, 16.0F));
        path2.quadTo(viewWidth / 2.0F - ViewUtils.dip2px(context, 16.0F),
                viewHeight / 3.0F + ViewUtils.dip2px(context, 18.0F),
                viewWidth * 7.0F / 8.0F, viewHeight);
        pathMeasure.setPath(path2, false);
        dot2Pos = (int) (pathMeasure.getLength() / 2.0F);
    }

    // The redraw thread runs only while the view is attached, so a closed screen leaves no thread
    // behind.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The clip keeps stars and curves inside the fixed viewWidth by viewHeight area, whatever
        // size the view was laid out at.
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawRect(0, 0, viewWidth, viewHeight, skyPaint);
        canvas.drawBitmap(bottomBitmap, bottomSrc, bottomDst, bitmapPaint);
        starIterator = stars.iterator();
        while (starIterator.hasNext()) {
            Star star = starIterator.next();
            // A star is neither moved nor drawn until its expireTime has passed, so after reset it
            // waits 500, 1000 or 1500 ms before appearing.
            if (star.expireTime > System.currentTimeMillis()) {
                continue;
            }
            // A star is removed once it is fully past the left edge or below the bottom, and the
            // refill below replaces it.
            if (star.x < -starBitmap.getWidth() || star.y > viewHeight) {
                starIterator.remove();
            } else {
                star.moveStep();
                canvas.drawBitmap(starBitmap, star.x, star.y, bitmapPaint);
            }
        }
        if (stars.size() < 2) {
            addStars(2 - stars.size());
        }
        drawPathsAndDots(canvas);
    }

    @Override
    public void run() {
        while (running) {
            try {
                // 2 px every 80 ms moves each dot about 25 px per second, whatever the frame rate.
                Thread.sleep(80);
                dot1Pos += 2;
                dot2Pos += 2;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // postInvalidate is used because this loop runs off the UI thread.
            postInvalidate();
        }
    }

    private class Star {
        /**
         * Each step moves speed pixels left and speed pixels down, a 45-degree path of 15 dip per
         * frame.
         */
        private int x, y, speed = ViewUtils.dip2px(context, 15.0F);
        private long expireTime;

        public void moveStep() {
            x -= speed;
            y += speed;
        }

        public void reset() {
            x = random.nextInt(viewWidth);
            y = 0;
            expireTime = System.currentTimeMillis() + (random.nextInt( 3) + 1) * 500;
        }
    }
}
