/*
 * A ScrollView that reports when scrolling comes to rest after the user lifts a finger. Each
 * ACTION_UP starts a delayed check, and ScrollSettleHandler calls the listener once two readings
 * of the scroll offset match.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NotebookScrollerView extends ScrollView {

	private ScrollSettleHandler scrollSettleHandler;
	private int lastScrollY = 0;

	private ScrollIdleListener refreshListener;

	public interface ScrollIdleListener {
		void onScrollIdle(int scrollY);
	}

	public NotebookScrollerView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NotebookScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// Created on the first lift, in the thread that delivers touch events, so its checks
			// run there too.
			if (scrollSettleHandler == null) {
				scrollSettleHandler = new ScrollSettleHandler();
			}
			scrollSettleHandler.scheduleCheck(100);
		}

		return super.onTouchEvent(ev);
	}

	public void setRefreshImageListener(ScrollIdleListener listener) {
		this.refreshListener = listener;
	}

	// 反复检查滚动位置，位置不再变化时通知监听器
	class ScrollSettleHandler extends Handler {
		public void scheduleCheck(long delayMillis) {
			// Dropping any pending check keeps at most one queued, so repeated lifts restart the
			// wait.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// Example: a fling lifted at Y=500 reads 800 after 100 ms, which is stored and
			// rechecked after 200 ms; a second 800 then fires onScrollIdle(800).
			if (scrollY == lastScrollY) {

				if (refreshListener != null) {
					refreshListener.onScrollIdle(scrollY);
				}

			} else {
				lastScrollY = scrollY;
				scheduleCheck(200);
			}

		}
	}

}
