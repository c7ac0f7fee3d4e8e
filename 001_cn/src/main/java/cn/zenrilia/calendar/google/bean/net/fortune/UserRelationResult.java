/*
 * Response wrapper whose data lists the UserRelation choices for picking a relation.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 选择关系列表返回bean
 */
public class UserRelationResult extends BaseResponse {
    public List<UserRelation> data;
}
