/*
 * Share payload that round-trips through JSON. toJson writes the fields plus share_imgs, which
 * Gson serialises from imgs, and fromJson reads them back. Both methods swallow every exception,
 * so a failure returns whatever was set before it.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.ImgWrapper;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareInfo {
  public String image;
  public String title;
  public String desc;
  public String link;
  public String shareType;
  public boolean hasVideo;
  public ArrayList<ImgWrapper> imgs = new ArrayList<>();

  public ShareInfo() {
  }

  public JSONObject toJson() {
    JSONObject jsonShareInfo = new JSONObject();
    try {
      jsonShareInfo.put("image", image);
      jsonShareInfo.put("title", title);
      jsonShareInfo.put("desc", desc);
      jsonShareInfo.put("link", link);
      jsonShareInfo.put("has_video", hasVideo);
      jsonShareInfo.put("share_type", shareType);
      // A null imgs list is written as an empty share_imgs array, so the key is still present.
      if (imgs != null) {
        Gson gson = new Gson();
        String json = gson.toJson(imgs);
        JSONArray jsonArray = new JSONArray(json);
        jsonShareInfo.put("share_imgs", jsonArray);

      } else {
        JSONArray array = new JSONArray();
        jsonShareInfo.put("share_imgs", array);
      }
    } catch (Exception exception) {
    }
    return jsonShareInfo;
  }

  public void fromJson(JSONObject jsonShareInfo) {
    if (jsonShareInfo == null) {
      return;
    }
    try {
      image = jsonShareInfo.optString("image");
      title = jsonShareInfo.optString("title");
      desc = jsonShareInfo.optString("desc");
      link = jsonShareInfo.optString("link");
      hasVideo = jsonShareInfo.optBoolean("has_video");
      shareType = jsonShareInfo.optString("share_type");

      // An absent or empty share_type is replaced with a fixed default value.
      if (TextUtils.isEmpty(shareType)) {
        shareType = "zhwnl";
      }

      // Entries are appended without clearing imgs first, so calling fromJson twice on one
      // instance doubles them. An entry lacking img, width or height gets an empty string or 0 for
      // that value.
      if (jsonShareInfo.has("share_imgs")) {
        JSONArray jsonArray = jsonShareInfo.optJSONArray("share_imgs");
        int i = 0;
        while (i < jsonArray.length()) {
          ImgWrapper wrapper = new ImgWrapper(jsonArray.getJSONObject(i).optString("img"),
              jsonArray.getJSONObject(i).optInt("width"), jsonArray.getJSONObject(i).optInt("height"));
          imgs.add(wrapper);
          i++;
        }
      }
      long originPostId = jsonShareInfo.optLong("origin_post_id");
    } catch (Exception exception) {
    }
  }
}
