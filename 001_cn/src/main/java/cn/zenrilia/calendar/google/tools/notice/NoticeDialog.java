/*
 * Shows a modal dialog with two buttons from view_notice_dialog. Callers set each button's text
 * and an optional listener. A click on either button runs that button's listener, if any, and then
 * dismisses the dialog. Touching outside the dialog does not close it.
 */
package cn.zenrilia.calendar.google.tools.notice;

import cn.zenrilia.calendar.google.R;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenrilia.calendar.google.common.StoragePaths;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    private Button positiveButton;
    private Button negativeButton;

    private Context context;
    private View contentView;
    private View.OnClickListener positiveListener = null;
    private View.OnClickListener negativeListener = null;

    public NoticeDialog(Context context) {
        super(context, R.style.NoticeDialogStyle);
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.view_notice_dialog, null);
        // The layout is inflated without a parent, so wrap-content layout params are set on the
        // root explicitly.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews();
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    private void bindViews() {
        positiveButton = (Button) contentView.findViewById(R.id.pos_btn);
        // The color is read once at construction, so later changes to StoragePaths.primaryColor do
        // not reach an open dialog.
        positiveButton.setTextColor(StoragePaths.primaryColor);
        negativeButton = (Button) contentView.findViewById(R.id.neg_btn);
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void setNegativeButton(int id, View.OnClickListener listener) {
        Resources res = context.getResources();
        setNegativeButton(res.getString(id), listener);
    }

    public void setNegativeButton(String neg_txt, View.OnClickListener listener) {
        negativeListener = listener;
        // Null text becomes an empty label. The button is wired to this dialog only once a setter
        // is called; until then a click neither runs a listener nor dismisses.
        negativeButton.setText(neg_txt == null ? "" : neg_txt);
        negativeButton.setOnClickListener(this);
    }

    public void setPositiveButton(int id, View.OnClickListener listener) {
        Resources res = context.getResources();
        setPositiveButton(res.getString(id), listener);
    }

    public void setPositiveButton(String pos_txt, View.OnClickListener listener) {
        positiveListener = listener;
        positiveButton.setText(pos_txt == null ? "" : pos_txt);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog showing.
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
        // Runs for both buttons even when no listener was given, so every wired click closes the
        // dialog.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
