/*
 * Parses one page of the cover story response: the top-level status, total and page counters, plus
 * a data array turned into CoverStoryItem objects.
 */
package cn.zenrilia.calendar.google.settings.cover;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverStoryList {
    public int page;
    public int total;
    public ArrayList<CoverStoryItem> items = new ArrayList<>();
    public int status;

    /**
     * Returns null for empty text, or for text that fails to parse as a JSON object before the
     * list is created.
     */
    public static CoverStoryList fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        CoverStoryList coverStoryList = null;
        try {
            JSONObject jSONObject = new JSONObject(json);
            coverStoryList = new CoverStoryList();
            jSONObject.optString("desc");
            coverStoryList.status = jSONObject.optInt("status");
            coverStoryList.total = jSONObject.optInt("total");
            coverStoryList.page = jSONObject.optInt("page");
            JSONArray optJSONArray = jSONObject.optJSONArray("data");
            // Entries that are not JSON objects give null from optJSONObject and are skipped. So a
            // data array of [{...}, 5] yields one item, and a missing array yields an empty list.
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    CoverStoryItem coverStoryItem = CoverStoryItem.fromJson(optJSONArray.optJSONObject(i));
                    if (coverStoryItem != null) {
                        coverStoryList.items.add(coverStoryItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverStoryList;
    }
}
