package cn.zenrilia.calendar.google.bean.gson;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * desc   :  Tag response analyze bean
 **/
public class TagResponseBean extends BaseResponse {
    /**
     * Preset so a response without data still gives empty tag lists.
     */
    public TagCollectionBean data = new TagCollectionBean();
}
