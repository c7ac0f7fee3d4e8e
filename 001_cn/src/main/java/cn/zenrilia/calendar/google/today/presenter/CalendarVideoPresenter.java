/*
 * Turns a video bean's yyyyMMdd date into the fields the calendar video view shows: padded day and
 * month, a week name, a lunarMonth plus lunarDate text, and flags for today and the day before. It
 * also forwards fragment hidden changes to the view, and clear has nothing to release.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.ui.fragment.view.CalendarVideoView;

import java.util.Calendar;

/**
 * 日历视频
 */
public class CalendarVideoPresenter implements Presenter {

    private CalendarVideoView mView;

    /**
     * Converter used only for the lunarMonth and lunarDate indices below.
     */
    private CnNongLiManager mNoLiManager;

    public CalendarVideoPresenter(CalendarVideoView view) {
        mView = view;

        mNoLiManager = new CnNongLiManager();
    }

    @Override
    public void clear() {

    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.onFragmentShown();
        } else {
            mView.onFragmentHidden();
        }
    }

    public void handleVideoDateChanged(TodayVideoBean videoBean) {
        // A null bean or an empty date hides the date row and returns before any parsing.
        if (videoBean == null || StringUtils.isEmpty(videoBean.date)) {
            mView.hideVideoDate();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseTime(videoBean.date, "yyyyMMdd"));

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int currYear = calendar.get(Calendar.YEAR);
        int currMonth = calendar.get(Calendar.MONTH) + 1;
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Today is rebuilt as a yyyyMMdd string and parsed with the same pattern as the video
        // date, so both values are day starts and their difference counts whole days, not the time
        // of day.
        long currTime = DateUtils.parseTime(currYear
                + StringUtils.padTwo(currMonth)
                + StringUtils.padTwo(currDay), "yyyyMMdd");

        long dateTime = DateUtils.parseTime(videoBean.date, "yyyyMMdd");

        boolean isToday = (currYear == year && currMonth == month && currDay == day);

        long time = currTime - dateTime;
        // One day is 86,400,000 ms: a video dated the day before gives exactly that and is true,
        // while today gives 0 and two days back gives 172,800,000, both false.
        boolean isYesterday = (time <= 86400000L && time > 0);

        String weekStr = ViewUtils.getWeekName(year, month, day, 0);

        long[] longs = mNoLiManager.calGongliToNongli(year, month, day);
        // Elements 1 and 2 of the result are used as 1-based indices into the two name arrays,
        // hence the minus one.
        String nongli = CnNongLiManager.lunarMonth[(int) longs[1] - 1]
                + CnNongLiManager.lunarDate[(int) longs[2] - 1];

        mView.showVideoDate(videoBean.date, isToday, isYesterday,
                StringUtils.padTwo(day),
                StringUtils.padTwo(month),
                weekStr, nongli,
                videoBean.dayTotal, videoBean.dayPosition,
                videoBean.isGuideVideo(), videoBean.guide_desc);
    }
}
