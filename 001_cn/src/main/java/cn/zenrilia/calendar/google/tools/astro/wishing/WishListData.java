/*
 * Parses a JSON wish-list response into its status, the data object's guide_url and the WishInfo
 * entries built by WishInfo.fromJson.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListData {
    public ArrayList<WishInfo> wishes = new ArrayList<>();
    public String guideUrl = "";
    public int status;

    public static WishListData parse(String responseString, boolean resetNewPraiseNum) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // Stays null if the JSON itself fails to parse. A failure after construction returns the
        // partly filled object.
        WishListData data = null;
        try {
            JSONObject response = new JSONObject(responseString);
            data = new WishListData();
            String desc = response.optString("desc");
            data.status = response.optInt("status");
            int version = response.optInt("version");
            JSONObject dataObject = response.optJSONObject("data");
            if (dataObject != null) {
                data.guideUrl = dataObject.optString("guide_url");
                JSONArray wishes = dataObject.optJSONArray("wishes");
                if (wishes != null) {
                    for (int i = 0; i < wishes.length(); i++) {
                        WishInfo wishInfo = WishInfo.fromJson(wishes.optJSONObject(i));
                        // Entries that fromJson returns as null are skipped, so the list can be
                        // shorter than the JSON array.
                        if (wishInfo != null) {
                            // When requested, zeroes each wish's new-praise count so no badge
                            // appears for it.
                            if (resetNewPraiseNum)
                                wishInfo.newPraiseCount = 0;
                            data.wishes.add(wishInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
