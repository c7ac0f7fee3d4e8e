/*
 * Draws a horizontal score bar. A grey base line spans the view's width minus an inset at each
 * end, and a coloured line over it covers the score's share of that span. setScore keeps the score
 * within 0 to 100 and requests a redraw when it changes; onDraw reads the stored score.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class FortuneScoreView extends View {

    private int strokeWidth;//线条宽度
    private float horizontalInset;//空隙宽度
    /**
     * One paint is shared by both lines. onDraw switches its colour before each draw, and the
     * round cap gives both lines rounded ends.
     */
    private Paint paint;
    /**
     * Stays between 0 and 100 when set through setScore. It starts at 0, at which only the base
     * line is drawn.
     */
    private int score;
    private Context context;

    public FortuneScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(final Context context) {
        this.context = context;
        strokeWidth = ViewUtils.dip2px(getContext(), 10.0F);
        horizontalInset = ViewUtils.dip2px(getContext(), 5.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Both lines run through the vertical centre, so the 10dp stroke needs about that much
            // view height to show whole.
            float hy = (float) (getHeight() * 0.5);//线条中心高度
            //绘制底线
            paint.setColor(ContextCompat.getColor(context, R.color.color_c3c5d2));
            canvas.drawLine(horizontalInset, hy, getWidth()-horizontalInset, hy, paint);
            //绘制进度线
            paint.setColor(ContextCompat.getColor(context, R.color.color_fool_gradient));
            // The 1.0f forces float math, since score/100 in ints is 0 below 100. Example: width
            // 300, inset 10, score 50 gives 10+0.5*280 = 150. Score 100 ends exactly where the
            // base line ends.
            if (score > 0) {
                canvas.drawLine(horizontalInset, hy, horizontalInset + score*1.0f/100*(getWidth()-2*horizontalInset), hy, paint);
            }
        } catch (Exception e) {
            // Any exception while drawing is logged, and the frame keeps whatever was drawn before
            // the failure.
            Logger.e(e.getMessage());
        }
    }

    public void setScore(int score) {
        try {
            // The check compares the raw argument, so passing 150 while 100 is stored still stores
            // 100 and redraws. Negative values become 0.
            if (this.score != score) {
                this.score = score;
                if (score < 0) {
                    this.score = 0;
                }
                if (this.score > 100) {
                    this.score = 100;
                }
                invalidate();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
