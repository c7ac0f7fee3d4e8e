/*
 * Draws a two-line temperature chart for a list of days. Each BitmapItem supplies a name and two
 * values, textColor and backgroundColor, and a value of 1000 or more is left out. setData stores
 * the list and the size, computePositions maps each value to a pixel point stored back in the
 * item, and buildCurves turns consecutive points into cubic Bezier control points through
 * createSegment. onDraw then strokes one curve piece per adjacent pair of days, draws icons and
 * degree labels at the points, and writes the names along the bottom. selectedIndex splits the
 * days into earlier ones, drawn with one set of colours and icons, and the rest. The steps must
 * run in that order, because each one reads fields the previous one writes.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.BitmapItem;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

/**
 * A custom View with no input handling: everything it shows comes from the last setData call, and
 * onMeasure fixes its size to the values passed there.
 */
public class TemperatureView4Detail extends View {
    /**
     * Integer point; createSegment truncates its float results toward zero when storing them here.
     */
    private class ControlPoint {
        int pointX;
        int pointY;
    }

    /**
     * The two control points of one cubic piece from day i to day i + 1; the end points themselves
     * are read from the days list when drawing.
     */
    private class CurveSegment {
        ControlPoint startControl;
        ControlPoint endControl;

        CurveSegment() {
            startControl = new ControlPoint();
            endControl = new ControlPoint();
        }
    }

    /**
     * Shared with the caller: computePositions writes coordinates into these items, x/y for the
     * backgroundColor value and width/height for the textColor value.
     */
    private ArrayList<BitmapItem> days;
    private int viewWidth;
    private int viewHeight;
    private float startX;
    private float topMargin;
    private float stepX;
    private float stepY;
    /**
     * Number of horizontal rows the plot height is divided into; computePositions resets it to 7.
     */
    private int gridLines;
    private Paint linePaint;
    private Path path;
    private Paint dotPaint;
    float textOffset;
    private int textSize;
    private Drawable pastLowIcon;
    private Drawable futureLowIcon;
    private final float density;
    private Drawable pastHighIcon;
    private Drawable futureHighIcon;
    /**
     * Days with an index below this get the earlier colours and icons; the default of −1 puts
     * every day in the later group.
     */
    private int selectedIndex;
    /**
     * Element i holds the piece from day i to day i + 1 built from x/y, and lowCurves does the
     * same from width/height, so each list ends up one shorter than days.
     */
    private ArrayList<CurveSegment> highCurves;
    private ArrayList<CurveSegment> lowCurves;

    public TemperatureView4Detail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.days = new ArrayList();
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.startX = 0.0f;
        this.topMargin = 5.0f;
        this.stepX = 10.0f;
        this.stepY = 20.0f;
        this.gridLines = 7;
        this.path = new Path();
        this.textOffset = 20.0f;
        this.selectedIndex = -1;
        this.highCurves = new ArrayList();
        this.lowCurves = new ArrayList();
        // This view is drawn without hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        Resources resources = getResources();
        this.density = resources.getDisplayMetrics().density;
        // Both sizes are given in dp and converted to pixels: at density 3, textSize is 48 px and
        // textOffset is 60 px, which replaces the 20 set above.
        this.textSize = (int) (this.density * 16.0f);
        this.textOffset = this.density * 20.0f;
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        Resources res = getResources();
        this.dotPaint.setColor(res.getColor(2131100865));
        this.dotPaint.setDither(true);
        this.dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.pastLowIcon = ContextCompat.getDrawable(context, 2131233149);
        this.futureLowIcon = ContextCompat.getDrawable(context, 2131233148);
        this.pastHighIcon = ContextCompat.getDrawable(context, 2131233150);
        this.futureHighIcon = ContextCompat.getDrawable(context, 2131233151);
    }

    private void computePositions() {
        // Does nothing when there are no days or the height is zero, so coordinates from an
        // earlier call stay in the items.
        if (this.days != null && this.days.size() != 0 && this.viewHeight != 0) {
            // viewWidth and the list size are both int, so this is integer division: 700 px over 6
            // days gives a stepX of 116, not 116.67. Each day sits in the middle of its column,
            // starting at startX.
            this.stepX = this.viewWidth / this.days.size();
            this.startX = this.stepX / 2.0f;
            this.topMargin = this.density * 10.0f;
            this.gridLines = 7;
            // The usable height after both margins and the name row, split into gridLines − 1 = 6
            // rows.
            this.stepY = ((this.viewHeight - (this.topMargin * 2.0f)) - this.textOffset) / (this.gridLines - 1);
            // Values of 1000 or more are skipped when finding the range, and both values of every
            // day feed one shared minimum and maximum, so the two lines use the same scale.
            float maxVal = -100.0f;
            float minVal = 100.0f;
            for (int i = 0; i < this.days.size(); i++) {
                BitmapItem day = this.days.get(i);
                if (day.backgroundColor < 1000 && day.backgroundColor > maxVal) {
                    maxVal = day.backgroundColor;
                }
                if (day.textColor < 1000 && day.textColor < minVal) {
                    minVal = day.textColor;
                }
                if (day.backgroundColor < 1000 && day.backgroundColor < minVal) {
                    minVal = day.backgroundColor;
                }
                if (day.textColor < 1000 && day.textColor > maxVal) {
                    maxVal = day.textColor;
                }
            }
            // Value units per row, with the range spread over 4 rows: the minimum lands on row 5
            // (gridLines − 2) and the maximum on row 1. With a min of 10 and a max of 30, scaleY
            // is 5, so a value of 20 sits two rows above row 5.
            float scaleY = (maxVal - minVal) / (this.gridLines - 3);
            // With no spread every value equals minVal, so any positive scale puts them on one row.
            if (scaleY <= 0) scaleY = 1;
            for (int i = 0; i < this.days.size(); i++) {
                this.days.get(i).width = this.startX + (this.stepX * i);
                if (this.days.get(i).textColor < 1000) {
                    // Screen y grows downward, so larger values are subtracted in order to rise.
                    // An item whose value is 1000 or more keeps whatever y it had.
                    this.days.get(i).height = (this.topMargin + (this.stepY * (this.gridLines - 2))) - (((this.days.get(i).textColor - minVal) / scaleY) * this.stepY);
                }
                this.days.get(i).x = this.startX + (this.stepX * i);
                if (this.days.get(i).backgroundColor < 1000) {
                    this.days.get(i).y = (this.topMargin + (this.stepY * (this.gridLines - 2))) - (((this.days.get(i).backgroundColor - minVal) / scaleY) * this.stepY);
                }
            }
        }
    }

    /**
     * Needs computePositions to have run first. Segment i uses the point before day i and the
     * point after day i + 1. Where a neighbour is missing at either end, a point at half the
     * current getHeight() stands in, and the first one is placed one step left of day 0. Any
     * exception, such as from a null list, is printed, and the lists stay as far as they were
     * filled.
     */
    private void buildCurves() {
        try {
            this.highCurves.clear();
            this.lowCurves.clear();
            for (int i = 0; i < this.days.size() - 1; i++) {
                if (i == 0) {
                    // Also covers a two-day list: there i + 2 is past the end, so the last day's x
                    // at half height stands in for the following point.
                    this.highCurves.add(createSegment(this.days.get(0).x - this.stepX, getHeight() / 2, this.days.get(i).x, this.days.get(i).y, this.days.get(i + 1).x, this.days.get(i + 1).y, this.days.get(Math.min(i + 2, this.days.size() - 1)).x, i + 2 < this.days.size() ? this.days.get(i + 2).y : getHeight() / 2));
                    this.lowCurves.add(createSegment(this.days.get(0).width - this.stepX, getHeight() / 2, this.days.get(i).width, this.days.get(i).height, this.days.get(i + 1).width, this.days.get(i + 1).height, this.days.get(Math.min(i + 2, this.days.size() - 1)).width, i + 2 < this.days.size() ? this.days.get(i + 2).height : getHeight() / 2));
                } else if (i == this.days.size() - 2) {
                    // Reached only when i > 0, since i == 0 takes the branch above even for two
                    // days.
                    this.highCurves.add(createSegment(this.days.get(i - 1).x, this.days.get(i - 1).y, this.days.get(i).x, this.days.get(i).y, this.days.get(i + 1).x, this.days.get(i + 1).y, this.days.get(i + 1).x, getHeight() / 2));
                    this.lowCurves.add(createSegment(this.days.get(i - 1).width, this.days.get(i - 1).height, this.days.get(i).width, this.days.get(i).height, this.days.get(i + 1).width, this.days.get(i + 1).height, this.days.get(i + 1).width, getHeight() / 2));
                } else {
                    this.highCurves.add(createSegment(this.days.get(i - 1).x, this.days.get(i - 1).y, this.days.get(i).x, this.days.get(i).y, this.days.get(i + 1).x, this.days.get(i + 1).y, this.days.get(i + 2).x, this.days.get(i + 2).y));
                    this.lowCurves.add(createSegment(this.days.get(i - 1).width, this.days.get(i - 1).height, this.days.get(i).width, this.days.get(i).height, this.days.get(i + 1).width, this.days.get(i + 1).height, this.days.get(i + 2).width, this.days.get(i + 2).height));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Computes the two cubic Bezier control points between (x1P, y1P) and (x1NP, y1NP) from the neighbouring points.
    private CurveSegment createSegment(float x0P, float y0P, float x1P, float y1P, float x1NP, float y1NP, float x2NP, float y2NP) {
        // Let m0, m1 and m2 be the midpoints of p0p1, p1p2 and p2p3, with lengths l1, l2 and l3.
        // b1 lies between m0 and m1 at l1/(l1 + l2), and b2 lies between m1 and m2 at l2/(l2 +
        // l3). The start control is p1 + 0.6·(m1 − b1) and the end control is p2 + 0.6·(m1 − b2),
        // so 0.6 sets how far the curve bows.
        CurveSegment segment = new CurveSegment();
        float segments00Coord = (x0P + x1P) / 2.0f;
        float segments01Coord = (y0P + y1P) / 2.0f;
        float segments10Coord = (x1P + x1NP) / 2.0f;
        float segments11Coord = (y1P + y1NP) / 2.0f;
        float segments20Coord = (x1NP + x2NP) / 2.0f;
        float segments21Coord = (y1NP + y2NP) / 2.0f;
        float lengthPToPivot = (float) Math.sqrt(((x1P - x0P) * (x1P - x0P)) + ((y1P - y0P) * (y1P - y0P)));
        float lengthPivotToPNext = (float) Math.sqrt(((x1NP - x1P) * (x1NP - x1P)) + ((y1NP - y1P) * (y1NP - y1P)));
        float lengthPNextToNNext = (float) Math.sqrt(((x2NP - x1NP) * (x2NP - x1NP)) + ((y2NP - y1NP) * (y2NP - y1NP)));
        // If l1 + l2 or l2 + l3 is zero, the ratio is 0/0, giving NaN, and the int casts below
        // turn any NaN coordinate into 0.
        float in1Ratio = lengthPToPivot / (lengthPToPivot + lengthPivotToPNext);
        float in2Ratio = lengthPivotToPNext / (lengthPNextToNNext + lengthPivotToPNext);
        float segments10CoordCorrected = segments00Coord + ((segments10Coord - segments00Coord) * in1Ratio);
        float segments11CoordCorrected = segments01Coord + ((segments11Coord - segments01Coord) * in1Ratio);
        float segments20CoordCorrected = ((segments20Coord - segments10Coord) * in2Ratio) + segments10Coord;
        float segments21CoordCorrected = ((segments21Coord - segments11Coord) * in2Ratio) + segments11Coord;
        // Worked example: p0 (0,100), p1 (100,100), p2 (200,0) and p3 (300,0) give l1 = 100, l2 ≈
        // 141.4 and b1 ≈ (91.4, 79.3). The start control is then ≈ (135.2, 82.4), stored as (135,
        // 82).
        segment.startControl.pointX = (int) (((segments10Coord - segments10CoordCorrected) * 0.6f) + segments10CoordCorrected + x1P - segments10CoordCorrected);
        segment.startControl.pointY = (int) (((segments11Coord - segments11CoordCorrected) * 0.6f) + segments11CoordCorrected + y1P - segments11CoordCorrected);
        // With the same points, b2 ≈ (208.6, 20.7), so the end control is ≈ (164.8, 17.6), stored
        // as (164, 17).
        segment.endControl.pointX = (int) (((segments10Coord - segments20CoordCorrected) * 0.6f) + segments20CoordCorrected + x1NP - segments20CoordCorrected);
        segment.endControl.pointY = (int) (((segments11Coord - segments21CoordCorrected) * 0.6f) + segments21CoordCorrected + y1NP - segments21CoordCorrected);
        return segment;
    }

    /**
     * Order matters: the positions feed the curves, requestLayout lets onMeasure take the new
     * width and height, and invalidate redraws. selectedIndex is stored as given, with no range
     * check.
     */
    public void setData(ArrayList<BitmapItem> days, int selectedIndex, int width, int height) {
        this.days = days;
        this.selectedIndex = selectedIndex;
        this.viewWidth = width;
        this.viewHeight = height;
        computePositions();
        buildCurves();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing for an empty list; otherwise each curve list must hold size − 1 entries,
        // as buildCurves leaves them.
        if (this.days.size() <= 0) {
            return;
        }
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(Color.argb(68, 255, 255, 255));
        // These paint settings carry through the loop except where a step below changes them.
        this.linePaint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2.0f));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setTypeface(Typeface.DEFAULT);
        this.linePaint.setTextSize(this.textSize);
        // Each pass draws the piece that starts at day i, so the last day gets only its name,
        // icons and labels. A piece takes the earlier colour when its start day comes before
        // selectedIndex.
        for (int i = 0; i < this.days.size(); i++) {
            this.linePaint.setStyle(Paint.Style.STROKE);
            if (i < this.days.size() - 1) {
                if (i < this.selectedIndex) {
                    this.linePaint.setColor(getResources().getColor(2131099854));
                } else {
                    this.linePaint.setColor(getResources().getColor(2131100105));
                }
                this.path.reset();
                this.path.moveTo(this.days.get(i).width, this.days.get(i).height);
                Path path = this.path;
                float control1X = this.lowCurves.get(i).startControl.pointX;
                float control1Y = this.lowCurves.get(i).startControl.pointY;
                float control2X = this.lowCurves.get(i).endControl.pointX;
                float control2Y = this.lowCurves.get(i).endControl.pointY;
                int next = i + 1;
                path.cubicTo(control1X, control1Y, control2X, control2Y, this.days.get(next).width, this.days.get(next).height);
                canvas.drawPath(this.path, this.linePaint);
            }
            if (i < this.days.size() - 1) {
                if (i < this.selectedIndex) {
                    this.linePaint.setColor(getResources().getColor(2131099852));
                } else {
                    this.linePaint.setColor(getResources().getColor(2131099831));
                }
                this.path.reset();
                this.path.moveTo(this.days.get(i).x, this.days.get(i).y);
                Path path2 = this.path;
                float control1X = this.highCurves.get(i).startControl.pointX;
                float control1Y = this.highCurves.get(i).startControl.pointY;
                float control2X = this.highCurves.get(i).endControl.pointX;
                float control2Y = this.highCurves.get(i).endControl.pointY;
                int next = i + 1;
                path2.cubicTo(control1X, control1Y, control2X, control2Y, this.days.get(next).x, this.days.get(next).y);
                canvas.drawPath(this.path, this.linePaint);
            }
            this.linePaint.setStyle(Paint.Style.FILL);
            this.linePaint.setColor(-1);
            // All names share one baseline below the last row, at topMargin + 6·stepY + textOffset
            // + 8 px, and each is shifted left by textSize from the day's x.
            canvas.drawText(this.days.get(i).name, this.days.get(i).x - this.textSize, this.topMargin + (this.stepY * (this.gridLines - 1)) + this.textOffset + 8.0f, this.linePaint);
            // Nothing inside the loop resets the bold typeface, so it stays in effect for all text
            // drawn after the first name.
            this.linePaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The textColor point at (width, height) gets the pastHighIcon or futureHighIcon
            // drawable.
            if (this.days.get(i).textColor < 1000) {
                // The icon is centred on the point using half its minimum size, with int division.
                int currentDotCx = (int) this.days.get(i).width;
                int currentDotCy = (int) this.days.get(i).height;
                if (i < this.selectedIndex) {
                    this.pastHighIcon.setBounds(currentDotCx - (this.pastHighIcon.getMinimumWidth() / 2), currentDotCy - (this.pastHighIcon.getMinimumHeight() / 2), currentDotCx + (this.pastHighIcon.getMinimumWidth() / 2), currentDotCy + (this.pastHighIcon.getMinimumHeight() / 2));
                    this.pastHighIcon.draw(canvas);
                } else {
                    this.futureHighIcon.setBounds(currentDotCx - (this.futureHighIcon.getMinimumWidth() / 2), currentDotCy - (this.futureHighIcon.getMinimumHeight() / 2), currentDotCx + (this.futureHighIcon.getMinimumWidth() / 2), currentDotCy + (this.futureHighIcon.getMinimumHeight() / 2));
                    this.futureHighIcon.draw(canvas);
                }
                if (i < this.selectedIndex) {
                    this.linePaint.setColor(getResources().getColor(2131099942));
                } else {
                    this.linePaint.setColor(getResources().getColor(2131099802));
                }
                // The textColor label goes textOffset below its point and starts (textSize / 3) ·
                // 2 px to the left, which is 32 px for a textSize of 48.
                canvas.drawText(this.days.get(i).textColor + "°", this.days.get(i).width - ((this.textSize / 3) * 2), this.days.get(i).height + this.textOffset, this.linePaint);
            }
            // The backgroundColor point at (x, y) gets the pastLowIcon or futureLowIcon drawable,
            // placed the same way.
            if (this.days.get(i).backgroundColor < 1000) {
                int currentDotCx2 = (int) this.days.get(i).x;
                int currentDotCy2 = (int) this.days.get(i).y;
                if (i < this.selectedIndex) {
                    this.pastLowIcon.setBounds(currentDotCx2 - (this.pastLowIcon.getMinimumWidth() / 2), currentDotCy2 - (this.pastLowIcon.getMinimumHeight() / 2), currentDotCx2 + (this.pastLowIcon.getMinimumWidth() / 2), currentDotCy2 + (this.pastLowIcon.getMinimumHeight() / 2));
                    this.pastLowIcon.draw(canvas);
                } else {
                    this.futureLowIcon.setBounds(currentDotCx2 - (this.futureLowIcon.getMinimumWidth() / 2), currentDotCy2 - (this.futureLowIcon.getMinimumHeight() / 2), currentDotCx2 + (this.futureLowIcon.getMinimumWidth() / 2), currentDotCy2 + (this.futureLowIcon.getMinimumHeight() / 2));
                    this.futureLowIcon.draw(canvas);
                }
                if (i < this.selectedIndex) {
                    this.linePaint.setColor(getResources().getColor(2131099942));
                } else {
                    this.linePaint.setColor(getResources().getColor(2131099802));
                }
                // The backgroundColor label goes half of textOffset above its point, so the two
                // labels of one day sit on opposite sides of their points.
                canvas.drawText(this.days.get(i).backgroundColor + "°", this.days.get(i).x - ((this.textSize / 3) * 2), this.days.get(i).y - (this.textOffset / 2.0f), this.linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the size passed to setData and
        // ignores the parent's specs. Before setData, that size is 0 × 0.
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.viewHeight, MeasureSpec.EXACTLY));
    }
}
