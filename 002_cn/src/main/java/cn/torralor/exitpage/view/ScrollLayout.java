/*
 * Horizontal pager that places its children side by side and shows one child width at a time by
 * scrolling its own content. It intercepts a touch only for a mostly horizontal drag and follows
 * the finger during the drag. On release it moves to the adjacent screen if the fling is faster
 * than the threshold, or snaps to the nearest screen otherwise. Each animated change goes through
 * scrollToScreen, which starts the Scroller, stores the new current screen and notifies the tab
 * listener; computeScroll then applies the animation one frame at a time.
 */
package cn.torralor.exitpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.ad.cache.AppLogger;

/**
 * 多层界面切换模板
 * 
 */
public class ScrollLayout extends ViewGroup {
	private VelocityTracker velocityTracker; // 用于判断甩动手势
	/**
	 * In pixels per second, because onTouchEvent measures velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600; // 速度
	private Scroller scroller; // 滚动器
	/**
	 * Index of the screen the layout rests on, kept within 0..childCount-1 by setCurrentScreen and
	 * scrollToScreen.
	 */
	private int currentScreen; // 当前在第几屏
	private int defaultScreen = 0; // 默认显示第几屏
	private float lastTouchX; // 保存 滑动屏幕时X的坐标值
	private float lastTouchY; // 保存 滑动屏幕时Y的坐标值
	private static final int TOUCH_STATE_REST = 0; // 空闲状态
	private static final int TOUCH_STATE_SCROLLING = 1; // 滚动状态
	private int touchState = TOUCH_STATE_REST; // 当前触屏状态
	/**
	 * System touch slop in pixels; a move must exceed it horizontally and stay under it vertically
	 * to start a drag.
	 */
	private int touchSlop; // 判断滑动的距离
	private TabListener switchListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void snapToDestination() {
		final int screenWidth = getWidth();
		final int scrollX = getScrollX();
		// Rounds to the nearest screen: with width 720 and scrollX 1000, (1000 + 360) / 720 = 1,
		// while scrollX 1100 gives 2.
		final int whichScreen = (scrollX + (screenWidth / 2)) / screenWidth;
		scrollToScreen(whichScreen);
	}

	public void setCurrentScreen(int currentScreen) {
		// Clamps the index and jumps there without animation or a listener call; at zero width the
		// offset is 0, and onMeasure reapplies the screen offset later.
		this.currentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		scrollTo(getWidth() * this.currentScreen, 0);
	}

	public void setOnViewSwitchListener(TabListener tabSwitchListener) {
		switchListener = tabSwitchListener;
	}

	/**
	 * 根据索引改变左右移动
	 * 
	 * @param whichScreen
	 *            第几屏
	 */
	public void scrollToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the layout is already at the target offset, nothing happens, and the listener is not
		// called.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration in ms is two thirds of the distance, so a 720 px move takes 480 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2 / 3);
			currentScreen = whichScreen;
			invalidate();
			// 通知标签切换
			((TabSwitchListener) switchListener).onTabSelected(whichScreen);
		}
	}

	/**
	 * 滚动动画进行时更新位置
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset stays true while the animation runs; each step scrolls and asks for
		// another frame until it ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 阻止子类拦截消息，此函数先与onTouchEvent被调用
	 * 当滑屏事件时 return true---进入onTouchEvent ，false-进入子item的OnclickListener
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// MOVE并且当前状态是SCROLLING表明为滚屏不更新状态直接返回true。
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(lastTouchX - x);
			final int yDiff = (int) Math.abs(lastTouchY - y);
			// A drag starts only when xDiff exceeds the slop and yDiff stays under it, so diagonal
			// or vertical moves remain with the children.
			if (xDiff > touchSlop && yDiff < touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			// 根据Scroller是否完成判断当前
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * 根据索引把视图部件绘制到视图中
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		// Children are placed left to right at their measured widths from 0, so screen i starts at
		// i times the width when each child fills the layout; gone children take no space.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * 对每个子view进行测定
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// This only logs a warning; the children are still measured with the given specs.
		if (widthMode != MeasureSpec.EXACTLY) {
			AppLogger.warn("ScrollLayout", "ScrollLayout only can run at EXACTLY mode!");
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			AppLogger.warn("ScrollLayout", "ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) != null) {
				// Each child gets the parent's specs unchanged, so it is measured against the full
				// width and height of the layout.
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		// Reapplies the current screen's offset after every measure, so a width change keeps the
		// same screen in view.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 触屏处理函数
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker lasts from the first event until release and collects every movement to
		// measure fling speed.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, and the drag continues from that
			// point.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastTouchX - x);
			final int deltaY = (int) Math.abs(lastTouchY - y);
			lastTouchX = x;
			lastTouchY = y;
			// A negative deltaX means the finger moved right. That is refused on the first screen,
			// and a leftward drag is refused on the last, so the content cannot be pulled past
			// either end.
			if ((deltaX < 0 && currentScreen == 0) || (deltaX > 0 && currentScreen == getChildCount() - 1)) {
				AppLogger.debug("Don't MOVE");
			} else if (deltaY < touchSlop) {
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A positive X velocity means the finger moved right, which brings the previous
			// screen: 800 px/s on screen 1 goes to screen 0, while 400 px/s snaps to the nearest
			// screen.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				AppLogger.debug("view to left");
				scrollToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				AppLogger.debug("view to right");
				scrollToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}

			// 清空速度监测
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed, so the rest of the gesture keeps coming here.
		return true;
	}
}
