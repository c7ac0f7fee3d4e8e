/*
 * A RecyclerView that intercepts a move only after it passes its own touch slop along an axis the
 * layout manager can scroll. It also gives context menus an ItemContextInfo holding the
 * long-pressed item's adapter position. touchSlop follows setScrollingTouchSlop, so this check and
 * RecyclerView use the same threshold.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class WeRecyclerView extends RecyclerView {
	private int lastX;
	private int lastY;
	/**
	 * Set by showContextMenuForChild and returned by getContextMenuInfo; it is null until the
	 * first long press.
	 */
	private ItemContextInfo contextMenuInfo;
	/**
	 * -1 means no pointer is tracked; a move whose pointer cannot be found is not intercepted.
	 */
	private int activePointerId = -1;
	/**
	 * Field initializers run after the super constructor, so getContext is available here.
	 */
	private int touchSlop =  ViewConfiguration.get(getContext()).getScaledTouchSlop();

	public WeRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	// Intercepts a move only once it exceeds the touch slop in a scrollable direction
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean canScrollHorizontally = false;
		boolean canScrollVertically = false;
		int action = MotionEventCompat.getActionMasked(ev);
		int actionIndex = MotionEventCompat.getActionIndex(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			// Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel.
			lastX = (int) (ev.getX() + 0.5f);
			lastY = (int) (ev.getY() + 0.5f);
			return super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_POINTER_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
			lastX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
			lastY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
			return super.onInterceptTouchEvent(ev);
		case android.view.MotionEvent.ACTION_MOVE:
			final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
			if (index < 0) {
				return false;
			}
			final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
			final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
			// Once RecyclerView is already dragging, the decision is left to super.
			if (getScrollState() != SCROLL_STATE_DRAGGING) {
				final int dx = x - lastX;
				final int dy = y - lastY;
				canScrollHorizontally = getLayoutManager().canScrollHorizontally();
				canScrollVertically = getLayoutManager().canScrollVertically();
				boolean startScroll = false;
				// Example on a horizontal-only list with slop 8: dx 10 and dy 30 fails because
				// |dx| < |dy| and vertical scrolling is off, so the child keeps a mostly vertical
				// gesture. When both axes scroll, either axis passing the slop qualifies.
				if (canScrollHorizontally && Math.abs(dx) > touchSlop  && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) { // 左右滑动
					startScroll = true;
				}
				if (canScrollVertically && Math.abs(dy) > touchSlop  && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) { // 上下滑动
					startScroll = true;
				}
				// Even then, super must agree to intercept.
				if (startScroll) {
					if(super.onInterceptTouchEvent(ev)){
						return true;
					}
				}
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		default:
			return super.onInterceptTouchEvent(ev);
		}

	}

	@Override
	public void setScrollingTouchSlop(int slopConstant) {
		super.setScrollingTouchSlop(slopConstant);
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		switch (slopConstant) {
		case TOUCH_SLOP_DEFAULT:
			touchSlop = vc.getScaledTouchSlop();
			break;
		case TOUCH_SLOP_PAGING:
			// Paging slop applies when RecyclerView is set to TOUCH_SLOP_PAGING; other constants
			// leave touchSlop unchanged.
			touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean showContextMenuForChild(View originalView) {
		final int longPressPosition = getChildAdapterPosition(originalView);
		// A negative position means the view has no adapter position, so no menu is shown and the
		// previous info is kept.
		if (longPressPosition >= 0) {
			final long longPressId = getAdapter().getItemId(longPressPosition);
			this.contextMenuInfo = new ItemContextInfo(longPressPosition, longPressId);
			return super.showContextMenuForChild(originalView);
		}
		return false;
	}

	/**
	 * Only the adapter position is exposed to menu handlers.
	 */
	public static class ItemContextInfo implements ContextMenu.ContextMenuInfo {
		public final int position;

		public ItemContextInfo(int position, long id) {
			this.position = position;
		}
	}
}
