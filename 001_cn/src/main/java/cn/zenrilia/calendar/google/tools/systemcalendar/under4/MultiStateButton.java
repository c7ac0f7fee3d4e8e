package cn.zenrilia.calendar.google.tools.systemcalendar.under4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;

import cn.zenrilia.calendar.google.R;

/**
 * Button that cycles through a list of drawables, one per state. It draws the current one itself,
 * placed by the view's gravity.
 */
public class MultiStateButton extends Button {

	private Drawable stateDrawable;
	/**
	 * Starts at 1 to match the single entry that the constructor puts in stateResources.
	 */
	private int stateCount = 1;
	private int currentState = 0;
	private int[] stateResources;
	private int drawableResId;

	public MultiStateButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		stateResources = new int[] { R.drawable.state_one };
		setButtonDrawable(stateResources[0]);
	}

	/**
	 * Sets the state of the button if it is within range.
	 * 
	 * @return true if in range
	 */
	public boolean setState(int state) {
		// Valid range is 0 to stateCount-1; outside it nothing changes.
		if (state >= stateCount || state < 0) {
			Log.w("Cal", "MultiStateButton state set to value greater than maxState or < 0");
			return false;
		}

		currentState = state;
		setButtonDrawable(stateResources[state]);
		return true;
	}

	public void nextState() {
		// Wraps around, so with 3 states state 2 goes to 0.
		currentState = (currentState + 1) % stateCount;
		setButtonDrawable(stateResources[currentState]);
	}

	public int getState() {
		return currentState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (stateDrawable != null) {
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

			int height = stateDrawable.getIntrinsicHeight();
			int width = stateDrawable.getIntrinsicWidth();

			// Offsets stay 0 for top and left gravity.
			int y = 0;
			int x = 0;

			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				// Example: view height 48 and drawable height 32 give y = 8.
				y = (getHeight() - height) / 2;
				break;
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			}
			switch (horizontalGravity) {
			case Gravity.CENTER_HORIZONTAL:
				x = (getWidth() - width) / 2;
				break;
			case Gravity.RIGHT:
				x = getWidth() - width;
				break;
			}

			stateDrawable.setBounds(x, y, x + width, y + height);
			stateDrawable.draw(canvas);
		}
	}

	@Override
	public boolean performClick() {
		// The state advances before super, so click listeners see the new state through getState.
		nextState();
		return super.performClick();
	}

	/**
	 * Resource must be a single drawable.
	 */
	public void setButtonDrawable(int resid) {
		// The same nonzero id skips reloading. With 0, no drawable is loaded, so the current one
		// stays and only the state is refreshed.
		if (resid != 0 && resid == drawableResId)
			return;

		drawableResId = resid;

		Drawable d = null;
		if (drawableResId != 0) {
			d = getResources().getDrawable(drawableResId);
		}
		setButtonDrawable(d);
	}

	/**
	 * Drawable should be a single state drawable.
	 */
	public void setButtonDrawable(Drawable d) {
		// A null drawable keeps the current one.
		if (d != null) {
			if (stateDrawable != null) {
				// Detaches the old drawable so it no longer invalidates or schedules on this view.
				stateDrawable.setCallback(null);
				unscheduleDrawable(stateDrawable);
			}

			d.setCallback(this);
			d.setState(getDrawableState());
			d.setVisible(getVisibility() == VISIBLE, false);
			stateDrawable = d;
			stateDrawable.setState(null);
			// The button is sized to the drawable's intrinsic size.
			setMinHeight(stateDrawable.getIntrinsicHeight());
			setWidth(stateDrawable.getIntrinsicWidth());
		}

		refreshDrawableState();
	}

	/**
	 * Sets the resource IDs for button graphics/states. Each item in array must be a drawable.<br>
	 * Must support states or use only one array item.<br>
	 * There must be at least one state.
	 * 
	 * @param resources
	 *            An array of drawable resource IDs.
	 * @throws IllegalArgumentException
	 *             Throws this exception if resources array is null.
	 */
	public void setButtonResources(int[] resources) throws IllegalArgumentException {
		if (resources == null)
			throw new IllegalArgumentException("Button resources cannot be null");

		// At least one resource is required. An empty array gives stateCount 0 and currentState
		// -1, after which nextState's modulo throws ArithmeticException. The shown drawable is not
		// changed until the next setState or nextState.
		stateCount = resources.length;
		if (currentState >= stateCount)
			currentState = stateCount - 1;
		stateResources = resources;
	}
}
