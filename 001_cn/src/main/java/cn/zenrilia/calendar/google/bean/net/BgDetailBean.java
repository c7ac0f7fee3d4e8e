/*
 * Describes one background theme: its id, cover and url, its colors, its VIP type, and its
 * download or use state. jsonToBean fills it from an org.json object and strips '#' from the
 * colors. beanToString writes theme_color and font_color from the getters, so a bean read back
 * gets the same colors. Each color pair has a primary field and a fallback field.
 */
package cn.zenrilia.calendar.google.bean.net;

import app.support.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BgDetailBean {

    public long id;
    //  是否网络获取
    public boolean isFromNet = false;
    public boolean isSystem = false;
    public String sys_name = "";

    public String title = "";
    public String cover = "";
    public String url = "";

    private String color_icon = "";
    private String font_color = "";
    private String theme_color = "";
    private String color_text = "";

    public String sub_color = "";
    public String dot_color = "";

    /**
     * Leaves out isFromNet, isSystem, sys_name, status, down_state, rendering and image_bg_res; a
     * JSONException keeps whatever keys were already put.
     */
    public String beanToString () {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("title", title);
            obj.put("cover", cover);
            obj.put("url", url);
            obj.put("theme_color", getColorIcon());
            obj.put("font_color", getColorText());
            obj.put("sub_color", sub_color);
            obj.put("dot_color", dot_color);

            obj.put("vcode", vcode);
            obj.put("type", type);
            obj.put("user_cnt", user_cnt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    //  使用人数
    public int user_cnt;

    public int vcode = 0;
    public int type = 0;

    public DownStatusCode down_state = DownStatusCode.ACCOUNT_VIP;

    public List<String> rendering;

    /**
     * Only type 1 counts as VIP, and type defaults to 0.
     */
    public boolean isVipTheme() {
        return type == 1;
    }

    public String getColorIcon() {
        // Example: color_icon "" and theme_color "#FF0000" give "FF0000"; every '#' is removed,
        // not only a leading one.
        String res = (StringUtils.isBlank(color_icon)) ? theme_color : color_icon;//prefer 'color_icon', unless it's blank
        return res.replaceAll("#", "");
    }

    public String getColorText() {
        String res = (StringUtils.isBlank(color_text)) ? font_color : color_text;
        return res.replaceAll("#", "");
    }

    /**
     * Blank input is ignored. Otherwise both fields of the pair get the value as given, '#'
     * included, until a getter strips it.
     */
    public void setColorIcon(String col) {
        if (!StringUtils.isBlank(col)) {
            color_icon = col;
            theme_color = col;
        }
    }

    public void setColorText(String col) {
        if (!StringUtils.isBlank(col)) {
            color_text = col;
            font_color = col;
        }
    }

    public enum StatusCode {
        NOT_DOWNLOAD,
        DOWNLOADING,
        DOWNLOADED,
        UPDATE,
    }

    public enum DownStatusCode {
        ACCOUNT_VIP,
        DOWNLOADING,
        USING,
        TO_USE,
        TO_DOWNLOAD;
    }

    public StatusCode status = StatusCode.NOT_DOWNLOAD;

    public int image_bg_res = 2131232934;

    /**
     * Returns this for chaining; a null object changes nothing. A missing url keeps the current
     * value, while title and cover fall back to an empty string. Colors go into color_icon and
     * color_text only, so theme_color and font_color keep their old values as fallbacks.
     */
    public BgDetailBean jsonToBean (JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optLong("id");
            title = jsonObject.optString("title", "");
            cover = jsonObject.optString("cover", "");
            url = jsonObject.optString("url", url);
            color_icon = jsonObject.optString("theme_color").replaceAll("#", "");
            color_text = jsonObject.optString("font_color").replaceAll("#", "");
            //  自定义配色
            sub_color = jsonObject.optString("sub_color").replaceAll("#", "");
            dot_color = jsonObject.optString("dot_color").replaceAll("#", "");
            vcode = jsonObject.optInt("vcode");
            type = jsonObject.optInt("type");
            user_cnt = jsonObject.optInt("user_cnt");
        }
        return this;
    }
}
