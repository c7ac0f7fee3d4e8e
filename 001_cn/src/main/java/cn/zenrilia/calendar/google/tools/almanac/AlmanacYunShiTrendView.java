/*
 * Draws a seven-column trend chart: a smoothed line through one point per weekday, five level
 * labels down the left, weekday labels along the bottom, a gradient-filled area under the line,
 * and an optional count badge on the selected column. setType picks the colours and bitmaps, and
 * setData stores new values and starts an animation from the old ones. The WeakHandler messages
 * then step animFraction and invalidate. Each onDraw recomputes row height and column width from
 * the view size, then computePoints turns values and animFraction into point and control-point
 * positions, which drawCurve and drawLabels read.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

import java.util.ArrayList;

public class AlmanacYunShiTrendView extends View implements MessageHandler {
    public static final int[] levelIndexes = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Column index drawn as 今天 and given the badge; drawLabels indexes values with it, so it must
     * stay within the seven entries.
     */
    private int selectItem;
    private Paint textPaint;  // 文字画笔
    private Paint linePaint;
    private Paint fillPaint;

    private int dotRadius; // 点图标半径
    private Bitmap dotBitmap; // 点图标
    private Bitmap markerBitmap; // 锚点图标

    private int rowMargin; // 行距
    private int columnWidth; // 列宽

    /**
     * Width of a two-character label, set in initPaints; it is reserved on the left for the level
     * labels and used to centre the weekday labels.
     */
    private int textWidth;
    private int textHeight; // 字体高度

    /**
     * Gap between the label column and the plot; onDraw also subtracts it from the height
     * available for rows.
     */
    private int verMargin;
    private LinearInterpolator interpolator;
    private String[] levelLabels = new String[]{"极佳", "不错", "还行", "平平", "不佳"};
    private String[] weekLabels = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Selects the colour set; setLevelColor maps 0 to 5, and any other value falls back to
     * text_color1 there.
     */
    private int type = 0;
    private int lineColor;

    public AlmanacYunShiTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Created lazily in computePoints with values.length entries; a point's x is set once when it
     * is created, while its y is recomputed every frame.
     */
    private CurvePoint[] points; // 曲线高亮点
    /**
     * One segment per gap between points, so values.length - 1 entries; segment i joins points i
     * and i+1.
     */
    private CurveSegment[] curves; // 曲线控制点

    /**
     * Holds the values captured before the last setData; point positions are interpolated from
     * these toward values.
     */
    private Integer[] targetValues; // 动画开始前的旧值
    /**
     * Drawn over the selected column only when greater than 0.
     */
    private int badgeCount;
    private LinearGradient gradient;
    private Context context;


    /**
     * Pixel position in view coordinates.
     */
    private class CurvePoint {
        int xPos;
        int yPos;
    }

    /**
     * The two cubic Bezier control points for the segment between two consecutive points.
     */
    private class CurveSegment {
        CurvePoint control1 = new CurvePoint();
        CurvePoint control2 = new CurvePoint();
    }

    /**
     * Maps a value v to y = (6 - v) * rowMargin + rowMargin / 2. With rowMargin 40, a value of 5
     * lands at 60, level with the 极佳 label, and 1 lands at 220, level with 不佳.
     */
    private void computePoints() {
        if (points == null)
            points = new CurvePoint[values.length];
        if (curves == null)
            curves = new CurveSegment[values.length - 1];
        for (int i = 0; i < points.length; i++) {
            CurvePoint point;
            if (points[i] == null) {
                point = new CurvePoint();
                // Column centre to the right of the label area: with textWidth 30, verMargin 8 and
                // columnWidth 50, point 2 sits at 30 + 8 + 100 + 25 = 163.
                point.xPos = textWidth + verMargin + i * columnWidth + columnWidth / 2;
            } else
                point = points[i];
            if (targetValues == null || targetValues.length == 0) {
                point.yPos = (int) ((6 - values[i]) * rowMargin + rowMargin / 2);
            } else {
                // distance is old minus new, in pixels. At animFraction 0 the point sits at the
                // old y, and at 1 it sits at the new one. Example: old 2, new 4, rowMargin 40
                // gives 180 + 0.5 * (-80) = 140 halfway and 100 at the end.
                int distance = (-values[i] + targetValues[i]) * rowMargin;
                point.yPos = (int) ((6 - targetValues[i]) * rowMargin + rowMargin / 2 + (animFraction * distance));
            }
            points[i] = point;
        }

        for (int i = 0; i < curves.length; i++) {
            // The first and last segments lack a neighbour on one side, so a virtual point one
            // column outside the chart at half the view height stands in. At least three points
            // are needed, since the first segment reads points[2].
            if (i == 0) {
                curves[i] = computeCurve(points[0].xPos - columnWidth, getHeight() / 2, points[i].xPos, points[i].yPos, points[i + 1].xPos, points[i + 1].yPos, points[i + 2].xPos, points[i + 2].yPos);
            } else if (i == curves.length - 1) {
                curves[i] = computeCurve(points[i - 1].xPos, points[i - 1].yPos, points[i].xPos, points[i].yPos, points[i + 1].xPos, points[i + 1].yPos, points[i + 1].xPos + columnWidth, getHeight() / 2);
            } else {

                curves[i] = computeCurve(points[i - 1].xPos, points[i - 1].yPos, points[i].xPos, points[i].yPos, points[i + 1].xPos, points[i + 1].yPos, points[i + 2].xPos, points[i + 2].yPos);
            }
        }
    }

    /**
     * Control points for the segment (x1,y1)-(x2,y2) are built from its neighbours. The midpoints
     * of the three edges are joined and split in proportion to the edge lengths. Each split point
     * is then shifted onto its end point and pulled toward the middle edge's midpoint by
     * smooth_value. For evenly spaced x 0, 100, 200, 300 on one y, the controls come out at x 130
     * and 170.
     */
    private CurveSegment computeCurve(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3){
        CurveSegment curves = new CurveSegment();
        float xc1 = (x0 + x1) / 2.0f;
        float yc1 = (y0 + y1) / 2.0f;
        float xc2 = (x1 + x2) / 2.0f;
        float yc2 = (y1 + y2) / 2.0f;
        float xc3 = (x2 + x3) / 2.0f;
        float yc3 = (y2 + y3) / 2.0f;
        float len1 = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
        float len2 = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        float len3 = (float) Math.sqrt((x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2));
        // The lengths are nonzero while columnWidth is positive, because neighbouring x values
        // differ by one column, so k1 and k2 stay between 0 and 1.
        float k1 = len1 / (len1 + len2);
        float k2 = len2 / (len3 + len2);
        float xm1 = xc1 + (xc2 - xc1) * k1;
        float ym1 = yc1 + (yc2 - yc1) * k1;
        float xm2 = xc2 + (xc3 - xc2) * k2;
        float ym2 = yc2 + (yc3 - yc2) * k2;
        // Resulting control points; smooth_value is the smoothing
        // coefficient, in range [0...1].
        float smooth_value = 0.6f;
        // This reduces to p1 + (middle midpoint - m1) * smooth_value; the + x1 - xm1 term moves
        // the split point onto the segment's own end point.
        curves.control1.xPos = (int) (xm1 + (xc2 - xm1) * smooth_value + x1 - xm1);
        curves.control1.yPos = (int) (ym1 + (yc2 - ym1) * smooth_value + y1 - ym1);
        curves.control2.xPos = (int) (xm2 + (xc2 - xm2) * smooth_value + x2 - xm2);
        curves.control2.yPos = (int) (ym2 + (yc2 - ym2) * smooth_value + y2 - ym2);
        return curves;
    }

    private int bottomMargin; // 下部边距
    /**
     * Before any setData, the zero defaults put every point at 6.5 rows, below the 不佳 row; setData
     * clamps later values to 1..5.
     */
    private Integer[] values = new Integer[]{0, 0, 0, 0, 0, 0, 0}; // 默认值

    /**
     * Reused every frame; drawCurve resets it first.
     */
    Path path = new Path();

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setTextSize(ViewUtils.dip2px(getContext(), 11));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // The level and weekday labels are all two characters in this paint, so one width serves
        // for the label column and for centring the weekday text.
        this.textWidth = ViewUtils.getTextWidth(textPaint, "极佳");
        this.textHeight = (int) textPaint.getTextSize();

        // The labelled blocks only group statements; nothing breaks to these labels.
        column: {
            this.verMargin = ViewUtils.dip2px(getContext(), 4);  // 预留文字与曲线之间的距离
        }

        lineView: {
            this.bottomMargin = ViewUtils.dip2px(getContext(), 2);  // 预留文字与最下底部的距离
        }

        fillPaint: {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        linePaint: {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 3));

        }
        dotRadius = ViewUtils.dip2px(getContext(), 9);
        interpolator = new LinearInterpolator();
        // Default marker until setType replaces it with a type-specific one.
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape);
    }


    /**
     * Level labels sit at x 0, with baselines half a text height below the centres of rows 1 to 5,
     * matching the y of values 5 down to 1. Weekday text starts half a label width left of each
     * point's x, so a label as wide as textWidth is centred under its point.
     */
    private void drawLabels(Canvas canvas) {
        textPaint.setColor(getResources().getColor(R.color.text_color1));
        for (int i = 0; i < levelLabels.length; i++) {
            canvas.drawText(levelLabels[i], 0, (i + 1) * rowMargin + rowMargin / 2.0f + textHeight / 2.0f, textPaint);
        }

        int markerY;

        // Repeats the y formula from computePoints for the selected column, so the marker and
        // badge follow the animated point.
        if (targetValues == null || targetValues.length == 0) {
            markerY = (int) ((6 - values[selectItem]) * rowMargin + rowMargin / 2);
        } else {
            int distance = (-values[selectItem] + targetValues[selectItem]) * rowMargin;
            markerY = (int) ((6 - targetValues[selectItem]) * rowMargin + rowMargin / 2 + (animFraction * distance));
        }
        for (int i = 0; i < weekLabels.length; i++) {
            if (selectItem == i) {
                // 画今天
                textPaint.setTextSize(ViewUtils.dip2px(getContext(), 11));

                setLevelColor();

                textPaint.setFakeBoldText(true);
                canvas.drawText("今天", textWidth / 2.0f + verMargin + i * columnWidth + columnWidth / 2.0f, getHeight() - bottomMargin, textPaint);
                textPaint.setFakeBoldText(false);
                // The marker is centred on the point. The count is drawn in white over it, shifted
                // left by half the width of "99", with its baseline 4dp below the point.
                if (badgeCount > 0) {
                    Bitmap bitmap = markerBitmap;
                    canvas.drawBitmap(bitmap, textWidth + verMargin + selectItem * columnWidth + columnWidth / 2f - bitmap.getWidth() / 2f, markerY - markerBitmap.getHeight() / 2f, null);

                    textPaint.setColor(getResources().getColor(R.color.white));
                    textPaint.setTextSize(ViewUtils.dip2px(getContext(), 11));
                    int badgeWidth = ViewUtils.getTextWidth(textPaint, "99");

                    float badgeY = ViewUtils.dip2px(context, 4) + markerY;
                    canvas.drawText(new StringBuilder().append(badgeCount).toString(), textWidth + verMargin + selectItem * columnWidth + columnWidth / 2f - badgeWidth / 2f, badgeY, textPaint);
                }
            } else {
                // Colour and size are reset on every iteration because the selected branch may
                // have left the paint white or type-coloured.
                textPaint.setColor(getResources().getColor(R.color.text_color1));
                textPaint.setTextSize(ViewUtils.dip2px(getContext(), 11));
                canvas.drawText(weekLabels[i], textWidth / 2.0f + verMargin + i * columnWidth + columnWidth / 2.0f, getHeight() - bottomMargin, textPaint);
            }
        }
    }

    /**
     * Uses the same colour for each type as setType for 0, 1, 2, 4 and 5, with 3 mapping to
     * yun_shi_cx. Any other type gets text_color1 here but the cx colours in setType.
     */
    private void setLevelColor() {
        if (type == 1) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_cy));
        } else if (type == 2) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_aq));
        } else if (type == 0) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_sy));
        } else if (type == 4) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_jy));
        } else if (type == 5) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_jk));
        } else if (type == 3) {
            textPaint.setColor(getResources().getColor(R.color.yun_shi_cx));
        } else
            textPaint.setColor(getResources().getColor(R.color.text_color1));
    }


    /**
     * Runs from 0 to 1, stepped by handlerMessage; 0 draws the old values and 1 the new ones.
     */
    private float animFraction;

    /**
     * Expects seven values, one per weekday, copied into the existing values array. A null or
     * empty list is ignored, and a negative badgeCount keeps the previous count.
     */
    public void setData(ArrayList<Integer> values, int badgeCount) {
        if (values == null || values.size() == 0) // 数据校验
            return;
        if (badgeCount >= 0)
            this.badgeCount = badgeCount;
        // The current values are snapshotted before being overwritten, so the animation starts
        // from what is on screen.
        this.targetValues = this.values.clone();
        values.toArray(this.values);
        clampValues();
        if (this.targetValues != null) {
            animStep = 0;
            // Dropping queued step messages restarts the animation from step 0 instead of running
            // two sequences at once.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        } else
            postInvalidate();
    }

    /**
     * Set by setType; 0 before it is called.
     */
    public int getLineColor() {
        return lineColor;
    }

    private int animStep;

    /**
     * Each message adds 50 to animStep and re-posts itself until 500. That gives ten frames with
     * animFraction 0.1, 0.2 … 1.0, since the linear interpolator returns its input. Messages are
     * posted without a delay, so the pace depends on the handler's queue.
     */
    @Override
    public void handlerMessage(Message message) {
        if (message.what == 100) {
            if (animStep < 500) {
                animStep += 50;
                animFraction = interpolator.getInterpolation(animStep * 1.0f / 500);
                invalidate();
                handler.sendEmptyMessage(100);
            }
        }
    }

    private WeakHandler handler;

    /**
     * The paints must exist before setType, which sets their colour and shader.
     */
    private void init() {
        initPaints();
        handler = new WeakHandler(this);
    }

    /**
     * Limits each value to 1..5, the range of the five level rows; for example 0 becomes 1 and 7
     * becomes 5.
     */
    private void clampValues() {
        for (int i = 0; i < values.length; i++) {
            if (values[i] < 1)
                values[i] = 1;
            if (values[i] > 5)
                values[i] = 5;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Six rows for five labels. For example, height 300, textHeight 30, verMargin 8 and
        // bottomMargin 4 give (300 - 42) / 6 = 43 with integer division.
        rowMargin = (getHeight() - textHeight - verMargin - bottomMargin) / (levelLabels.length + 1);
        // The width left after the label column is split evenly among the seven weekdays.
        columnWidth = (getWidth() - textWidth - verMargin) / (weekLabels.length);
        computePoints();
        drawCurve(canvas);
        drawLabels(canvas);
    }

    /**
     * Strokes the chained cubic segments. It then extends the same path down to y = rowMargin *
     * (points.length - 1) and back to the first x, closing the area that the gradient fills.
     */
    private void drawCurve(Canvas canvas) {
        path.reset();
        path.moveTo(points[0].xPos, points[0].yPos);
        for (int i = 0; i < points.length; i++) {
            if (i < points.length - 1)
                path.cubicTo(curves[i].control1.xPos, curves[i].control1.yPos, curves[i].control2.xPos, curves[i].control2.yPos,
                        points[i + 1].xPos, points[i + 1].yPos);
        }
        canvas.drawPath(path, linePaint);
        path.lineTo(points[points.length - 1].xPos, rowMargin * (points.length - 1)); // 绘制面积
        path.lineTo(points[0].xPos, rowMargin * (points.length - 1));
        path.close();
        canvas.drawPath(path, fillPaint);

        for (int i = 0; i < points.length; i++) {
            CurvePoint curvePoint = points[i];
            // The selected column gets no dot; drawLabels may draw the marker there instead. No
            // dots appear until setType has loaded dotBitmap.
            if (i != selectItem && dotBitmap != null) {
                canvas.drawBitmap(dotBitmap, curvePoint.xPos - dotRadius, curvePoint.yPos - dotRadius, null);
            }
        }
    }

    /**
     * Does not invalidate; the new column shows on the next draw.
     */
    public void setSelectItem(int position) {
        this.selectItem = position;
    }

    /**
     * Loads the line colour, the dot and marker bitmaps and the gradient start colour for the
     * type; types other than 0, 1, 2, 4 and 5 get the cx set. Call it before relying on dots or
     * the line colour.
     */
    public void setType(int type) {
        this.type = type;
        int startColor;
        if (type == 1) {
            lineColor = getResources().getColor(R.color.yun_shi_cy);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_cy_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape);

            startColor = ContextCompat.getColor(context, R.color.yun_shi_cy_linear);
        } else if (type == 2) {
            lineColor = getResources().getColor(R.color.yun_shi_aq);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_aq_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape_aq);

            startColor = ContextCompat.getColor(context, R.color.yun_shi_aq_linear);
        } else if (type == 0) {
            lineColor = getResources().getColor(R.color.yun_shi_sy);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_sy_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape_sy);

            startColor = ContextCompat.getColor(context, R.color.yun_shi_sy_linear);
        } else if (type == 4) {
            lineColor = getResources().getColor(R.color.yun_shi_jy);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_jy_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape_jy);

            startColor = ContextCompat.getColor(context, R.color.yun_shi_jy_linear);
        } else if (type == 5) {
            lineColor = getResources().getColor(R.color.yun_shi_jk);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_jk_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape_jk);

            startColor = ContextCompat.getColor(context, R.color.yun_shi_jk_linear);
        } else {
            lineColor = getResources().getColor(R.color.yun_shi_cx);
            dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yun_shi_cx_px);
            markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poly_circle_shape_cx);
            startColor = ContextCompat.getColor(context, R.color.yun_shi_cx_linear);
        }
        linePaint.setColor(lineColor);
        int endColor = ContextCompat.getColor(context, R.color.white);
        // Vertical gradient from the type colour at y 0 to white at the _50 dimension; MIRROR
        // reflects it below that height.
        gradient = new LinearGradient(0, 0, 0, context.getResources()
                .getDimensionPixelSize(R.dimen._50), new int[]{startColor, endColor}, null,
                Shader.TileMode.MIRROR);
        fillPaint.setShader(gradient);
    }

}
