/*
 * Shows a two-button message dialog whose content is inflated from a layout and stretched to the
 * full screen width. Callers set the title, the message, and each button's text and listener. A
 * click on either button goes first to that button's listener, and then the dialog closes.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

/**
 * 消息弹出框
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootView;
    private TextView titleView, messageView;
    private Button positiveButton, negativeButton;
    private Context context;
    private android.view.View.OnClickListener positiveListener = null;
    /**
     * Both stay null until the matching set...Button call; onClick checks for null, so a button
     * with no listener just closes the dialog.
     */
    private android.view.View.OnClickListener negativeListener = null;

    public MessageDialog(Context context) {
        super(context, R.style.Theme_Light_Dialog);
        this.context = context;

        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sym_layout_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.sym_title_text_view);
        messageView = (TextView) rootView.findViewById(R.id.sym_content_text_view);
        positiveButton = (Button) rootView.findViewById(R.id.sym_confirm_button);
        // Only the confirm button takes the shared primary color; the cancel button keeps its
        // color from the layout.
        positiveButton.setTextColor(StoragePaths.primaryColor);
        negativeButton = (Button) rootView.findViewById(R.id.sym_cancel_button);
        //根据屏幕大小，获取Dialog工作区域大小，并赋给Dialog内容区域
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();//获取屏幕分辨率
        // The width is the screen's pixel width, and the height wraps the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);//以像素为单位
        rootView.setLayoutParams(lp);
        setCanceledOnTouchOutside(false);//点击非Dialog区域，Dialog不会消失
        // The content is set together with its layout params, so the full-width size is the one
        // applied.
        setContentView(rootView, lp);
    }

    /**
     * 设置消息提示内容
     */
    public void setMessageText(String message) {
        // A null or empty message is ignored, which leaves the text from the layout or an earlier
        // call.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

    }

    /**
     * 设置取消按钮文本及监听器
     */
    public void setNegativeButton(String text, android.view.View.OnClickListener listener) {
        negativeListener = listener;

        // Null text becomes an empty string, so the button shows blank instead of getting null.
        if (text == null) {
            text = "";
        }

        negativeButton.setText(text);
        // Clicks are routed to this dialog instead of straight to the caller's listener, so
        // onClick can dismiss after the callback.
        negativeButton.setOnClickListener(this);
    }

    /**
     * 设置确定按钮文本及监听器
     */
    public void setPositiveButton(String text, android.view.View.OnClickListener listener) {
        positiveListener = listener;
        if (text == null) {
            text = "";
        }

        positiveButton.setText(text);
        positiveButton.setOnClickListener(this);
    }

    /**
     * 设置消息弹出框标题
     */
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }

        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }

        // Runs for every click this dialog receives, after the listener, so a listener cannot keep
        // the dialog open.
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
