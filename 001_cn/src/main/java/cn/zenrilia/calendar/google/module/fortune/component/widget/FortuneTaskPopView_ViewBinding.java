/*
 * Binds the six child views of a FortuneTaskPopView by id and routes clicks on the bubble wrapper
 * to onTaskBubbleClick. Every lookup fails if the view is missing. unbind nulls the fields,
 * detaches the click listener, and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTaskPopView_ViewBinding implements Unbinder {
  private FortuneTaskPopView target;

  private View clickView;

  public FortuneTaskPopView_ViewBinding(final FortuneTaskPopView target, View source) {
    this.target = target;

    target.mTaskPopImg = Utils.findRequiredViewAsType(source, R.id.fortune_task_pop_img, "field 'mTaskPopImg'", ImageView.class);
    target.mTaskReceiveImg = Utils.findRequiredViewAsType(source, R.id.fortune_task_receive_img, "field 'mTaskReceiveImg'", ImageView.class);
    target.mTaskHandleImg = Utils.findRequiredViewAsType(source, R.id.fortune_task_handle_img, "field 'mTaskHandleImg'", ImageView.class);
    target.mTaskScoreTxt = Utils.findRequiredViewAsType(source, R.id.fortune_task_score_txt, "field 'mTaskScoreTxt'", TextView.class);
    target.mTaskNameTxt = Utils.findRequiredViewAsType(source, R.id.fortune_task_name_txt, "field 'mTaskNameTxt'", TextView.class);
    target.mTaskDoubleImg = Utils.findRequiredViewAsType(source, R.id.fortune_task_double_img, "field 'mTaskDoubleImg'", ImageView.class);
    // Clicks go through the wrapper view, not the root. Butter Knife's debouncing listener ignores
    // further clicks until the current one has been handled.
    clickView = Utils.findRequiredView(source, R.id.fortune_task_bubble_wrapper, "method 'onTaskBubbleClick'");
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTaskBubbleClick();
      }
    });
  }

  @Override
  public void unbind() {
    FortuneTaskPopView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskPopImg = null;
    target.mTaskReceiveImg = null;
    target.mTaskHandleImg = null;
    target.mTaskScoreTxt = null;
    target.mTaskNameTxt = null;
    target.mTaskDoubleImg = null;

    // Detaches the listener so later clicks no longer reach the unbound target.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
