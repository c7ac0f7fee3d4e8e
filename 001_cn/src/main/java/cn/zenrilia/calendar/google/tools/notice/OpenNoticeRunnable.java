/*
 * Posted 100 ms after the long-press share dialog opens; it calls ScreenshotHelper with the
 * fragment's activity, handler and the code 12.
 */
package cn.zenrilia.calendar.google.tools.notice;

import cn.zenrilia.calendar.google.common.ScreenshotHelper;

class OpenNoticeRunnable implements Runnable {
   final ActionCallback actionCallback;

   OpenNoticeRunnable(ActionCallback actionCallback) {
      this.actionCallback = actionCallback;
   }

   @Override
   public void run() {
      ScreenshotHelper.captureActivityNotify(actionCallback.longClickListener.fragment.activity, actionCallback.longClickListener.fragment.handler, 12);
   }
}
