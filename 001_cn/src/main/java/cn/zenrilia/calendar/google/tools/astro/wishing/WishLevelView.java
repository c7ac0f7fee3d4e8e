/*
 * Draws a pill-shaped horizontal progress bar with a left half-circle cap, a bordered middle track
 * and a right half-circle cap, then overlays a fill that is proportional to level/maxLevel. The
 * high color paints the lit parts, the mid color paints the track's thin top and bottom border
 * lines, and the low color paints the empty areas. The colors start from resources and can be
 * replaced with setColors. Both setters store their values and request a redraw through
 * postInvalidate.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;

public class WishLevelView extends View {
    private Paint      paint;
    private Context    context;

    private float      level;
    private float      maxLevel;

    private int        colorLow;
    private int        colorMid;
    private int        colorHigh;

    public WishLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        colorHigh = this.context.getResources().getColor(R.color.orange3);
        colorMid  = this.context.getResources().getColor(R.color.wish_bg);
        colorLow  = this.context.getResources().getColor(R.color.wish_bg_light);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
    }

    public void setColors(int hColor, int mColor, int lColor){
        colorHigh = hColor;
        colorMid  = mColor;
        colorLow  = lColor;
        postInvalidate();
    }

    public void setProgress(int max,int level){
        this.maxLevel = max;
        this.level    = level;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive maximum is set, which also keeps the fill-width
        // division below from dividing by zero.
        if (maxLevel<=0)return;
        float w = getWidth();
        float h = getHeight();
        // The left cap is lit as soon as the level reaches 1.
        if (level>=1){
            paint.setColor(colorHigh);
        }else{
            paint.setColor(colorLow);
        }
        // Each cap uses the view height as its diameter. A sweep of -180 degrees that starts at
        // the top (-90) covers the left half of the circle.
        RectF ovalLeft = new RectF(1, 1, h - 1, h - 1);
        canvas.drawArc(ovalLeft,-90, -180,false,paint);
        paint.setColor(colorMid);
        // The track runs from h/2 to w-h/2+1: one-pixel mid-colored rows at the top and bottom,
        // with the low color in between.
        canvas.drawRect(h / 2, 1, w - h / 2 +1, 2, paint);
        paint.setColor(colorLow);
        canvas.drawRect(h / 2, 2, w - h / 2 +1, h - 2, paint);
        paint.setColor(colorMid);
        canvas.drawRect(h / 2, h - 2, w - h / 2 +1, h - 1, paint);
        if (level>=maxLevel){
            paint.setColor(colorHigh);
        }else{
            paint.setColor(colorLow);
        }
        RectF ovalRight = new RectF(w - h + 1, 1, w - 1, h - 1);
        canvas.drawArc(ovalRight,90, -180,false,paint);
        // The fill's right edge is h/2 + (w-h)*level/maxLevel. For example, w=200, h=20 and level
        // 3 of 10 give 10 + 180*0.3 = 64. At the maximum, the whole track is filled and the right
        // cap above is lit.
        if (level>=1&&level<maxLevel){
            paint.setColor(colorHigh);
            canvas.drawRect(h / 2, 1, h / 2 + (w - h) * (level / maxLevel) , h - 1, paint);
        }else if(level>=maxLevel){
            paint.setColor(colorHigh);
            canvas.drawRect(h / 2, 1, w - h / 2 + 1, h - 1, paint);
        }

    }
}
