/*
 * Requests each URL from setUrls in turn on a background thread through NetworkManager, retrying
 * once when the first result is not 200; results are otherwise ignored.
 */
package cn.zenrilia.calendar.google.custom.ad.download;

import android.os.AsyncTask;

import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.ArrayList;

public class PrefetchTask
  extends AsyncTask<Void, Integer, Void>
{
  ArrayList<String> urls;
  
  @Override
  protected Void doInBackground(Void... params)
  {
    for (int i = 0; i < urls.size(); i += 1)
    {
      String url = urls.get(i);
      // one retry when the first request fails
      if (NetworkManager.getInstance().fetchUrl(url) != 200) {
        NetworkManager.getInstance().fetchUrl(url);
      }
    }
    return null;
  }
  
  /**
   * Must be called before the task runs; doInBackground reads this list directly.
   */
  public void setUrls(ArrayList<String> list)
  {
    urls = list;
  }
}
