/*
 * Draws a slice of bitmap scaled to fill the view. It picks the slice from the view's vertical
 * position in the window, so the visible part shifts as the view scrolls between scrollStart and
 * scrollEnd. onDraw returns early while bitmap is null.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ScrollCalendarImageView extends View {
	private Context context;
	private Bitmap bitmap;
	private int scrollStart;
	private int scrollEnd;
	public ScrollCalendarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ScrollCalendarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}
	private void init() {
		this.setWillNotDraw(false);
		// The top bound is the status bar height plus 50dp and 70dp.
		scrollStart = ViewUtils.getStatusBarHeight(this.context) +  ViewUtils.dip2px(this.context, 50.0f) + ViewUtils.dip2px(this.context, 70.0f);
		// The bottom bound is StoragePaths.maxCount minus 170dp.
		scrollEnd = StoragePaths.maxCount - ViewUtils.dip2px(this.context, 50.0f) -  ViewUtils.dip2px(this.context, 120.0f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] location = new int[2];
		this.getLocationInWindow(location);
		int width = this.getWidth();
		int height = this.getHeight();
		if (bitmap == null) {
			return;
		}
		int mapWidth = bitmap.getWidth();
		// The slice keeps the view's aspect ratio at the bitmap's full width. A 1080-wide bitmap
		// in a 1080x540 view gives 540.
		int mapHeight = mapWidth * height/width;
		// The offset is interpolated linearly. It is 0 at scrollEnd and the bottom of the bitmap
		// at scrollStart. With scrollStart 300, scrollEnd 1300, bitmap height 1540 and slice
		// height 540, y 800 gives 500.
		int mapY = (scrollEnd-location[1])*(bitmap.getHeight()-mapHeight)/(scrollEnd-scrollStart);
		if ((mapY+mapHeight)>=bitmap.getHeight()) {
			mapY = bitmap.getHeight()-mapHeight;
		}
		if (location[1]<=scrollStart) {
			mapY = bitmap.getHeight()-mapHeight;
		}
		if (location[1]>=scrollEnd) {
			mapY = 0;
		}
		// createBitmap makes a cropped bitmap for each draw. It is recycled afterwards unless
		// createBitmap returned the source itself.
		Bitmap bitmapParts = Bitmap.createBitmap(bitmap, 0, mapY, mapWidth, mapHeight);
		canvas.drawBitmap(bitmapParts, null, new Rect(0, 0, width, height), null);
		if (bitmapParts != bitmap) {
			bitmapParts.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * The tag argument is ignored. The call only requests a redraw.
	 */
	public void setData(int tag) {
		invalidate();
	}
}
