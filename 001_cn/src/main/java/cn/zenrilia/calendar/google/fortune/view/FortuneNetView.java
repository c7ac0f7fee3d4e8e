/*
 * Declares a single BaseView callback that receives one FortuneNetBean.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface FortuneNetView extends BaseView {
    void showFortuneNet(FortuneNetBean fortuneNetBean);
}
