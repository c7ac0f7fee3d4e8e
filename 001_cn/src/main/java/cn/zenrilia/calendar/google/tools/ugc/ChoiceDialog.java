/*
 * Shows the dialog_bg_picker layout in a dialog with the dialog_tran style. The layout offers two
 * image options and a cancel button. Tapping an option reports 1 or 2 to the optional
 * OptionListener and dismisses the dialog, while cancel only dismisses it. The content view is
 * forced to the full screen width.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private ImageView option1View;
	private ImageView option2View;
	private Button cancelButton;
	private LinearLayout contentView;
	private OptionListener listener;

	public ChoiceDialog(Context context) {
		super(context, R.style.dialog_tran);
		this.context = context;
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_bg_picker, null);
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(this);

		option1View = (ImageView) contentView.findViewById(R.id.option1);
		option1View.setOnClickListener(this);
		option2View = (ImageView) contentView.findViewById(R.id.option2);
		option2View.setOnClickListener(this);

		// The width is the display width in pixels and the height wraps its content; these params
		// are passed straight to setContentView.
		DisplayMetrics displayMetrics = this.context.getResources()
				.getDisplayMetrics();
		contentView.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(contentView, contentView.getLayoutParams());
	}

	public void setListener(OptionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed even when no listener is set.
		if (v == option1View) {
			if (this.listener != null) {
				this.listener.onOptionSelected(1);
			}
			dismiss();
		} else if (v == option2View) {
			if (this.listener != null) {
				this.listener.onOptionSelected(2);
			}
			dismiss();
		} else if (v == cancelButton) {
			dismiss();
		}
	}

	/**
	 * optionIndex is 1 for option1 and 2 for option2.
	 */
	public interface OptionListener {
		public void onOptionSelected(int optionIndex);
	}
}
