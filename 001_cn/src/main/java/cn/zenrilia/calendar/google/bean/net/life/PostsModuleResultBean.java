/*
 * Extends BaseResponse with a list of PostsModule entries in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class PostsModuleResultBean extends BaseResponse {

    public List<PostsModule> data;
}
