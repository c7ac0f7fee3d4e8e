/*
 * Draws a filled circle, an optional ring around its edge and an optional line of text centred
 * inside, all sized to the smaller side of the view. The constructor reads colours, ring width,
 * text size and text from XML attributes, then builds one Paint for each layer. onDraw reuses
 * those Paints on every frame, and each setter updates both the field and its Paint, so the change
 * shows on the next draw.
 */
package cn.zenrilia.calendar.google.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;

/**
 * 带圆环和文字的圆形视图
 */
public class CompassGodView extends View {
    /**
     * 提示文字
     */
    private String text;

    private int textSize;

    private int textColor;

    /**
     * Whole-pixel copy of the text paint's size. onDraw moves the baseline down by half of it so
     * the text sits near the vertical centre.
     */
    private int textHeight;

    /**
     * 圆环宽度
     */
    private int ringWidth;

    /**
     * 圆环颜色
     */
    private int ringColor;

    /**
     * 圆环内容颜色
     */
    private int circleContentColor;

    private Paint textPaint;

    private Paint ringPaint;

    private Paint circleContentPaint;

    public CompassGodView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Every attribute must be read before recycle below. All three colours fall back to the
        // same grey resource, and ringWidth falls back to 0, which turns the ring off in onDraw.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.CompassGodView);
        ringWidth = (int) array.getDimension(R.styleable.CompassGodView_ringWidth, 0);
        ringColor = array.getColor(R.styleable.CompassGodView_ringColor, getResources().getColor(R.color.colorGrey));
        circleContentColor = array.getColor(R.styleable.CompassGodView_circleContentColor, getResources().getColor(R.color.colorGrey));
        textSize = (int) array.getDimension(R.styleable.CompassGodView_textSize, 15);
        textColor = array.getColor(R.styleable.CompassGodView_textColor, getResources().getColor(R.color.colorGrey));
        text = array.getString(R.styleable.CompassGodView_text);
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);

        circleContentPaint = new Paint();
        circleContentPaint.setStyle(Paint.Style.FILL);
        circleContentPaint.setColor(circleContentColor);
        circleContentPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        textHeight = (int) textPaint.getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Example: a 200×100 view with ringWidth 10 gives radius 50 around (100, 50). The disc
        // gets radius 40, and the ring stroke is centred on 45, so its 10-pixel width spans 40 to
        // 50.
        int radius = Math.min(width, height) / 2;

        //圆心
        float cirX = width / 2, cirY = height / 2;

        //内部圆心
        float innerCirX = cirX, innerCirY = cirY;

        //内部半径
        float innerRadius = radius - ringWidth;

        //圆形内容
        canvas.drawCircle(innerCirX, innerCirY, innerRadius, circleContentPaint);

        // A zero or negative width draws no ring.
        if (ringWidth > 0) {
            //圆环
            canvas.drawCircle(cirX, cirY, radius - ringWidth / 2f, ringPaint);
        }

        if (!TextUtils.isEmpty(text)) {
            //绘制文字
            canvas.drawText(text, cirX, cirY + (textHeight / 2), textPaint);
        }
    }

    //设置圆内部背景颜色
    public void setCircleContentColor(int color) {
        circleContentColor = color;
        circleContentPaint.setColor(color);
    }

    //设置圆环的颜色
    public void setRingColor(int color) {
        ringColor = color;
        ringPaint.setColor(color);
    }

    //设置圆环宽度
    public void setRingWidth(int width) {
        // onDraw also shrinks the disc radius by this width, so a wider ring eats into the filled
        // area instead of growing outward.
        ringWidth = width;
        ringPaint.setStrokeWidth(width);
    }

    //设置文字
    public void setText(String text) {
        this.text = text;
    }

    //设置文字颜色
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    //设置字体的大小
    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(size);
        textHeight = (int) textPaint.getTextSize();
    }
}
