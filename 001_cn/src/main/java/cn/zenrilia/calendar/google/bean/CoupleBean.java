/*
 * Reads a couple object into two PersonInfo records, taking male from key "a" and female from key
 * "b". A missing or non-object key leaves that field null. Inside each record, absent keys give
 * sex "0" and empty strings.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class CoupleBean {

    public PersonInfo male;
    public PersonInfo female;

    /**
     * A null argument raises an exception that is caught and printed, leaving both fields
     * unchanged.
     */
    public void parseCouple(JSONObject coupleObject) {
        try {

            JSONObject aobj = coupleObject.optJSONObject("a");
            if (aobj != null) {
                male = new PersonInfo();
                male.sex = aobj.optString("sex", "0");
                male.name = aobj.optString("name", "");
                male.horoscope = aobj.optString("horoscope", "");
                male.avatar = aobj.optString("avatar", "");
            }

            JSONObject bobj = coupleObject.optJSONObject("b");
            if (bobj != null) {
                female = new PersonInfo();
                female.sex = bobj.optString("sex", "0");
                female.name = bobj.optString("name", "");
                female.horoscope = bobj.optString("horoscope", "");
                female.avatar = bobj.optString("avatar", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PersonInfo is a non-static inner class, so each instance is created through a CoupleBean.
     */
    public class PersonInfo {
        public String sex = "0";
        public String name = "";
        public String horoscope = "";
        public String avatar = "";
    }
}
