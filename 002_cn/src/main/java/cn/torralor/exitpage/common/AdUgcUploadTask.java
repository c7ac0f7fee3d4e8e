/*
 * Runnable that counts one UGC action for an ad id and type in the controller's AdDatabase. Then,
 * if a url was given, it opens that url through HttpClient2 and closes the stream straight away
 * without reading it. The database count is recorded before the request, so a failed or skipped
 * request still leaves the count in place.
 */
package cn.torralor.exitpage.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Map;

import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.HttpClient2;

class AdUgcUploadTask implements Runnable{
    final int adId;
    final int type;
    final Context context;
    final PeacockController controller;
    final String url;

    AdUgcUploadTask(PeacockController peacockController, Context context, int adId, int type, String url) {
        this.controller = peacockController;
        this.context = context;
        this.adId = adId;
        this.type = type;
        this.url = url;
    }

    @Override
    public void run() {
        // Fills the controller's shared db field on first use, so later tasks reuse the same
        // instance.
        if(controller.db == null){
            controller.db = AdDatabase.getInstance(context);
        }
        controller.db.incrementUgc(this.adId, this.type);

        AppLogger.debug("addAdUGCToDB+url id:"+adId+", type:"+type);

        if(!TextUtils.isEmpty(this.url)){
            try {
                // Only issuing the request matters; the response body is discarded. Exceptions are
                // printed and swallowed.
                InputStream in = HttpClient2.getInstance(context).openStream(this.url, (Map) null);
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
