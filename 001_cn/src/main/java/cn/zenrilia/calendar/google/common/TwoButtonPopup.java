/*
 * Shows a popup of one or two buttons at a view's position and reports which button was tapped for
 * which item. showAt records the index the popup was opened for. A tap closes the popup and passes
 * that index, with button 0 or 1, to the ItemSelectListener given to the constructor.
 * setButtonsVisible hides or shows the second button and its divider together.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

public class TwoButtonPopup {

    private TextView firstButton;
    private TextView firstDivider;
    private TextView secondButton;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    private ItemSelectListener callback;
    /**
     * Index from the latest showAt call, passed back unchanged on a tap. It is 0 before the first
     * showing.
     */
    private int selectedIndex = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == firstButton) {
                dismissPopup();
                if (callback != null)
                    callback.onItemSelected(selectedIndex, 0);
            } else if (v == secondButton) {
                dismissPopup();
                if (callback != null)
                    callback.onItemSelected(selectedIndex, 1);
            }
        }
    };

    /**
     * The popup is 176 by 36 dp converted to pixels and keeps that width when the second button is
     * hidden. A tap outside the popup closes it.
     */
    public TwoButtonPopup(Activity activity, ItemSelectListener listener) {
        callback = listener;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dlg_two_button_popup, null);
        firstButton = view.findViewById(R.id.button1);
        firstButton.setOnClickListener(clickListener);
        firstDivider = view.findViewById(R.id.divider);
        secondButton = view.findViewById(R.id.button2);
        secondButton.setOnClickListener(clickListener);

        popupWidth = ViewUtils.dip2px(activity.getApplicationContext(), 176f);
        popupHeight = ViewUtils.dip2px(activity.getApplicationContext(), 36f);
        popupWindow = new PopupWindow(view, popupWidth, popupHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Returns early when the second button is already in the requested state. The divider and the
     * second button always change together.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            if (secondButton.getVisibility() == View.VISIBLE) {
                return;
            }
            firstDivider.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
        } else {
            if (secondButton.getVisibility() == View.GONE) {
                return;
            }
            firstDivider.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        }
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Places the popup's top-left corner on the anchor's top-left corner on screen, so the popup
     * covers the anchor.
     */
    public void showAt(View anchor, int index) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
        selectedIndex = index;
    }

    /**
     * button is 0 for the first button and 1 for the second, and index is the value that was given
     * to showAt.
     */
    public interface ItemSelectListener {
        void onItemSelected(int index, int button);
    }
}
