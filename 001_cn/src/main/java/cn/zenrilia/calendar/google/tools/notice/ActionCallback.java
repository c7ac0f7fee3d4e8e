/*
 * Handles the option picked in the bottom menu that a long press on a notice row opens, acting on
 * the bean and list position captured when that menu was built. Option 1 shares the notice text
 * and link, option 2 opens the edit screen for three sub-categories, option 3 asks before
 * removing, and option 4 opens the detail view. All work reaches the fragment through the
 * LongClickListener that created this callback.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.content.Intent;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.BottomMenuDialog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

class ActionCallback implements BottomMenuDialog.OnOptionSelectedListener {
   final LongClickListener longClickListener;
   final EcalendarNoticeLightBean bean;
   final BottomMenuDialog menu;
   /**
    * Already corrected for list header rows, so it indexes the adapter's layout of upcoming rows,
    * footer row, then past rows.
    */
   final int position;

   ActionCallback(LongClickListener longClickListener, EcalendarNoticeLightBean bean, BottomMenuDialog menu, int position) {
      this.longClickListener = longClickListener;
      this.bean = bean;
      this.menu = menu;
      this.position = position;
   }

   @Override
   public void onOptionSelected(int option) {
      switch (option) {
         case 1:
            longClickListener.fragment.shareHelper = new ShareDialog(longClickListener.fragment.activity);
            longClickListener.fragment.shareHelper.setShareContent(longClickListener.fragment.buildNoticeText(bean), longClickListener.fragment.getString(R.string.app_name), StoragePaths.shareIconPath, "");
            longClickListener.fragment.shareHelper.setShareSource(longClickListener.fragment.buildNoticeText(bean));
            longClickListener.fragment.shareHelper.setShareLink(bean.serverId);
            longClickListener.fragment.shareHelper.show();
            // Posts OpenNoticeRunnable on the fragment's handler 100 ms after the share dialog is
            // shown.
            longClickListener.fragment.handler.postDelayed(new OpenNoticeRunnable(this), 100);
            menu.cancel();
            break;
         case 2:
            // Only sub-categories 1003, 1004 and 1005 open the edit screen, with selectType 2; for
            // any other the menu just closes.
            switch (bean.subCatId) {
               case 1003:
               case 1004:
               case 1005:
                  Intent intent = new Intent(longClickListener.fragment.activity, UGCDataAddActivity.class);
                  intent.putExtra("selectType", 2);
                  intent.putExtra("data_id", bean.eventId);
                  intent.putExtra("data_sub_catid", bean.subCatId);
                  longClickListener.fragment.activity.startActivity(intent);
                  break;
               default:
                  break;
            }
            menu.cancel();
            break;
         case 3:
            // The menu closes before the confirmation dialog appears; removal happens only through
            // OK, in RemoveClickListener, and Cancel does nothing.
            menu.cancel();
            MessageDialog dialog = new MessageDialog(longClickListener.fragment.activity);
            dialog.setTitle(R.string.notice_message);
            dialog.setMessageId(R.string.confirm_delete);
            dialog.setFirstButton(R.string.ok, new RemoveClickListener(this));
            dialog.setSecondButton(R.string.cancel, null);
            dialog.show();
            break;
         case 4:
            // Same copy of the next occurrence date as the fragment's item-click handler makes
            // before showDetail.
            bean.shareCount = bean.nextYear;
            bean.viewCount = bean.nextMonth;
            bean.typeCode = bean.nextDay;
            new CalendarItemActions(longClickListener.fragment.getActivity()).showDetail(bean);
            menu.cancel();
            break;
         default:
            break;
      }
   }
}
