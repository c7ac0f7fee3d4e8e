/*
 * Declares BaseView callbacks for a lock screen, taking lock info, a message, a category list,
 * fortune data with two flags, a count and one entry.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneLockBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface FortuneLockView extends BaseView {
    void showLockInfo(FortuneLockBean fortuneLockBean);

    void showLockMessage(String lockMessage);

    void showLockCategory(AdItemList categoryBean);

    /**
     * Both flags are plain positional booleans, so passing options before needLock still compiles.
     */
    void showLockFortune(FortuneDataBean fortuneDataBean, boolean needLock, boolean options);

    void showLockCount(int size);

    void showLockEntry(AdDexBean adDexBean);
}
