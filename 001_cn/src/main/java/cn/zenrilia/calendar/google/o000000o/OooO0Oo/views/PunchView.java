/*
 * Callbacks for a punch screen: two ranking lists shown together, a user's info with two
 * accompanying text values, and a PunchPopBean result to display.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.bean.net.life.PunchPopBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchUserInfo;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface PunchView extends BaseView {
    void showRankList(List<PunchRankBean> firstList, List<PunchRankBean> secondList);

    void showUserInfo(PunchUserInfo punchUserInfo, String firstText, String secondText);

    void showPunchResult(PunchPopBean punchPopBean);
}
