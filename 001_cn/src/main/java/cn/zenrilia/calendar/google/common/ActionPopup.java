/*
 * Shows a small popup under an anchor view with three text actions, and tells a listener which one
 * was tapped along with a position the caller gave when showing it. The constructor inflates the
 * layout, attaches one shared click handler to the three texts and sizes the window in dp. showAt
 * records the position that later clicks report back. Each click closes the popup before the
 * listener is called.
 */
package cn.zenrilia.calendar.google.common;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ActionPopup {

    private OnItemSelectedListener listener;
    /**
     * Set by showAt and passed back unchanged in every callback; it stays 0 if a click somehow
     * arrives before any showAt call.
     */
    private int position = 0;
    private TextView firstText;
    private ImageView firstIcon;
    private TextView secondText;
    private ImageView secondIcon;
    private TextView thirdText;
    private PopupWindow popupWindow;
    private int popupWidth;
    private int popupHeight;
    /**
     * One handler serves all three texts and maps the clicked view to type 2, 1 or 0. It closes
     * the popup first, then calls the listener only when one was supplied.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            if (v == thirdText) {
                dismiss();
                if (listener != null) listener.onItemSelected(position, 2);
            } else if (v == secondText) {
                dismiss();
                if (listener != null) listener.onItemSelected(position, 1);
            } else if (v == firstText) {
                dismiss();
                if (listener != null) listener.onItemSelected(position, 0);
            }
        }
    };

    public ActionPopup(Activity activity, OnItemSelectedListener listener) {
        this.listener = listener;

        View view = activity.getLayoutInflater().inflate(R.layout.action_popup, null);
        firstText = (TextView) view.findViewById(R.id.action_text_our_position);
        firstText.setOnClickListener(clickListener);
        secondText = (TextView) view.findViewById(R.id.action_text_the_year_and_month);
        secondText.setOnClickListener(clickListener);
        thirdText = (TextView) view.findViewById(R.id.action_add_schedule);
        thirdText.setOnClickListener(clickListener);
        firstIcon = (ImageView) view.findViewById(R.id.action_first_icon);
        secondIcon = (ImageView) view.findViewById(R.id.action_second_icon);

        // 122 by 130 dp are converted to pixels, so the window keeps the same physical size on
        // screens of different density.
        popupWidth = ViewUtils.dip2px(activity.getApplicationContext(), 122);
        popupHeight = ViewUtils.dip2px(activity.getApplicationContext(), 130);

        popupWindow = new PopupWindow(view, popupWidth, popupHeight);
        // A background set together with outside-touchable lets a tap outside the window close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * True hides the first and third texts and both icons, leaving only the second text. False
     * changes nothing, so it cannot undo an earlier true.
     */
    public void setSecondItemOnly(boolean flag) {
        if (flag) {
            secondText.setVisibility(View.VISIBLE);
            firstIcon.setVisibility(View.GONE);
            secondIcon.setVisibility(View.GONE);
            thirdText.setVisibility(View.GONE);
            firstText.setVisibility(View.GONE);
        }
    }

    public void showAt(View view, int position) {
        int[] out = new int[2];
        view.getLocationOnScreen(out);

        // With no gravity the coordinates are absolute screen positions, so the popup opens just
        // below the anchor's bottom-left corner.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, out[0], out[1] + view.getHeight());
        // Each call replaces the position that later clicks report.
        this.position = position;
    }

    public interface OnItemSelectedListener {
        /**
         * @param type index of the clicked item: 0 first, 1 second, 2 third
         */
        void onItemSelected(int position, int type);
    }
}
