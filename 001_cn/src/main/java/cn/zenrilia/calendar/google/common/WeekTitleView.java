/*
 * Draws one row of seven weekday labels from string resources, each centered in an equal column
 * one seventh of the measured width wide and vertically centered in the view. setWeekFirstDay
 * picks the order: Sunday first when the value is 0, Monday first for any other value. The paint
 * and its font metrics are set once at construction and reused on every draw.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WeekTitleView extends View {

    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private int firstDay = 0;// 每周第一天：0 为周日，其他为周一
    private Context context;

    public WeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public WeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    // 初始化画笔
    private void initPaint() {
        // Anti-aliased 11sp text in the month text color.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(ViewUtils.spToPx(context, 11.0F));
        paint.setColor(getResources().getColor(R.color.month_text));
        // Metrics are read after the text size is set, so they match the 11sp font used for the
        // baseline.
        fontMetrics  = paint.getFontMetricsInt();
        // Center alignment makes each drawText x the middle of its column.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles below use parent coordinates, so shift the canvas to match.
        canvas.save();
        canvas.translate(-getLeft(), -getTop());
        // Rects are in parent coordinates; the top includes the top padding but the bottom edge
        // does not subtract bottom padding.
        int top  = getTop() + getPaddingTop();
        // Integer division: a 1080px width gives 154px columns covering 1078px, leaving 2px unused
        // at the right.
        int mTextPos = (getMeasuredWidth()/7)  ;
        Rect rectMonth = new Rect(getLeft(), top, getRight(), getBottom());
        // Baseline that centers the font's top-to-bottom box in the rect: with height 84, metrics
        // top -30 and bottom 8, the box is 38px, (84 - 38) / 2 = 23, so the baseline lies 23 + 30
        // = 53px below the rect top.
        int mTextBaseline = rectMonth.top + (rectMonth.bottom - rectMonth.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        Rect dayText1 = new Rect(getLeft(), top, getLeft()  + mTextPos, getBottom());
        Rect dayText2 = new Rect(getLeft() + mTextPos, top, getLeft() + mTextPos *2, getBottom());
        Rect dayText3 = new Rect(getLeft()  + mTextPos *2, top, getLeft() + mTextPos *3, getBottom());

        Rect dayText4 = new Rect(getLeft() + mTextPos*3, top, getLeft() + mTextPos *4, getBottom());
        Rect dayText5 = new Rect(getLeft() + mTextPos*4, top, getLeft() + mTextPos* 5, getBottom());

        Rect dayText6 = new Rect(getLeft() + mTextPos*5, top, getLeft() + mTextPos * 6, getBottom());
        Rect dayText7 = new Rect(getLeft() + mTextPos*6, top, getLeft() + mTextPos * 7, getBottom());
        // 0 puts Sunday in the first column; any other value moves every label one column left and
        // puts Sunday last.
        if (firstDay == 0){
            canvas.drawText(getResources().getString(R.string.day_sunday), dayText1.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_monday), dayText2.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_tuesday), dayText3.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_wednesday), dayText4.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_thursday), dayText5.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_friday), dayText6.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_saturday), dayText7.centerX(),
                    mTextBaseline, paint);
        }else{
            canvas.drawText(getResources().getString(R.string.day_monday), dayText1.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_tuesday), dayText2.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_wednesday), dayText3.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_thursday), dayText4.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_friday), dayText5.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_saturday), dayText6.centerX(),
                    mTextBaseline, paint);
            canvas.drawText(getResources().getString(R.string.day_sunday), dayText7.centerX(),
                    mTextBaseline, paint);
        }
        // Undoes the translation so later drawing on this canvas is unaffected.
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * set the first day of week
     * @param firstday 0 = Sunday first, otherwise Monday first
     */
    public void setWeekFirstDay(int firstday) {
        // Redraws only on a real change; postInvalidate also allows the call from a non-UI thread.
        if (firstDay != firstday) {
            firstDay = firstday;
            this.postInvalidate();
        }
    }

}
