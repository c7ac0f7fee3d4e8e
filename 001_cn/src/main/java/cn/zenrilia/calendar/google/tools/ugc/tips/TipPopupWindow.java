package cn.zenrilia.calendar.google.tools.ugc.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble over a view. The message goes into the first TextView of the content view,
 * or into a TextView added to it when it has none. The size level scales the text (level 0 is
 * 12sp, each level adds 2sp); the icon gravity places the content: 0 start, 1 centre, 2 end.
 */
public class TipPopupWindow extends PopupWindow {
    private final Context context;
    private TextView messageView;
    private int sizeLevel = 0;

    public TipPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView getMessageView() {
        if (messageView == null) {
            View content = getContentView();
            messageView = findTextView(content);
            if (messageView == null && content instanceof ViewGroup) {
                messageView = new TextView(context);
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                messageView.setPadding(padding, padding / 2, padding, padding / 2);
                messageView.setTextColor(Color.WHITE);
                messageView.setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
                ((ViewGroup) content).addView(messageView);
            }
        }
        return messageView;
    }

    public void setSizeLevel(int level) {
        this.sizeLevel = level;
        TextView view = getMessageView();
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 2 * sizeLevel);
        }
    }

    public void setMessage(String message) {
        TextView view = getMessageView();
        if (view != null) {
            view.setText(message);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 2 * sizeLevel);
        }
    }

    public void setIconGravity(int iconGravity) {
        View content = getContentView();
        if (content instanceof LinearLayout) {
            int gravity = iconGravity == 1 ? Gravity.CENTER_HORIZONTAL : (iconGravity == 2 ? Gravity.END : Gravity.START);
            ((LinearLayout) content).setGravity(gravity);
        }
    }
}
