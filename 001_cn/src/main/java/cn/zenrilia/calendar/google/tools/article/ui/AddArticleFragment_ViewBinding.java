/*
 * Binds the fragment's RecyclerView field to the view found by its layout id, and clears the field
 * again on unbind.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class AddArticleFragment_ViewBinding implements Unbinder {
  private AddArticleFragment target;

  public AddArticleFragment_ViewBinding(AddArticleFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddArticleFragment target = this.target;
    // A second call to unbind throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
