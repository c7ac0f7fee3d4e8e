/*
 * Builds one festival card from a JSON object: a title, a list of icon-area tag items parsed by
 * FestivalInfoItem.fromJson, and a list of non-empty detail strings, with expanded starting true.
 * FestivalInfo.fromJson creates one card for each object in its cards array.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节日卡片
 */
public class FestivalCard {
    public String title = "";//标题
    /**
     * Read and flipped by FestivalDetailsIntroduceView; while it is true, that view gives the
     * summary a fixed height of five lines.
     */
    public boolean expanded = true;
    public ArrayList<FestivalInfoItem> tags = new ArrayList<>();//图标区域数据
    public ArrayList<String> details = new ArrayList<>();//详情数据

    public static FestivalCard fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        FestivalCard card = new FestivalCard();
        card.title = object.optString("title");
        JSONArray tagsArray = object.optJSONArray("tags");
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                // Entries for which FestivalInfoItem.fromJson returns null are skipped, so tags
                // holds no null items.
                FestivalInfoItem item = FestivalInfoItem.fromJson(tagsArray.optJSONObject(i));
                if (item != null) {
                    card.tags.add(item);
                }
            }
        }
        JSONArray detailArray = object.optJSONArray("detail");
        if (detailArray != null) {
            for (int i = 0; i < detailArray.length(); i++) {
                // Empty strings are dropped, so details holds only non-empty text; whitespace-only
                // text still passes and is trimmed later by setSummary.
                if (TextUtils.isEmpty(detailArray.optString(i))) {
                    continue;
                }
                card.details.add(detailArray.optString(i));
            }
        }
        return card;
    }
}
