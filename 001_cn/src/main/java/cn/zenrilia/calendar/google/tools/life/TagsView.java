/*
 * Custom view that fills its bounds with a slightly rounded rectangle in the shared primary color.
 * When its text is non-empty, it draws that text in white at 14dp, centered horizontally and
 * roughly vertically.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class TagsView extends View {

    private final Context context;
    private final Paint paint;
    private int textColor;
    private int backgroundColor;
    private String text = "";

    public TagsView(Context context, AttributeSet attrs){
        super(context, attrs);

        this.context = context;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.backgroundColor = StoragePaths.primaryColor;
        this.textColor = Color.WHITE;
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sums the per-character widths from Paint.getTextWidths and truncates to int after each
     * addition, so fractions are lost one character at a time; e.g. widths 7.6 and 7.6 give 14,
     * not 15.
     */
    private int measureTextWidth(Paint paint, String str) {
        int width = 0;
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        for (int i = 0; i < len; i++) {
            width = (int) (width + widths[i]);
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(this.backgroundColor);
        RectF rect = new RectF();
        rect.left = 0.0f;
        rect.top = 0.0f;
        rect.right = width;
        rect.bottom = height;
        canvas.drawRoundRect(rect, ViewUtils.dip2px(context, 1),
                ViewUtils.dip2px(context, 1), this.paint);
        // x centers the measured width, e.g. view width 100 and text width 40 give x 30; the
        // baseline y is (height + 14dp) / 2, half the text size below the vertical center.
        if (!TextUtils.isEmpty(this.text)) {
            this.paint.setTextSize(ViewUtils.dip2px(this.context, 14));
            this.paint.setColor(this.textColor);
            int textWidth = measureTextWidth(this.paint, this.text);
            canvas.drawText(this.text, (width - textWidth) / 2,
                    (height + ViewUtils.dip2px(this.context, 14)) / 2, this.paint);
        }
        super.onDraw(canvas);
    }

}
