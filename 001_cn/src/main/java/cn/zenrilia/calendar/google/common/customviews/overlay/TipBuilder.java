/*
 * Fluent holder for one tip shown by HighlightLayout: its inflated view, optional animation, side
 * of the anchor, margin offsets and whether touches on it pass through. Setters return this for
 * chaining; HighlightLayout reads the public fields directly during layout.
 */
package cn.zenrilia.calendar.google.common.customviews.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

public class TipBuilder {

    public static enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public View      view;
    public Animation animation;
    public Context   context;
    /**
     * BOTTOM unless setPosition is called.
     */
    public Position  position     = Position.BOTTOM;
    public boolean   penetrable;
    public float     marginRight  = 0;
    public float     marginBottom = 0;
    public float     marginLeft   = 0;
    public float     marginTop    = 0;

    public TipBuilder(Context context) {
        this.context = context;
    }

    /**
     * Arguments are in left, top, right, bottom order; right and bottom are subtracted from the
     * placement.
     */
    public TipBuilder setMargins(float l, float t, float r, float b) {
        this.marginTop = t;
        this.marginLeft = l;

        this.marginRight = r;
        this.marginBottom = b;
        return this;
    }

    public TipBuilder setPosition(Position position) {
        this.position = position;
        return this;
    }

    /**
     * Inflates with no parent, so HighlightLayout adds the view itself.
     */
    public TipBuilder setLayoutRes(int res) {
        this.view = LayoutInflater.from(context).inflate(res, null, false);
        return this;
    }
}
