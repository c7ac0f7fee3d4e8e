/*
 * Opens the bottom action menu on a long press of a notice row, resolving the row to a bean in the
 * fragment's upcoming or past list and handing both to an ActionCallback.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.BottomMenuDialog;

class LongClickListener implements AdapterView.OnItemLongClickListener {
   final NoticeFragment fragment;

   LongClickListener(NoticeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      // Removes the header rows (the fragment adds one hidden spacer) so the position matches the
      // adapter's numbering.
      position = position - fragment.listView.getHeaderViewsCount();
      if (fragment.adapter.getItemViewType(position) == 1)//点击了隐藏或显示按钮
      {
         // The footer toggle row gets no menu, and the long press is reported as not handled.
         return false;
      } else {
         BottomMenuDialog menu = new BottomMenuDialog(fragment.activity);
         EcalendarNoticeLightBean item = null;
         // Past rows follow the footer at index upcoming size, so with 3 upcoming entries position
         // 5 maps to past item 5 - 3 - 1 = 1.
         if (position > fragment.upcomingNotices.size()) {
            item = fragment.pastNotices.get(position - fragment.upcomingNotices.size() - 1);
         } else {
            item = fragment.upcomingNotices.get(position);
         }
         // Sub-categories above 999 get the second and third menu options shown; all others have
         // them hidden.
         if (item.subCatId > 999) {
            menu.setSecondAndThirdVisible(true, true);
         } else {
            menu.setSecondAndThirdVisible(false, false);
         }
         menu.setOnOptionSelectedListener(new ActionCallback(this, item, menu, position));
         menu.show();
      }
      return true;
   }
}
