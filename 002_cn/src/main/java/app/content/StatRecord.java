/*
 * A per-entry statistics record of view, click, landing and start counts, built either empty or
 * from a JSON object whose counts use the single-letter keys V, C, L and S. clone gives a shallow
 * copy so counts can be snapshotted and changed separately, and toString prints the fields for
 * logging.
 */
package app.content;

import org.json.JSONObject;

/**
 * Cloneable is implemented so that super.clone() in clone can copy the fields.
 */
public class StatRecord extends BaseEntity implements Cloneable {
    public int localId;
    public int id;
    public String dexId;
    public String pkg;
    public int viewCount;
    public int clickCount;
    public int landingCount;
    public int startCount;
    public String callbackData;
    public int page;
    public int times;
    public int isUpload;
    public boolean isAddViewCount;
    public String key;
    public long time;
    public String tag;

    public StatRecord() {
        dexId = "";
        pkg = "";
        viewCount = 0;
        clickCount = 0;
        landingCount = 0;
        startCount = 0;
        callbackData = "";
        key = "";
        // Both constructors start tag at this value, and nothing in this class changes it.
        tag = "peacock";
    }

    /**
     * Repeats the empty constructor's defaults before reading, so a missing key or a failed read
     * leaves those defaults. Keys are "dexid", "V", "C", "L", "S" and "callbackData".
     */
    public StatRecord(JSONObject jsonObject) {
        dexId = "";
        pkg = "";
        viewCount = 0;
        clickCount = 0;
        landingCount = 0;
        startCount = 0;
        callbackData = "";
        key = "";
        tag = "peacock";

        try {
            // A value of the wrong type throws, and the catch prints it, so fields after the
            // failing read keep their defaults while earlier ones are already set.
            id = jsonObject.has("id") ? jsonObject.getInt("id") : 0;
            dexId = jsonObject.has("dexid") ? jsonObject.getString("dexid") : "";
            viewCount = jsonObject.has("V") ? jsonObject.getInt("V") : 0;
            clickCount = jsonObject.has("C") ? jsonObject.getInt("C") : 0;
            landingCount = jsonObject.has("L") ? jsonObject.getInt("L") : 0;
            startCount = jsonObject.has("S") ? jsonObject.getInt("S") : 0;
            if (jsonObject.has("cacheKey")) {
                jsonObject.getString("cacheKey");
            }
            if (jsonObject.has("callbackData")) {
                callbackData = jsonObject.getString("callbackData");
            } else {
                callbackData = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field-by-field shallow copy; the String fields are shared, which is harmless because Strings
     * are immutable.
     */
    @Override
    public StatRecord clone() {
        try {
            return (StatRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // On failure the same instance is returned, so a caller changing the "copy" would
            // change the original.
            return this;
        }
    }

    /**
     * Covers the counters and identifiers but not dexId, callbackData or tag.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ADUgcBean [localId=").append(localId).append(", id=").append(id).append(", pkg=").append(pkg).append(", viewCount=").append(viewCount).append(", clickCount=").append(clickCount).append(", landingCount=").append(landingCount).append(", startCount=").append(startCount).append(", page=").append(page).append(", times=").append(times).append(", isUpload=").append(isUpload).append(", key=").append(key).append(", time=").append(time).append(", isAddViewCount=").append(isAddViewCount).append("]");
        return sb.toString();
    }
}
