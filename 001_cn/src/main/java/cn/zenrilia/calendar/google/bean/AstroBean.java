/*
 * Holds one horoscope reading and round-trips it through a JSON string. toJsonString writes, and
 * parseJson reads, the same set of pinyin-style keys, for example status under "statue" and
 * overall under "zonghe", so the output of one feeds the other. Renaming a key on one side alone
 * breaks that pairing. typeName returns a fixed label for this bean kind.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AstroBean {

    public int status = 0;

    public String date = ""; //日期
    public String type = ""; //星座类型
    public String health = ""; //健康
    public String luckyColor = ""; //幸运颜色
    public String luckyNumber = ""; //幸运数字
    public String match = ""; //速配
    public String fortune = ""; //运势
    public String careerFortune = ""; //事业
    public String loveFortune = ""; //爱情
    public String wealthFortune = ""; //财运
    public String websiteTitle = "";
    public int overall; //综合指数
    public int love; //爱情指数
    public int career; // 事业指数
    public int finance; //财运指数
    public String luckyDirection  = ""; //幸运方向
    public String websiteUrl  = ""; //网址
    public String goodThisMonth  = ""; //本月幸运
    public String luckyMonth = ""; //幸运月份
    public String badThisMonth = ""; // 本月劣势

    public AstroBean() {
    }

    /**
     * A JSONException from put is printed and whatever was already added is still serialized.
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();

        try {

            // The "statue" key must stay identical to the key parseJson reads.
            obj.put("statue", status);
            obj.put("zonghe", overall);
            obj.put("aiqing", love);
            obj.put("gongzuo", career);
            obj.put("licai", finance);
            obj.put("date", date);
            obj.put("type", type);
            obj.put("jiangkang", health);
            obj.put("xinyunyanse", luckyColor);
            obj.put("xingyunshuzi", luckyNumber);
            obj.put("supei", match);
            obj.put("yunshi", fortune);
            obj.put("aiqingyun", loveFortune);
            obj.put("shiyeyun", careerFortune);
            obj.put("caiyun", wealthFortune);
            obj.put("kaiyunfangwei", luckyDirection);
            obj.put("benyueyoushi", goodThisMonth);
            obj.put("benyuelieshi", badThisMonth);
            obj.put("xingyunyuefen", luckyMonth);
            obj.put("websiteTitle", websiteTitle);
            obj.put("websiteUrl", websiteUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public String typeName() {
        return "astroBean_2";
    }

    /**
     * Fills this instance in place and returns it for chaining. Null input leaves every field
     * unchanged. Malformed JSON fails in the constructor before any assignment, so the fields also
     * stay unchanged. Absent keys reset ints to 0 and strings to "".
     */
    public AstroBean parseJson(String jsonData) {
        if (jsonData != null) {
            try {
                JSONObject obj = new JSONObject(jsonData);
                status = obj.optInt("statue");
                overall = obj.optInt("zonghe");
                love = obj.optInt("aiqing");
                career = obj.optInt("gongzuo");
                finance = obj.optInt("licai");
                date = obj.optString("date");
                type = obj.optString("type");
                health = obj.optString("jiangkang");
                luckyColor = obj.optString("xinyunyanse");
                luckyNumber = obj.optString("xingyunshuzi");
                match = obj.optString("supei");
                fortune = obj.optString("yunshi");
                loveFortune = obj.optString("aiqingyun");
                careerFortune = obj.optString("shiyeyun");
                wealthFortune = obj.optString("caiyun");
                luckyDirection = obj.optString("kaiyunfangwei");
                goodThisMonth = obj.optString("benyueyoushi");
                badThisMonth = obj.optString("benyuelieshi");
                luckyMonth = obj.optString("xingyunyuefen");
                websiteTitle = obj.optString("websiteTitle");
                websiteUrl = obj.optString("websiteUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

}
