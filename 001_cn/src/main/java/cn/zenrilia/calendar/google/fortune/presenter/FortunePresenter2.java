/*
 * Drives the fortune detail screen: it reads and saves the current fortune user through a
 * FortuneManager, loads that user's fortune detail, the question overview, unread counts and
 * banner data, and passes each outcome to the FortuneDetailView. The constructor counts launches
 * by raising the model's page count once per instance. That count gates the first-launch favourite
 * guide and a one-time question-list check on the second launch. mFortuneUserBean is shared state:
 * it is set at construction, re-read by initFortune, and read by initFortuneGuide and the detail
 * callback. Each callback casts the result it gets in onError to the loaded bean.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneUnReadCount;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.report.util.TextUtils2;
import cn.zenrilia.calendar.google.fortune.view.FortuneDetailView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FortunePresenter2 implements Presenter {

    /**
     * Compared with mCurrentLaunchTimes, so the guide can match only when the page count read in
     * the constructor was 0.
     */
    private static final int FLAG_SHOW_GUIDE_TIMES = 1;
    public static final int FLAG_SHOW_LUCK_GUIDE = 3;
    /**
     * A stored count of 1 becomes 2 in the constructor, matches this value and arms
     * isCheckQuestionGuide.
     */
    private static final int FLAG_SHOW_QUES_TIMES = 2;

    /**
     * Set only in the constructor and cleared by checkQuestListTipShow, so the question-list check
     * runs at most once per presenter however often refreshQuestion is called.
     */
    private boolean isCheckQuestionGuide = false;

    private final FortuneDetailView mView;
    private final FortuneManager mModel;

    /**
     * This presenter's launch number: the persisted page count plus one, fixed for the presenter's
     * lifetime.
     */
    private long mCurrentLaunchTimes;
    /**
     * Snapshot of the model's current user that may be null; it does not follow a user saved by
     * handleInitPickUser until initFortune reads it again.
     */
    private FortuneUserBean mFortuneUserBean;

    public FortunePresenter2(FortuneDetailView view) {
        mView = view;
        mModel = new FortuneManager();

        // Increment and persist together so each new presenter counts as one launch; e.g. a stored
        // 1 gives 2, which is written back and then equals FLAG_SHOW_QUES_TIMES.
        mCurrentLaunchTimes = mModel.getPageCount() + 1;
        mModel.setPageCount(mCurrentLaunchTimes);

        if (mCurrentLaunchTimes == FLAG_SHOW_QUES_TIMES) {
            isCheckQuestionGuide = true;
        }
        mFortuneUserBean = mModel.getCurrentUser();
    }

    private void checkQuestListTipShow() {
        if (isCheckQuestionGuide) {
            // Requests the first page (offset 0) of all questions; only a reply with a missing or
            // empty data_list hides the submitting state.
            new FortuneQuestionPresenter().loadAllQuestions(
                    0, new BaseCallbacks.NoOpListener() {
                        @Override
                        public void onError(Object result) {
                            if (result != null) {
                                BaseNewListBean dataBean = (BaseNewListBean) result;
                                if (dataBean.data_list == null || dataBean.data_list.isEmpty()) {
                                    mView.hideSubmitting();
                                }
                            }
                        }
                    });
            // Cleared as soon as the request is sent, not in the callback, so a slow or failed
            // reply still cannot trigger a second check.
            isCheckQuestionGuide = false;
        }
    }

    private void refreshUserFortune(FortuneUserBean userBean) {
        // A null user loads nothing and leaves the view untouched.
        if (userBean != null) {
            mModel.loadFortuneDetail(userBean, new FortuneDataCallback() {
                @Override
                public void onEmpty() {
                    mView.showShareDialog();
                }

                @Override
                public void onData(FortuneDataBean data) {
                    // A TextUtils2 instance is posted on the default EventBus only when detail
                    // data arrives; both outcomes then open the share dialog.
                    EventBus.getDefault().post(
                            new TextUtils2()
                    );
                    mView.showShareDialog();
                }
            });
        }
    }

    /**
     * 核准表单信息
     */
    public void checkGuideInputInfo() {
        // Asks the model afresh instead of using mFortuneUserBean, so a user saved after
        // construction counts here.
        if (mModel.getCurrentUser() == null) {
            mView.hideFavorite();
        }
    }

    /**
     * 清除
     */
    @Override
    public void clear() {
        mModel.cancelFortuneRequests();
    }

    /**
     * 隐藏状态改变
     *
     * @param isHidden 隐藏状态
     */
    public void handleFragmentHiddenChanged(boolean isHidden) {
        if (!isHidden) {
            mView.showDetailError();
        } else {
            mView.hideDetailLoading();
        }
    }

    /**
     * 初始化选择的用户
     *
     * @param birthYear  生日年
     * @param birthMonth 生日月
     * @param birthDay   生日天
     * @param birthHour  生日时
     * @param normal     历法类型
     * @param leap_month 是否闰月
     * @param userName   用户姓名
     */
    public void handleInitPickUser(int birthYear, int birthMonth, int birthDay,
                                   int birthHour, int normal, int leap_month, String userName) {

        FortuneUserBean userBean = new FortuneUserBean();
        userBean.birthYear = birthYear;
        userBean.birthMonth = birthMonth;
        userBean.birthDay = birthDay;
        userBean.birthHour = birthHour;
        userBean.normal = normal;
        userBean.leap_month = leap_month;
        userBean.birthDate =
                StringUtils.padTwo(birthYear)
                        + StringUtils.padTwo(birthMonth)
                        + StringUtils.padTwo(birthDay);
        // birthTime takes three forms: hour 0 gives "0000", a positive hour gives the padded hour
        // followed by "00", and any negative hour gives "-1".
        if (birthHour == 0) {
            userBean.birthTime = "0000";
        } else if (birthHour > 0) {
            userBean.birthTime = StringUtils.padTwo(birthHour) + "00";
        } else {
            userBean.birthTime = "-1";
        }
        // Sex and relation are fixed at 1 for every user built here.
        userBean.sex = 1;
        userBean.name = userName;
        userBean.relation = 1;
        // Invalid birth data stops here: the view is refreshed and nothing is saved or loaded.
        if (!userBean.isBirthdateLegal(true)) {
            mView.refreshDetail();
            return;
        }

        // First of two chained requests: a non-null save reply fills the bean, which is stored as
        // the current user and then has its fortune detail loaded by refreshUserFortune.
        mModel.saveUser(true, userBean, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object result) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object result) {
                if (result != null) {
                    FortuneNetBean fortuneData = (FortuneNetBean) result;
                    // net2Bean is applied to the local userBean before it is saved, so the saved
                    // user and the one passed to refreshUserFortune are the same object.
                    userBean.net2Bean(fortuneData);

                    mModel.saveCurrentUser(userBean);
                    refreshUserFortune(userBean);
                }
            }

            @Override
            public void onCancel(Object result) {
                // A String reason is shown as it is; any other cancel result falls back to the
                // default toast.
                if (result instanceof String) {
                    String cancelReason = (String) result;
                    mView.showToast(cancelReason);
                } else {
                    mView.showDefaultToast();
                }
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }

    /**
     * 初始化运势
     */
    public void initFortune() {
        // Re-reads the current user so the field matches what the model holds now, e.g. after
        // handleInitPickUser saved one.
        mFortuneUserBean = mModel.getCurrentUser();

        if (mFortuneUserBean == null) {
            mView.showAdPlaceholder();
        } else {
            mModel.loadFortuneDetail(mFortuneUserBean, new FortuneDataCallback() {
                @Override
                public void onEmpty() {
                    mView.showAdPlaceholder();
                }

                @Override
                public void onData(FortuneDataBean data) {
                    // Reads the field when the reply arrives, so whichever user mFortuneUserBean
                    // holds by then is shown with the data.
                    mView.showFortuneData(data, mFortuneUserBean);
                }
            });
        }
        // The cached overview is shown whether or not a user exists, and without waiting for the
        // detail request.
        QuestionMainBean dataBean = FortuneManager.getCachedOverview();
        if (dataBean != null) {
            mView.showMainQuestion(dataBean);
        }
    }

    public void initFortuneAd() {
        ArrayList<AdDexBean> bannerData = mModel.getLuckyTopBanners();
        ArrayList<AdDexBean> bannerList = mModel.getTeacherBanners();
        AdItemList adList = mModel.getLuckyTool();
        AdDexBean trigramData = mModel.getFortuneTrigram();
        // Only the top banners gate the display; the teacher banners, tool list and trigram are
        // passed on even when null.
        if (bannerData != null) {
            mView.showDetailSections(bannerData, bannerList, adList, trigramData);
        }
    }

    /**
     * 初始化运势功能引导弹窗
     */
    public void initFortuneGuide(boolean isFragmentShow) {
        // All three must hold; e.g. on launch 2, or once a user exists in the snapshot, the guide
        // never shows.
        if (
                mCurrentLaunchTimes == FLAG_SHOW_GUIDE_TIMES && mFortuneUserBean == null && isFragmentShow
        ) {
            mView.showFavorite();
        }
    }

    public void refreshQuestion(final boolean isRefresh) {
        mModel.requestFortuneOverview(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                if (result != null) {
                    QuestionMainBean mainBean = (QuestionMainBean) result;
                    // The overview is cached before it is shown, and the question-list check runs
                    // only on a refresh and only while isCheckQuestionGuide is still set.
                    mModel.cacheOverview(mainBean);

                    mView.showMainQuestion(mainBean);
                    if (isRefresh) {
                        checkQuestListTipShow();
                    }
                }
            }

            @Override
            public void onCancel(Object result) {
                if (result instanceof String) {
                    String cancelReason = (String) result;
                    mView.showToast(cancelReason);
                } else {
                    mView.showDefaultToast();
                }
                // Both failure paths end with showSubmitting after their toast.
                mView.showSubmitting();
            }

            @Override
            public void onMessage(String message, int code) {
                mView.showToast(message);
                mView.showSubmitting();
            }

            @Override
            public void onReset() {
                mView.showDetailLoading();
            }
        });
    }

    /**
     * 请求运势未读计数
     */
    public void requestFortuneUnReadCount() {
        mModel.requestUnreadCount(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object result) {
                if (result != null) {
                    FortuneUnReadCount unReadCount = (FortuneUnReadCount) result;
                    // A null reply is ignored; otherwise unread_cnt and then unread_reports_cnt go
                    // to showScore.
                    mView.showScore(unReadCount.unread_cnt, unReadCount.unread_reports_cnt);
                }
            }
        });
    }
}
