/*
 * Parses a JSON response string into one page of wishes with status, message, paging fields, a
 * has-more flag and the latest wish creation time across all users.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishPage {

    public int status;
    public String message;
    public int total;
    public int pageIndex = 1;
    public int totalPage = 1;
    public ArrayList<WishInfo> wishes = new ArrayList<WishInfo>();

    public boolean hasMore;

    // 记录全网用户发许愿的时间
    public long newWishCreateTime;

    public static WishPage parse(String optString) {
        // Null or empty input gives null, as does text that is not a JSON object, since page is
        // assigned only after that parse succeeds.
        if (TextUtils.isEmpty(optString)) {
            return null;
        }

        WishPage page = null;
        try {
            JSONObject json = new JSONObject(optString);
            page = new WishPage();
            page.message = json.optString("desc");
            page.status = json.optInt("status");

            json.optInt("version");
            JSONObject data = json.optJSONObject("data");

            // Without a data object the page keeps pageIndex and totalPage at 1 and an empty list;
            // with data, missing keys become 0 or false.
            if (data != null) {
                page.total = data.optInt("total");
                page.pageIndex = data.optInt("pageIndex");
                page.totalPage = data.optInt("totalPage");
                // has_more
                page.hasMore = data.optBoolean("has_more");
                // 全网用户发许愿的时间
                page.newWishCreateTime = data.optLong("new_wish_create_time");


                JSONArray array = data.optJSONArray("wishes");
                if (array != null) {
                    JSONObject jb = null;
                    for (int i = 0; i < array.length(); i++) {
                        jb = array.optJSONObject(i);

                        WishInfo item = WishInfo.fromJson(jb);
                        // Null results from WishInfo.fromJson are skipped, so wishes can hold
                        // fewer items than the array.
                        if (item != null) {

                            page.wishes.add(item);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A parsing error after the page is created leaves it partly filled, and that page is
            // still returned.
            e.printStackTrace();
        }
        return page;
    }
}
