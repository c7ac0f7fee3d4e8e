/*
 * Holds a calendar note entry with its weather details, background and media attachments, on top
 * of the inherited table-row fields. toJson4 flattens the four media lists (images, deleted
 * images, videos, deleted videos) into one "medias" array in a JSON string. fromJson4 reverses
 * this, routing each media back to a list by its type and action. fromJson4 also turns a legacy
 * top-level "image" value into an image attachment. truncateTitle writes a shortened title into
 * the inherited note field.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历笔记条目
 *
 */
public class EcalendarTableNoteBook extends EcalendarTableDataBean {
    public String city = "";
    public String weather = "";
    public String tempHigh = "";
    public String tempLow = "";
    public String date = "";

    /**
     * Starts as null, unlike the other three lists. toJson4 skips it while it is null, and
     * fromJson4 creates it only when the medias array is non-empty.
     */
    public ArrayList<NoteMedia> imageMedias = null;
    public ArrayList<NoteMedia> deletedImageMedias = new ArrayList<>();
    public ArrayList<NoteMedia> videoMedias = new ArrayList<>();
    public ArrayList<NoteMedia> deletedVideoMedias = new ArrayList<>();
    public String noteBg = "";

    /**
     * Marks the row as a note by setting the inherited lineType to 1 and subCatId to 0.
     */
    public EcalendarTableNoteBook() {
        lineType = 1;
        subCatId = 0;
    }

    /**
     * Writes every media from all four lists with the same seven keys, in the order images,
     * deleted images, videos, deleted videos. The source list is not recorded apart from each
     * media's own type and action, which is what fromJson4 uses to sort them back. On a
     * JSONException it prints the error and returns whatever was built so far.
     */
    public String toJson4() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("city", city);
            obj.put("weather", weather);
            obj.put("temph", tempHigh);
            obj.put("templ", tempLow);
            obj.put("note_bg", noteBg);
            JSONArray array = new JSONArray();
            if (imageMedias != null) {
                for (NoteMedia media : imageMedias) {
                    JSONObject object = new JSONObject();
                    object.put("path", media.path);
                    object.put("name", media.name);
                    object.put("size", media.size);
                    object.put("media_id", media.mediaId);
                    object.put("type", media.type);
                    object.put("action", media.action);
                    object.put("length", media.length);
                    array.put(object);
                }
            }
            if (deletedImageMedias != null) {
                for (NoteMedia media : deletedImageMedias) {
                    JSONObject object = new JSONObject();
                    object.put("path", media.path);
                    object.put("name", media.name);
                    object.put("size", media.size);
                    object.put("media_id", media.mediaId);
                    object.put("type", media.type);
                    object.put("action", media.action);
                    object.put("length", media.length);
                    array.put(object);
                }
            }
            if (videoMedias != null) {
                for (NoteMedia media : videoMedias) {
                    JSONObject object = new JSONObject();
                    object.put("path", media.path);
                    object.put("name", media.name);
                    object.put("size", media.size);
                    object.put("media_id", media.mediaId);
                    object.put("type", media.type);
                    object.put("action", media.action);
                    object.put("length", media.length);
                    array.put(object);
                }
            }
            if (deletedVideoMedias != null) {
                for (NoteMedia media : deletedVideoMedias) {
                    JSONObject object = new JSONObject();
                    object.put("path", media.path);
                    object.put("name", media.name);
                    object.put("size", media.size);
                    object.put("media_id", media.mediaId);
                    object.put("type", media.type);
                    object.put("action", media.action);
                    object.put("length", media.length);
                    array.put(object);
                }
            }
            obj.put("medias", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * A null or empty string returns at once and leaves every field untouched.
     */
    public void fromJson4(String json) {
        if (json == null || json.equals(""))
            return;
        // 城市 天气 温度
        try {
            JSONObject obj = new JSONObject(json);
            city = obj.has("city") ? obj.getString("city") : "";
            weather = obj.has("weather") ? obj.getString("weather") : "";
            tempHigh = obj.has("temph") ? obj.getString("temph") : "";
            tempLow = obj.has("templ") ? obj.getString("templ") : "";
            // optString yields an empty string when note_bg is absent.
            noteBg = obj.optString("note_bg");

            JSONArray array = obj.has("medias") ? obj.getJSONArray("medias")
                    : null;
            // A legacy non-empty image value becomes an extra attachment with type "1" and an
            // empty action, so it lands in imageMedias. Its "text" key is never read back, so that
            // media's name stays at its default.
            if (obj.has("image") && !"".equals(obj.getString("image"))) {
                //旧的image字段转为附件处理
                if (array == null) {
                    array = new JSONArray();
                }
                JSONObject object = new JSONObject();
                object.put("path", obj.getString("image"));
                object.put("text", "");
                object.put("size", "");
                object.put("media_id", "");
                object.put("type", "1");
                object.put("action", "");
                object.put("length", 0);
                array.put(object);
            }
            // All four lists are reset before refilling, so earlier contents are not kept.
            if (deletedImageMedias != null) {
                deletedImageMedias.clear();
            }
            if (videoMedias != null) {
                videoMedias.clear();
            }
            if (deletedVideoMedias != null) {
                deletedVideoMedias.clear();
            }
            // imageMedias is created or cleared only on this branch. With an empty or missing
            // array it is cleared if it exists but stays null if it was null.
            if (array != null && array.length() > 0) {
                if (imageMedias == null) {
                    imageMedias = new ArrayList<>();
                } else {
                    imageMedias.clear();
                }
                // Each entry has its own try/catch, so one bad entry is printed and skipped while
                // the rest are still read.
                for (int i = 0, len = array.length(); i < len; i++) {
                    try {
                        NoteMedia media = new NoteMedia();
                        JSONObject object = array.getJSONObject(i);
                        if (object.has("action")) {
                            media.action = object.getString("action");
                        }
                        if (object.has("path")) {
                            media.path = object.getString("path");
                        }
                        if (object.has("name")) {
                            media.name = object.getString("name");
                        }
                        if (object.has("size")) {
                            media.size = object.getString("size");
                        }
                        if (object.has("media_id")) {
                            media.mediaId = object.getString("media_id");
                        }
                        // A missing or non-numeric length becomes 0.
                        media.length = object.optInt("length", 0);
                        // Entries with no type, or with a type other than 1 or 2, are parsed but
                        // added to no list. getInt converts the legacy string "1" to 1, so the
                        // converted image still counts as an image.
                        if (object.has("type")) {
                            media.type = object.getInt("type");
                            if (media.type == 1) {
                                //根据附件的状态进行处理
                                if ("D".equals(media.action)) {
                                    deletedImageMedias.add(media);
                                } else {
                                    imageMedias.add(media);
                                }
                            } else if (media.type == 2) {
                                if ("D".equals(media.action)) {
                                    deletedVideoMedias.add(media);
                                } else {
                                    videoMedias.add(media);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (imageMedias != null) {
                    imageMedias.clear();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the result in the inherited note field and also returns it. A null or empty title
     * gives an empty string. A title longer than 30 characters keeps its first 30 characters plus
     * "...", so a 35-character title becomes 33 characters.
     */
    public String truncateTitle(String title) {
        if (title == null || "".equals(title)) {
            note = "";
        } else {
            if (title.length() > 30) {
                title = title.substring(0, 30) + "...";
            }
            note = title;
        }
        return note;
    }
}
