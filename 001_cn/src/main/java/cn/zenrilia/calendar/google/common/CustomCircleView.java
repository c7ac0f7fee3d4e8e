/*
 * Draws a filled circle at the largest size that fits the view. When the checked flag is on, it
 * paints a bitmap resource over the circle, with the bitmap's corner at the circle's upper-left
 * point at 45 degrees. Colour and checked state come from the styleable attributes at
 * construction, and the setters change them later and schedule a redraw.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;

/**
 * 自定义圆圈
 */
public class CustomCircleView extends View {
    private Paint paint = new Paint();
    private int roundColor;// 圆圈的颜色，需要设置
    private boolean checked = false;// 表示是否需要打勾

    public CustomCircleView(Context context) {
        this(context, null);
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义属性和默认值，并设置到成员变量
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleView);
        // Index 0 of the styleable array is read as the fill colour, red by default, and index 1
        // as the initial checked flag, false by default.
        roundColor = arr.getColor(0, Color.RED);
        checked = arr.getBoolean(1, false);
        arr.recycle();
    }

    private boolean getIsChecked() {
        return checked;
    }

    public int getRoundColor() {
        return roundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the smaller side, so the circle touches the two nearer edges of the
        // view.
        int radius = Math.min(centerX, centerY);

        paint.setColor(roundColor); // 设置圆圈颜色
        paint.setStyle(Paint.Style.FILL); // 设置填充样式
        paint.setStrokeWidth(radius); // 设置圆圈宽度，即半径
        paint.setAntiAlias(true); // 设置抗锯齿
        // The check bitmap's top-left corner is then placed at centre minus radius/√2 on both
        // axes, which is the point on the circle at 45 degrees up and to the left. For a 100×100
        // view that is about (14.6, 14.6).
        canvas.drawCircle(centerX, centerY, radius, paint);
        // 在圆上打勾
        drawCheckIcon(canvas, (float) (centerX - radius / Math.sqrt(2)), (float) (centerY - radius / Math.sqrt(2)));
    }

    /**
     * Decodes the bitmap only when checked, draws it unscaled at (x, y) with the circle's paint,
     * and recycles it right after drawing.
     */
    private void drawCheckIcon(Canvas canvas, float x, float y) {
        Bitmap bitmap = null;
        if (checked) {// 打勾
            bitmap = BitmapFactory.decodeResource(getResources(), 2131231036);
        }

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
            bitmap.recycle();
        }
    }

    /**
     * Both setters store the value and call postInvalidate, so the change shows on the next draw
     * pass.
     */
    public void setIsChecked(boolean checked){
        this.checked = checked;
        postInvalidate();
    }

    public void setRoundColor(int roundColor){
        this.roundColor = roundColor;
        postInvalidate();
    }
}
