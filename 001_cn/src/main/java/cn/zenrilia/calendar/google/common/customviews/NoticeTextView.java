/*
 * Shortens text to the view's width by cutting at full-width commas. Before each draw, ellipsize
 * measures the text and, if it is too wide, shows the longest prefix that ends before a "，" and,
 * with "..." added, still fits.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoticeTextView extends TextView {

    private String fullText;

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void ellipsize() {
        if (getPaint().measureText(fullText) > getWidth()) {
            String tempText = "";
            int temp = 0;
            // Each pass extends the candidate up to the next "，". With no comma, or when the first
            // candidate already overflows, the text becomes empty.
            while (fullText.indexOf("，", temp) != -1) {
                String target = fullText.substring(0, fullText.indexOf("，", temp)) + "...";
                temp = fullText.indexOf("，", temp) + 1;
                if (getPaint().measureText(target) > getWidth()) {
                    setText(tempText);
                    fullText = tempText;
                    return;
                }
                tempText = target;
            }
            setText(tempText);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ellipsize();

        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // ellipsize calls setText, so fullText then holds the shortened text and later draws
        // measure that.
        fullText = text == null ? "" : text.toString();
    }
}
