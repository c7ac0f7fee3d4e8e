/*
 * Routes message 0, posted by LoadAppsThread after loading, to ExitPage.refreshList on the Looper
 * of the thread that created this handler.
 */
package cn.torralor.exitpage.view;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
  MessageHandler(ExitPage page) {
      super();
      this.outer = page;
  }

  @Override
  public void handleMessage(Message msg) {
      if(msg.what == 0) {
          this.outer.refreshList();
      }

      super.handleMessage(msg);
  }

  final ExitPage outer;
}
