/*
 * Holds the key and avatar of one user who praised a post. A null object keeps the empty defaults,
 * and absent keys read as empty strings.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import org.json.JSONObject;

public class PraiseUser {


  public String userKey;
  public String avatar;

  public PraiseUser() {
    userKey = "";
    avatar = "";
  }

  public void parse(JSONObject user) {
    if (user == null) {
      return;
    }
    userKey = user.optString("userKey");
    String nick = user.optString("nick");
    avatar = user.optString("avatar");
    long timestamp = user.optLong("timestamp");
  }
}
