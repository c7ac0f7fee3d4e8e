/*
 * Decides by id alone which tags count as regular; TagAdapter shows the delete icon and allows
 * hiding only for regular, draggable tags.
 */
package cn.zenrilia.calendar.google.tools.tag;

import cn.zenrilia.calendar.google.bean.ChannelItem;

public class TagTypeChecker {

    // 类型为 70-73 或 99 的标签不能移入隐藏区
    public static boolean isRegularTag(ChannelItem channelItem) {
        return !(channelItem.id == 70 || channelItem.id == 71 || channelItem.id == 72
                || channelItem.id == 73 || channelItem.id == 99);
    }
}
