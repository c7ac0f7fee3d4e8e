/*
 * An ImageSpan that keeps its bitmap vertically centred in the line. getSize reshapes the font
 * metrics around the drawable's midpoint so the line makes room for it, and draw shifts the canvas
 * so the drawable sits midway between the line's top and bottom.
 */
package cn.zenrilia.calendar.google.common.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 绘制居中
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, final Bitmap b) {
        super(context, b);
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The bounds' bottom serves as the drawable height; for example, line top 0, bottom 40 and
        // a 20-pixel image give (40 - 0 - 20) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // Example: a drawable 20 tall and a font height of 16 give centerY 10, top 6 and
            // bottom 14, so ascent becomes -14 and descent 6, spanning the full 20 pixels.
            int top = centerY - fontHeight / 4;
            int bottom = centerY + fontHeight / 4;

            fm.top = -bottom;
            fm.ascent = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The span width is the bounds' right edge.
        return rect.right;
    }
}
