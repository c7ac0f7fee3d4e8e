// Stand-in for the SVGA player library's animation view (not served by Maven Central): an ImageView
// that accepts the playback calls and, instead of rendering frames, shows a plain placeholder (a
// translucent circle) until it is cleared.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    private static final int PLACEHOLDER_COLOR = 0x33888888;
    private static final int PLACEHOLDER_SIZE_DP = 48;

    public SVGAImageView(Context context) {
        super(context);
        showPlaceholder();
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPlaceholder();
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showPlaceholder();
    }

    private void showPlaceholder() {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(PLACEHOLDER_COLOR);
        int size = (int) (PLACEHOLDER_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        placeholder.setSize(size, size);
        setImageDrawable(placeholder);
    }

    /** A new animation brings the placeholder back if it was cleared. */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        if (getDrawable() == null) {
            showPlaceholder();
        }
    }

    // No frames are rendered, so there are no loops to count, no steps to report and nothing to
    // start or stop: these calls are accepted as they are.

    public void setLoops(int loops) {
    }

    public void setCallback(SVGACallback callback) {
    }

    public void startAnimation() {
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }

    public void stopAnimation() {
    }

    /** With clear the placeholder goes. */
    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
    }

    /** Drops the placeholder. */
    public void clear() {
        setImageDrawable(null);
    }
}
