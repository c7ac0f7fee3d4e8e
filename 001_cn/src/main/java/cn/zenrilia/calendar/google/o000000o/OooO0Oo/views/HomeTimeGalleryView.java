/*
 * Screen contract that HomeTimeGalleryPresenter drives. A refresh replaces the gallery images, a
 * load-more appends the next page, an animation config is shown, and only failed refresh loads
 * report an error.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.ArrayList;

public interface HomeTimeGalleryView extends BaseView {
    /**
     * 展示展开时图片刷新后的数据
     */
    void showTimeGalleryRefresh(ArrayList<LifeTimeMainBgBean> dataList);

    /**
     * 追加加载下页数据
     */
    void appendTimeGallery(ArrayList<LifeTimeMainBgBean> dataList);

    /**
     * 展示图片动效
     */
    void showPictureAnim(AdDexBean animDex24Bean);

    /**
     * 展开时接口请求失败
     */
    void onTimeGalleryError();
}
