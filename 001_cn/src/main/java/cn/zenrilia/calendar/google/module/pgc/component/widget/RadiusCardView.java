/*
 * Clips a CardView's drawing to a rounded rectangle whose four corner radii are set separately
 * through styleable attributes. The built-in radius is set to 0 and the background is replaced
 * with a plain ColorDrawable, so the clip path is the only rounding left.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import cn.zenrilia.calendar.google.R;

public class RadiusCardView extends CardView {


    private final float topLeftRadius;
    private final float topRightRadius;
    private final float bottomRightRadius;
    private final float bottomLeftRadius;

    private final Path clipPath;

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setRadius(0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
        // Indices into the styleable array: 2 is top-left, 3 is top-right, 1 is bottom-right and 0
        // is bottom-left; a missing attribute gives 0, which means a square corner.
        this.topLeftRadius = typedArray.getDimension(2, 0);
        this.topRightRadius = typedArray.getDimension(3, 0);
        this.bottomRightRadius = typedArray.getDimension(1, 0);
        this.bottomLeftRadius = typedArray.getDimension(0, 0);

        typedArray.recycle();
        // A ColorDrawable made with no argument has color 0, so it is transparent.
        setBackground(new ColorDrawable());

        // The path is created once and reset on each draw, so no new Path is made per frame.
        this.clipPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        RectF rectF = getRectF();
        clipPath.reset();

        // addRoundRect takes x and y radius pairs for each corner, clockwise from top-left;
        // repeating each value gives circular corners.
        float[] outerRadii = {
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius,
        };

        clipPath.addRoundRect(rectF, outerRadii, Path.Direction.CW);
        // INTERSECT narrows the current clip, so anything drawn after this line stays inside the
        // rounded shape.
        canvas.clipPath(clipPath, Region.Op.INTERSECT);

        super.onDraw(canvas);
    }


    private RectF getRectF() {
        // getDrawingRect includes the scroll offset, so the clip follows the visible area when the
        // view is scrolled.
        Rect rect = new Rect();
        getDrawingRect(rect);
        return new RectF(rect);
    }
}
