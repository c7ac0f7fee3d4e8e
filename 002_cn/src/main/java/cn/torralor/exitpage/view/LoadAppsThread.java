/*
 * Reads cached entries on a background thread into the ExitPage's items list. It then marks the
 * load done with argument 1 and posts message 0, so the page's handler refreshes the list on its
 * own thread. When the query returns null, neither step happens.
 */
package cn.torralor.exitpage.view;

import android.database.Cursor;
import app.ad.cache.AdDatabase;
import app.content.ContentItem;

class LoadAppsThread extends Thread {
  LoadAppsThread(ExitPage page) {
      super();
      this.outer = page;
  }

  @Override
  public void run() {
      Cursor cursor = AdDatabase.getInstance(outer.context).queryCache(String.valueOf(1), "next", 0);
      if(cursor != null) {
          if(cursor.moveToFirst()) {
              do {
                  ContentItem item = new ContentItem();
                  // Columns are read by fixed index (1, 4, 5, 6, 8, 9, 10), so they must match the
                  // column order of the cursor that queryCache returns.
                  item.id = cursor.getLong(1);
                  item.title = cursor.getString(4);
                  item.pkg = cursor.getString(5);
                  item.iconUrl = cursor.getString(6);
                  item.actionUrl = cursor.getString(8);
                  item.desc = cursor.getString(9);
                  item.details = cursor.getString(10);
                  outer.items.add(item);
              }
              while(cursor.moveToNext());
          } else {
              cursor.close();
          }

          if(!cursor.isClosed()) {
              cursor.close();
          }

          this.outer.markLoaded(1);
          this.outer.handler.sendEmptyMessage(0);
      }
  }

  final ExitPage outer;
}
