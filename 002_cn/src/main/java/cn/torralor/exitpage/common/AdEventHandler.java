/*
 * Filters one ad event and then routes it when EventDispatcher invokes it. Play events that report
 * a play time over 10000 are discarded. Events with persist 0 are buffered in the static
 * EventDispatcher.events list, which every handler shares. Any other persist value is written
 * straight to the AdDatabase event log. The buffer is sent to UploadManager as one batch on a
 * kind-1 event, a kind-2 "view", a kind-3 "return", or once it holds 30 entries.
 */
package cn.torralor.exitpage.common;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;
import app.content.AdEvent;

class AdEventHandler implements EventCallback{
    public AdEvent event;

    public AdEventHandler(AdEvent event){
        this.event = event;
    }
    @Override
    public void onEvent(EventDispatcher controller) {
        if(event == null){
            return;
        }

        // Play events whose play time "p_t" is above 10000 are dropped
        if(event.event.equals("play") &&
                !TextUtils.isEmpty(event.args)){
            // Starts at 0, so args that carry no readable play time always pass the filter.
            int playTime = 0;
            try {
                JSONObject json = new JSONObject(event.args);
                // JSON args without a "p_t" key are not filtered.
                if(json.has("p_t")){
                    playTime = json.optInt("p_t");
                    AppLogger.debug("devlog--->playTime:"+playTime);
                    if(playTime > 10000){
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // Fallback for args that are not JSON: the text after the first '=' is read as the
                // time. For example, "p_t=12000" splits to ["p_t","12000"], and since 12000 >
                // 10000 the event is dropped.
                try {
                    String[] sp = event.args.split("=");
                    if(sp.length > 1){
                        String playTimeStr = sp[1];
                        if(!TextUtils.isEmpty(playTimeStr)){
                            playTime = Integer.valueOf(playTimeStr);
                            AppLogger.debug("devlog--->playTime:"+playTime);
                            if(playTime > 10000){
                                return;
                            }
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
        if(event.persist == 0){
            EventDispatcher.events.add(event);
            AppLogger.debug("devlog--->adEventList:"+EventDispatcher.events.size());
            if(event.kind == 1 ||
                    (event.kind == 2 && event.event.equals("view")) ||
                    (event.kind == 3 && event.event.equals("return")) ||
                    EventDispatcher.events.size() >= 30){
                // The buffer is copied and then cleared before the upload call, so the upload gets
                // its own snapshot and later events start a fresh batch.
                UploadManager uploadManager = new UploadManager();
                ArrayList<AdEvent> datas = new ArrayList<>();
                datas.addAll(EventDispatcher.events);
                EventDispatcher.events.clear();
                uploadManager.uploadAdEvents(EventDispatcher.context, datas);
            }
        }else{
            //需要入库
            AdDatabase adDatabase = AdDatabase.getInstance(EventDispatcher.context);
            adDatabase.insertEventLog(event);
        }
    }
}
