/*
 * A text view that draws a rounded outline around its full bounds and keeps its text in
 * StoragePaths.primaryColor, reading the color again on each draw so theme changes show on the
 * next redraw.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class LifeRoundTextView extends TextView{

	private Paint strokePaint;
	private int strokeRadius = 0;
	private int currentColor = Color.WHITE;

	public LifeRoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LifeRoundTextView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		initPaint();
	}

	private void initPaint() {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		// The corner radius is 2dp converted to pixels for this device.
		strokeRadius = ViewUtils.dip2px(getContext(), 2.0f);
		strokePaint.setAntiAlias(true);
	}

	@Override  
    public boolean isFocused() {  
        // Always reporting focus lets a marquee ellipsize keep running, since TextView scrolls its
        // marquee only for focused or selected views.
        return true;  
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// currentColor is not reassigned here, so each draw compares the primary color against
		// white.
		if(currentColor != StoragePaths.primaryColor){
			setTextColor(StoragePaths.primaryColor);
		}
		strokePaint.setColor(StoragePaths.primaryColor);
		RectF rect = new RectF();
		rect.left = 0f;
		rect.top = 0f;
		rect.right = getWidth();
		rect.bottom = getHeight();
		canvas.drawRoundRect(rect, strokeRadius, strokeRadius, strokePaint);
		// The outline is drawn before super.onDraw so the text paints on top of it.
		super.onDraw(canvas);
	}
}
