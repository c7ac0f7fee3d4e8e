/*
 * Draws a moonrise-to-moonset dial: a horizon line, a dashed arc above it, a filled wedge growing
 * from the rise point toward the current time with a moon bitmap at its tip, and rise and set
 * labels under the line. setMoonTimes turns "HH:mm" strings into minutes since midnight and stores
 * dayOffset and spanType. isWithinRange, minutesSinceStart and getNowSetTime read those values to
 * place "now" on a span that may start on the previous day or end on the next one. onDraw reads
 * the clock each time it runs, so the wedge only moves when the view is redrawn.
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

public class CalendarMoonView extends View {
    private Paint paint;
    private Bitmap moonBitmap;
    private Context context;
    /**
     * Recomputed on every draw as 43% of the view width.
     */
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
     * Degrees of visible arc. onDraw may lower it to 100, and nothing sets it back to 180, so
     * later draws keep the flatter arc.
     */
    private int arcAngle = 180;
    private int startMinute = 360;  // Start time in minutes 06:00
    private int endMinute = 1080;   // End time in minutes 18:00
    private String startTimeText = "06:00";
    private String endTimeText = "18:00";
    /**
     * 0 means the rise is today and -1 means it was yesterday. Any other value makes isWithinRange
     * false, so the dial is drawn fully filled.
     */
    private int dayOffset;
    /**
     * 0 means the set is on the same day as the rise, and 1 adds a whole day to the set time.
     * Other values also fall outside the range checks.
     */
    private int spanType;
    private int dayMinutes = 1440;

    public CalendarMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        density = getResources().getDisplayMetrics().density;
        lineColor = ContextCompat.getColor(this.context, 2131099853);
        arcColor = ContextCompat.getColor(this.context, 2131099793);
        textColor = ContextCompat.getColor(this.context, 2131099884);
        fillColor = ContextCompat.getColor(this.context, 2131100077);

        moonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.walnut_icon_biaoqian_yueliang_24);

        // 12 dp converted to pixels and truncated to an int.
        textSize = (int) (12 * density);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // The horizon line is inset 8 dp from each side. baseOffset reserves room under the line
        // for one text row plus 20 dp.
        edgeMargin = (float) (8 * density);
        baseOffset = (float) (textSize + 20 * density);
    }

    /**
     * Gives minutes elapsed since the rise. Example with dayOffset -1, rise 20:00 (1200) and now
     * 03:00 (180): 1440 - 1200 + 180 = 420.
     */
    private int minutesSinceStart(int minutes) {
        int restTime;
        if(dayOffset == 0){
            restTime = minutes - startMinute;
        }else if(dayOffset == -1){
            // Rise was on the previous day
            restTime = dayMinutes - startMinute + minutes;
        }else {
            // An unknown dayOffset yields 0, which puts the moon at the rise end.
            restTime = 0;
        }
        return restTime;

    }

    /**
     * Tests whether "now" falls between rise and set. With spanType 1 the set is on a later day,
     * so the only bound left today is the rise, or no bound at all if the rise was yesterday.
     */
    private boolean isWithinRange(int minutes){
        if(dayOffset == 0){
            if(spanType == 0) {
                return minutes >= startMinute &&  minutes <= endMinute;
            }else if(spanType == 1){
                return minutes >= startMinute;
            }
        }else if(dayOffset == -1){
            if(spanType == 0) {
                return minutes <= endMinute;
            }else if(spanType == 1){
                return true;
            }

        }
        return false;

    }

    // Total minutes between rise and set, including days crossed
    private int getNowSetTime(){
        int restTime;
        // Example with dayOffset 0, spanType 1, rise 20:00 (1200) and set 05:00 (300): 300 + 1440
        // - 1200 = 540. The fallback of 1 keeps the later division non-zero.
        if(dayOffset == 0){
            if(spanType == 0){
                restTime = endMinute-startMinute;
            }else if(spanType == 1){
                restTime = endMinute+dayMinutes - startMinute;
            }else {
                restTime = 1;
            }
        }else if(dayOffset == -1){
            if(spanType == 0){
                restTime = dayMinutes-startMinute+endMinute;
            }else if(spanType == 1){
                // Rise yesterday and set tomorrow, so one full day is counted between them.
                restTime = dayMinutes-startMinute + dayMinutes+endMinute;
            }else {
                restTime = 1;
            }
        }else {
            restTime = 1;
        }
        return restTime;
    }

    /**
     * Example: "21:35" parses to 21*60 + 35 = 1295. A null string, a missing colon or a
     * non-numeric part throws, and the catch resets both times to 06:00/18:00. dayOffset and
     * spanType are assigned after parsing, so on failure they keep their previous values.
     * invalidate schedules a redraw with the new values.
     */
    public void setMoonTimes(String startTime, int dayOffset, String endTime, int spanType) {
        try {
            String[] parts = startTime.split(":");
            startMinute = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            parts = endTime.split(":");
            endMinute = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);

            this.startTimeText = startTime;
            this.endTimeText = endTime;
            this.dayOffset = dayOffset;
            this.spanType = spanType;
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
        // arcAngle/2 is integer division. At 180° the sine is 1 and the cosine is 0, so the chord
        // passes through the centre and the arc is a half circle. centerY puts the chord exactly
        // baseOffset above the bottom.
        float offsetX = (float) (radius * Math.sin((arcAngle / 2) * Math.PI / 180));
        float offsetY = (float) (radius * Math.cos((arcAngle / 2) * Math.PI / 180));
        centerY = viewHeight - baseOffset + offsetY;
        centerX = viewWidth / 2;

        // A half circle needs radius pixels above the chord, for example 129 px when the width is
        // 300. At 100° the centre drops by r·cos50° ≈ 0.64r, so the arc rises only about 0.36r
        // (≈46 px) above the chord.
        if (centerY - radius < 0) {
            arcAngle = 100;
            offsetX = (float) (radius * Math.sin((arcAngle / 2) * Math.PI / 180));
            offsetY = (float) (radius * Math.cos((arcAngle / 2) * Math.PI / 180));
            centerY = viewHeight - baseOffset + offsetY;
            centerX = viewWidth / 2;
        }

        paint.setColor(this.lineColor);
        // centerY - offsetY is the chord height, which is viewHeight - baseOffset.
        canvas.drawLine(edgeMargin, centerY - offsetY, viewWidth - edgeMargin, centerY - offsetY, paint);

        // Draw dotted arc
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(density * 1.5F);
        paint.setColor(this.arcColor);
        // Android angles run clockwise from 3 o'clock, so a start of (180 - arcAngle)/2 - 180
        // (-180 at 180°, -140 at 100°) sweeps arcAngle across the top.
        RectF arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Draw dotted arc
        canvas.drawArc(arcRect, (180 - arcAngle) / 2 - 180, arcAngle, false, paint);

        // Reset PathEffect
        paint.setPathEffect(null);

        int currentTime = hour * 60 + minute;


        // Outside the span, the whole region between the arc and its chord is filled, and no moon
        // is drawn.
        if (!isWithinRange(currentTime)) {
            // If current time is outside the range, fill the arc completely
            paint.setColor(this.fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(arcRect, (180 - arcAngle) / 2 - 180, arcAngle, false, paint);
        } else {
            // The multiplication comes first so integer division keeps precision. Example: total
            // 540 and 180 minutes since the rise give 180*180/540 = 60°.
            int sweepAngle = (arcAngle * minutesSinceStart(currentTime)) / getNowSetTime();

            // The angle is in maths orientation, counter-clockwise from the right. With arcAngle
            // 180 and sweep 60 it is 120°, giving endX = -0.5r and endY ≈ 0.87r. endY is
            // subtracted below because screen y grows downward.
            float endX = (float) (radius * Math.cos((180 - (180 - arcAngle) / 2 - sweepAngle) * Math.PI / 180));
            float endY = (float) (radius * Math.sin((180 - (180 - arcAngle) / 2 - sweepAngle) * Math.PI / 180));

            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.fillColor);

            // Draw sweep area
            Path sweepPath = new Path();
            // The path starts at the left margin on the horizon, not at the arc's end. arcTo adds
            // a line to the arc start, traces sweepAngle degrees, then drops to the horizon under
            // the tip, and close returns to the start.
            sweepPath.moveTo(edgeMargin, centerY - offsetY);
            sweepPath.arcTo(arcRect, (180 - arcAngle) / 2 + 180, sweepAngle);
            sweepPath.lineTo(centerX + endX, centerY - offsetY);
            sweepPath.close();
            canvas.drawPath(sweepPath, paint);

            // Draw moon
            if (moonBitmap != null) {
                // Centres the bitmap on the arc point reached by the sweep.
                float bitmapX = centerX + endX - moonBitmap.getWidth() / 2f;
                float bitmapY = centerY - endY - moonBitmap.getHeight() / 2f;
                canvas.drawBitmap(moonBitmap, bitmapX, bitmapY, paint);
            }
        }

        // Draw texts
        paint.setColor(this.textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // Draw rise and set time labels
        canvas.drawText("月出" + startTimeText,
                centerX - offsetX + textSize*2, centerY - offsetY + textSize + 16, paint);
        // Both labels have their baseline textSize + 16 px below the horizon. The rise label is
        // pulled right and the set label pulled left by two text sizes, with an extra 6 px on the
        // set side.
        canvas.drawText("月落" + endTimeText,
                centerX + offsetX - textSize*2 - 6, centerY - offsetY + textSize + 16, paint);

        super.onDraw(canvas);
    }
}
