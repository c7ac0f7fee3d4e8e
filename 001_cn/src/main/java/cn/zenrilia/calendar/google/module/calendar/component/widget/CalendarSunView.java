/*
 * Draws a sunrise-to-sunset dial: a horizon line, a dashed arc above it, a filled wedge from
 * sunrise up to the current time with a sun bitmap at its tip, and rise and set labels under the
 * line. setSunTimes parses "HH:mm" strings into minutes since midnight and triggers a redraw.
 * onDraw reads the clock on every pass, so progress advances only when the view is redrawn. Rise
 * and set are both taken as times of the same day.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;

import java.util.Calendar;

public class CalendarSunView extends View {
    private Paint paint;
    private Bitmap sunBitmap;
    private Context context;
    private float radius;
    private int textColor;
    private int textSize = 16;
    private final float density;
    private float viewWidth = 0;
    private float viewHeight = 0;
    private float edgeMargin = 0;
    private float baseOffset = 0;
    private float centerX = 0;
    private float centerY = 0;
    private int arcColor;
    private int lineColor;
    private int fillColor;
    /**
     * Degrees of visible arc. It drops to 100 when a half circle would not fit, and stays there
     * for later draws.
     */
    private int arcAngle = 180;
    private int startMinute = 360;  // Start time in minutes 06:00
    private int endMinute = 1080;   // End time in minutes 18:00
    private String startTimeText = "06:00";
    private String endTimeText = "18:00";

    public CalendarSunView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        density = getResources().getDisplayMetrics().density;
        lineColor = ContextCompat.getColor(this.context, 2131099853);
        arcColor = ContextCompat.getColor(this.context, 2131100031);
        textColor = ContextCompat.getColor(this.context, 2131099884);
        fillColor = ContextCompat.getColor(this.context, 2131100143);

        sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.walnut_icon_biaoqian_taiyang_24);

        textSize = (int) (12 * density);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Horizon inset of 8 dp per side. baseOffset reserves the label band under the line, one
        // text row plus 20 dp.
        edgeMargin = (float) (8 * density);
        baseOffset = (float) (textSize + 20 * density);
    }

    /**
     * Example: "05:48" becomes 5*60 + 48 = 348. Null input, a missing colon or a non-numeric part
     * is caught and restores the 06:00/18:00 defaults for both times.
     */
    public void setSunTimes(String startTime, String endTime) {
        try {
            String[] parts = startTime.split(":");
            startMinute = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            parts = endTime.split(":");
            endMinute = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);

            this.startTimeText = startTime;
            this.endTimeText = endTime;
        } catch (Exception e) {
            // Handle invalid time format
            startMinute = 360;  // Default 06:00
            endMinute = 1080;   // Default 18:00
            startTimeText = "06:00";
            endTimeText = "18:00";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Get current time
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) (1 * density));
        paint.setAntiAlias(true);

        radius = viewWidth * 0.43F;
        // With integer arcAngle/2 = 90, offsetX is the full radius and offsetY is 0, so the chord
        // runs through the centre and sits baseOffset above the bottom.
        float offsetX = (float) (radius * Math.sin((arcAngle / 2) * Math.PI / 180));
        float offsetY = (float) (radius * Math.cos((arcAngle / 2) * Math.PI / 180));
        centerY = viewHeight - baseOffset + offsetY;
        centerX = viewWidth / 2;

        // The arc top would leave the view. At 100° the circle centre moves down by r·cos50°, so
        // only about 0.36r of the arc rises above the chord.
        if (centerY - radius < 0) {
            arcAngle = 100;
            offsetX = (float) (radius * Math.sin((arcAngle / 2) * Math.PI / 180));
            offsetY = (float) (radius * Math.cos((arcAngle / 2) * Math.PI / 180));
            centerY = viewHeight - baseOffset + offsetY;
            centerX = viewWidth / 2;
        }

        paint.setColor(this.lineColor);
        canvas.drawLine(edgeMargin, centerY - offsetY, viewWidth - edgeMargin, centerY - offsetY, paint);

        // Draw dotted arc
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(density * 1.5F);
        paint.setColor(this.arcColor);
        // Android angles run clockwise from 3 o'clock, so a start at -180 (or -140 at 100°) sweeps
        // arcAngle over the top.
        RectF arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Draw dotted arc
        canvas.drawArc(arcRect, (180 - arcAngle) / 2 - 180, arcAngle, false, paint);

        // Reset PathEffect
        paint.setPathEffect(null);

        int currentTime = hour * 60 + minute;

        // If endMinute is earlier than startMinute, this test is true for every time, so the arc
        // is always drawn fully filled.
        if (currentTime < startMinute || currentTime > endMinute) {
            // If current time is outside the range, fill the arc completely
            paint.setColor(this.fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(arcRect, (180 - arcAngle) / 2 - 180, arcAngle, false, paint);
        } else {
            // Example with 06:00-18:00 and now 09:00: 180 * (540 - 360) / 720 = 45°.
            int sweepAngle = arcAngle * (currentTime - startMinute) / (endMinute - startMinute);

            // Maths-orientation angle of the tip. Example: sweep 45 at arcAngle 180 gives 135°, so
            // endX ≈ -0.71r, and endY is later subtracted because screen y grows downward.
            float endX = (float) (radius * Math.cos((180 - (180 - arcAngle) / 2 - sweepAngle) * Math.PI / 180));
            float endY = (float) (radius * Math.sin((180 - (180 - arcAngle) / 2 - sweepAngle) * Math.PI / 180));

            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.fillColor);

            // Draw sweep area
            Path sweepPath = new Path();
            // The path runs from the left margin along the horizon into the arc, follows it for
            // sweepAngle, then drops back to the horizon under the tip before closing.
            sweepPath.moveTo(edgeMargin, centerY - offsetY);
            sweepPath.arcTo(arcRect, (180 - arcAngle) / 2 + 180, sweepAngle);
            sweepPath.lineTo(centerX + endX, centerY - offsetY);
            sweepPath.close();
            canvas.drawPath(sweepPath, paint);

            // Draw sun
            if (sunBitmap != null) {
                // Centres the sun bitmap on the tip of the sweep.
                float bitmapX = centerX + endX - sunBitmap.getWidth() / 2f;
                float bitmapY = centerY - endY - sunBitmap.getHeight() / 2f;
                canvas.drawBitmap(sunBitmap, bitmapX, bitmapY, paint);
            }
        }

        // Draw texts
        paint.setColor(this.textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // Draw rise and set time labels
        canvas.drawText("日出" + startTimeText,
                centerX - offsetX + textSize*2, centerY - offsetY + textSize + 16, paint);
        // Labels share one baseline textSize + 16 px below the horizon, each pulled inward from
        // the arc ends by two text sizes.
        canvas.drawText("日落" + endTimeText,
                centerX + offsetX - textSize*2 - 6, centerY - offsetY + textSize + 16, paint);


        super.onDraw(canvas);
    }
}
