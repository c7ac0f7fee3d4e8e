/*
 * Detects the soft keyboard once, stores its height, and paints a filled white rectangle whose
 * position depends on that height. A global layout listener compares the root view height with the
 * bottom of the visible window frame. When the gap exceeds a quarter of the root height, the
 * listener stores the gap, unregisters itself, schedules a redraw and notifies the
 * KeyboardListener. Until then a default height of 270 dp is used.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CustomUGCRelativeLayout extends RelativeLayout {

	/**
	 * Stays true until the first detection; after that the listener is removed and the height is
	 * not updated again.
	 */
	private boolean awaitingKeyboard = true;

	private KeyboardListener listener;

	private int keyboardHeight;

	private Paint paint;

	public CustomUGCRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	private void listenForKeyboard(final View view) {
		ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// is the keyboard shown ?
				if (awaitingKeyboard) {
					Rect r = new Rect();
					view.getWindowVisibleDisplayFrame(r);
					int screenHeight = view.getRootView().getHeight();
					// For example, with a 2000 px root and a visible bottom at 1200, the gap of
					// 800 is more than 500 and counts as shown. A 100 px gap, such as system bars,
					// does not count.
					int heightDifference = screenHeight - r.bottom;
					MLog.d("heightDifference--->"+heightDifference);
					boolean visible = heightDifference > screenHeight / 4;
					if (visible) {
						awaitingKeyboard = false;
						view.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						keyboardHeight = heightDifference;
						// postInvalidate makes onDraw use the measured height.
						postInvalidate();
						if (listener != null) {
							listener.onKeyboardChanged(keyboardHeight,
									screenHeight);
						}
					}
				}
			}
		};
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);
	}

	private void initView() {
		listenForKeyboard(this);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(getResources().getColor(
				R.color.c_white));
		paint.setStyle(Paint.Style.FILL);

		// This default height, converted from 270 dp to pixels, is used until the keyboard is
		// measured.
		keyboardHeight = ViewUtils.dip2px(getContext(), 270.0F);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Horizontally the rectangle spans from 0 to StoragePaths.minCount. Vertically it runs
		// from StoragePaths.maxCount minus the keyboard height minus 40 dp, down to
		// StoragePaths.maxCount.
		canvas.drawRect(new Rect(0, StoragePaths.maxCount-keyboardHeight-ViewUtils.dip2px(getContext(), 40.0F) ,StoragePaths.minCount,
				StoragePaths.maxCount), paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public interface KeyboardListener {
		public void onKeyboardChanged(int keyboardHeight, int screenHeight);
	}

	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setResizeableScrollViewListener(KeyboardListener listener) {
		this.listener = listener;
	}
}
