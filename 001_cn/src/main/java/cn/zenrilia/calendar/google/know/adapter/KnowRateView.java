/*
 * Draws a row of identical star bitmaps from the top-left corner, one per unit of the count given
 * to setStarNum. The star width and gap are fixed in dp at construction, and the bitmap is decoded
 * once. setStarNum invalidates the view, so onDraw repaints with the new count.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class KnowRateView extends View {
    private final Context context;
    private int starWidth;
    private int starNum;
    private int starSpacing;
    private Paint paint;
    private Bitmap starBitmap;

    public KnowRateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public void setStarNum(int num) {
        this.starNum = num;
        this.invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        starWidth = ViewUtils.dip2px(context, 12);
        starSpacing = ViewUtils.dip2px(context, 6);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.know_icon_rate_star);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startX = 0;
        // A count of 0 or less draws nothing.
        for (int i = 0; i < starNum; i++) {
            canvas.drawBitmap(starBitmap, startX, 0, paint);
            // Each star advances by starWidth plus starSpacing (12dp + 6dp). At density 2 the step
            // is 24 + 12 = 36px, so the third star starts at x = 72.
            startX = startX + starWidth + starSpacing;
        }
    }
}
