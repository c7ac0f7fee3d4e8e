/*
 * Keeps paging state for four independent page streams (main, sub, tail, extra), each with a
 * current page and a total, and holds loaded entries in untyped lists. Current pages start at 1
 * while totals start at 0, so every hasMore check is false until a total is set. Both serializers
 * walk items and render each one through ContentItem.toJsonFull.
 */
package app.content;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPage extends BaseEntity {

    public ContentItem currentItem;
    /**
     * Raw lists; the serializers cast each element of items to ContentItem, so a foreign object
     * there throws ClassCastException, which neither serializer catches.
     */
    public ArrayList pending;
    public ArrayList items;
    public ArrayList cached;
    public ArrayList favorites;
    public ArrayList history;
    public long updateTime;
    public int page;
    public int subPage;
    public int tailPage;
    public int extraPage;
    public int totalPage;
    public int subTotalPage;
    public int tailTotalPage;
    public int extraTotalPage;
    public boolean isFinished;

    public ContentPage() {
        pending = new ArrayList();
        items = new ArrayList();
        cached = new ArrayList();
        favorites = new ArrayList();
        history = new ArrayList();
        updateTime = 0;
        page = 1;
        subPage = 1;
        tailPage = 1;
        extraPage = 1;
    }

    /**
     * Wraps the items under "list" with page and totalPage; only JSONException is caught.
     */
    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("page", page);
            root.put("totalPage", totalPage);
            JSONArray arr = new JSONArray();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ContentItem item = (ContentItem) it.next();
                arr.put(item.toJsonFull());
            }
            root.put("list", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "" + root;
    }

    /**
     * Bare array with no page data; each element uses toJsonFull, not ContentItem.toListJson, so
     * images stays a comma string here.
     */
    public String toListJson() {
        JSONArray arr = new JSONArray();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ContentItem item = (ContentItem) it.next();
            arr.put(item.toJsonFull());
        }
        return arr.toString();
    }

    /**
     * Strict comparison: page 3 of totalPage 3 gives false, so the last page reports no more.
     */
    public boolean hasMorePages() {
        return page < totalPage;
    }

    public boolean hasMoreSub() {
        return subPage < subTotalPage;
    }

    public boolean hasMoreTail() {
        return tailPage < tailTotalPage;
    }

    public boolean hasMoreExtra() {
        return extraPage < extraTotalPage;
    }
}
