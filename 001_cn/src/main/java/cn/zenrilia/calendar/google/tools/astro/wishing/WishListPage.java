/*
 * Parses one page of a wish list JSON reply into its status, total and page numbers plus the
 * WishInfo entries built from the data array.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListPage {
    public int status;
    public int total;
    public int page;
    public ArrayList<WishInfo> wishes = new ArrayList<>();
    /**
     * Null or empty input gives null, and so does unparseable JSON, since the page is created only
     * after the JSONObject; desc and version are read but discarded, missing numbers default to 0,
     * and null results from WishInfo.fromJson are skipped.
     */
    public static WishListPage parse(String jsonStr){
        if(TextUtils.isEmpty(jsonStr))
            return null;
        WishListPage page = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            page = new WishListPage();
            jsonObject.optString("desc");
            page.status = jsonObject.optInt("status");
            jsonObject.optInt("version");
            page.total = jsonObject.optInt("total");
            page.page = jsonObject.optInt("page");
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray!=null){
                for(int i=0;i<jsonArray.length();i++){
                    WishInfo wish = WishInfo.fromJson(jsonArray.optJSONObject(i));
                    if(wish!=null){
                        page.wishes.add(wish);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return page;
    }
}
