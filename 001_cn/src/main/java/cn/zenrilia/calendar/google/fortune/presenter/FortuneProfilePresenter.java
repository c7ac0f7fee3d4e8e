/*
 * Backs the add and edit form for a fortune profile. It holds one FortuneUserBean that the form's
 * setters change, keeps the packed birthDate and birthTime text in step with the split year,
 * month, day and hour fields, and formats a birthday line for the view. Editing starts with
 * initUserProfileData, which unpacks the text. Adding starts with initAddProfileData, which builds
 * a default bean. Relation choices are fetched when adding with a current user present, or when
 * editing a profile whose relation isn't 1. saveFortuneUserProfile sends the bean and copies the
 * reply back into it. If the reply is selected, the bean becomes the current user. clear cancels
 * the relation and add-user requests.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import android.text.TextUtils;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.UserRelation;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.view.UserRelationView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.Calendar;
import java.util.List;

public class FortuneProfilePresenter implements Presenter {

    private final UserRelationView mView;
    private final FortuneManager mModel;

    /**
     * Null until a setter, initAddProfileData or initUserProfileData runs. handleUserBirthday and
     * saveFortuneUserProfile read it without a check, so one of those has to come first.
     */
    private FortuneUserBean mUserBean;

    public FortuneProfilePresenter(UserRelationView v) {
        mView = v;
        mModel = new FortuneManager();
    }

    @Override
    public void clear() {
        mModel.cancelUserRelation();
        mModel.cancelAddUser();
    }

    /**
     * 获取用户的关系信息
     */
    private void getUserRelations() {
        mModel.requestUserRelation(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // The reply arrives in onError. The first entry is removed before display, so
                // position refers to the shortened list.
                List<UserRelation> relations = (List<UserRelation>) data;
                if (relations == null || relations.isEmpty()) {
                    return;
                }
                relations.remove(0);
                int position = 0;
                for (int i = 0; i < relations.size(); i++) {
                    // When editing, the saved relation name picks the row. When adding, the first
                    // row named 家人 is picked and its relation is written into the bean. With no
                    // match, position stays 0 and the bean keeps its earlier relation.
                    if (isEditProfile()) {
                        if (StringUtils.equalsContent(relations.get(i).relation_name, mUserBean.relationName)) {
                            position = i;
                            break;
                        }
                    } else {
                        if (StringUtils.equalsContent(relations.get(i).relation_name, "家人")) {
                            position = i;
                            mUserBean.relation = relations.get(i).relation;
                            break;
                        }
                    }
                }
                mView.showRelations(relations, position);
            }
        });
    }

    /**
     * 设置选定的用户关系
     */
    public void setSelectRelation(int relation) {
        // Creates the default bean first, so a choice can be stored before any profile is loaded.
        initUserBean();
        mUserBean.relation = relation;
    }

    /**
     * 整理生日文本并显示
     */
    private void handleUserBirthday() {
        StringBuilder builder = new StringBuilder();
        // Clamps the day to the length of the chosen month for that calendar, year and leap flag.
        // For example, day 31 in a 30-day month becomes 30.
        if (mUserBean.birthDay > ViewUtils.getMonthDays(mUserBean.normal != 0,
                mUserBean.birthYear, mUserBean.birthMonth, mUserBean.leap_month)) {
            mUserBean.birthDay = ViewUtils.getMonthDays(mUserBean.normal != 0,
                    mUserBean.birthYear, mUserBean.birthMonth, mUserBean.leap_month);
        }
        // normal 0 gets the lunar label and 1 the solar label. Other values get no label.
        if (mUserBean.normal == 0) {
            builder.append("(农历)");
        } else if (mUserBean.normal == 1) {
            builder.append("(公历)");
        }
        builder.append(ReminderUtils.getDateRangeTextWithDay(mUserBean.birthYear,
                mUserBean.birthMonth, mUserBean.birthDay, mUserBean.normal != 0, true,
                mUserBean.leap_month));
        // Hours 0 to 23 print as a padded hour followed by :00. Anything else, including the -1
        // stored for an unknown time, prints the unknown label.
        if (mUserBean.birthHour >= 0 && mUserBean.birthHour <= 23) {
            builder.append(" ").append(StringUtils.padTwo(mUserBean.birthHour)).append(":00");
        } else {
            builder.append(" 未知");
        }
        mView.showRelationMessage(builder.toString());
    }

    /**
     * 设置选定时间并显示
     */
    public void setSelectBirthDayTime(int year, int month, int day, int hour, int normal, int leap) {
        initUserBean();
        mUserBean.birthYear = year;
        mUserBean.birthMonth = month;
        mUserBean.birthDay = day;
        mUserBean.birthHour = hour;
        mUserBean.normal = normal;
        mUserBean.leap_month = leap;
        // Kept in step with the split fields, so initUserProfileData can parse it back with the
        // yyyyMMdd pattern.
        mUserBean.birthDate = "" + StringUtils.padTwo(year) + StringUtils.padTwo(month) + StringUtils.padTwo(day);
        // Hour 0 gives 0000, and a positive hour gives the padded hour plus 00. A negative hour
        // stores -1, which initUserProfileData reads back as unknown.
        if (hour == 0) {
            mUserBean.birthTime = "0000";
        } else if (hour > 0) {
            mUserBean.birthTime = StringUtils.padTwo(hour) + "00";
        } else {
            mUserBean.birthTime = "-1";
        }
        handleUserBirthday();
    }

    /**
     * 设置选定性别
     */
    public void setSelectGender(int type) {
        initUserBean();
        if (mUserBean.sex == type) {
            return;
        }
        mUserBean.sex = type;
    }

    /**
     * Builds the bean only once. Later calls keep whatever was set. The defaults are relation 1, a
     * solar 1 January 1975 birth at 12:00, and matching birthDate and birthTime text.
     */
    private void initUserBean() {
        if (mUserBean == null) {
            mUserBean = new FortuneUserBean();
            mUserBean.relation = 1;
            mUserBean.normal = 1;
            mUserBean.birthYear = 1975;
            mUserBean.birthMonth = 1;
            mUserBean.birthDay = 1;
            mUserBean.birthHour = 12;
            mUserBean.leap_month = 0;

            mUserBean.birthDate = StringUtils.padTwo(1975) + StringUtils.padTwo(1) + StringUtils.padTwo(1);
            mUserBean.birthTime = "1200";
        }
    }

    /**
     * 获取用户数据
     */
    public FortuneUserBean getUserBean() {
        return mUserBean;
    }

    /**
     * 初始化用户数据
     */
    public void initAddProfileData() {
        // The current user only decides whether relation choices are fetched. The form itself
        // starts from the default bean, or from one already set.
        FortuneUserBean userBean = mModel.getCurrentUser();
        initUserBean();
        if (userBean != null) {
            getUserRelations();
        } else {
            mView.showRelationEmpty();
        }
        handleUserBirthday();
    }

    /**
     * 初始化个人用户数据
     */
    public void initUserProfileData(FortuneUserBean mFortuneBean) {
        // The caller's bean is used in place, so every later setter changes that same object.
        mUserBean = mFortuneBean;
        if (mUserBean == null) {
            Logger.i("user profile bean is null! so return.");
            return;
        }
        // Relation 1 shows the empty relation state instead of loading choices.
        if (mUserBean.relation == 1) {
            mView.showRelationEmpty();
        } else {
            getUserRelations();
        }

        // With no birthDate, only the solar flag is forced and the birthday line is not shown.
        if (TextUtils.isEmpty(mUserBean.birthDate)) {
            mUserBean.normal = 1;
            return;
        }
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtils.parseTime(mUserBean.birthDate, "yyyyMMdd"));
        mUserBean.birthYear = cal.get(Calendar.YEAR);
        // Calendar months start at zero, hence the +1. The lunar flag and leap month are not read
        // from the text and keep their bean values.
        mUserBean.birthMonth = cal.get(Calendar.MONTH) + 1;
        mUserBean.birthDay = cal.get(Calendar.DAY_OF_MONTH);
        if (TextUtils.isEmpty(mUserBean.birthTime)
                || TextUtils.equals(mUserBean.birthTime, "-1")) {
            mUserBean.birthHour = -1;
        } else {
            // The first two characters of birthTime are the hour, so 0930 gives 9.
            mUserBean.birthHour = Integer.parseInt(mUserBean.birthTime.substring(0, 2));
        }
        handleUserBirthday();
    }

    /**
     * 是否编辑用户信息
     */
    public boolean isEditProfile() {
        // Uses the same test as saveFortuneUserProfile: a blank userId means a new profile.
        return mUserBean != null && !StringUtils.isBlank(mUserBean.userId);
    }

    /**
     * 整理用户信息并保存创建/保存用户信息并保存
     */
    public void saveFortuneUserProfile(final String name) {
        mUserBean.name = name;
        final boolean isAddUser = StringUtils.isBlank(mUserBean.userId);
        mModel.saveUser(isAddUser, mUserBean, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // The reply arrives in onError. Its fields are copied into the bean, and a
                // selected reply is saved as current and published through the core FortuneManager
                // singleton. Loading is dismissed even when the reply is null.
                FortuneNetBean bean = (FortuneNetBean) data;
                if (bean != null) {
                    mUserBean.net2Bean(bean);
                    if (bean.isSelected()) {
                        mModel.saveCurrentUser(mUserBean);
                        cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().publishFortune(mUserBean);
                    }
                    mView.showRelationFortune(bean, isAddUser);
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                // Both branches end by dismissing the loading started in onNext.
                if (data instanceof String) {
                    mView.showToast((String) data);
                } else {
                    boolean isNetWork = NetworkManager.isNetworkAvailable(ApplicationManager.appContext);
                    if (isNetWork) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
                mView.dismissLoadingDialog();
            }
        });
    }
}
