/*
 * Builds a one-line almanac text for a date and sends it to the view's showError, passes loaded
 * post modules to showPosts, and toggles the praise state of a CalHealthBean. getAlmanacDate
 * combines CnNongLiManager results with a week number from getWeekOfYear, whose week start follows
 * the SettingsStore region index. clear cancels only the PostDetailApi requests.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.post.detail.PostDetailApi;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.mvp.view.health.PostsView;
import app.support.DateUtils;

import java.util.Calendar;
import java.util.List;

public class AlmanacPresenter implements Presenter {

    private final PostsView mView;

    private final PostDetailApi mPostsModel;

    private final VideoRepository mVideoModel;

    public AlmanacPresenter(PostsView view) {
        mView = view;
        mPostsModel = new PostDetailApi();
        mVideoModel = new VideoRepository();
    }

    /**
     * 按每周起始日设置计算当年的第几周
     */
    private int getWeekOfYear(int year, int month, int day) {
        // Returns 0 if any step throws; Calendar week numbers start at 1, so 0 only signals
        // failure.
        int iWeekNum = 0;
        try {
            Calendar c = Calendar.getInstance();
            // Region index 0 starts weeks on Sunday, any other index on Monday: in a year whose 1
            // January is a Sunday, 2 January is week 1 with Sunday start but week 2 with Monday
            // start.
            if (SettingsStore.getInstance(ApplicationManager.appContext).getRegionIndex() == 0) {
                c.setFirstDayOfWeek(Calendar.SUNDAY);
            } else {
                c.setFirstDayOfWeek(Calendar.MONDAY);
            }
            // With a minimum of one day, week 1 is the week that contains 1 January.
            c.setMinimalDaysInFirstWeek(1);
            c.set(year, month - 1, day);

            iWeekNum = c.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iWeekNum;
    }

    @Override
    public void clear() {
        mPostsModel.cancelRequests();
    }

    public void getAlmanacDate(String date) {

        // Indexes 0, 1 and 2 are read as year, month and day; fewer than three values return early
        // and leave the view unchanged.
        int[] datas = DateUtils.splitDate(date);
        if (datas.length < 3) {
            return;
        }

        int intYear = datas[0], intMonth = datas[1], intDay = datas[2];
        CnNongLiManager manager = new CnNongLiManager();
        Calendar c = Calendar.getInstance();
        c.set(intYear, intMonth - 1, intDay);

        String day = DateUtils.getWeekdayOf(date);
        // Only indexes 0, 3, 4 and 5 are used: index 0 feeds AnimalsYear, and indexes 3 to 5 go
        // through cyclicalm with the 年, 月 and 日 suffixes.
        long[] datas1 = manager.calGongliToNongli(intYear, intMonth, intDay);

        String shengxiao = manager.AnimalsYear((int) datas1[0]);
        String nnian = manager.cyclicalm((int) datas1[3]) + "年";
        String nyue = manager.cyclicalm((int) datas1[4]) + "月";
        String nri = manager.cyclicalm((int) datas1[5]) + "日";
        int weekNums = getWeekOfYear(intYear, intMonth, intDay);
        String weekNum = StringUtils.padTwo(weekNums);

        mView.showError(nnian + " " + nyue + " " + nri + "[属" + shengxiao + "] " + day + "  第" + weekNum + "周");

    }

    public void getModuleRecommend(String date) {
        mPostsModel.loadPostModules(date, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object response) {
                if (response instanceof List) {
                    List posts = (List) response;
                    mView.showPosts(posts);
                }
            }
        });
    }

    public void handleVideoPraise(CalHealthBean calHealth) {
        if (calHealth != null) {
            // The bean is toggled locally and the request is sent with a null callback, so the
            // flag and count change whatever the request's outcome.
            if (calHealth.hasPraise()) {
                calHealth.has_praise = 0;
                calHealth.praise--;
                mVideoModel.praiseVideo(String.valueOf(calHealth.post_id), false, null);
                mView.setRefreshing(false);
            } else {
                calHealth.has_praise = 1;
                calHealth.praise++;
                mVideoModel.praiseVideo(String.valueOf(calHealth.post_id), true, null);
                mView.setRefreshing(true);
            }
            // A bean marked praised with a count of 0 would drop to -1 here and is reset to 0.
            if (calHealth.praise < 0) {
                calHealth.praise = 0;
            }

            TodayStats stats = new TodayStats();
            stats.has_praise = calHealth.has_praise;
            stats.praise = calHealth.praise;
        }
    }
}
