/*
 * Parses a festival JSON string into a list of FestivalCard objects, one for each object in its
 * cards array. Empty input returns null; any parse error is printed, and the instance is returned
 * partly filled or empty.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节日信息
 */
public class FestivalInfo {
    public ArrayList<FestivalCard> cards = new ArrayList<>();

    public static FestivalInfo fromJson(String content) {
        if(TextUtils.isEmpty(content)){
            return null;
        }
        FestivalInfo festivalInfo = null;
        try {
            JSONObject object = new JSONObject(content);
            festivalInfo = new FestivalInfo();
            object.optString("disp_name");
            object.optInt("area");
            object.optInt("type");
            // getJSONArray throws when cards is missing or is not an array, so that case yields an
            // instance with no cards.
            JSONArray cardArray = object.getJSONArray("cards");
            if (cardArray != null) {
                for (int i = 0; i < cardArray.length(); i++) {
                    FestivalCard card = FestivalCard.fromJson(cardArray.optJSONObject(i));
                    // Entries that are not JSON objects give null cards, which are skipped.
                    if (card != null) {
                        festivalInfo.cards.add(card);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return festivalInfo;
    }
}
