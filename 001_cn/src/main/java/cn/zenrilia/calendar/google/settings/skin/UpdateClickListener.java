/*
 * Handles a row's action button: a skin marked UPDATE has its folder deleted and is downloaded
 * again at once, while any other skin first shows a confirmation dialog whose continue button
 * starts the download through ConfirmDownloadListener.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.MessageDialog;

class UpdateClickListener implements OnClickListener {
    final SkinFragment fragment;
    final SkinInfo skin;
    final int position;

    UpdateClickListener(SkinFragment fragment, SkinInfo skin, int position) {
        this.fragment = fragment;
        this.skin = skin;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        if (skin.status == SkinInfo.DownloadStatus.UPDATE) {
            // update true keeps message 6 from being sent, so no removal toast appears during an
            // update.
            fragment.deleteSkinFiles(skin.description, true);
            fragment.startDownload(skin, position, view);
        } else {
            MessageDialog dialog = new MessageDialog(fragment.getActivity());
            dialog.setTitle(R.string.skin_downloadAndSetup);
            dialog.setMessageId(R.string.setup_skin_warning);
            dialog.setFirstButton(R.string.continue_tozero, new ConfirmDownloadListener(this, view));
            dialog.setSecondButton(R.string.cancel_btn, null);
            dialog.show();
        }
    }
}
