package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title and two option rows. A tap on a row closes the dialog and then runs that
 * row's listener.
 */
public class ActionDialog extends Dialog {
    private final TextView titleText;
    private final TextView firstItem;
    private final TextView secondItem;

    public ActionDialog(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        titleText = createRow(context, container, 0xff888888);
        firstItem = createRow(context, container, 0xff333333);
        secondItem = createRow(context, container, 0xff333333);
        firstItem.setVisibility(View.GONE);
        secondItem.setVisibility(View.GONE);
        setContentView(container);
    }

    private TextView createRow(Context context, LinearLayout container, int textColor) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setFirstItem(int textId, View.OnClickListener listener) {
        bindItem(firstItem, textId, listener);
    }

    public void setSecondItem(int textId, View.OnClickListener listener) {
        bindItem(secondItem, textId, listener);
    }

    private void bindItem(TextView item, int textId, final View.OnClickListener listener) {
        item.setText(textId);
        item.setVisibility(View.VISIBLE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
