/*
 * Holds nothing; its constructor takes an ad type and order but stores neither.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

public class AdFeed {

    public AdFeed(String adType, String sdkOrder){

    }
}
