/*
 * A RelativeLayout that tells a listener when its laid-out bottom edge falls below the largest
 * bottom it has seen, and when it returns to that value; the code treats these as the keyboard
 * showing and hiding. Detection runs entirely in onLayout, using maxHeight and keyboardShown as
 * state carried between layouts.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static interface KeyboardStateListener {
        public void onKeyboardStateChanged(int state);
    }

    private boolean initialized = false;

    /**
     * Largest bottom coordinate seen so far; it only grows after the first layout.
     */
    private int maxHeight;

    /**
     * Set when a shrink is reported, so the restore code is sent once per shrink.
     */
    private boolean keyboardShown = false;

    private KeyboardStateListener keyboardListener;

    // states: -1 first layout, -3 layout shrank (keyboard shown), -2 restored (keyboard hidden)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout records its bottom and sends -1 only if a listener is already set;
        // later layouts can only raise maxHeight.
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            maxHeight = b;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(-1);
        } else {
            maxHeight = maxHeight < b ? b : maxHeight;
        }
        // Fires on every layout while the bottom is below maxHeight, not just when the shrink
        // starts. Example: first bottom 1800, then 1100 sends -3.
        if (initialized && maxHeight > b) {
            keyboardShown = true;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(-3);
        }
        // Sends -2 only after a shrink: back at 1800 after 1100, the flag clears, so later
        // full-height layouts stay silent.
        if (initialized && keyboardShown && maxHeight == b) {
            keyboardShown = false;
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(-2);
        }
    }

    /**
     * A listener set after the first layout never receives the -1 code.
     */
    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        this.keyboardListener = listener;
    }

}
