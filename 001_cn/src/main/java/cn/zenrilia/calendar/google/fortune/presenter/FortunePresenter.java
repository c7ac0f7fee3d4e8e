/*
 * Drives the fortune task screen: it asks FortuneTaskRepository for bubbles, rewards and the task
 * list, builds and saves fortune users through FortuneManager, and pushes each result into
 * FortuneTaskView. Results arrive in each listener's onError, which casts the response to the
 * expected bean. Failures arrive in onCancel, where a String is toasted as is, and anything else
 * picks a default or error toast by network availability. The random token kept by getTaskBubbles
 * is sent with each later reward claim, so bubbles should load before a reward is claimed; clear
 * cancels the repository's task requests.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleData;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneRewardBean;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneTaskRepository;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.fortune.view.FortuneTaskView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.ArrayList;
import java.util.List;

public class FortunePresenter implements Presenter {
    private final FortuneTaskView mView;

    private final FortuneTaskRepository mModel;
    /**
     * Token from the last bubble response; it stays null until getTaskBubbles succeeds, and each
     * claim passes it through StringUtils.emptyIfNull first.
     */
    private String random;

    public FortunePresenter(FortuneTaskView view) {
        this.mView = view;
        this.mModel = new FortuneTaskRepository();
    }

    public void getTaskBubbles() {
        mModel.loadTaskBubbles(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response != null) {
                    FortuneBubbleData data = (FortuneBubbleData) response;
                    // Saved before the view updates, so a claim fired from the new bubbles already
                    // carries this token.
                    random = data.random;
                    mView.showBubbles(data.bubbles);
                    // The coin total is optional in the response; without it the task message is
                    // left as it was.
                    if (data.fortune_coin != null) {
                        mView.showTaskMessage(mModel.formatCount(data.fortune_coin.total_coin));
                    }
                }
            }

            @Override
            public void onCancel(Object result) {
                if (result instanceof String) {
                    mView.showToast((String) result);
                } else {
                    // Non-String failures carry no message, so the toast is chosen by whether the
                    // network is reachable.
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
            }
        });
    }

    /**
     * Plain claim: neither doubled nor flagged to notify the button.
     */
    public void getTaskReward(FortuneBubbleBean bubble, boolean isRewardVideoAd) {
        getTaskReward(bubble, isRewardVideoAd, false, false);
    }

    public void getTaskReward(FortuneBubbleBean bubble, boolean isRewardVideoAd, boolean isDouble, boolean notifyButton) {
        // isDouble goes to the server as 1 or 0; for example, a doubled claim sends 1.
        mModel.claimReward(bubble.task_key, StringUtils.emptyIfNull(random), isDouble ? 1 : 0,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object response) {
                        if (response != null) {
                            FortuneRewardBean rewardBean = (FortuneRewardBean) response;
                            // The bubble's own task_coin and the server's reward are both passed
                            // on, with the three flags the caller gave.
                            mView.showTaskReward(bubble.task_coin, rewardBean.reward, isRewardVideoAd, isDouble, notifyButton);
                        }
                    }

                    @Override
                    public void onCancel(Object result) {
                        // The task is shown as empty before any toast, for every kind of failure.
                        mView.showTaskEmpty();
                        if (result instanceof String) {
                            mView.showToast((String) result);
                        } else {
                            if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                                mView.showDefaultToast();
                            } else {
                                mView.showErrorToast();
                            }
                        }
                    }
                });
    }

    public void getFortuneAllTask() {
        mModel.loadTaskList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response != null) {
                    List<FortuneTaskBean> list = (List<FortuneTaskBean>) response;
                    mView.showFinishedTasks(list);
                }
            }

            @Override
            public void onCancel(Object result) {
                // Only String failures reach the view here; other failures leave it unchanged.
                if (result instanceof String) {
                    mView.showToast((String) result);
                }
            }
        });
    }

    /**
     * Builds a user from birth fields without saving it; pass the result to saveFortuneUser to
     * store it.
     */
    public FortuneUserBean generateFortuneUser(String name, int year, int month, int day, int hour, int normal, int leap_month) {
        FortuneUserBean bean = new FortuneUserBean();
        bean.name = name;
        bean.birthYear = year;
        bean.birthMonth = month;
        bean.birthDay = day;
        bean.birthHour = hour;
        bean.normal = normal;
        bean.leap_month = leap_month;

        // Year, month and day are joined in that order with no separator, each through padTwo.
        bean.birthDate = StringUtils.padTwo(year) + StringUtils.padTwo(month) + StringUtils.padTwo(day);
        // Hour 0 becomes "0000", any negative hour becomes "-1", and a positive hour such as 14
        // becomes padTwo(14) followed by "00".
        if (hour == 0) {
            bean.birthTime = "0000";
        } else if (hour > 0) {
            bean.birthTime = StringUtils.padTwo(hour) + "00";
        } else {
            bean.birthTime = "-1";
        }
        bean.relation = 1;
        return bean;
    }

    public void saveFortuneUser(FortuneUserBean user) {
        // sex is set to 1 on the caller's object before saving, overwriting any earlier value.
        user.sex = 1;
        FortuneManager manager = new FortuneManager();

        manager.saveUser(true, user, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object mNext) {
                // onNext fires as the save starts, so the loading dialog opens here and both later
                // callbacks close it.
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object response) {
                FortuneNetBean netBean = (FortuneNetBean) response;
                if (netBean != null) {
                    // Server fields are copied onto the caller's user object before the selected
                    // check, so the saved current user holds them.
                    user.net2Bean(netBean);
                    if (netBean.isSelected()) {
                        manager.saveCurrentUser(user);
                        // Publishes through the core FortuneManager singleton, a different class
                        // from the FortuneManager created above.
                        cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().publishFortune(user);
                    }
                    mView.showTaskFortune(netBean);
                }
                // Dismissed even when the response is null, so this callback always closes the
                // dialog.
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object result) {
                if (result instanceof String) {
                    mView.showToast((String) result);
                } else {
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    public void getFortuneFunctionData() {
        // Each coin-function ad item becomes one unfinished task (finish_status 0) carrying its
        // id, title, desc, action URL, icon and button text.
        AdItemList adList = new FortuneManager().getCoinFunction();
        List<FortuneTaskBean> list = new ArrayList<>();
        if (adList != null && !adList.items.isEmpty()) {
            for (AdDexBean adItem : adList.items) {
                FortuneTaskBean task = new FortuneTaskBean();
                task.task_id = adItem.id;
                task.task_name = adItem.title;
                task.task_desc = adItem.desc;
                task.finish_status = 0;
                task.task_action_url = adItem.actionUrl;
                task.task_img = adItem.iconUrl;
                task.task_button = adItem.actionTitle;
                list.add(task);
            }
        }

        // Called even when adList is null or empty, so the view then gets an empty list rather
        // than no call.
        mView.showTasks(list);
    }

    public void getCoinRewardAd() {
        // Synchronous: the ad list is read and handed to the view within this call.
        AdItemList adList = mModel.loadCoinRewardAd();
        mView.showTaskCategory(adList);
    }

    @Override
    public void clear() {
        mModel.cancelTaskRequests();
    }

    public void initFortuneInfo() {
        FortuneManager fortuneManager = new FortuneManager();
        FortuneUserBean user = fortuneManager.getCurrentUser();
        // Without a current user no request is made and the title is cleared.
        if (user != null) {
            fortuneManager.loadFortuneDetail(user, new FortuneDataCallback() {
                @Override
                public void onEmpty() {
                    mView.showTaskTitle("");
                }

                @Override
                public void onData(FortuneDataBean bean) {
                    // Data without a today section leaves the title unchanged.
                    if (bean != null && bean.today != null) {
                        mView.showTaskTitle(bean.today.tag);
                    }
                }
            });
        } else {
            mView.showTaskTitle("");
        }
    }
}
