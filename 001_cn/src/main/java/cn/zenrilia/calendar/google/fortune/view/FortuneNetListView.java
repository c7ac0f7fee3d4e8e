/*
 * Declares BaseView callbacks that receive a list of FortuneNetBean items, a separate int count,
 * and a single item.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface FortuneNetListView extends BaseView {
    void showNetFortunes(List<FortuneNetBean> fortuneNetBeanList);

    /**
     * The size comes in its own call, so nothing here ties it to the list's length.
     */
    void showNetCount(int size);

    void showNetFortune(FortuneNetBean fortuneNetBean);
}
