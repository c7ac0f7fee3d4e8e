/*
 * Draws one row of seven short weekday labels across the view's width, one per equal column,
 * starting with Sunday or Monday. The paint, text size and colour are set once at construction.
 * onDraw recomputes the column positions from the current measured size on every pass.
 * setWeekFirstDay queues a redraw only when the value changes.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;

/**
 * des 日历 title view
 */
public class CalendarTopView extends View {

    /**
     * onDraw only tests for 0: that puts Sunday first, and any other value puts Monday first and
     * Sunday last.
     */
    private int weekFirstDay = 0;
    private Context context;
    private int textSize;
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private int halfTextSize;

    public CalendarTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    /**
     * Runs once from the constructor. fontMetrics is read after setTextSize so the baseline
     * matches the drawn size. halfTextSize is textSize halved and truncated, so 45 gives 22.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        textSize = getContext().getResources().getDimensionPixelSize(R.dimen.month_text_size);
        halfTextSize = (int) (textSize * 0.5);
        paint.setTextSize(textSize);
        paint.setColor(ContextCompat.getColor(context, R.color.RedColor));
        fontMetrics = paint.getFontMetricsInt();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int itemTop = getPaddingTop();
        final Rect rectF = new Rect(getLeft(), itemTop, getRight(), getMeasuredHeight());
        // The width is split into seven equal columns and the remainder is dropped: 1080 px gives
        // 154 per column and leaves 2 px unused at the right.
        final int dayWidth = (int) (getMeasuredWidth() / 7.0F);
        // The baseline sits fontMetrics.bottom above the measured bottom, so descenders end at the
        // bottom edge. Only rectF.bottom is used from rectF, and it comes from getMeasuredHeight,
        // not padding.
        final int top = rectF.bottom - fontMetrics.bottom;

        // Columns run left to right from the view's local x = 0 in steps of dayWidth. With dayWidth
        // 154, the first centre is 77 and the seventh is 1001.
        final Rect firstRectF = new Rect(0, itemTop, dayWidth, getBottom());
        final Rect secondRectF = new Rect(dayWidth, itemTop, 2 * dayWidth, getBottom());
        final Rect threeRectF = new Rect(2 * dayWidth, itemTop, 3 * dayWidth, getBottom());
        final Rect fourRectF = new Rect(3 * dayWidth, itemTop, 4 * dayWidth, getBottom());
        final Rect fiveRectF = new Rect(4 * dayWidth, itemTop, 5 * dayWidth, getBottom());
        final Rect sixRectF = new Rect(5 * dayWidth, itemTop, 6 * dayWidth, getBottom());
        final Rect sevenRectF = new Rect(6 * dayWidth, itemTop, 7 * dayWidth, getBottom());

        // Each label's x is its column centre minus halfTextSize, and CENTER alignment centres the
        // text on that x. With dayWidth 154 and halfTextSize 22, the first label is centred at 55.
        // Label strings are read from resources on every draw.
        if (weekFirstDay == 0) {
            canvas.drawText(context.getResources().getString(R.string.sunday_short), firstRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.monday_short), secondRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.tuesday_short), threeRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.wednesday_short), fourRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.thursday_short), fiveRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.friday_short), sixRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.saturday_short), sevenRectF.centerX() - halfTextSize, top, paint);
        } else {
            canvas.drawText(context.getResources().getString(R.string.monday_short), firstRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.tuesday_short), secondRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.wednesday_short), threeRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.thursday_short), fourRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.friday_short), fiveRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.saturday_short), sixRectF.centerX() - halfTextSize, top, paint);
            canvas.drawText(context.getResources().getString(R.string.sunday_short), sevenRectF.centerX() - halfTextSize, top, paint);
        }
    }

    /**
     * 设置 周一/周日 开始显示
     *
     * @param weekFirstDay 0：周日，1：周一
     */
    public void setWeekFirstDay(int weekFirstDay) {
        // Only an actual change calls invalidate; the next onDraw then reads the new order.
        if (this.weekFirstDay != weekFirstDay) {
            this.weekFirstDay = weekFirstDay;
            invalidate();
        }
    }
}
