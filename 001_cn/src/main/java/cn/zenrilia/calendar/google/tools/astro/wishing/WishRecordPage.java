/*
 * Parses a praise record reply: status from the top level and, under data, the read times, page
 * size and a records array turned into PraiseUser entries.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishRecordPage {
    public int status;
    public long lastReadTime;
    public long lastTime;
    public int pageSize;
    public ArrayList<PraiseUser> records = new ArrayList<>();
    /**
     * Null or empty input and unparseable JSON give null; a reply without a data object still
     * yields a page holding only status, with zero times and an empty record list. Fields missing
     * inside data default to 0, and null results from PraiseUser.fromJson are skipped, so records
     * can be shorter than the array.
     */
    public static WishRecordPage parse(String jsonStr){
        if(TextUtils.isEmpty(jsonStr))
            return null;
        WishRecordPage page = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            page = new WishRecordPage();
            jsonObject.optString("desc");
            page.status = jsonObject.optInt("status");
            jsonObject.optInt("version");
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                page.lastReadTime = data.optLong("last_read_time");
                page.lastTime = data.optLong("last_time");
                page.pageSize = data.optInt("page_size");
                JSONArray jsonArray = data.optJSONArray("records");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PraiseUser record = PraiseUser.fromJson(jsonArray.optJSONObject(i));
                        if (record != null) {
                            page.records.add(record);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return page;
    }
}
