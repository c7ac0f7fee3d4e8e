/*
 * Generated Butter Knife binding for FortuneAnswerView. It finds the recycler view by id and sends
 * clicks on tv_more to onViewClicked, keeping that view so unbind can remove the listener. unbind
 * works once and throws if called again.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class FortuneAnswerView_ViewBinding implements Unbinder {
  private FortuneAnswerView target;

  private View moreView;

  public FortuneAnswerView_ViewBinding(final FortuneAnswerView target, View source) {
    this.target = target;

    View view;
    target.mAnswerRecyclerView = Utils.findRequiredViewAsType(source, R.id.answer_recycler_view, "field 'mAnswerRecyclerView'", RecyclerView.class);
    // tv_more is stored only in moreView, not in a target field; its sole use is as the click
    // source.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FortuneAnswerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerRecyclerView = null;

    // Removing the listener drops the anonymous listener's captured reference to the target.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
