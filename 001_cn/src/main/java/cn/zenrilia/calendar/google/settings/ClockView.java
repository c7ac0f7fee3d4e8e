/*
 * Draws an analog clock: a dial bitmap scaled into a fixed square, three hands computed from the
 * current time, and a red center dot. start() runs a thread that requests a redraw about once per
 * second until stop() clears the running flag. All drawing shares one Paint, so each step sets its
 * own style, color and width.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;

public class ClockView extends View implements Runnable {

    private Bitmap bitmap;
    private Paint paint;
    private Rect bounds;

    /**
     * Drives the redraws; stop() drops it so the next start() builds a new Thread, since a Thread
     * object can be started only once.
     */
    private Thread ticker;
    private boolean running = false;

    private int circleRadius;
    private int minuteHandWidth;
    private int hourHandWidth;
    private int secondHandWidth;
    private int width;
    private int height;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        circleRadius = ViewUtils.dip2px(context, 4.0F);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.clock_dial);

        hourHandWidth = ViewUtils.dip2px(context, 4.0F);
        minuteHandWidth = ViewUtils.dip2px(context, 2.0F);
        secondHandWidth = ViewUtils.dip2px(context, 1.0F);
        width = ViewUtils.dip2px(context, 160.0F);
        height = width;
        bounds = new Rect(0, 0, width, height);
        ticker = new Thread(this);
    }

    public void drawClock(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The minute hand moves with the seconds: at minute 15, second 30 it is 15.5 / 60 * 360 =
        // 93 degrees, while the second hand steps 6 degrees per second.
        float minuteAngle = (minute + second / 60f) / 60f * 360;
        float secondAngle = second / 60f * 360;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(hourHandWidth);
        canvas.save();
        // HOUR is the 12-hour field (0 to 11), so at 3:30 this is (3 + 0.5) / 12 * 360 = 105
        // degrees clockwise from twelve.
        canvas.rotate((hour + minute / 60f) / 12f * 360f, width / 2, height / 2);
        Path path = new Path();
        path.moveTo(width / 2, height / 2);
        // The hand runs from the center up to height / 4, a length of height / 4; the minute and
        // second hands end at height / 6 and height / 9, so they are longer.
        path.lineTo(width / 2, height / 4);
        canvas.drawPath(path, paint);
        canvas.restore();

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(minuteHandWidth);
        canvas.save();
        canvas.rotate(minuteAngle, width / 2, height / 2);
        Path path2 = new Path();
        path2.moveTo(width / 2, height / 2);
        path2.lineTo(width / 2, height / 6);
        canvas.drawPath(path2, paint);
        canvas.restore();

        paint.setColor(Color.RED);
        paint.setStrokeWidth(secondHandWidth);
        canvas.save();
        canvas.rotate(secondAngle, width / 2, height / 2);
        Path path3 = new Path();
        path3.moveTo(width / 2, height / 2);
        path3.lineTo(width / 2, height / 9);
        canvas.drawPath(path3, paint);
        canvas.restore();
    }

    public void start() {
        if (running)
            return;
        running = true;
        if (ticker == null)
            ticker = new Thread(this);
        ticker.start();
    }

    public void stop() {
        running = false;
        ticker = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.clipRect(0, 0, width, height);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        drawClock(canvas);

        // Drawn after the hands so the dot covers their shared start point; FILL must be set
        // because drawClock leaves the paint in STROKE.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(width / 2, height / 2, circleRadius, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored; the view always measures to its fixed square.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void run() {
        // Redraw once per second while running
        while (running) {
            try {
                // An interrupt is only logged; the loop ends only when running is false, so stop()
                // takes effect within about a second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // postInvalidate is used because this runs off the UI thread; onDraw then runs on the
            // UI thread.
            ClockView.this.postInvalidate();
        }
    }
}
