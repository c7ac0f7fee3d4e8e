/*
 * Draws a sun-path chart: a horizon line, a dashed arc above it with sunrise and sunset labels and
 * icons at its ends, and a filled area plus a dot showing how far through the day the current time
 * is. All geometry is recomputed in onDraw from the view's current size, and the day window used
 * for the progress is fixed at 06:00 to 18:00 regardless of the label strings.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;

import java.util.Calendar;

public class SunriseView extends ImageView {
    private int textSize = 16;
    private float viewWidth = 0.0F;
    private float viewHeight = 0.0F;
    private float horizonPadding = 0.0F;
    private float bottomMargin = 0.0F;
    private float centerX = 0.0F;
    private float centerY = 0.0F;
    private float arcRadius;
    /**
     * Arc span in degrees, centered on the top of the circle; onDraw may lower it to 100, and
     * since it is a field the lower value stays for later draws.
     */
    private int arcSweep = 140;
    /**
     * Minutes after midnight bounding the progress fill: 360 is 06:00 and 1080 is 18:00.
     */
    private int dayStartMinute = 360;
    private int dayEndMinute = 1080;
    private String sunriseTime = "06:00";
    private String sunsetTime = "18:00";
    private final float density = this.getResources().getDisplayMetrics().density;
    private Paint paint;
    private Bitmap sunsetIcon;
    private Bitmap sunriseIcon;

    public SunriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textSize = (int) (14.0F * this.density);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.sunsetIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.sunset_bg);
        this.sunriseIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.sunrise_bg);
        this.horizonPadding = 18.0F * this.density;
        // Space kept under the horizon for the icons and labels.
        this.bottomMargin = (float) this.textSize + 48.0F * this.density;
    }

    protected void onDraw(Canvas canvas) {
        this.viewWidth = (float) this.getWidth();
        this.viewHeight = (float) this.getHeight();
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1.0F * this.density);
        this.paint.setAntiAlias(true);
        // Half of the arc span gives the ends of the arc: endX is their horizontal offset from the
        // center and endY how far above the circle's center they sit, and centerY places the
        // horizon at viewHeight minus bottomMargin. Example with width 1000 and density 2: radius
        // 390, endX about 366 and endY about 133; a height of 400 puts the center at about 409 and
        // the arc top at about 19, which fits.
        this.arcRadius = 0.39F * this.viewWidth;
        float endX = (float) ((double) this.arcRadius * Math.sin((double) (this.arcSweep / 2) * 3.141592653589793D / 180.0D));
        float endY = (float) ((double) this.arcRadius * Math.cos((double) (this.arcSweep / 2) * 3.141592653589793D / 180.0D));
        this.centerY = this.viewHeight - this.bottomMargin + endY;
        this.centerX = this.viewWidth / 2.0F;
        // Use a flatter arc when the full one does not fit into the view's height
        if (this.centerY - this.arcRadius < 0.0F) {
            this.arcSweep = 140 - 40;
            endX = (float) ((double) this.arcRadius * Math.sin((double) (this.arcSweep / 2) * 3.141592653589793D / 180.0D));
            endY = (float) ((double) this.arcRadius * Math.cos((double) (this.arcSweep / 2) * 3.141592653589793D / 180.0D));
            this.centerY = this.viewHeight - this.bottomMargin + endY;
            this.centerX = this.viewWidth / 2.0F;
        }

        this.paint.setColor(-2130706433);
        canvas.drawLine(this.horizonPadding, this.centerY - endY, this.viewWidth - this.horizonPadding, this.centerY - endY, this.paint);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
        this.paint.setPathEffect(dashEffect);
        this.paint.setStrokeWidth(1.5F * this.density);
        RectF arcRect = new RectF(this.centerX - this.arcRadius, this.centerY - this.arcRadius, this.centerX + this.arcRadius, this.centerY + this.arcRadius);
        // Canvas angles run clockwise from the positive x axis with y pointing down, so a start of
        // -160 and a sweep of 140 trace the upper arc from its left end to its right end.
        canvas.drawArc(arcRect, (float) ((180 - this.arcSweep) / 2 - 180), (float) this.arcSweep, false, this.paint);
        this.paint.setPathEffect(null);
        this.paint.setColor(-2130706433);
        this.paint.setTextSize((float) this.textSize);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setStrokeWidth(0.0F);
        this.paint.setStyle(Paint.Style.FILL);
        // Labels sit under each icon: icon tops are on the horizon, so the text baseline is one
        // text height plus the icon height below it.
        canvas.drawText("日出" + this.sunriseTime, this.centerX - endX, this.centerY - endY + (float) this.textSize + (float) this.sunriseIcon.getHeight(), this.paint);
        canvas.drawText("日落" + this.sunsetTime, this.centerX + endX, this.centerY - endY + (float) this.textSize + (float) this.sunsetIcon.getHeight(), this.paint);
        int time = hour * 60 + minutes;
        if (time >= this.dayStartMinute && time <= this.dayEndMinute) {
            // Integer division turns elapsed minutes into degrees along the arc; at 12:00, time is
            // 720 and 140 × 360 / 720 gives 70, the top of the arc.
            float endDegrees = (float) (this.arcSweep * (time - this.dayStartMinute) / (this.dayEndMinute - this.dayStartMinute));
            this.paint.setColor(671088639);
            this.paint.setStrokeWidth(0.0F);
            this.paint.setStyle(Paint.Style.FILL);
            // Converts the progress into a point on the circle using standard angles
            // (counterclockwise, y up), which is why the dot is drawn at centerY minus dstY; at
            // 12:00 the angle is 90 degrees, giving dstX 0 and dstY equal to the radius.
            float dstX = (float) ((double) this.arcRadius * Math.cos((double) (180 - (180 - this.arcSweep) / 2 - (int) endDegrees) * 3.141592653589793D / 180.0D));
            float dstY = (float) ((double) this.arcRadius * Math.sin((double) (180 - (180 - this.arcSweep) / 2 - (int) endDegrees) * 3.141592653589793D / 180.0D));
            Path fillPath = new Path();
            // The fill starts at the left end of the horizon, follows the arc from its start (200
            // degrees equals -160) for the progress angle, then drops to the horizon under the sun
            // and closes, shading the area below the part of the arc already travelled.
            fillPath.moveTo(this.horizonPadding, this.centerY - endY);
            fillPath.arcTo(arcRect, (float) ((180 - this.arcSweep) / 2 + 180), endDegrees);
            fillPath.lineTo(this.centerX + dstX, this.centerY - endY);
            fillPath.close();
            canvas.drawPath(fillPath, this.paint);
            this.paint.setColor(-1593835521);
            canvas.drawCircle(this.centerX + dstX, this.centerY - dstY, 7.0F * this.density, this.paint);
        } else {
            this.paint.setColor(671088639);
            this.paint.setStyle(Paint.Style.FILL);
            // Outside the day window the whole arc is filled; without the center included this
            // fills the segment between the arc and its chord.
            canvas.drawArc(arcRect, (float) ((180 - this.arcSweep) / 2 - 180), (float) this.arcSweep, false, this.paint);
        }

        // Icons are centered horizontally on the arc ends with their top edges on the horizon
        // line.
        canvas.drawBitmap(this.sunriseIcon, this.centerX - endX - (float) (this.sunriseIcon.getWidth() / 2), this.centerY - endY - (float) (this.sunriseIcon.getHeight() * 0 / 2), (Paint) null);
        canvas.drawBitmap(this.sunsetIcon, this.centerX + endX - (float) (this.sunsetIcon.getWidth() / 2), this.centerY - endY - (float) (this.sunsetIcon.getHeight() * 0 / 2), (Paint) null);
        // Called last, so any image set on this ImageView is drawn over the chart.
        super.onDraw(canvas);
    }
}
