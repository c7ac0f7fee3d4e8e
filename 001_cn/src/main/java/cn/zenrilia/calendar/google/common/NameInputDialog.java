/*
 * Asks for a name in a dialog and hands it to the registered NameConfirmListener only after it
 * passes an empty check, a GBK byte-length check and a character-count check. A failed check shows
 * an error on the input field and keeps the dialog open. Cancel closes the dialog without calling
 * the listener, and show raises the soft keyboard.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.UnsupportedEncodingException;

public class NameInputDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private EditText inputView;
    private NameConfirmListener confirmListener;
    public NameInputDialog(Context context) {
        super(context, R.style.common_blurDialog);
        this.context = context;
        initView();
    }
    
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_name_input_dialog_view, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        inputView = (EditText) view.findViewById(R.id.input_view);

        setContentView(view);
    }

    private void showError(String error) {
        // The message is wrapped in a black font tag and parsed as HTML, so the error popup text
        // shows in black.
        inputView.setError(Html.fromHtml("<font color=\"#000000\">" + error + "</font>"));
        inputView.requestFocus();
    }
    
    public void setOnConfirmListener(NameConfirmListener listener) {
        this.confirmListener = listener;
    }
    
    public interface NameConfirmListener{
        public void onConfirm(String name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancel();
                break;
            case R.id.btn_confirm:
                String name = inputView.getText().toString();
                int length_gbk = 0;
                try {
                    // Length is measured in GBK bytes, where a Chinese character takes two bytes
                    // and an ASCII character one. Eight Chinese characters give 16 bytes and pass,
                    // while nine give 18 and fail. If GBK is unsupported the length stays 0 and
                    // the byte check is skipped.
                    length_gbk = name.getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(name)) {
                    showError(context.getResources().getString(R.string.sign_empty_error_2));
                } else if (length_gbk != 0 && length_gbk > 16) {
                    showError(context.getResources().getString(R.string.sign_length_error));
                } else if (name.length() > 20) {
                    showError(context.getResources().getString(R.string.sign_character_error));
                } else {
                    // With no listener set, a valid name still closes the dialog but is handed to
                    // nobody.
                    if (confirmListener != null) {
                        confirmListener.onConfirm(name);
                    }
                    cancel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // The keyboard is requested after super.show so that the input view is attached to a
        // visible window.
        super.show();
        ViewUtils.showKeyboard(inputView);
    }

}
