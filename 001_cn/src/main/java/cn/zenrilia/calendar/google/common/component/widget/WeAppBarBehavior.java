/*
 * An AppBarLayout behavior that keeps nested scrolling from moving the app bar once the user
 * touches the bar during a fling. A non-touch pre-scroll marks flinging. A touch copies flinging
 * into scrollBlocked and, on ACTION_DOWN, stops the behavior's own scroller via reflection. Nested
 * pre-scroll and scroll calls are then ignored until onStopNestedScroll clears both flags.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import app.core.log.Logger;

import java.lang.reflect.Field;

public class WeAppBarBehavior extends AppBarLayout.Behavior {
	private boolean flinging;
	private boolean scrollBlocked;

	public WeAppBarBehavior() {
	}

	public WeAppBarBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Reads a private field declared two levels above the runtime class
	private Object getPrivateField(Object target, String fieldName) {
		// Any failure is logged and yields null, which the caller's instanceof check rejects.
		Object data = null;
		try {
			Field f = target.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
			f.setAccessible(true);
			data = f.get(target);
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		return data;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
			int dx, int dy, int[] consumed, int type) {
		if (type == ViewCompat.TYPE_NON_TOUCH) {
			flinging = true;
		}
		if (!scrollBlocked) {
			super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
		}
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
			int type) {
		super.onStopNestedScroll(coordinatorLayout, child, target, type);
		flinging = false;
		scrollBlocked = false;
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent event) {
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				Object o = getPrivateField(this, "mScroller");
				if(o instanceof OverScroller)
					((OverScroller)o).abortAnimation();
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		// This runs on every touch event, so scrollBlocked reflects whether a fling was active at
		// the most recent touch.
		scrollBlocked = flinging;
		return super.onTouchEvent(parent, child, event);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		if (!scrollBlocked) {
			super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
					type);
		}
	}
}
