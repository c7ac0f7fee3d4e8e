package cn.zenrilia.calendar.google.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: setForegroundColor and setSpan apply to the piece appended
 * last, setColor to the piece appended next.
 */
public class TextSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;
    private Integer nextColor;

    public TextSpanBuilder append(CharSequence text) {
        lastStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        if (nextColor != null) {
            setForegroundColor(nextColor);
            nextColor = null;
        }
        return this;
    }

    /** The colour of the piece appended next. */
    public TextSpanBuilder setColor(int color) {
        nextColor = color;
        return this;
    }

    public TextSpanBuilder setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /** Any span (a colour, a ClickableSpan, ...) over the piece appended last. */
    public TextSpanBuilder setSpan(Object span) {
        if (builder.length() > lastStart) {
            builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
