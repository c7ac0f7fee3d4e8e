/*
 * Turns a downward drag that starts at the top of the scroll view into pull callbacks, and maps
 * the scroll offset to a 0–255 alpha. onInterceptTouchEvent decides whether a pull begins, and
 * onTouchEvent reports the damped drag and its release. On ACTION_CANCEL a Handler polls the
 * offset until it settles. The touch fields are shared by all three paths, and downY doubles as
 * the last polled offset.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * ScrollView that reports pull-down gestures at the top and scroll changes.
 */
public class PullRefreshScrollView extends ScrollView {
	private float downX;
	private float downY;
	private float deltaX;
	private float deltaY;
	private int touchSlop;
	private int pullThreshold;
	private int alphaStartY;
	private int alphaEndY;
	private boolean isPulling=false;
	private boolean pullTriggered=false;

	private PullRefreshListener pullListener;
	private ScrollViewListener scrollListener;
	
	public interface PullRefreshListener {
		public void onPulling(float distanceY);
		public void onPullReleased(boolean confirmed);
		public void onAlphaChanged(int alpha);
	}
	
	public interface ScrollViewListener {
		public void  onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
		public void onScrollStopped(boolean pullTriggered, int y);
	}
	
	/**
	 * Converts the dp limits to pixels once per instance; at density 2, pullThreshold is 30 px and
	 * alphaEndY is 40 px.
	 */
	private void initConfig(Context context) {
		touchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = ViewUtils.dip2px(context, 15);
		alphaStartY = ViewUtils.dip2px(context, 0);
		alphaEndY = ViewUtils.dip2px(context, 20);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (pullListener != null) {
			int alpha = 255;
			// Alpha rises linearly up to alphaEndY and stays at 255 past it; with alphaEndY at 40
			// px, y=20 gives 255*20/40 = 127.
			if(y<alphaStartY){
				alpha = 0;
			}else if(y>=alphaStartY&&y<=alphaEndY){
				alpha = 255*y/alphaEndY;
			}
			
			alpha = alpha>255?255:alpha;
			
			pullListener.onAlphaChanged(alpha);
		}
		
		if(scrollListener != null){
			scrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}

 	public PullRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConfig(context);
	}

	public PullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			downX = me.getX();
			downY = me.getY();
			deltaY = deltaX = 0;
			isPulling=false;
			pullTriggered=false;
		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag is taken from the children only if the view is at the top and the drag is
			// downward, more vertical than horizontal, and longer than the touch slop.
			if (getScrollY() == 0) {
				deltaX = me.getX() - downX;
				deltaY = me.getY() - downY;
				if (deltaY > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
					// Shifting downY by the slop makes the pull distance start near zero. With a
					// slop of 16 and a down at y=100, a move to 120 intercepts; a later move to
					// 150 gives deltaY 34, reported as 10.2.
					downY += touchSlop;
					isPulling=true;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(me);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_MOVE ) {
			if(isPulling){
				if (pullListener != null) {
					deltaY = me.getY() - downY;
					if (deltaY > 0) {
						pullTriggered=true;
						pullListener.onPulling(deltaY * 0.3f);
					}
				}
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			if(isPulling){
				if (pullListener != null) {
					pullTriggered=true;
					// The pull is confirmed when the damped distance exceeds pullThreshold; with
					// 30 px, the finger must travel more than 100 px past the slop point.
					pullListener.onPullReleased(deltaY * 0.3f > pullThreshold);
				}
				return true;
			}
		}else if(me.getAction() == MotionEvent.ACTION_CANCEL){
			if(scrollListener!=null&&(downY!=0||getScrollY()!=0)){
				scrollHandler.sendEmptyMessageDelayed(1, 5);
			}
		}
		return super.onTouchEvent(me);
	}

	// Polls the scroll position until it stops changing, then notifies the listener
	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int scrollY = getScrollY();
				// Re-posts itself every 5 ms while the offset keeps changing; when two polls
				// match, it reports the final offset and whether a pull happened.
				if (downY != scrollY) {
					downY = scrollY;
					scrollHandler.sendEmptyMessageDelayed(1, 5);
				} else {
					scrollHandler.removeMessages(1);
					if(scrollListener!=null){
						scrollListener.onScrollStopped(pullTriggered, scrollY);
					}
				}
			}
		}
	};

	public void setOnPullRefreshListener(PullRefreshListener pullListener) {
		this.pullListener = pullListener;
	}

	public void setScrollViewListener(ScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
}
