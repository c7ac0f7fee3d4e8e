/*
 * Binds the three views of TodaySearchActivity.AuthorViewHolder from a source view by resource id,
 * and unbind later clears them so the holder stops referencing those views.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodaySearchActivity$AuthorViewHolder_ViewBinding implements Unbinder {
  private TodaySearchActivity.AuthorViewHolder mHolder;

  public TodaySearchActivity$AuthorViewHolder_ViewBinding(TodaySearchActivity.AuthorViewHolder holder, View source) {
    this.mHolder = holder;

    // findRequiredViewAsType throws if the id is absent or the view has a different class; the
    // quoted field name appears in that error.
    holder.mAuthorRv = Utils.findRequiredViewAsType(source, R.id.author_list_rv, "field 'mAuthorRv'", RecyclerView.class);
    holder.mRelateAuthorTxt = Utils.findRequiredViewAsType(source, R.id.relate_author_tv, "field 'mRelateAuthorTxt'", TextView.class);
    holder.mRelateVideoTxt = Utils.findRequiredViewAsType(source, R.id.relate_video_tv, "field 'mRelateVideoTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    // unbind runs only once: the holder reference is nulled, so a second call finds null and
    // throws.
    TodaySearchActivity.AuthorViewHolder holder = this.mHolder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.mHolder = null;

    holder.mAuthorRv = null;
    holder.mRelateAuthorTxt = null;
    holder.mRelateVideoTxt = null;
  }
}
