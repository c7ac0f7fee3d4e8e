/*
 * A TextView that draws its text in the icomoon.ttf font from the app's assets; both constructors
 * apply it, replacing any typeface set in XML.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETIconTextView extends TextView {

    public ETIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIconFont();
    }

    public ETIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont();
    }

    /**
     * Each instance creates a new Typeface from the asset.
     */
    private void applyIconFont() {
        Typeface font = Typeface.createFromAsset(this.getResources().getAssets(), "icomoon.ttf");
        this.setTypeface(font);
    }
}
