/*
 * A RelativeLayout that scrolls its own content between screen 0 at scrollY 0 and screen 1 at a
 * negative offset, moved by pull-down drags and a Scroller. onInterceptTouchEvent records the down
 * point and takes a vertical move only when the attached ListView, ScrollView or VerticalPagerView
 * is at its edge. onTouchEvent then follows the finger and, on release, snaps to a screen through
 * smoothScrollToScreen, and computeScroll steps that animation. Pull progress, horizontal drags,
 * taps and settling go to OnPullRefreshListener. A press held 800 ms without lifting or a decided
 * drag triggers onRefresh.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.VerticalPagerView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class PullToRefreshImageBg extends RelativeLayout{

	private Context context;

	private Scroller scroller; //滚动控制器
	private int touchSlop;
	/**
	 * 0 is the rest position at scrollY 0; 1 is the pulled-down position at
	 * -(StoragePaths.maxCount + 20dp).
	 */
	private int currentScreen;
	private boolean canPullToRefresh = true;
	private int startScrollY = 0;
	private boolean isScrolling = false;
	private boolean isAtTop; // 是否到顶
	private boolean isAtBottom;
	private boolean isGestureDecided = false;
	private boolean isVerticalDrag = false;
	private boolean isHorizontalDrag = false;
	/**
	 * Set to 50dp. When a downward drag of more than 100px is released, a scrollY beyond
	 * -pullThreshold selects screen 1.
	 */
	private int pullThreshold = 0;
	private float downY;
	private float downX;

	private ListView listView;
	private ScrollView scrollView;
	private VerticalPagerView verticalPagerView = null;

	private boolean isScrollToEnd = true;

	private boolean reachedEdge = false;
	private boolean allowHorizontalScroll = true;
	private boolean allowClick = true;
	private boolean isSnappingBack;

	private long touchDownTime = 0l;

	private boolean suppressClick = false;

	/**
	 * Counts pending hold checks: each down adds one, and each run of delayedRefreshCheck takes
	 * one away, so only the check from the latest down can reach zero.
	 */
	private int touchCounter;

	private boolean hasTouchUp = false;

	/**
	 * Sets suppressClick before calling onRefresh, so the moves that follow are swallowed and the
	 * release sends no onTouchRelease.
	 */
	Runnable delayedRefreshCheck = new Runnable() {
		public void run() {
			touchCounter--;
			if (touchCounter <= 0 && !isVerticalDrag && !isHorizontalDrag && !isGestureDecided && !hasTouchUp && refreshListener != null) {
				suppressClick = true;
				refreshListener.onRefresh();
			}
		}
	};

	public interface OnPullRefreshListener {
		void onRefresh();
		void onPullReset();
		void onPullProgress(int alpha);
		void onHorizontalDrag(int dis);
		void onHorizontalDragEnd();
		void onDragBeyondEdge();
		void onTouchRelease(long duration, float pointX, float pointY);
		void onScreenSettled(int screenIndex);
	}

	private OnPullRefreshListener refreshListener;

	public PullToRefreshImageBg(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		scroller = new Scroller(context, new DecelerateInterpolator());
		currentScreen = 0;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		pullThreshold = ViewUtils.dip2px(this.context, 50.0F);
	}

	/**
	 * lastAlpha is the alpha reached while dragging. maxAlphaDistance is the distance still left
	 * to screen 1 at release and scales the fade while snapping.
	 */
	private int lastAlpha = 0;
	private int maxAlphaDistance = 0;
	private boolean isAnimating = false;

	/**
	 * Runs when an animation ends, turning off the child drawing caches that smoothScrollToScreen
	 * or shouldInterceptMove turned on.
	 */
	private void resetScrollState() {
		isScrolling = false;
		isAnimating = false;
		setScrollingCacheEnabled(false);
	}

	/**
	 * On screen 0 a pull down is allowed only at the top of the first child that is set, checked
	 * as pager, then list, then scroll view, and a push up is never allowed. Any other screen
	 * allows both directions.
	 */
	private void updateEdgeState(float y) {
		switch (currentScreen) {
		case 0:
			if (canPullToRefresh) {
				if (verticalPagerView != null) {
					isAtTop = verticalPagerView.isFirstScreen();
				} else if (listView != null) {
					isAtTop = listView.getFirstVisiblePosition() == 0;
				} else if (scrollView != null) {
					isAtTop = scrollView.getScrollY() == 0;
				} else {
					isAtTop = true;
				}
			} else {
				isAtTop = false;
			}
			isAtBottom = false;
			break;
		default:
			isAtTop = true;
			isAtBottom = true;
			break;
		}
	}

	private void handleTouchDown(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();

		updateEdgeState(event.getY());

		isGestureDecided = false;
		isVerticalDrag = false;
		isHorizontalDrag = false;
		reachedEdge = false;
	}

	/**
	 * The drag fade is |finalY| / 250dp * 255, so at density 1 a finalY of -125 gives 127. The
	 * snapping fade goes from lastAlpha towards 255: with lastAlpha 100, maxAlphaDistance 200 and
	 * finalY -100 it gives 100 + 155 / 2 = 177.
	 */
	private void updateScrollPosition(int finalX, int finalY, boolean isSnappingBack) {
		int alpha = 0;
		// while snapping back, fade from the last alpha towards fully opaque
		if (isSnappingBack && lastAlpha < 255 && maxAlphaDistance != 0) {
			int distanceAlpha = (int) (Math.abs(finalY) / (float) maxAlphaDistance * (255 - lastAlpha)) + lastAlpha;
			alpha = distanceAlpha;
		} else {
			alpha = (int) (Math.abs((float) finalY) / ViewUtils.dip2px(context, 250.0F) * 255);
			lastAlpha = alpha;
		}
		alpha = alpha > 255 ? 255 : alpha;
		if (refreshListener != null) {
			// This reads the field set by smoothScrollToScreen, not the parameter, and when it is
			// true the listener gets 0.
			if(this.isSnappingBack) {
				refreshListener.onPullProgress(0);
			}else {
				refreshListener.onPullProgress(alpha);
			}
		}
		super.scrollTo(finalX, finalY);
	}

	/**
	 * 切换View缓存
	 */
	private void setScrollingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			if (layout.getVisibility() != View.GONE) {
				layout.setDrawingCacheEnabled(enabled);
			}
		}
	}

	/**
	 * Decides the gesture once per press, and a vertical move past touch slop is checked before a
	 * horizontal one. A down drag is claimed when isAtTop and an up drag when isAtBottom. An
	 * unclaimed vertical move still marks the gesture decided, so later moves return false.
	 */
	public boolean shouldInterceptMove(MotionEvent event) {
		boolean intercepted = false;

		float x = event.getX();
		float y = event.getY();

		if (isGestureDecided) {
			return false;
		}

		int xDiff = (int) Math.abs(downX - x);
		int yDiff = (int) Math.abs(downY - y);

		if (yDiff > touchSlop) {
			int dy = (int) (downY - y);
			if (dy < 0) {
				intercepted = isAtTop;
			} else if (dy > 0) {
				intercepted = isAtBottom;
			}
			if (intercepted) {
				// onTouchEvent offsets the finger's movement from this starting scroll.
				startScrollY = getNowScrollY();
				setScrollingCacheEnabled(true);
				isVerticalDrag = true;
			}
			isGestureDecided = true;
		} else if (xDiff > touchSlop) {
			isGestureDecided = true;
			isHorizontalDrag = true;
		}
		return intercepted;
	}

	/**
	 * Ignored while a scroll is still running, because isScrolling is cleared only when
	 * computeScroll finds the Scroller finished. A whichScreen other than 0 or 1 targets scroll 0.
	 */
	public void smoothScrollToScreen(int whichScreen, boolean isSnappingBack, boolean isFromZero) {
		if (isScrolling) {
			return;
		}

		this.isSnappingBack = isSnappingBack;

		int nextScroll = 0;

		switch (whichScreen) {
		case 0:
			nextScroll = 0;
			break;
		case 1:
			nextScroll = -StoragePaths.maxCount-ViewUtils.dip2px(context, 20.0F);
			break;
		}

		int nowScrollY = getNowScrollY();
		setScrollingCacheEnabled(true);
		int vScrollAmount = nextScroll - nowScrollY;
		// The duration is 400 ms per StoragePaths.maxCount pixels: if maxCount were 300, a
		// distance of 150 would take 200 ms. Below, it is capped at 400, raised to 100 when under
		// 80, and set to 0 when snapping back. isFromZero replaces all of this with 2000.
		float duration = ((float) Math.abs(vScrollAmount) / StoragePaths.maxCount) * 400;

		currentScreen = whichScreen;

		if (isFromZero) {
			duration = 2000;
		} else {
			duration = Math.min(duration, 400);
			duration = duration < 80 ? 100 : duration;
			duration = isSnappingBack ? 0 : duration;
		}

		isScrolling = true;
		scroller.startScroll(0, nowScrollY, 0, vScrollAmount, (int) duration);
		invalidate();

		if(getHandler() != null) {
			// Screen 1 is reported at once and screen 0 after the animation time. The runnable
			// reads currentScreen when it runs, so a later change is what gets reported.
			float delay = currentScreen != 1 ? duration : 0;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(refreshListener != null) {
						refreshListener.onScreenSettled(currentScreen);
					}
				}
			}, (long) delay);
		}
	}

	/**
	 * Each frame it advances the Scroller and applies the position through updateScrollPosition,
	 * so the listener's alpha follows the animation, and isAnimating selects the snap fade.
	 */
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();

				updateScrollPosition(x, y, isAnimating);

				postInvalidate();
				return;
			}
		}

		if (isScrolling) {
			resetScrollState();
		}
	}

	/**
	 * 获取当前屏Index
	 */
	public int getCurScreen() {
		return currentScreen;
	}

	public boolean getIsScrolling(){
		return !scroller.isFinished();
	}

	/**
	 * 获取当前屏滚动位置
	 */
	public int getNowScrollY() {
		int nowScrollY = 0;

		nowScrollY = getScrollY();

		return nowScrollY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While an animation runs, children keep every event and no drag can start.
		if (!scroller.isFinished()){
			return false;
		}

		int action = event.getAction();
		boolean intercepted = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			handleTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			intercepted = shouldInterceptMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return intercepted;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			handleTouchDown(event);

			// Each down posts its own hold check; see touchCounter.
			touchCounter++;
			hasTouchUp = false;
			postDelayed(delayedRefreshCheck, 800);
			break;
		case MotionEvent.ACTION_MOVE:
			if (suppressClick) {
				return true;
			}

			shouldInterceptMove(event);

			if (isVerticalDrag) {
				int yDiff = (int) (y - downY);

				// Clamped to at most 0, so the content can be pulled down from rest but never
				// scrolled up past it.
				int targetY = startScrollY - yDiff;
				if (targetY > 0){
					targetY = 0;
				}
				// On screen 1, any upward finger movement returns to screen 0 at once and ends the
				// drag.
				if (yDiff < 0 && currentScreen == 1) {
					isVerticalDrag = false;
					isAnimating = false;
					smoothScrollToScreen(0, false,false);
					return true;
				}
				updateScrollPosition(0, targetY, false);
			} else if (isHorizontalDrag && allowHorizontalScroll) {
				int dstX = (int) (x - downX);
				// Horizontal drags are reported only on screen 1. A leftward move is passed on as
				// a negative distance; with isScrollToEnd it sets reachedEdge, and without it the
				// drag ends after this report. A rightward move before any leftward one ends the
				// drag with onDragBeyondEdge; after one, it reports 0.
				if (currentScreen == 1) {
					if (dstX <= 0) {
						if (!isScrollToEnd) {
							isHorizontalDrag = false;
						} else {
							reachedEdge = true;
						}

						if (refreshListener != null) {
							refreshListener.onHorizontalDrag(dstX);
						}
					} else {
						if (!reachedEdge) {
							isHorizontalDrag = false;
							if (refreshListener != null) {
								refreshListener.onDragBeyondEdge();
							}
						} else if (refreshListener != null) {
							refreshListener.onHorizontalDrag(0);
						}
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			hasTouchUp = true;
			long duration = System.currentTimeMillis() - touchDownTime;
			if (isVerticalDrag) {
				// A downward drag of more than 100px picks screen 1 if scrollY passed
				// -pullThreshold, otherwise screen 0. An upward drag of more than 100px adds one
				// and caps the result at 0, so it always gives screen 0. Smaller moves keep the
				// current screen.
				int dstY = (int) (y - downY);
				if (dstY > 100) {
					if (getScrollY() < -pullThreshold) {
						currentScreen = 1;
					} else {
						currentScreen = 0;
					}
				} else if (dstY < -100) {
					currentScreen = currentScreen + 1;
					if (currentScreen > 0) {
						currentScreen = 0;
					}
				}
				if (currentScreen == 1) {
					// The distance left to travel: with a target of -320 and scrollY -150 this is
					// 170.
					maxAlphaDistance = (int) Math.abs(-StoragePaths.maxCount-ViewUtils.dip2px(context, 20.0F) - getScrollY());
					isAnimating = true;
				}else {
					isAnimating = false;
				}
				smoothScrollToScreen(currentScreen,false,false);
				if(refreshListener != null) {
					if(currentScreen == 0) {
						refreshListener.onPullReset();
					}
				}
			} else if (isHorizontalDrag) {
				if (allowHorizontalScroll) {
					if (refreshListener != null) {
						refreshListener.onHorizontalDragEnd();
					}
				}
			} else if (!isGestureDecided) {
				if (!allowClick) {
					suppressClick = false;
				} else {
					if (refreshListener != null) {
						if (suppressClick) {
							suppressClick = false;
						} else {
							refreshListener.onTouchRelease(duration,event.getRawX(),event.getRawY());
						}
					}
				}
			}
			break;
		}
		return true;
	}

	public void setAllowRespondClick(boolean isAllow) {
		allowClick = isAllow;
	}

	public void setAllowRespondLeftRightScroll(boolean isAllow) {
		allowHorizontalScroll = isAllow;
	}

	public void setIsCanPullToRefresh(boolean isCanPullToRefresh) {
		this.canPullToRefresh = isCanPullToRefresh;
	}

	public void setIsScrollToEnd(boolean isScrollToEnd) {
		this.isScrollToEnd = isScrollToEnd;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setOnRefreshListener(OnPullRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setVerticalPagerView(VerticalPagerView verticalPagerView) {
		this.verticalPagerView = verticalPagerView;
	}
}
