/*
 * Serializable holder for one province: its ID and name, plus an app name and that app's WeChat
 * original ID.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import java.io.Serializable;

/**
 * 各个接口对应的省份（用于请求二维码）
 */
public class CodeProvBean implements Serializable {

    public String prov_id;//省份ID

    public String prov_name;//省份名称

    public String app_name;//对应应用的名称

    public String app_gh_id;//对应应用微信原始ID
}
