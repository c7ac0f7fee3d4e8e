/*
 * Styles a background, an icon and text colors from a single mode field. Mode 2 picks the 0f1314
 * background, the _night icon and e6e6e6 text. Any other value, including the default 1, picks the
 * cb2a2a background, the plain icon and white text. setMode affects only apply calls made after
 * it.
 */
package cn.zenrilia.calendar.google.ui.theme;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;

public class ThemeStyler {
    private final Context context;
    private int mode = 1;

    public ThemeStyler(Context context) {
        this.context = context;
    }

    public void applyBackground(View view) {
        if (mode == 2) {
            view.setBackgroundResource(R.drawable.half_rect_fill_0f1314);
        } else {
            view.setBackgroundResource(R.drawable.shape_half_rect_cb2a2a);
        }
    }

    public void applyImage(ImageView view) {
        if (mode == 2) {
            view.setImageResource(R.drawable.icon_merge_code_small_night);
        } else {
            view.setImageResource(R.drawable.icon_merge_code_small);
        }
    }

    /**
     * An empty argument list changes nothing, and the color is resolved again for each view inside
     * the loop.
     */
    public void applyTextColor(TextView... views) {
        for (TextView v : views) {
            if (mode == 2) {
                v.setTextColor(ContextCompat.getColor(context, R.color.text_e6e6e6));
            } else {
                v.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
