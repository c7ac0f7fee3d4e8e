/*
 * Draws an optional filled circle badge in the image's top-right corner on top of the image, and
 * redraws only when a change would be visible.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImagePointView extends ImageView
{
    /**
     * 是否显示角标
     */
    private boolean showPoint;
    /**
     * 角标大小
     */
    private int pointRadius;
    /**
     * 角标颜色
     */
    private int pointColor;

    private Paint pointPaint;

    public ImagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.showPoint = false;
        // The radius is used directly as pixels, with no density scaling.
        this.pointRadius = 9;
        this.pointColor = Color.RED;
    }

    public ImagePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.showPoint = false;
        this.pointRadius = 9;
        this.pointColor = Color.RED;
    }

    private void drawPoint(Canvas canvas) {
        if( this.showPoint ) {
            if( null == this.pointPaint ) {
                // The paint is created on the first badge draw and reused afterwards, with its
                // colour set again on each draw.
                this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                this.pointPaint.setStyle(Paint.Style.FILL);
            }

            this.pointPaint.setColor(this.pointColor);

            // The centre sits one radius in from the right and top edges, so the circle touches
            // both. At a width of 100 and a radius of 9, it is at (91, 9).
            canvas.drawCircle(this.getWidth() - this.pointRadius,
                    this.pointRadius, this.pointRadius, this.pointPaint);
        }
    }

    public void setShowPoint(boolean show) {
        if( show != this.showPoint ) {
            this.showPoint = show;
            this.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawPoint(canvas);
    }

    public void setPointColor(int color) {
        this.pointColor = color;
        // While the badge is hidden, the new colour takes effect at the next draw after it is
        // shown.
        if( this.showPoint ) {
            this.postInvalidate();
        }
    }
}
