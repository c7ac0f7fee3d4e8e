/*
 * Common base for the time list items. It stores a type code and a produce time, and reports the
 * type through MultiItemEntity.getItemType, so a BaseRecyclerViewAdapterHelper multi-type adapter
 * can pick a layout for each item. Subclasses set their TYPE_* value in their constructors, and an
 * unset type stays 0, which matches no constant.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 时光相册基础bean
 */

public class MineTimeBaseBean implements MultiItemEntity{

    /**
     * 纪念册
     */
    public final static int TYPE_ALBUM = 1;

    /**
     * 记事
     */
    public final static int TYPE_NOTE = 2;

    public final static int TYPE_GUIDE = 3;

    /**
     * 上锁记事
     */
    public final static int TYPE_LOCK = 4;

    /**
     * 生产时间
     */
    private long produce_time;
    /**
     * 此条所属类型，取值见 TYPE_* 常量
     */
    private int type;


    @Override
    public int getItemType() {
        return type;
    }


    public int getType(){
        return type;
    }

    public long getBaseTime(){
        return produce_time;
    }

    public void setBaseTime(long produce_time) {
        this.produce_time = produce_time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
