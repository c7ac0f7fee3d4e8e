/*
 * Shows a title-less two-button notice using the blue_dialog_alert layout with its checkbox
 * hidden. Either button closes it, and only the confirm button also calls
 * setWidgetDialogShow(false) on AppSettings.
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
import cn.zenrilia.calendar.google.common.AppSettings;

public class WidgetDialog extends Activity implements View.OnClickListener {
    private TextView titleView,messageView;
    private Button cancelButton,confirmButton;
    /**
     * Looked up only to be hidden; its state is never read.
     */
    private CheckBox checkBox;

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog and leaves the AppSettings flag unchanged.
        if (v == confirmButton) {
            AppSettings.getInstance(WidgetDialog.this).setWidgetDialogShow(false);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blue_dialog_alert);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
        titleView.setText(R.string.mainpage_tips);
        messageView.setText(R.string.add_widget_succssful_desc);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton.setText(R.string.question_know);
        confirmButton.setOnClickListener(this);
        checkBox = findViewById(R.id.dialog_checkbox);
        checkBox.setVisibility(View.GONE);
    }
}
