/*
 * Fetches one horoscope from the horoscope endpoint and maps the JSON reply onto an AstroBean. The
 * day, sign type and time type are sent as request parameters together with a fixed app key. The
 * call goes out through the shared NetworkManager. An empty reply yields a bean that was never
 * filled in, with its status left unset. A non-empty reply marks status 1 and copies the scores
 * and text fields across.
 */
package cn.zenrilia.calendar.google.data;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.AstroBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 每日运势来源api
 */
public class FortuneApi {

    /**
     * Network and JSON errors are not caught here and reach the caller; a JSON reply that cannot
     * be parsed throws from the JSONObject constructor.
     */
    public AstroBean loadDailyFortune(Context context, String day, String type, String timetype) throws Exception{
        AstroBean astro = new AstroBean();
        Hashtable<String, String> values = new Hashtable<String, String>();
        values.put("day", day);
        values.put("type", type);
        values.put("timetype", timetype);
        values.put("app_key", "92440102");

        NetworkManager networkManager = NetworkManager.getInstance();
        String url = ApiUrls.horoscopeUrl;
        String response = networkManager.request(url, values);
        // Status becomes 1 as soon as any text comes back, before the parse, so a reply that fails
        // to parse throws rather than returning a bean with status 1.
        if(!TextUtils.isEmpty(response)) {
            astro.status = 1;
            JSONObject json = new JSONObject(response);
            astro.date = json.optString("day");
            astro.type = json.optString("type");
            // Only this score is trimmed. The isEmpty check is needed because "[0-9]*" also
            // matches the empty string. A value such as " 80 " becomes 80 here, but the same
            // padding on the other scores fails the regex and leaves them unset. A digit string
            // too large for an int passes the regex and then throws NumberFormatException.
            String overallString = json.optString("综合运势").trim();
            if(!TextUtils.isEmpty(overallString) && overallString.matches("[0-9]*"))
                astro.overall = Integer.valueOf(overallString);
            String loveString = json.optString("爱情运势");
            if(!(TextUtils.isEmpty(loveString)) && loveString.matches("[0-9]*"))
                astro.love = Integer.valueOf(loveString);
            String careerString = json.optString("工作状况");
            if(!TextUtils.isEmpty(careerString) && careerString.matches("[0-9]*"))
                astro.career = Integer.valueOf(careerString);
            String financeString = json.optString("理财投资");
            if(!TextUtils.isEmpty(financeString) && financeString.matches("[0-9]*"))
                astro.finance = Integer.valueOf(financeString);
            // The remaining fields are copied as text; optString gives an empty string for any key
            // the reply lacks.
            astro.health = json.optString("健康指数");
            astro.luckyColor = json.optString("幸运颜色");
            astro.luckyNumber = json.optString("幸运数字");
            astro.match = json.optString("速配星座");
            astro.fortune = json.optString("星运解读");
            astro.loveFortune = json.optString("爱情运");
            astro.careerFortune = json.optString("事业运");
            astro.wealthFortune = json.optString("财运");
            astro.luckyDirection = json.optString("开运方位");
            astro.goodThisMonth = json.optString("本月优势");
            astro.badThisMonth = json.optString("本月劣势");
            astro.luckyMonth = json.optString("幸运月份");

            // The source block is optional; without it the website title and URL keep their
            // defaults.
            JSONObject sourceJson = json.optJSONObject("source");
            if(sourceJson != null) {
                astro.websiteTitle = sourceJson.optString("title");
                astro.websiteUrl = sourceJson.optString("link");
            }
        }

        return astro;
    }

}
