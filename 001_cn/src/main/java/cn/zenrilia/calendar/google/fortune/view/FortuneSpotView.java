package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneSpot;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface FortuneSpotView extends BaseView {
    void showSpotStatus(int fortuneCoins);

    void showSpotPage(int payCoin);

    /**
     * selectedIndex is passed apart from both lists; nothing in this contract requires it to be
     * within either list's size.
     */
    void showSpots(List<FortuneSpot> fortuneSpotList, List<String> tabNames, int selectedIndex, FortuneConcern fortuneConcern);

    void clearSpots();
}
