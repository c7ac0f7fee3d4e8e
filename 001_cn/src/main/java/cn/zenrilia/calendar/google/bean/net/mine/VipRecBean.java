/*
 * Serializable record of an id, a code and a title; the CODE_ constants name three code values it
 * may carry.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import java.io.Serializable;

public class VipRecBean implements Serializable {

    public static final String CODE_PURE = "pure";
    public static final String CODE_WEATHER = "weather";
    public static final String CODE_SERVICE = "service";

    public int id;

    public String code;

    public String title;

}
