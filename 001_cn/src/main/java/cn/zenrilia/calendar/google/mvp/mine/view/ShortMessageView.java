package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.net.mine.ShortMessageBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * Short message (SMS greeting) setting screen, driven by ShortMessagePresenter.
 */
public interface ShortMessageView extends BaseView {
    void showMessages(ShortMessageBean.ShortMessageData data);

    void showMessageRetry();

    void showMessageError();

    void onMessageRefresh();

    void showMessageLoading();

    void showMessageSaved();

    void showMessageDeleted();
}
