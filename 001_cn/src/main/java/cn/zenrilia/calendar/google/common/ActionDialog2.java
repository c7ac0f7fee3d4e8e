/*
 * Shows a modal message box with a title, message, hint text and up to two buttons, built from an
 * inflated layout inside a themed Dialog. The constructor fills in a default title and hides both
 * buttons. Chained setters then fill in text and reveal a button only when a listener is supplied
 * for it. Every button click is routed through this dialog's onClick, which runs the caller's
 * listener and then dismisses. Any touch that reaches the dialog can also dismiss it. When
 * attached, the window width is narrowed to a fixed share of the display width.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class ActionDialog2 extends Dialog implements View.OnClickListener {
    private LinearLayout rootView;
    private TextView titleView;
    private TextView messageView;
    private TextView hintView;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Set by the button setters and called from onClick. Either may stay null, in which case a
     * click on that button only dismisses the dialog.
     */
    private View.OnClickListener positiveListener = null;
    private View.OnClickListener negativeListener = null;
    private Context context;
    private OnTouchDismissListener dismissListener;


    /**
     * Both flags start true, so a button click and any touch event that reaches onTouchEvent close
     * the dialog.
     */
    private boolean dismissOnClick = true;
    private boolean dismissOnTouch = true;

    public ActionDialog2(Context context){
        this(context, R.layout.dialog_action2);
    }

    /**
     * The layout must contain a LinearLayout root holding the six ad2_* ids looked up below. A
     * layout without them makes these lookups return null, and the calls that follow would fail.
     */
    public ActionDialog2(Context context, int layoutResId){
        super(context, R.style.CalendarDialogTheme);

        this.context = context;

        new UmengPushPrefs(context);

        rootView = (LinearLayout)LayoutInflater.from(context).inflate(layoutResId, null);

        titleView = (TextView)rootView.findViewById(R.id.ad2_msg_title);
        messageView = (TextView)rootView.findViewById(R.id.ad2_msg_content);
        hintView = (TextView)rootView.findViewById(R.id.ad2_msg_hint_text);
        positiveButton = (Button)rootView.findViewById(R.id.ad2_btn_positive);
        positiveButton.setTextColor(StoragePaths.primaryColor);
        negativeButton = (Button)rootView.findViewById(R.id.ad2_btn_negative);

        titleView.setText(R.string.ad2_default_title);
        // Buttons stay hidden until setPositiveButton or setNegativeButton makes them visible, so
        // a dialog given neither shows no buttons.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // The root first asks for the full screen pixel width. onAttachedToWindow later narrows
        // the window itself.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(rootView);
    }

    /**
     * A null message keeps the text the layout already had. Returning this lets calls be chained.
     */
    public ActionDialog2 setMessage(String message){
        if(message != null){
            messageView.setText(message);
        }
        return this;
    }

    public ActionDialog2 setNegativeButton(int textResId, android.view.View.OnClickListener listener){
        setNegativeButton(context.getResources().getString(textResId), listener);
        return this;
    }

    /**
     * The button's own click listener is this dialog, not the caller's listener. The caller's code
     * therefore always runs through onClick, followed by the dismiss step. Null text shows an
     * empty label.
     */
    public ActionDialog2 setNegativeButton(String text, android.view.View.OnClickListener listener){
        negativeListener = listener;
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text == null ? "" : text);
        negativeButton.setOnClickListener(this);
        return this;
    }

    public ActionDialog2 setPositiveButton(int buttonTextId, android.view.View.OnClickListener listener){
        setPositiveButton(context.getResources().getString(buttonTextId), listener);
        return this;
    }

    public ActionDialog2 setHint(String hint){
        if(hint != null){
            hintView.setText(hint);
        }
        return this;
    }

    /**
     * Works the same way as the negative setter: it shows the button, uses an empty label for null
     * text and routes clicks through onClick.
     */
    public ActionDialog2 setPositiveButton(String buttonText, android.view.View.OnClickListener listener){
        positiveListener = listener;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(buttonText == null ? "" : buttonText);
        positiveButton.setOnClickListener(this);
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if(window != null) {
          final Display display =  window.getWindowManager().getDefaultDisplay();
          WindowManager.LayoutParams params = window.getAttributes();
          // Example: a display 1080 pixels wide gives (int)(1080 * 0.84) = 907 pixels, because the
          // cast drops the .2.
          params.width = (int)(display.getWidth() * 0.84f);
          window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == positiveButton){
            if(positiveListener != null){
                positiveListener.onClick(v);
            }
        }else if(v == negativeButton){
            if(negativeListener != null){
                negativeListener.onClick(v);
            }
        }

        if(dismissOnClick){
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for touch events that no view in the dialog consumed. The dialog is dismissed
        // first, dismissListener is told next, and the event still goes on to Dialog's own
        // handling.
        if(dismissOnTouch){
            dismiss();
            if(dismissListener != null){
                dismissListener.onTouchOutside();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public interface OnTouchDismissListener{
        void onTouchOutside();
    }
}
