/*
 * Extends BaseResponse with a LifePost payload in data, for an article detail response.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class PostsDetailResultBean extends BaseResponse {

    public LifePost data;
}
