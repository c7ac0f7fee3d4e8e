package app.ad.cache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.content.AdEvent;
import app.content.AdEventRecord;
import cn.torralor.exitpage.common.ApiEndpoints;
import cn.torralor.exitpage.common.GzipUtils;

/**
 * Sends the exit page's statistics to the hosts that ApiEndpoints names: the stored ad counters
 * (as packets, to STATS_URL), the ad events (EVENT_LOG_URL) and the raw event records
 * (CE_LOG_URL). The data goes gzipped in the form field "data". What can't be sent stays in the
 * database for the next upload.
 */
public class UploadManager {

    /**
     * Packets that the server took (HTTP 200) are removed from the uuid table.
     */
    public void uploadCached(Context context, boolean isHasGPS) {
        try {
            String data = DeviceInfoCollector.getInstance(context).getUploadData(isHasGPS);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            if (post(context, ApiEndpoints.STATS_URL, data) == 200) {
                JSONArray packets = new JSONObject(data).getJSONArray("data");
                Set<String> ids = new HashSet<>();
                for (int i = 0; i < packets.length(); i++) {
                    ids.add(packets.getJSONObject(i).getString("id"));
                }
                if (!ids.isEmpty()) {
                    AdDatabase.getInstance(context).deleteUuidData(ids, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With events null, the events stored in the database are sent and, once taken, cleared.
     * Given events that can't be sent are stored instead.
     */
    public void uploadAdEvents(Context context, ArrayList<AdEvent> events) {
        AdDatabase db = AdDatabase.getInstance(context);
        boolean fromDb = events == null;
        if (fromDb) {
            events = new ArrayList<>();
            Cursor cursor = db.queryEventLog();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        AdEvent event = new AdEvent();
                        event.event = cursor.getString(1);
                        event.uuid = cursor.getString(2);
                        event.time = cursor.getLong(3);
                        event.cId = cursor.getInt(4);
                        event.cM = cursor.getString(5);
                        event.pos = cursor.getString(6);
                        event.md = cursor.getInt(7);
                        event.args = cursor.getString(8);
                        event.sn = cursor.getInt(9);
                        events.add(event);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        if (events.isEmpty()) {
            return;
        }
        int code = 0;
        try {
            JSONArray array = new JSONArray();
            for (AdEvent event : events) {
                JSONObject json = new JSONObject();
                json.put("e", event.event);
                json.put("uuid", event.uuid);
                json.put("t", event.time);
                json.put("c_id", event.cId);
                json.put("c_m", event.cM);
                json.put("pos", event.pos);
                json.put("md", event.md);
                json.put("args", event.args);
                json.put("sn", event.sn);
                array.put(json);
            }
            code = post(context, ApiEndpoints.EVENT_LOG_URL, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fromDb) {
            if (code == 200) {
                db.clearEventLog();
            }
        } else if (code != 200) {
            for (AdEvent event : events) {
                db.insertEventLog(event);
            }
        }
    }

    /**
     * Records that can't be sent are stored in the event data table.
     */
    public void uploadEventRecords(Context context, ArrayList<AdEventRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        int code = 0;
        try {
            JSONArray array = new JSONArray();
            for (AdEventRecord record : records) {
                JSONObject json = new JSONObject();
                json.put("event_key", record.eventKey);
                json.put("uuid", record.uuid);
                json.put("time", record.time);
                json.put("args", record.args);
                array.put(json);
            }
            code = post(context, ApiEndpoints.CE_LOG_URL, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code != 200) {
            AdDatabase.getInstance(context).insertEventDataList(records);
        }
    }

    private int post(Context context, String url, String data) throws Exception {
        if (!HttpClient2.isNetworkAvailable(context)) {
            return 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", GzipUtils.compress(data));
        return HttpClient2.getInstance(context).postForCode(url, params);
    }
}
