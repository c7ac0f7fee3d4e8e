/*
 * Parses a fortune JSON object into two description strings and a list of people. Each person is
 * built by the inner UserInfo from one element of the "userInfo" array, and missing keys become
 * empty strings through optString.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortuneInfo {
    public String fortuneDesc = "";
    public String relaDesc = "";

    public ArrayList<UserInfo> userInfos = new ArrayList<>();

    /**
     * Returns false for null input, or when an array element is not an object and getJSONObject
     * throws. Fields read before such a failure keep their new values. The list is cleared only
     * when "userInfo" is an array, so an absent array keeps the earlier entries.
     */
    public boolean parseJson(JSONObject json) {
        if (json == null) {
            return false;
        }

        try {
            fortuneDesc = json.optString("fortuneDesc");
            relaDesc = json.optString("relaDesc");
            JSONArray jsonArray = json.optJSONArray("userInfo");
            if (jsonArray != null) {
                int length = jsonArray.length();
                userInfos.clear();
                for (int i = 0; i < length; i++) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.fromJson(jsonArray.getJSONObject(i));
                    userInfos.add(userInfo);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public class UserInfo {
        public String avatar = "";
        public String name = "";
        public String wish = "";
        /**
         * Holds -1 until fromJson runs; optInt then gives 0 when "sex" is missing or not numeric.
         */
        public int sex = -1;

        public void fromJson(JSONObject json) {
            if (json == null) {
                return;
            }

            avatar = json.optString("avatar");
            sex = json.optInt("sex");
            name = json.optString("name");
            wish = json.optString("wish");
            String userKey = json.optString("userKey");
        }
    }
}
