/*
 * Holds per-channel switches and block times that json2Bean fills from a JSONObject. The three
 * is-open methods turn each switch into a boolean that is true only for 1.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import org.json.JSONObject;

public class LegalBean {

    public String channel;
    public int adSwitch;
    public int adBlockTime;
    public int fortuneSwitch;
    public int fortuneBlockTime;
    public int notificationSwitch;
    public int notificationBlockTime;

    public void json2Bean(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }

        // optString and optInt fall back to an empty string and 0 when a key is missing, so a
        // missing switch reads as closed.
        channel = jsonObject.optString("channel");
        adSwitch = jsonObject.optInt("adSwitch");
        adBlockTime = jsonObject.optInt("adBlockTime");
        fortuneSwitch = jsonObject.optInt("fortuneSwitch");
        fortuneBlockTime = jsonObject.optInt("fortuneBlockTime");
        notificationSwitch = jsonObject.optInt("notificationSwitch");
        notificationBlockTime = jsonObject.optInt("notificationBlockTime");
    }

    public boolean isAdOpen() {
        return adSwitch == 1;
    }

    public boolean isFortuneOpen() {
        return fortuneSwitch == 1;
    }

    public boolean isNotificationOpen() {
        return notificationSwitch == 1;
    }

}
