/*
 * A small circle that marks a repeat state. When checked it is drawn filled in the checked color;
 * when unchecked it is drawn as a 1dp outline in the unchecked color. Both colors come from the
 * view's styled attributes, with fallbacks. setIsChecked stores the flag and asks for a redraw,
 * and onDraw picks the paint from the flag.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 用于显示提醒重复状态的圆点
 */
public class RepeatStatusCircleView extends View{
	//是否是选中的
	private boolean checked = false;
	private Paint paint = new Paint();
	private Context context;
	//选中状态的颜色
	private int checkedColor;
	//未选中状态下的颜色
	private int uncheckedColor;
	
	public RepeatStatusCircleView(Context context, AttributeSet attrs) {
		this(context, attrs ,0);
		this.context = context;
	}

	public RepeatStatusCircleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs ,defStyle);
		paint.setStrokeWidth(ViewUtils.dip2px(context, 1.0F));
		paint.setAntiAlias(true);
		this.context = context;
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RepeatStatusCircleView);
		// Attribute index 0 is the checked color, defaulting to StoragePaths.secondaryColor; index
		// 1 is the unchecked color.
		checkedColor = array.getColor(0, StoragePaths.secondaryColor);
		uncheckedColor = array.getColor(1, getResources().getColor(R.color.color));
        array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (checked) {
			paint.setColor(this.checkedColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.uncheckedColor);
		}
		
		// Uses the smaller half-side less a 2dp margin, so the 1dp stroke stays inside the view.
		// For example, a 40x30px view at density 2 gets min(20-4, 15-4) = 11px.
		int radius = Math.min(
				getWidth() / 2 - ViewUtils.dip2px(context, 2.0F),
				getHeight() / 2 - ViewUtils.dip2px(context, 2.0F)
				);
		
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
	}
	
	
	public void setIsChecked(boolean isChecked) {
		this.checked = isChecked;
		// postInvalidate queues the redraw, so this can also be called from a non-UI thread.
		postInvalidate();
	}
	

}
