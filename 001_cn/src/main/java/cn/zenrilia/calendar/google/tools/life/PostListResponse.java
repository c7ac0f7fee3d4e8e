/*
 * Holds one page of results as a pageToken and a list of LifeCard.TagItem, mapped by field name
 * with Gson in both directions.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PostListResponse {
    public String pageToken;
    public ArrayList<LifeCard.TagItem> items;

    /**
     * Any exception during parsing is printed and yields null, so callers must check the result.
     */
    public static PostListResponse fromJson5(String json) {
        try {
            final Gson gsonue = new Gson();
            return gsonue.fromJson(json, PostListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson5(PostListResponse response) {
        final Gson gsonue = new Gson();
        return gsonue.toJson(response);
    }
}
