/*
 * Callbacks the remind screen implements for an empty ad, a loaded bean, a ready ad and a failed
 * load.
 */
package cn.zenrilia.calendar.google.remind;

import cn.zenrilia.calendar.google.bean.AdDexBean;

public interface RemindView {

    void    onEmpty();

    void    onBeanReady(Object object);

    void    onAdReady(AdDexBean adDexBean);

    void    onLoadFailed();

}
