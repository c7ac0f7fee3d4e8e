/*
 * Integer constants for a user's attention relation, ranging from -1 to 3, plus an empty marker
 * annotation that is kept only in source.
 */
package cn.zenrilia.calendar.google.tools.life.bean.pure;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户关注状态
 */
public interface AttentionStatusEnum {
    int ATTENTION_STATUS_BAN = -1;// 拉黑的
    int ATTENTION_STATUS_NO = 0;//未关注
    int ATTENTION_STATUS_FOCUS = 1;//已关注
    int ATTENTION_STATUS_FANS = 2;//粉丝
    int ATTENTION_STATUS_MUTUAL = 3;//互相粉

    @Retention(RetentionPolicy.SOURCE)
    @interface AttentionStatusEnumType {
    }

}
