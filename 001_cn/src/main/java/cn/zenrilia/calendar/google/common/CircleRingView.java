/*
 * Draws one anti-aliased circle outline centred in the view. The colour and stroke width come from
 * the CircleRingView styleable attributes in the constructor, and the setters can change either
 * value at runtime and schedule a redraw.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;

public class CircleRingView extends View {

    private int ringColor;//圆圈的颜色
    private float ringWidth;//圆圈宽度
    private Paint paint = new Paint();

    public CircleRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleRingView);
        // Attributes are read by position: index 0 is the colour, red if unset, and index 1 is a
        // dimension in pixels, 1 if unset. The array is recycled once both values are read.
        ringColor = arr.getColor(0, Color.RED);
        ringWidth = arr.getDimension(1, 1.0f);
        arr.recycle();
    }

    public int getRingColor() {
        return ringColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The stroke is centred on the circle's path, so subtracting the ring width keeps the
        // outer edge inside the view. For example, a 100×60 view with width 4 gives centre (50,
        // 30) and radius 26, and the ring covers about 24 to 28 from the centre.
        int radius = (int) (Math.min(centerX, centerY) - ringWidth);

        paint.setColor(ringColor);// set ring color
        paint.setStyle(Paint.Style.STROKE);// set style
        paint.setStrokeWidth(ringWidth); // set the width of the ring
        paint.setAntiAlias(true); // set the surrounding of the ring to be antialiased
        canvas.drawCircle(centerX, centerY, radius, paint);
    }


    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        // postInvalidate only schedules a redraw, so both setters can be called from any thread,
        // and onDraw picks up the new value.
        postInvalidate();
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
        postInvalidate();
    }
}
