/*
 * Reserves a fixed horizontal gap in text: the span reports a constant width from getSize and
 * draws nothing, so the characters it covers become blank space of that width.
 */
package cn.zenrilia.calendar.google.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

class FixedWidthSpan extends ReplacementSpan {

    private final int width;

    FixedWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fontMetrics) {
        // Font metrics are left untouched, so the span never changes line height; the text range
        // and paint are ignored.
        return width;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {
        // Do not draw anything, this is just a placeholder span.
    }
}
