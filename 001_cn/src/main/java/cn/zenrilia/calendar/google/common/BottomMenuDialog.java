/*
 * Shows a bottom menu of four buttons inflated from view_bottom_menu and spanning the full screen
 * width. Each button reports its 1-based position (1 to 4) to the OnOptionSelectedListener. The
 * visibility setters hide optional entries, and any touch that reaches the dialog itself dismisses
 * it.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;

/**
 * 底部菜单dialog
 */
public class BottomMenuDialog extends Dialog {
	private Context context;
	private LinearLayout rootLayout;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;

	private OnOptionSelectedListener listener = null;

	/**
	 * Not changed anywhere in this class, so onTouchEvent always dismisses.
	 */
	private boolean dismissOnTouch = true;

	public BottomMenuDialog(Context context) {
		super(context, R.style.SimpleDialogs);
		this.context = context;

		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_bottom_menu, null);
		firstButton = rootLayout.findViewById(R.id.menu_btn1);
		secondButton = rootLayout.findViewById(R.id.menu_btn2);
		thirdButton = rootLayout.findViewById(R.id.menu_btn3);
		fourthButton = rootLayout.findViewById(R.id.menu_btn4);
		// Width is the screen width in pixels and height wraps its content, so the menu fills the
		// width regardless of the dialog theme.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(params);

		// Clicks only notify the listener and do not dismiss the dialog; with no listener set, a
		// click does nothing.
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionSelected(1);
				}
			}
		});

		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionSelected(2);
				}

			}
		});
		
		thirdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionSelected(3);
				}

			}
		});

		fourthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionSelected(4);
				}
			}
		});
		setContentView(rootLayout);
	}

	public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnOptionSelectedListener {
		void onOptionSelected(int optionIndex);
	}

	/**
	 * Always makes the first and fourth buttons visible again, which undoes an earlier
	 * setFirstVisible(false); call setFirstVisible after this method.
	 */
	public void setSecondAndThirdVisible(boolean second, boolean third) {
		if (second) {
			secondButton.setVisibility(View.VISIBLE);
		} else {
			secondButton.setVisibility(View.GONE);
		}
		if (third) {
			thirdButton.setVisibility(View.VISIBLE);
		} else {
			thirdButton.setVisibility(View.GONE);
		}
		firstButton.setVisibility(View.VISIBLE);
		fourthButton.setVisibility(View.VISIBLE);
	}
	
	public void setFirstVisible(boolean first){
		if (first) {
			firstButton.setVisibility(View.VISIBLE);
		}else {
			firstButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Dialog calls this only for touches no child view consumed, such as taps outside the menu
	 * buttons.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dismissOnTouch) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}

}
