/*
 * Response wrapper whose data is the list of FortuneNetBean users for divination.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 占卜用户列表结果
 */
public class FortuneUserListResBean extends BaseResponse {
    public List<FortuneNetBean> data;
}
