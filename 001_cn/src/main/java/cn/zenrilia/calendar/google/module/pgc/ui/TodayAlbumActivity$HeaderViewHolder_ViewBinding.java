/*
 * Connects a HeaderViewHolder to its inflated header view: the constructor looks up the required
 * update-count TextView and stores it in the holder. unbind clears that field and the holder
 * reference, and throws IllegalStateException if it is called again after the bindings were
 * cleared.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayAlbumActivity$HeaderViewHolder_ViewBinding implements Unbinder {
    private TodayAlbumActivity.HeaderViewHolder target;

    public TodayAlbumActivity$HeaderViewHolder_ViewBinding(TodayAlbumActivity.HeaderViewHolder holder, View view) {
        this.target = holder;
        holder.mUpdateCountTxt = Utils.findRequiredViewAsType(view, R.id.album_update_count_txt, "field 'mUpdateCountTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        TodayAlbumActivity.HeaderViewHolder holder = this.target;
        if (holder != null) {
            this.target = null;
            holder.mUpdateCountTxt = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
