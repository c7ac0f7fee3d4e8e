/*
 * Draws a row of equal-width segments across the view. The outer corners of the first and last
 * segment are rounded, the segment at the selected position is filled and the others are outlined.
 * Each constructor runs readAttributes, which fixes the segment count, selection, color, corner
 * radius and stroke width, and allocates the Paint, RectF and Path that onDraw reuses on every
 * pass. setSelectPosition moves the fill and posts a redraw.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CalculateSelectView extends View {

    private Context context;

    private int cornerRadius;
    private int segmentWidth;
    private int segmentLeft;
    private int viewHeight;
    private int cornerDiameter;
    private int color;
    private int selectedPosition;
    private RectF rect;
    private Path path;
    private Paint paint;
    private float strokeWidth;
    private float strokeInset;
    private int segmentCount;
    private AttributeSet attrs;
    private boolean colorLocked;

    public CalculateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        readAttributes();
    }

    public CalculateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        readAttributes();
    }

    private void readAttributes() {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculateSelectView);
        // Defaults when an attribute is absent: two segments, position 0 selected, color locked to
        // StoragePaths.secondaryColor, a 1.0 stroke width, and a 4dp corner radius converted to
        // pixels.
        segmentCount = a.getInt(5, 2);
        selectedPosition = a.getInt(1, 0);
        colorLocked = a.getBoolean(3, true);
        if (colorLocked) {
            color = StoragePaths.secondaryColor;
        } else {
            color = a.getColor(2, -1);
        }
        // A supplied radius is used as a plain pixel count; only the default goes through dip2px.
        cornerRadius = a.getInt(0, ViewUtils.dip2px(context, 4.0F));
        strokeWidth = a.getFloat(4, 1.0f);
        a.recycle();
        paint = new Paint();
        rect = new RectF();
        path = new Path();
        cornerDiameter = cornerRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division drops the remainder. With a width of 301 and two segments, each segment
        // is 150 wide and the last pixel column stays unpainted. segmentCount must be nonzero for
        // this division.
        segmentWidth = getWidth() / segmentCount;
        viewHeight = getHeight();
        cornerDiameter = 2 * cornerRadius;
        //先頭と末尾のセグメントは外側の角を丸め、選択中のセグメントは塗りつぶす
        for (int i = 0; i < segmentCount; i++) {
            if (selectedPosition == i) {
                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                strokeInset = 0;
            } else {
                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                // A stroke is centred on its path, so insetting by half the stroke width keeps the
                // whole line inside the segment. A 1.0 stroke gives a 0.5 inset on every edge,
                // while a fill uses the full bounds.
                strokeInset = strokeWidth / 2;
            }
            segmentLeft = segmentWidth * i;
            // With a single segment only this branch runs, so only the left corners are rounded.
            if (i == 0) {
                path.reset();
                // The outline starts on the top edge just past the corner and runs along the top,
                // down the right side and back along the bottom. It then sweeps the bottom-left
                // arc from 90 to 180 degrees and the top-left arc from 180 to 270 before closing.
                path.moveTo(segmentLeft + cornerRadius + strokeInset, strokeInset);
                path.lineTo(segmentLeft + segmentWidth - strokeInset, strokeInset);
                path.lineTo(segmentLeft + segmentWidth - strokeInset, viewHeight - strokeInset);
                path.lineTo(segmentLeft + cornerRadius + strokeInset, viewHeight - strokeInset);
                rect.set(segmentLeft + strokeInset, viewHeight - cornerDiameter - strokeInset, segmentLeft + cornerDiameter + strokeInset, viewHeight - strokeInset);
                path.arcTo(rect, 90, 90);
                path.lineTo(segmentLeft + strokeInset, viewHeight - cornerDiameter - strokeInset);
                rect.set(segmentLeft + strokeInset, strokeInset, segmentLeft + cornerDiameter + strokeInset, cornerDiameter + strokeInset);
                path.arcTo(rect, 180, 90);
                path.close();
                canvas.drawPath(path, paint);
            } else if (i == segmentCount - 1) {
                path.reset();
                // Mirror of the first segment: the left side is straight and the right corners are
                // rounded, with the top-right arc starting at 270 degrees and the bottom-right arc
                // at 0.
                path.moveTo(segmentLeft + strokeInset, strokeInset);
                path.lineTo(segmentLeft + segmentWidth - cornerRadius - strokeInset, strokeInset);
                rect.set(segmentLeft + segmentWidth - cornerDiameter - strokeInset, strokeInset, segmentLeft + segmentWidth - strokeInset, cornerDiameter + strokeInset);
                path.arcTo(rect, 270, 90);
                path.lineTo(segmentLeft + segmentWidth - strokeInset, viewHeight - cornerRadius - strokeInset);
                rect.set(segmentLeft + segmentWidth - cornerDiameter - strokeInset, viewHeight - cornerDiameter - strokeInset, segmentLeft + segmentWidth - strokeInset, viewHeight - strokeInset);
                path.arcTo(rect, 0, 90);
                path.lineTo(segmentLeft + strokeInset, viewHeight - strokeInset);
                path.lineTo(segmentLeft + strokeInset, strokeInset);
                path.close();
                canvas.drawPath(path, paint);
            } else {
                rect.set(segmentLeft + strokeInset, strokeInset, segmentLeft + segmentWidth - strokeInset, viewHeight - strokeInset);
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * Requests no redraw, so a new color appears on the next draw.
     */
    public void setColor(int color) {
        if (!colorLocked) {
            this.color = color;
        }
    }

    /**
     * There is no range check; an index outside 0 to segmentCount-1 leaves every segment outlined.
     */
    public void setSelectPosition(int index) {
        this.selectedPosition = index;
        postInvalidate();
    }

}
