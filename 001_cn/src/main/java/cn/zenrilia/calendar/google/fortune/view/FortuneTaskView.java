/*
 * Declares BaseView callbacks for a task screen. They take task and finished-task lists, a title,
 * a message, a category list, a fortune item, bubbles, a reward summary and an empty state.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface FortuneTaskView extends BaseView {
    void showTasks(List<FortuneTaskBean> fortuneTaskBean);

    void showTaskTitle(String title);

    void showTaskMessage(String taskMessage);

    void showTaskCategory(AdItemList categoryBean);

    void showTaskFortune(FortuneNetBean fortuneNetBean);

    /**
     * Takes five positional values: two ints, then three booleans. Swapping taskCoin and reward,
     * or reordering the flags, compiles silently.
     */
    void showTaskReward(int taskCoin, int reward, boolean isRewardVideoAd, boolean isDouble, boolean notifyButton);

    void showFinishedTasks(List<FortuneTaskBean> taskPageList);

    void showBubbles(List<FortuneBubbleBean> fortuneBubbleBeans);

    void showTaskEmpty();
}
