package cn.zenrilia.calendar.google.manager;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Applies a text style in one call: text size in pixels, text colour and background colour.
 */
public class ViewStyleManager {

    public static void applyTextStyle(TextView textView, int textSizePx, int textColor, int backgroundColor) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
    }
}
