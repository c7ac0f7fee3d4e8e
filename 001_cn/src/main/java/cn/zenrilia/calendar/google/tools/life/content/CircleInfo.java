/*
 * Holds a circle's id, name and url read from JSON, where missing keys give 0 or empty strings,
 * matching the constructor.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import org.json.JSONObject;

public class CircleInfo {
  public int id;
  public String name;
  public String url;

  public CircleInfo() {
    name = "";
    url = "";
  }

  public void parse(JSONObject jsonObject) {
    id = jsonObject.optInt("id", 0);
    name = jsonObject.optString("name", "");
    url = jsonObject.optString("url", "");
  }
}
