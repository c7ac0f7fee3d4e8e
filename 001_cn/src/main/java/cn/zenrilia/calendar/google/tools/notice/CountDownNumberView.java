/*
 * Shows a short string as up to six separate digit boxes drawn in a bundled font, with unused
 * boxes hidden.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class CountDownNumberView extends LinearLayout {
    private TextView[] digitViews;
    private String text;

    public CountDownNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There are always six slots, so setText never shows more than six characters.
        digitViews = new TextView[6];
        text = "";
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CountDownNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        digitViews = new TextView[6];
        text = "";
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.countdown_number_layout, null);
        digitViews[0] = (TextView) view.findViewById(R.id.tv1);
        digitViews[1] = (TextView) view.findViewById(R.id.tv2);
        digitViews[2] = (TextView) view.findViewById(R.id.tv3);
        digitViews[3] = (TextView) view.findViewById(R.id.tv4);
        digitViews[4] = (TextView) view.findViewById(R.id.tv5);
        digitViews[5] = (TextView) view.findViewById(R.id.tv6);
        // The font is loaded from assets once per instance and applied to all six slots.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "etouch_cg.ttf");
        for (int i = 0; i < 6; i++)
            digitViews[i].setTypeface(typeface);
        addView(view);
    }

    /**
     * Shows one character per slot in order and hides the rest: "123" shows three slots and hides
     * three. Characters beyond the sixth are dropped.
     */
    private void updateDigits() {
        int len = text.length();
        for (int i = 0; i < 6; i++) {
            if (i < len) {
                digitViews[i].setVisibility(View.VISIBLE);
                digitViews[i].setText("" + text.charAt(i));
            } else {
                digitViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call replaces the whole value and redraws all six slots.
     */
    public void setText(String str) {
        text = str;
        updateDigits();
    }
}
