/*
 * Assigns the fragment's RecyclerView from its inflated view and clears it on unbind; a second
 * unbind throws because target is already null.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class HotQuestionListFragment_ViewBinding implements Unbinder {

  private HotQuestionListFragment target;

  public HotQuestionListFragment_ViewBinding(HotQuestionListFragment target, View source) {
    this.target = target;

    // Throws if the list view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HotQuestionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
