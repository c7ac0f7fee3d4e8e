/*
 * Sends a sync request to the authenticated sync endpoint and turns the JSON reply into an
 * EventBundle. requestSync adds the app key and the common network parameters, then posts to a URL
 * whose path comes from SyncSettings. parseSyncResponse reads the categories, the count of
 * remaining items, the synced records and the per-item errors. The client key is read once in the
 * constructor and shared by both steps. The parser removes it from any uuid, so each uuid becomes
 * the local id the record was uploaded with. An empty reply throws, and so does a missing required
 * field.
 */
package cn.zenrilia.calendar.google.data;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.CategoryInfo;
import cn.zenrilia.calendar.google.bean.EventBundle;
import cn.zenrilia.calendar.google.bean.NameInfo;
import cn.zenrilia.calendar.google.bean.SyncNoteBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncClient {
    private Context context;
    /**
     * Filled in by the constructor from SettingsStore and used only to strip the key from returned
     * uuids.
     */
    private String userId = "";

    public SyncClient(Context context) {
        this.context = context;
        SettingsStore settings = SettingsStore.getInstance(context);
        userId = settings.getOrCreateRandomKey();
    }

    private EventBundle parseSyncResponse(String syncResult) throws Exception {
        ViewUtils.log("同步数据:"+syncResult);
        EventBundle bundle = new EventBundle();
        if(TextUtils.isEmpty(syncResult))
            throw new Exception();
        JSONObject rootSyncObject = new JSONObject(syncResult);
        // The status string is stored in title. Any value other than "1000" returns a bundle with
        // only title set.
        if (rootSyncObject.has("status")) {
            bundle.title = rootSyncObject.getString("status");
        }

        if (!bundle.title.equals("1000"))
            return bundle;

        // A successful reply must contain "data"; getJSONObject throws if it is missing.
        JSONObject data = rootSyncObject.getJSONObject("data");

        if (data.has("cats")) {
            JSONObject cats = data.getJSONObject("cats");
            if (cats.has("full")) {
                JSONArray arrayCats = cats.getJSONArray("full");
                int catSize = arrayCats.length();
                // The categories list is created only when "cats" contains "full", so other
                // replies leave categories at the EventBundle default.
                bundle.categories = new ArrayList<CategoryInfo>();

                for (int i = 0; i < catSize; i++) {
                    JSONObject catObj = arrayCats.getJSONObject(i);
                    CategoryInfo cat = new CategoryInfo();
                    cat.catImage = catObj.getString("catimage");
                    cat.catId = catObj.getString("catid");
                    cat.catName = catObj.getString("catname");
                    if (catObj.has("uuid")) {
                        // replace removes every occurrence of the key, not just a leading one.
                        cat.uuid = catObj.getString("uuid").replace(userId, "");
                    }
                    bundle.categories.add(cat);
                }
            }
        }

        if (data.has("sync")) {
            JSONObject sync = data.getJSONObject("sync");
            // The remaining count defaults to 0 and is clamped to 0 when negative; "left": -3
            // gives count 0.
            int count = 0;
            if (sync.has("left")) {
                count = sync.getInt("left");
            }
            bundle.count = count;
            if (count < 0) {
                bundle.count = 0;
            }

            if (sync.has("synced")) {
                JSONArray syncArray = sync.getJSONArray("synced");
                int syncSize = syncArray.length();

                for (int j = 0; j < syncSize; j++) {
                    JSONObject synced = syncArray.getJSONObject(j);
                    SyncNoteBean syncRecord = new SyncNoteBean();
                    syncRecord.sid = synced.getString("id");
                    // tx arrives as a string and is parsed with Long.valueOf, so a non-numeric
                    // value throws NumberFormatException and the whole parse fails.
                    syncRecord.tx = Long.valueOf(synced.getString("tx"));
                    syncRecord.action = synced.getString("act");
                    syncRecord.type = synced.getString("type");
                    syncRecord.groupSid = synced.getString("catid");
                    if (synced.has("content")) {
                        syncRecord.json = synced.getString("content");
                    }
                    // Records are appended to the existing entries list from EventBundle.
                    syncRecord.actTime = synced.getString("actTime");
                    // An uploaded record comes back with the uuid it was sent with: the key
                    // followed by its local row id.
                    if (synced.has("uuid")) {
                        syncRecord.id = synced.getString("uuid").replace(userId, "");
                    }
                    bundle.entries.add(syncRecord);
                }
            }

            if (sync.has("error")) {
                if (sync.has("error")) {
                    JSONArray errorArray = sync.getJSONArray("error");
                    int errorSize = errorArray.length();
                    // records is created only when the error array is non-empty; an empty array
                    // leaves it at the EventBundle default.
                    if (errorSize > 0) {
                        bundle.records = new ArrayList<NameInfo>();
                    }
                    for (int k = 0; k < errorSize; k++) {
                        JSONObject synced = errorArray.getJSONObject(k);
                        NameInfo name = new NameInfo();
                        name.name = synced.getString("id");
                        // getString on act and type still throws a JSONException if either key is
                        // missing, which fails the parse.
                        synced.getString("act");
                        synced.getString("type");
                        // For errors, name carries the server item id and alias carries the error
                        // code.
                        name.alias = synced.getString("errorcode");
                        bundle.records.add(name);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Adds the app key and common parameters straight into the caller's Hashtable, so the caller's
     * map is changed. Network failures and parse exceptions reach the caller.
     */
    public EventBundle requestSync(Hashtable<String, String> values) throws Exception {
        NetworkManager networkManager = NetworkManager.getInstance();
        values.put("app_key", "92440102");
        NetworkManager.addCommonParams(ApplicationManager.appContext, values);

        SyncSettings settings = SyncSettings.getInstance(context);

        ViewUtils.log("同步数据参数："+values);

        // The sync path from SyncSettings is appended to the base authenticated sync URL.
        String syncUrl = ApiUrls.authSyncUrl + settings.getSyncPath();
        String syncResult = networkManager.post(syncUrl, values);

        return parseSyncResponse(syncResult);
    }

}
