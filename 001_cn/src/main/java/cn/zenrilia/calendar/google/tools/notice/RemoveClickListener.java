/*
 * Runs when deletion is confirmed: it cancels the notice in storage, removes the row from the
 * adapter by its stored position and redraws. The empty view is rechecked only when the removed
 * row was at position 0.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
   final ActionCallback actionCallback;

   RemoveClickListener(ActionCallback actionCallback) {
      this.actionCallback = actionCallback;
   }

   @Override
   public void onClick(View v) {
      actionCallback.longClickListener.fragment.cancelNotice(actionCallback.bean);
      actionCallback.longClickListener.fragment.adapter.removeItem(actionCallback.position);
      actionCallback.longClickListener.fragment.adapter.notifyDataSetChanged();//删除item
      if (actionCallback.position == 0)//删除数据后检查提醒列表是否有数据来调正是否显示emptyView
      {
         actionCallback.longClickListener.fragment.updateEmptyView();
      }
   }
}
