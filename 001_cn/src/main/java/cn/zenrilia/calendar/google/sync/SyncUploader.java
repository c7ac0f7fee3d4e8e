/*
 * Turns local calendar rows and note groups that are not yet synced into JSON upload items for the
 * sync server. getPendingUploads handles groups: it first uploads local group images through
 * ImageUploader, then emits add, edit or delete category items chosen by each row's flag.
 * splitRecords walks the unsynced events. It physically deletes rows that were created and deleted
 * locally, skips preloaded rows, and sends each remaining row one of two ways. A row goes straight
 * to a JSON item through buildItemJson, or, when countMediaTypes finds local media, into a record
 * list for media handling; splitRecords then returns the media totals. New items are identified by
 * uuidPrefix plus the local id, and every event cursor is read by the same column positions.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncUploader extends Observable {
    /**
     * Created once by getInstance from the application context and reused afterwards.
     */
    private static SyncUploader instance = null;
    private Context context = null;
    /**
     * Read once in the constructor from SettingsStore. It is joined with a local row id to form
     * the uuid of "A" items; for a prefix P and local id 42 the uuid is "P42".
     */
    private String uuidPrefix = "";
    private SyncUploader(Context ctx) {
        context = ctx;
        uuidPrefix = SettingsStore.getInstance(ctx).getOrCreateRandomKey();
    }
    /**
     * 统计尚未上传的本地媒体数量，按type分为三类
     */
    public static int[] countMediaTypes(String dataStr) {
        // Index 0 counts pictures (media type 1, plus image, cover and "img" content entries),
        // index 1 counts type 2 and index 2 counts type 3.
        int[] types = new int[]{0,0,0};
        // Reset per media item: an item without "type" counts as type 2 (index 1), and types other
        // than 1, 2 or 3 are not counted.
        int type = 2;
        try {
            JSONObject dataObj = new JSONObject(dataStr);
            if (dataObj.has("medias")) {
                JSONArray medias = dataObj.getJSONArray("medias");
                int size = medias.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = medias.getJSONObject(i);
                    String p = item.has("path")?item.getString("path"):"";
                    String ac = item.has("action")?item.getString("action"):"";
                    // A media entry counts only if its path is non-empty, does not start with
                    // "http:", and its action is not "D". For example, medias
                    // [{path:"/a.jpg",type:1},{path:"http:x"},{path:"/b.amr"}] plus cover "/c.png"
                    // gives {2,1,0}.
                    if (!TextUtils.isEmpty(p) && !p.startsWith("http:") && (!ac.equals("D"))) {
                        if (item.has("type")) {
                            type = item.getInt("type");
                        } else {
                            type = 2;
                        }
                        if (type == 1) {
                            types[0]++;
                        } else if (type == 2) {
                            types[1]++;
                        } else if (type == 3) {
                            types[2]++;
                        }
                    }
                }
            }
            // The top-level image and cover fields count as pictures under the same non-empty,
            // non-"http:" rule.
            if (dataObj.has("image")) {
                String p = dataObj.getString("image");
                if (!TextUtils.isEmpty(p) && !p.startsWith("http:"))types[0]++;
            }
            if (dataObj.has("cover")) {
                String p = dataObj.getString("cover");
                if (!TextUtils.isEmpty(p) && !p.startsWith("http:"))types[0]++;
            }

            if (dataObj.has("content")) {
                // optJSONArray and optJSONObject return null rather than throwing when content is
                // not an array or an entry is not an object, so such entries are skipped.
                final JSONArray contentArray = dataObj.optJSONArray("content");
                if (contentArray!=null && contentArray.length()>0) {
                    for (int i = 0, len = contentArray.length(); i < len; i++) {
                        final JSONObject content = contentArray.optJSONObject(i);
                        if (content != null) {
                            if (TextUtils.equals("img", content.optString("type"))) {
                                final String data = content.optString("data");
                                if (!TextUtils.isEmpty(data) && !data.startsWith("http:"))
                                    types[0]++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On malformed JSON the counts gathered before the error are returned. splitRecords
            // treats any non-zero sum as needing media handling.
            e.printStackTrace();
        }
        return types;
    }
    /**
     * Returns the label name (column 4, labelName) of the first row only, or "" when there is no row or no
     * cursor.
     */
    private String queryCatName(int catid) {
        Cursor cursor = CalendarDatabase.getInstance(context).getGroupCursor(catid);
        String catname = "";
        if (null != cursor){
            // The loop body runs at most once, because it breaks after reading the first row.
            while (cursor.moveToFirst()) {
                catname = cursor.getString(4);
                break;
            }
            cursor.close();
        }
        return catname;
    }
    public static SyncUploader getInstance(Context ctx) {
        // Later calls ignore their context and return the first instance.
        if (null == instance)instance = new SyncUploader(ctx.getApplicationContext());
        return instance;
    }

    /**
     * 根据id获取一条的数据字符串
     */
    public JSONObject getItemJson(int id) {
        CalendarDatabase dbApi = CalendarDatabase.getInstance(context);
        Cursor cursor = dbApi.getEventById(id);
        if (null != cursor) {
            // Returns at most one item: the first row is handled and the method returns, and an
            // empty cursor ends with null.
            while (cursor.moveToFirst()) {
                String serverId = cursor.getString(1);
                int flag = cursor.getInt(2);
                // A row that was deleted locally (flag 7) and never got a server id is removed
                // from the database instead of being uploaded, and the caller gets null.
                if (flag == 7 && TextUtils.isEmpty(serverId)) {
                    dbApi.deleteById(id);
                    cursor.close();
                    return null;
                }
                JSONObject item = buildItemJson(cursor);
                cursor.close();
                return item;
            }
            cursor.close();
        }
        return null;
    }
    /**
     * Builds an upload item from the row at the cursor's current position without moving or
     * closing the cursor, so the caller owns the cursor. Column 0 is the local id, 1 the server
     * id, 2 the flag, 4 the tx, 5 the line type and 8 the group id.
     */
    private JSONObject buildItemJson(Cursor cursor) {
        JSONObject item = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            int rlid = cursor.getInt(0);
            String rsid = cursor.getString(1);
            int rflag = cursor.getInt(2);
            long rtxid = cursor.getLong(4);
            int rlineType = cursor.getInt(5);
            String action = "";
            // Flag 6 with a server id becomes an edit and flag 7 a delete. Anything else becomes
            // an add, including flag 6 without a server id, because the server has no copy to
            // edit.
            if (rflag == 6 && !TextUtils.isEmpty(rsid)) {
                action = "E";
            } else if (rflag == 7) {
                action = "D";
            } else {
                action = "A";
            }
            item.put("action", action);
            String catname = "";
            int catid = cursor.getInt(8);
            // A negative group id leaves catid as "", with no database lookup.
            if (catid >= 0)catname = queryCatName(catid);
            String subid = String.valueOf(cursor.getInt(28));
            // A zero sub category is replaced by a default for its line type; for example, line
            // type 4 with sub id 0 sends "4001". Other line types keep "0", and content.sub_catid
            // below still carries the raw column value.
            if (rlineType == 8 && subid.equals("0")) {
                subid = "8001";
            } else if (rlineType == 2 && subid.equals("0")) {
                subid = "1003";
            } else if (rlineType == 4 && subid.equals("0")) {
                subid = "4001";
            } else if (rlineType == 5 && subid.equals("0")) {
                subid = "5014";
            } else if (rlineType == 3 && subid.equals("0")) {
                subid = "1000";
            }
            item.put("catid",catname);
            item.put("sub_catid", subid);
            // Adds are matched by the client uuid. Edits and deletes refer to the server contentId
            // and carry the row's tx.
            if(action.equals("A")) {
                item.put("uuid",uuidPrefix + rlid);
            } else {
                item.put("contentId", rsid);
                item.put("tx", rtxid);
            }
            switch (rlineType) {
                case 3:
                    item.put("contentType", "EVENT");
                    break;
                case 4:
                    item.put("contentType", "TODO");
                    break;
                case 5:
                    item.put("contentType", "ALERT");
                    break;
                case 2:
                    item.put("contentType", "FESTIVAL");
                    break;
                case 8:
                    item.put("contentType", "REC");
                    break;
                case 1:
                    item.put("contentType", "NOTE");
                    break;
                case 10:
                    item.put("contentType", "ARTICLE");
                    break;
                // Any line type without its own case, for example 9, is sent as NOTE.
                default:
                    item.put("contentType", "NOTE");
                    break;
            }
            // Delete items carry only the action, ids and type, with no content object.
            if (!action.equals("D")) {
                content.put("title", cursor.getString(6));
                content.put("note", cursor.getString(7));
                content.put("catId", catname);
                content.put("isRing", cursor.getInt(9));
                content.put("ring", cursor.getString(10));
                content.put("isNormal", cursor.getInt(11));
                content.put("syear", cursor.getInt(12));
                content.put("smonth", cursor.getInt(13));
                content.put("sdate", cursor.getInt(14));
                content.put("shour", cursor.getInt(15));
                content.put("sminute", cursor.getInt(16));
                content.put("nyear", cursor.getInt(17));
                content.put("nmonth", cursor.getInt(18));
                content.put("ndate", cursor.getInt(19));
                content.put("nhour", cursor.getInt(20));
                content.put("nminute", cursor.getInt(21));
                content.put("advance", cursor.getLong(22));
                content.put("cycle", cursor.getInt(23));
                content.put("cycleWeek", cursor.getInt(24));
                // Column 25 holds the JSON that countMediaTypes scans. Any exception while filling
                // stops the rest of the fields, and the partly filled item is still logged and
                // returned.
                content.put("data", cursor.getString(25).trim());
                content.put("update_time", cursor.getLong(30));
                content.put("otherData", cursor.getString(26));
                content.put("time", cursor.getLong(27));
                content.put("sub_catid", cursor.getInt(28));
                content.put("format_versioncode", cursor.getLong(29));
                content.put("star", cursor.getInt(31));
                item.put("content", content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtils.log("SynService--->upload item:" + item);
        return item;
    }
    /**
     * Reads all unsynced group rows into LabelBean objects and closes the cursor before any image
     * upload, so no cursor stays open during network calls.
     */
    public JSONArray getPendingUploads() {
        CalendarDatabase dbApi = CalendarDatabase.getInstance(context);
        ArrayList<LabelBean> labelBeans = new ArrayList<>();
        Cursor cursor = dbApi.getUnsyncedGroups();
        if (null != cursor && cursor.moveToFirst()) {
            do {
                LabelBean labelBean = new LabelBean();
                labelBean.id = cursor.getInt(0);
                labelBean.sid = cursor.getString(1);
                labelBean.flag = cursor.getInt(2);
                labelBean.isSync = cursor.getInt(3);
                labelBean.labelName = cursor.getString(4);
                labelBean.image = cursor.getString(5);
                labelBean.time = cursor.getLong(6);
                labelBean.isShow = cursor.getInt(9);
                labelBean.isNotice = cursor.getInt(10);
                labelBeans.add(labelBean);
            } while (cursor.moveToNext());
        }
        if (null != cursor)cursor.close();
        JSONArray items = new JSONArray();
        // Created only when the first group with a local image needs uploading, and then reused
        // for the other groups.
        ImageUploader imageUploader = null;
        for (LabelBean l : labelBeans){
            try {
                // Group images with a local path are uploaded unless the group is being deleted.
                // On status "1000" the returned url replaces the path in both the bean and the
                // database, so later runs see "http:" and skip it. On failure the local path
                // stays, is retried next time, and is still sent in this run's item.
                if (!TextUtils.isEmpty(l.image) && !l.image.startsWith("http:") && l.flag != 7) {
                    if (null == imageUploader){
                        imageUploader = new ImageUploader(context);
                    }
                    JSONObject resp = imageUploader.upload(l.image);
                    if (resp.has("status") && resp.getString("status").equals("1000")) {
                        l.image = resp.getString("url");
                        dbApi.updateNoteGroup(l);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Flag 5 always becomes an add keyed by uuid. Flag 6 becomes an edit by server
                // catid when sid is not "", and otherwise an add. Flag 7 becomes a delete only
                // when sid is not ""; otherwise the group is removed locally and no item is sent.
                // Other flags produce no item.
                if (l.flag == 5) {
                    JSONObject newCat = new JSONObject();
                    newCat.put("action","A");
                    newCat.put("catname",l.labelName);
                    newCat.put("ctype","NOTE");
                    newCat.put("catimage",l.image);
                    newCat.put("uuid", uuidPrefix + l.id);
                    items.put(newCat);
                } else if (l.flag == 6) {
                    JSONObject editCat = new JSONObject();
                    if (!"".equals(l.sid)) {
                        editCat.put("action", "E");
                        editCat.put("catid", l.sid);
                    } else {
                        editCat.put("action","A");
                        editCat.put("uuid", uuidPrefix + l.id);
                    }
                    editCat.put("catname",l.labelName);
                    editCat.put("ctype","NOTE");
                    editCat.put("catimage",l.image);
                    items.put(editCat);
                } else if (l.flag == 7) {
                    if (!"".equals(l.sid)) {
                        JSONObject deleteCat = new JSONObject();
                        deleteCat.put("action", "D");
                        deleteCat.put("ctype","NOTE");
                        deleteCat.put("catid", l.sid);
                        items.put(deleteCat);
                    } else {
                        dbApi.deleteNoteBookGroup(l.id);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        labelBeans.clear();
        return items;
    }
    /**
     * Fills the two caller-supplied lists and returns the total media counts as {pictures, type 2,
     * type 3}. The lists are appended to, not cleared.
     */
    public int[] splitRecords(ArrayList<JSONObject>  items, ArrayList<EcalendarTableDataBean> records) {
        CalendarDatabase dbApi = CalendarDatabase.getInstance(context);
        int[] mediaTypes = new int[]{0,0,0};
        int pics = 0;
        int audios = 0;
        int videos = 0;
        // Rows are read by the same column positions that buildItemJson uses.
        Cursor cursor = dbApi.getUnsyncedEvents();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    int lid = cursor.getInt(0);
                    String sid = cursor.getString(1);
                    int flag = cursor.getInt(2);
                    int ltype = cursor.getInt(5);
                    if (flag == 7 && TextUtils.isEmpty(sid)) {
                        // 本地创建并且后来删除的，不需要处理，采用物理删除
                        dbApi.deleteById(lid);
                        // In a do-while, continue jumps to the moveToNext condition, so skipped
                        // rows still advance the cursor.
                        continue;
                    }
                    String other = cursor.getString(26);
                    if (!TextUtils.isEmpty(other) && other.contains("preLoadData_")) {
                        // otherData中包含有preLoadData_的，不需要上传
                        continue;
                    }
                    boolean isYun = false;
                    // Only these line types are scanned for media. Any other line type, for
                    // example 4, is never routed to records and is always built as a plain item.
                    if (ltype == 1 || ltype == 3
                            || ltype == 8 || ltype == 2
                            || ltype == 5 || ltype == 10) {
                        int[] rmedia = countMediaTypes(cursor.getString(25));
                        if (rmedia[0] + rmedia[1] + rmedia[2] > 0) {
                            // 需要云端处理
                            isYun = true;
                            pics += rmedia[0];
                            audios += rmedia[1];
                            videos += rmedia[2];
                        }
                    } else {
                        // 该类型不含媒体数据
                        isYun = false;
                    }
                    // Rows without local media are ready to send now. Rows with local media go to
                    // records with their raw data, so the media can be handled before an item is
                    // built.
                    if (!isYun) {
                        JSONObject item = buildItemJson(cursor);
                        if (null != item) {
                            items.add(item);
                        }
                    } else {
                        EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
                        record.eventId = cursor.getInt(0);
                        record.serverId = cursor.getString(1);
                        record.flag = cursor.getInt(2);
                        record.syncState = cursor.getInt(3);
                        record.txId = cursor.getLong(4);
                        record.lineType= cursor.getInt(5);
                        record.subCatId = cursor.getInt(28);
                        record.title = cursor.getString(6);
                        record.note = cursor.getString(7);
                        record.data = cursor.getString(25);
                        record.otherData = cursor.getString(26);
                        record.time = cursor.getLong(27);
                        // The tag is set to the row's data string as read from column 25.
                        record.setTag(record.data);
                        records.add(record);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        // Totals are summed over the routed rows; for example, rows counting {1,0,0} and {2,1,0}
        // give {3,1,0}.
        mediaTypes[0] = pics;
        mediaTypes[1] = audios;
        mediaTypes[2] = videos;
        return mediaTypes;
    }
}
