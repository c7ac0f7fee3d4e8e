/*
 * Forwards a confirmed dialog click to SkinFragment.startDownload, passing the skin and position
 * held by the UpdateClickListener and the view captured when the dialog opened.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmDownloadListener implements OnClickListener {
    final UpdateClickListener updateListener;
    final View view;

    ConfirmDownloadListener(UpdateClickListener updateListener, View view) {
        this.updateListener = updateListener;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        updateListener.fragment.startDownload(updateListener.skin, updateListener.position, view);
    }
}
