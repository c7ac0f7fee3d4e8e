/*
 * Builds a two-button message dialog from an inflated layout whose root must be a LinearLayout,
 * with setters that return the dialog so calls can be chained. The constructor hides both buttons
 * and the divider, and sets a default title and an empty message. Each button setter makes its
 * button visible and routes clicks through the dialog's own onClick. That method calls the stored
 * listener and then dismisses, unless dismissOnClick was turned off. When the window attaches, it
 * is resized to 84 percent of the display width.
 */
package cn.zenrilia.calendar.google.common;

import cn.zenrilia.calendar.google.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener firstListener = null;
    private View.OnClickListener secondListener = null;
    private Context context;
    private TextView messageView;
    private Button firstButton;
    private Button secondButton;
    private LinearLayout contentView;
    /**
     * Both flags start true; turning them off keeps the dialog open after a button press or after
     * a touch that the content views did not handle.
     */
    private boolean dismissOnClick = true;
    private boolean dismissOnTouch = true;
    private TouchListener touchListener;
    private TextView titleView;
    private ScrollView scrollView;

    public MessageDialog(Context context) {
        this(context, R.layout.dialog_message_v2);
    }

    /**
     * layoutRes must contain txt_title, txt_msg, btn_first, btn_second, view_split and scrollView,
     * since the constructor and setters look each one up and use it directly.
     */
    public MessageDialog(Context context, int layoutRes) {
        super(context, R.style.dialog_popup_v2);
        this.context = context;
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(layoutRes, null);
        titleView = contentView.findViewById(R.id.txt_title);
        messageView = (TextView) contentView.findViewById(R.id.txt_msg);
        firstButton = (Button) contentView.findViewById(R.id.btn_first);
        // Only the first button gets the primary color; the second keeps the color from the
        // layout.
        firstButton.setTextColor(StoragePaths.primaryColor);
        secondButton = (Button) contentView.findViewById(R.id.btn_second);
        titleView.setText(R.string.accountSync);
        messageView.setText("");
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);

        contentView.findViewById(R.id.view_split).setVisibility(View.GONE);
        scrollView = contentView.findViewById(R.id.scrollView);

        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Starts the content at full screen width; onAttachedToWindow later narrows the window
        // itself.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    public MessageDialog setSecondButton(int resId, View.OnClickListener listener) {
        setSecondButton(context.getResources().getString(resId), listener);
        return this;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public MessageDialog hideScrollView() {
        scrollView.setVisibility(View.GONE);
        return this;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    /**
     * A null message is ignored and the earlier text stays, which is the empty string right after
     * construction.
     */
    public MessageDialog setMessage(String message) {
        if (message != null)
            messageView.setText(message);
        return this;
    }

    public MessageDialog setMessageId(int resId) {
        messageView.setText(resId);
        return this;
    }

    public MessageDialog setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        return this;
    }

    public void centerMessage() {
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * A null text shows an empty label. Calling again replaces the listener, so only the latest
     * one runs.
     */
    public MessageDialog setSecondButton(String text, View.OnClickListener listener) {
        secondListener = listener;
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setText(text == null ? "" : text);
        secondButton.setOnClickListener(this);
        return this;
    }

    public MessageDialog setFirstButton(int resId, View.OnClickListener listener) {
        setFirstButton(context.getResources().getString(resId), listener);
        return this;
    }

    public MessageDialog setFirstButton(String text, View.OnClickListener listener) {
        firstListener = listener;
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setText(text == null ? "" : text);
        firstButton.setOnClickListener(this);
        return this;
    }

    public MessageDialog setTitleId(int resId) {
        this.setTitle(resId);
        return this;
    }

    public MessageDialog setTitleText(String text) {
        if (text != null) {
            this.titleView.setText(text);
        }
        return this;
    }

    /**
     * true changes only the typeface. false also switches to the textSize_17 dimension in pixels
     * and to left alignment, so the two branches are not mirror images.
     */
    public MessageDialog setTitleBold(boolean isBold) {
        if (isBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textSize_17));
            titleView.setGravity(Gravity.LEFT);
        }
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // For example, a display 1080 pixels wide gives a window of 907 pixels, because 1080 ×
            // 0.84 = 907.2 is cut to 907.
            lp.width = (int) (d.getWidth() * 0.84f); // 宽度为屏幕宽度的84%
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            if (firstListener != null) {
                firstListener.onClick(v);
            }
        } else if (v == secondButton) {
            if (secondListener != null) {
                secondListener.onClick(v);
            }
        }
        // Runs after the listener, so a listener can still read the dialog's views before it
        // closes.
        if (dismissOnClick) {
            dismiss();
        }
    }

    /**
     * Dialog receives here only touch events that no view inside it consumed. With dismissOnTouch
     * on, any such event closes the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch) {
            dismiss();
            if (touchListener != null) {
                touchListener.onTouched();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Overridden so that titles set by resource id land in the layout's own title view instead of
     * the window title; setTitleId relies on this.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public interface TouchListener {
        void onTouched();
    }
}
