/*
 * Draws up to six columns of paired values as a bar chart: each item's high value
 * (backgroundColor) and low value (textColor) share one vertical scale, are joined by a rounded
 * bar, are labelled with a °C suffix and have an icon and text above them. onDraw reads the
 * current size, calls computeLayout to write pixel positions back into the BitmapItem objects,
 * then paints from those fields. A single tap picks a column, stores it in selectedIndex, repaints
 * so that column is highlighted and reports the index to the listener. Values of 1000 or more are
 * treated as absent and skipped throughout.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrilia.calendar.google.bean.BitmapItem;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class TemperatureViewHistogram extends View implements GestureDetector.OnGestureListener {
    /**
     * Screen density from the display metrics; every dp size below is multiplied by it, so 18 dp
     * becomes 36 px at density 2.
     */
    private final float density;
    private int textSize = 16;
    private OnPositionSelectedListener listener;

    /**
     * computeLayout overwrites the x, y, width and height fields of the first six entries on every
     * draw, so those fields hold pixel positions, not input data.
     */
    private ArrayList<BitmapItem> items = new ArrayList<>();

    private float viewWidth = 0;
    private float viewHeight = 0;

    //图标在组件中的布局信息
    private float topPadding = 0;
    private float startX = 0;
    private float bottomPadding = 0;
    private float columnWidth = 10;
    private float rowHeight = 10;
    /**
     * These defaults are replaced by computeLayout before anything is drawn.
     */
    private int columnCount = 10;
    private int rowCount = 5;
    private float valuePerRow = 2;
    private float minValue = 15;
    private Paint paint;

    float labelOffset = 20.0f;
    /**
     * Polylines through the low points (upper paths) and the high points (lower paths), split at
     * selectedIndex and rebuilt from scratch on each layout.
     */
    private Path upperAfterPath;
    private Path lowerAfterPath;
    private Path upperBeforePath;
    private Path lowerBeforePath;
    float sidePadding = 14;

    private GestureDetector gestureDetector;
    /**
     * -1 means no column is selected; every point then goes into the after paths and the before
     * paths stay null.
     */
    private int selectedIndex = -1;

    public TemperatureViewHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gesture callbacks come back to this view through the OnGestureListener methods below.
        gestureDetector = new GestureDetector(context, this);
        density = getResources().getDisplayMetrics().density;
        sidePadding = 18 * density;
        textSize = (int) (density * 12);
        labelOffset = density * 16.0f;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundResource(2131231074);
    }

    /**
     * Lays out the columns and rows and gives each item its x, y, width and height. It returns early before
     * the view has a height.
     */
    private void computeLayout() {
        if (items == null ||
                items.size() == 0 || viewHeight == 0)
            return;

        startX = .0f;
        columnCount = 5;
        // startX is 0, so this reduces to viewWidth / 6; at 600 px wide each column is 100 px and
        // the centres fall at 50, 150, ... 550.
        columnWidth = (viewWidth - startX * 2 - sidePadding * startX) / (columnCount + 1);

        topPadding = density * 70.0f;
        bottomPadding = density * 10.0f;

        rowCount = 12;
        // At density 1 and 216 px high this is (216 - 70 - 20 - 16) / 11 = 10 px per row.
        rowHeight = (viewHeight - topPadding - bottomPadding * 2 - labelOffset) / (rowCount - 1);

        // Sentinels: the scan keeps the largest high value and the smallest low value below 1000;
        // if none qualify, max stays -100 and min 100, and the negative step is clamped below.
        float maxValue = -100;
        float minValue = 100;
        for (int i = 0; i < items.size(); i++) {
            BitmapItem bitmapItem = items.get(i);
            if (bitmapItem.backgroundColor < 1000 &&
                    bitmapItem.backgroundColor > maxValue)
                maxValue = bitmapItem.backgroundColor;
            if (bitmapItem.textColor < 1000 &&
                    bitmapItem.textColor < minValue)
                minValue = bitmapItem.textColor;
        }

        this.minValue = minValue - .0f;
        // The range is spread over nine rows; with max 30 and min 12 each row stands for 2
        // degrees.
        this.valuePerRow = (maxValue - minValue) / (rowCount - 3);
        // Keeps the later division by valuePerRow finite when every value is equal.
        if (valuePerRow < 0.01f) {
            valuePerRow = 0.01f;
        }

        lowerAfterPath = null;
        upperAfterPath = null;
        lowerBeforePath = null;
        upperBeforePath = null;


        for (int i = 0; i < items.size(); i++) {

            // Only the first six items get positions; onDraw stops at the same limit.
            if (i >= 6) {
                break;
            }
            BitmapItem bitmapItem = items.get(i);
            bitmapItem.width = startX + columnWidth * i + columnWidth / 2;
            if (bitmapItem.textColor < 1000) {
                // A value v sits at 10 + 70 + rowHeight * 10 - (v - min) / valuePerRow *
                // rowHeight; with the numbers above, 12 lands at 180 px and 30 at 90 px, so larger
                // values are higher on screen.
                bitmapItem.height = bottomPadding + topPadding + rowHeight * (rowCount - 2) - (bitmapItem.textColor - this.minValue) / valuePerRow * rowHeight;

                // The selected point is added to both the after and before paths, so the two
                // halves meet there.
                if (i >= selectedIndex) {
                    if (upperAfterPath == null) {
                        upperAfterPath = new Path();
                        upperAfterPath.moveTo(bitmapItem.width, bitmapItem.height);
                    } else {
                        upperAfterPath.lineTo(bitmapItem.width, bitmapItem.height);
                    }
                }
                if (i <= selectedIndex) {
                    if (upperBeforePath == null) {
                        upperBeforePath = new Path();
                        upperBeforePath.moveTo(bitmapItem.width, bitmapItem.height);
                    } else {
                        upperBeforePath.lineTo(bitmapItem.width, bitmapItem.height);
                    }
                }
            }

            bitmapItem.x = startX + columnWidth * i + columnWidth / 2;

            if (bitmapItem.backgroundColor < 1000) {
                bitmapItem.y = bottomPadding + topPadding + rowHeight * (rowCount - 2) - (bitmapItem.backgroundColor - this.minValue) / valuePerRow * rowHeight;

                if (i >= selectedIndex) {
                    if (lowerAfterPath == null) {
                        this.lowerAfterPath = new Path();
                        lowerAfterPath.moveTo(bitmapItem.x, bitmapItem.y);
                    } else {
                        lowerAfterPath.lineTo(bitmapItem.x, bitmapItem.y);
                    }
                }
                if (i <= selectedIndex) {
                    if (lowerBeforePath == null) {
                        this.lowerBeforePath = new Path();
                        lowerBeforePath.moveTo(bitmapItem.x, bitmapItem.y);
                    } else {
                        lowerBeforePath.lineTo(bitmapItem.x, bitmapItem.y);
                    }
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();

        // Nothing to lay out; only the background is drawn.
        if (items.size() <= 0) {
            super.onDraw(canvas);
            return;
        }

        // Size is read on every frame, so the layout follows any resize without extra hooks.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        computeLayout();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(0x44, 255, 255, 255));
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(false);

        paint.setAntiAlias(true);

        paint.setStrokeWidth(ViewUtils.dip2px(getContext(), 2.0f));
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        RectF rect = new RectF();
        // Bars extend 0.3 column width each side of the centre, i.e. 60% of the column.
        int width = (int) (columnWidth * .3f);
        for (int i = 0; i < items.size(); i++) {
            if (i >= 6) {
                break;
            }
            final BitmapItem bitmapItem = items.get(i);

            if (bitmapItem.textColor < 1000 &&
                    bitmapItem.backgroundColor < 1000) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF00CCFF);
                if (i == selectedIndex) {
                    paint.setColor(0xFF7FBEFF);
                } else {
                    paint.setColor(0x20000000);
                }

                rect.left = bitmapItem.x - width;
                // The bar runs from one text height above the high point to 6 dp below the low
                // label, so both labels sit inside it.
                rect.top = bitmapItem.y - textSize;

                rect.right = bitmapItem.x + width;
                rect.bottom = bitmapItem.height + labelOffset + 6 * density;

                canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            paint.setShader(null);
            paint.setTextAlign(Paint.Align.CENTER);

            if (bitmapItem.textColor < 1000) {
                if (i == selectedIndex) {
                    paint.setColor(0xffffffff);
                } else {
                    paint.setColor(Color.GRAY);
                }
                // The low value's label is drawn labelOffset below its point, at the bottom of the
                // bar.
                canvas.drawText(bitmapItem.textColor + "°C", bitmapItem.width - textSize * 0, bitmapItem.height + labelOffset, paint);
            }
            if (bitmapItem.backgroundColor < 1000) {
                if (i == selectedIndex) {
                    paint.setColor(0xffffffff);
                } else {
                    paint.setColor(Color.GRAY);
                }
                // The labelOffset term multiplies to zero, so the high label's baseline is 3 dp
                // below the high point.
                canvas.drawText(bitmapItem.backgroundColor + "°C", bitmapItem.x - textSize * 0, bitmapItem.y - labelOffset * .0f / 2 + 3 * density, paint);
            }

            if (i == selectedIndex) {
                paint.setColor(0xff000000);
            } else {
                paint.setColor(Color.GRAY);
            }

            // icon and label sit in the space above the chart area
            float iconY = topPadding - density * 45;
            // Drawing a recycled bitmap throws, so a missing or recycled icon is simply skipped.
            if (bitmapItem.bitmap != null && !bitmapItem.bitmap.isRecycled()) {
                canvas.drawBitmap(bitmapItem.bitmap, bitmapItem.x - bitmapItem.bitmap.getWidth() / 2, iconY, null);
            }

            paint.setTextSize((int) (density * 12));
            // The item's text is drawn 5 dp above the top of the icon, in the same colour chosen
            // for the selected or unselected column.
            canvas.drawText(bitmapItem.font, bitmapItem.x, iconY - 5 * density, paint);
        }
        super.onDraw(canvas);
        ViewUtils.log("temperatureView draw cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Columns start at x = 0, so a tap at x = 230 with 100 px columns selects index 2.
        int index = (int) (e.getX() / columnWidth);
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            this.listener.onPositionSelected(index);
        }
        return true;
    }

    /**
     * Receives the column index from each single tap.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of the gesture's events, so the
        // detector can see the finger lift and report a tap.
        return true;
    }

    public void setActionListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }
}
