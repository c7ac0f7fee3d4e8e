/*
 * Binds the five FortuneTaskPopView children of a FortuneTaskCollectView into one list by id,
 * failing if any is missing, and nulls that list on unbind. unbind clears its own reference first,
 * so a second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTaskCollectView_ViewBinding implements Unbinder {
  private FortuneTaskCollectView target;

  public FortuneTaskCollectView_ViewBinding(FortuneTaskCollectView target, View source) {
    this.target = target;

    // This id order sets the list indexes 0 to 4 that setTaskBubblesData relies on: three bubble
    // slots, then timing reward, then profile.
    target.mTaskPopViewList = Utils.listFilteringNull(new FortuneTaskPopView[] { 
        Utils.findRequiredViewAsType(source, R.id.fortune_task_bubble_view_1, "field 'mTaskPopViewList'", FortuneTaskPopView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_task_bubble_view_2, "field 'mTaskPopViewList'", FortuneTaskPopView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_task_bubble_view_3, "field 'mTaskPopViewList'", FortuneTaskPopView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_task_bubble_view_timing_reward, "field 'mTaskPopViewList'", FortuneTaskPopView.class),
            Utils.findRequiredViewAsType(source, R.id.fortune_task_bubble_view_profile, "field 'mTaskPopViewList'", FortuneTaskPopView.class)
    });
  }

  @Override
  public void unbind() {
    FortuneTaskCollectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTaskPopViewList = null;
  }
}
