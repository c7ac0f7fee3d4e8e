/*
 * A text span that sets a given Typeface for both drawing and measuring. It fakes bold or italic
 * when the paint's previous typeface had a style the new one lacks.
 */
package cn.zenrilia.calendar.google.common;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint({"ParcelCreator"})
class SpannableStringUtils$CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    SpannableStringUtils$CustomTypefaceSpan(Typeface typeface) {
        // The family name passed to TypefaceSpan is not used, because both update methods apply
        // the stored Typeface directly.
        super("");
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        Typeface typeface2 = paint.getTypeface();
        // `^ -1` is a bitwise NOT, so style holds the old style bits that are missing from the new
        // typeface. For example, old BOLD_ITALIC (3) and new NORMAL (0) give 3, which triggers
        // both fake bold and skew.
        int style = (typeface2 == null ? 0 : typeface2.getStyle()) & (typeface.getStyle() ^ -1);
        if ((style & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((style & 2) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
