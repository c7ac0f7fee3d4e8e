/*
 * Adds one AdEventRecord to the static EventDispatcher.pendingRecords buffer. The whole buffer is
 * sent to uploadEventRecords when uploadMode is 1 or when the buffer reaches 30 records. For
 * example, with mode 0, records 1 to 29 wait in the buffer, and the 30th sends all 30 in one call.
 */
package cn.torralor.exitpage.common;

import java.util.ArrayList;

import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;
import app.content.AdEventRecord;

class ImmediateEventHandler implements EventCallback{
    public AdEventRecord event;
    public int uploadMode;

    public ImmediateEventHandler(AdEventRecord event, int uploadMode){
        this.event = event;
        this.uploadMode = uploadMode;
    }
    @Override
    public void onEvent(EventDispatcher adController) {
        EventDispatcher.pendingRecords.add(event);
        AppLogger.debug("devlog--->onEventUpload size:"+EventDispatcher.pendingRecords.size());
        if (uploadMode == 1 || EventDispatcher.pendingRecords.size() >= 30) {
            UploadManager adManager = new UploadManager();
            // Copies the buffer and then clears it, so the upload works on its own list and new
            // records start the next batch.
            ArrayList<AdEventRecord> datas = new ArrayList<>();
            datas.addAll(EventDispatcher.pendingRecords);
            EventDispatcher.pendingRecords.clear();
            adManager.uploadEventRecords(EventDispatcher.context, datas);
        }
    }
}
