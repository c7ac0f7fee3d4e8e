/*
 * Shows a titleless dialog-style screen with a fixed message and one button; the widget's
 * ENCRYPT_DIALOG action opens it. The layout's second button and checkbox are hidden.
 */
package cn.zenrilia.calendar.google.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class Widget_Note_Dialog extends Activity implements View.OnClickListener {
    private TextView messageText;
    private Button confirmButton;
    private Button extraButton;
    private CheckBox hideCheckBox;

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.widget_note_dialog);
        messageText = (TextView) this.findViewById(R.id.dialog_msg);
        confirmButton = (Button) this.findViewById(R.id.dialog_ok);
        extraButton = (Button) this.findViewById(R.id.dialog_second);
        messageText.setText(R.string.widget_note_dialog_msg);
        confirmButton.setText(R.string.takePhotoDailog_takePhoto_btn);
        confirmButton.setOnClickListener(this);
        extraButton.setVisibility(View.GONE);
        hideCheckBox = (CheckBox) this.findViewById(R.id.hide);
        hideCheckBox.setVisibility(View.GONE);
    }
}
