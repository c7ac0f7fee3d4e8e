package cn.torralor.exitpage.view;

import android.view.View;

/**
 * Buttons of the detail dialog: the close button dismisses it; the download button hands the
 * item's URL (as the view's tag) to the click listener, tells the callback and dismisses.
 */
class DetailClickListener implements View.OnClickListener {
	final AppDetailDialog dialog;

	DetailClickListener(AppDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (view == dialog.downloadButton) {
			if (dialog.clickListener != null) {
				view.setTag(dialog.app.actionUrl);
				dialog.clickListener.onClick(view);
			}
			if (dialog.callback != null) {
				dialog.callback.onAction();
			}
		}
		dialog.dismiss();
	}
}
