package cn.zenrilia.calendar.google.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

/**
 * Draws a drawable in place of text. When the drawable is taller than the text, it enlarges the
 * line's font metrics so the line makes room for it.
 */
abstract class AlignedDrawableSpan extends ReplacementSpan {

    static final int ALIGN_BASELINE = 1;
    static final int ALIGN_CENTER = 2;
    static final int ALIGN_TOP = 3;

    /**
     * Vertical alignment to use for this span. One of
     * {@link #ALIGN_BASELINE}, {@link #ALIGN_CENTER} or {@link #ALIGN_TOP};
     * any other value aligns the drawable with the bottom of the line.
     */
    final int alignment;

    private WeakReference<Drawable> drawableRef;

    /**
     * Full constructor for an AlignedDrawableSpan.
     *
     * @param alignment the vertical alignment of the span
     */
    AlignedDrawableSpan(int alignment) {
        super();
        this.alignment = alignment;
    }

    private Drawable getDrawable() {
        final Drawable cachedDrawable = (drawableRef == null) ? null : drawableRef.get();
        if (cachedDrawable == null) {
            final Drawable drawable = createDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return createDrawable();
    }

    /*
     * Creates the drawable shown by this span.
     */
    public abstract Drawable createDrawable();

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        Rect d = getDrawable().getBounds();

        // Ascent is negative, so this is the text's full height. For example, ascent -30 and
        // descent 8 give 38.
        int lineHeight = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        // Metrics grow only when the drawable is taller than the text. fontMetrics may be null
        // when only the width is being measured.
        if (fontMetrics != null && d.height() > lineHeight) {
            if (alignment == ALIGN_TOP) {
                fontMetrics.descent += d.height() - lineHeight;
            } else if (alignment == ALIGN_CENTER) {
                // Center splits the extra height evenly. For example, 50 - 38 = 12 adds 6 above
                // and 6 below. With an odd excess, integer division drops one pixel.
                fontMetrics.ascent -= (d.height() - lineHeight) / 2;
                fontMetrics.descent += (d.height() - lineHeight) / 2;
            } else if (alignment == ALIGN_BASELINE) {
                fontMetrics.ascent -= (d.height() -  lineHeight) + fontMetrics.descent;
            } else {
                fontMetrics.ascent -= (d.height() -  lineHeight);
            }
        }

        // The width is the bounds' right edge, so bounds with a nonzero left also count that
        // offset.
        return d.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Rect drawable = b.getBounds();

        canvas.save();
        float lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        // This first places the drawable's bottom on the text's descent line, which is the bottom
        // alignment. The branches below shift it from there.
        int transY = (int) (y + paint.getFontMetrics().descent - drawable.bottom);
        if (drawable.height() < lineHeight) {
            if (alignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            } else if (alignment == ALIGN_CENTER) {
                transY -= (lineHeight - drawable.height()) / 2;
            } else if (alignment == ALIGN_TOP) {
                transY -= (lineHeight - drawable.height());
            }
        } else {
            if (alignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent;
            } else if (alignment == ALIGN_CENTER) {
                transY += (drawable.height() - lineHeight) / 2;
            } else if (alignment == ALIGN_TOP) {
                transY += (drawable.height() - lineHeight);
            }
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
