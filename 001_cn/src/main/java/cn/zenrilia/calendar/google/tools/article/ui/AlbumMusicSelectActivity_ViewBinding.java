/*
 * Links AlbumMusicSelectActivity's two @BindView fields to their views under source, failing if
 * either is missing or of the wrong type, and clears them again on unbind.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;

public class AlbumMusicSelectActivity_ViewBinding implements Unbinder {
    private AlbumMusicSelectActivity mTarget;

    public AlbumMusicSelectActivity_ViewBinding(AlbumMusicSelectActivity target, View source) {
        mTarget = target;

        target.mMusicRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_article_music_list, "field 'mMusicRecyclerView'", RecyclerView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.lv_music_loading, "field 'mErrorView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        AlbumMusicSelectActivity target = mTarget;
        // mTarget is nulled on the first call, so a second unbind throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.mMusicRecyclerView = null;
        target.mErrorView = null;
    }
}
