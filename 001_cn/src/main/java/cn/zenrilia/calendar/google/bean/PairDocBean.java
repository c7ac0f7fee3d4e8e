/*
 * Parses a pairing result into a url, four relation values in a RelationInfo, and text from the
 * "pair_doc" and "secret_way" sections. A missing section leaves its fields at their defaults,
 * with exponent left null. A null argument raises an exception that is caught and printed, so
 * every field keeps its default.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class PairDocBean {

    public String message = "";
    public String pairLove = "";
    public RelationInfo exponent;
    public String secretFashion = "";
    public String url = "";

    public PairDocBean() {
    }

    public void parseDoc(JSONObject pairObject) {

        try {

            url = pairObject.optString("url");

            JSONObject relationObj = pairObject.optJSONObject("exponent");
            if (relationObj != null) {
                exponent = new RelationInfo();
                exponent.love = relationObj.optString("love");
                // The short keys "auo" and "wed" fill auspicious and wedding.
                exponent.auspicious = relationObj.optString("auo");
                exponent.wedding = relationObj.optString("wed");
                exponent.kinship = relationObj.optString("kinship");
            }

            JSONObject pairdocObj = pairObject.optJSONObject("pair_doc");
            if (pairdocObj != null) {
                message = pairdocObj.optString("message");
                // pairLove reads "love" from pair_doc, which is separate from exponent.love.
                pairLove = pairdocObj.optString("love");
                pairdocObj.optString("star");
            }

            JSONObject secretObj = pairObject.optJSONObject("secret_way");
            if (secretObj != null) {
                // secretFashion is taken from the "fashion" key inside secret_way.
                secretFashion = secretObj.optString("fashion");
                secretObj.optString("dress");
                secretObj.optString("honey");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RelationInfo {
        public String love = "";
        public String auspicious = "";
        public String wedding = "";
        public String kinship = "";
    }
}
