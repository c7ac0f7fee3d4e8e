package cn.zenrilia.calendar.google.bean.net.main;

public class XmActivityBean {

    public String showUrl;//埋点

    public String requestUrl;//埋点

    public String clickUrl;//埋点

    public String materialPath;//图片

    public String title;//活动名称

    public String subTitle;//活动描述

    public String buttonTitle;//按钮名称

    public long placeMaterialId;//物料ID

    public long placeId;//广告位ID

    public long materialId;//素材ID

    /**
     * False for a new instance until setHasShowActivity or a direct write sets it.
     */
    public boolean hasShowActivity;//是否已展示活动

    public void setHasShowActivity(boolean hasShowActivity) {
        this.hasShowActivity = hasShowActivity;
    }
}
