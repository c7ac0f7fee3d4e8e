/*
 * Root of the recommendation response, with static helpers that turn it to and from a JSON string
 * through Gson.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import com.google.gson.Gson;

public class KnowRcmdRootBean extends BaseResponse {
    public KnowArticleRecommendBean data;

    /**
     * JSON 格式工具类
     *
     * @param json 规定格式字符串
     * @return 转化的模型
     */
    public static KnowRcmdRootBean fromJson(String json) {
        // A fresh Gson instance is built on each call.
        try {
            return new Gson().fromJson(json, KnowRcmdRootBean.class);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 格式工具类
     *
     * @param object 规定格式的模型
     * @return 字符串
     */
    public static String toJson(KnowRcmdRootBean object) {
        // The inverse of fromJson; it uses a new Gson with default settings.
        return new Gson().toJson(object);
    }
}
