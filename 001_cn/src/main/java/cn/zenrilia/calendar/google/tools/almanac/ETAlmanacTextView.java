/*
 * A TextView that draws its text with the iconfont.ttf asset, loaded again for each instance it
 * creates.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETAlmanacTextView extends TextView {
    public ETAlmanacTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public ETAlmanacTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        Typeface e_font_solar = Typeface.createFromAsset(getResources().getAssets(), "iconfont.ttf");
        setTypeface(e_font_solar);
    }
}
