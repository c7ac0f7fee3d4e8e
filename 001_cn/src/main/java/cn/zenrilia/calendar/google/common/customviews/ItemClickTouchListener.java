/*
 * Turns taps on RecyclerView children into item clicks: a GestureDetector recognises the tap, and
 * the interceptor passes the child under the finger to the listener with the position
 * getChildPosition gives, consuming that event.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnItemClickListener listener;
	GestureDetector gestureDetector;

	public ItemClickTouchListener(Context context, OnItemClickListener listener) {
		this.listener = listener;
		// Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true on the
		// lift that ends a tap, so drags still reach the RecyclerView.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View childView = view.findChildViewUnder(e.getX(), e.getY());
		if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(childView, view.getChildPosition(childView));
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

}
