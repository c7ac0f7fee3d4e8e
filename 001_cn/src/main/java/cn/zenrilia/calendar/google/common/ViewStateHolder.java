package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * A one-line text input dialog. On confirm the callback checks the text; it sets keepOpen to true
 * (after showError) to keep the dialog open, or to false to let it close.
 */
public class ViewStateHolder extends Dialog implements View.OnClickListener {
    public static boolean keepOpen = false;

    private EditText inputView;
    private InputCallback callback;

    public interface InputCallback {
        void onConfirm(String value);

        void onCancel();
    }

    public ViewStateHolder(Context context) {
        super(context, R.style.common_blurDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.common_name_input_dialog_view, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        inputView = (EditText) view.findViewById(R.id.input_view);
        setContentView(view);
    }

    /**
     * Mode 0 is a single line of text; any other mode allows several lines.
     */
    public void setInputMode(int mode) {
        inputView.setSingleLine(mode == 0);
    }

    public void setDefaultText(String text) {
        inputView.setText(text);
        if (text != null) {
            inputView.setSelection(text.length());
        }
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void showError(String error) {
        // Focusing the field makes its error popup appear.
        inputView.setError(Html.fromHtml("<font color=\"#000000\">" + error + "</font>"));
        inputView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            keepOpen = false;
            if (callback != null) {
                callback.onConfirm(inputView.getText().toString());
            }
            if (!keepOpen) {
                dismiss();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (callback != null) {
                callback.onCancel();
            }
            cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        ViewUtils.showKeyboard(inputView);
    }
}
