/*
 * Drives a birthday or anniversary detail screen. It loads one festival bean, works out when it
 * next falls in both the solar and the lunar calendar, and pushes the formatted results to a
 * RecoveryUgcManageView. The results include age labels, date strings, star sign, zodiac,
 * relation, reminder, phone, note, cover image, ads and a share link. Either getBirthDayData
 * overload stores the bean and runs dealWithData, which must call calNextTimeInfo before the age
 * and date steps. Those steps read shared fields that it fills: transOppositeDate, nextCal and the
 * bean's festival fields. Click handling, cover changes and relation edits reuse the same bean and
 * view afterwards.
 */
package cn.zenrilia.calendar.google.birthday.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.DateUtils;
import baselib.component.core.utils.UrlUtils;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.ui.StarSeatActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.net.ugc.FestivalDataHelper;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.RoleItem;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notebook.ImagePathResolver;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.BirthdaySmsActivity;
import cn.zenrilia.calendar.google.tools.notice.FestivalHelper;
import cn.zenrilia.calendar.google.tools.notice.request.ShareUrlRequest;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcManageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all per-screen state in instance fields, so one instance serves one detail screen at a
 * time.
 */
public class BirthdayDetailPresenter implements Presenter {
    /**
     * The next occurrence of the birth date converted to the other calendar, in calcNextDate's
     * layout: index 0 days until it, 1 year, 2 month, 3 day. It is only written when startYear is
     * above 0; otherwise it keeps zeros or the values from an earlier bean.
     */
    private int[] transOppositeDate = new int[4];
    /**
     * The next occurrence as a solar Calendar, set by the public calNextTimeInfo and read by
     * dealWithBirthDayDetail to count the remaining days.
     */
    private Calendar nextCal = Calendar.getInstance();

    /**
     * Request code passed to BirthdaySmsActivity.launch for the send-SMS action.
     */
    private static final int SEND_SMS = 3000;
    private RecoveryUgcManageView mIBirthDayView;

    /**
     * The event being shown. Nearly every method returns early when it is null.
     */
    public EcalendarTableDataFestivalBean bean;
    /**
     * True when the screen shows the solar view and false for the lunar view. dealWithData resets
     * it from calendarType == 1 on every load.
     */
    public boolean isGongli;

    private FestivalDataHelper mBirthDayModel;
    /**
     * The last cover path or URL, from the skin default, the bean's data JSON or a newly picked
     * image. showChangePicDialog hands it to the view.
     */
    private String cover;

    /**
     * Index into the xinzuo string array, set by dealWithbirthInfo. It stays -1 until that runs,
     * and the star-sign click uses it.
     */
    private int mStarPosition = -1;
    /**
     * Share URL delivered by ShareUrlRequest. It is null before any callback and empty after a
     * failure, and either case makes the collect-bless click take the fallback branch.
     */
    private String mContentUrl;
    /**
     * Remaining-days text such as "12天", set by dealWithBirthDayDetail and passed into the share
     * title labels.
     */
    private String remainTime;
    private CnNongLiManager cnNongLiManager;


    /**
     * Keeps the view and creates its own data helper and lunar converter; no bean is loaded yet.
     */
    public BirthdayDetailPresenter(RecoveryUgcManageView IBirthDayView) {
        this.mIBirthDayView = IBirthDayView;
        this.mBirthDayModel = new FestivalDataHelper();
        cnNongLiManager = new CnNongLiManager();
    }


    /**
     * Fills the bean's dayDiff and festivalSlot/Month/Day with the next occurrence counted in the
     * event's own calendar, taking element 0 of calcNextDate's result as the day difference,
     * element 1 as the year and elements 2 and 3 as month and day. When the birth year is known,
     * it also converts the birth date to the other calendar and stores that calendar's next
     * occurrence in transOppositeDate.
     */
    private void calNextTimeInfo(int nowYear, int nowMonth, int nowDay, int nowLNYear, int nowLNMonth, int nowLNDate,
                                 boolean nowLNIsLeapMonth) {
        if (bean == null)
            return;
        // 得到距离生日或纪念日还有多少天
        if (bean.calendarType == 1) {//公历计算农历天数或间隔天数
            int[] resultDayDiff = RepeatCalculator.calcNextDate(true, nowYear, nowMonth, nowDay, false, bean.startYear,
                    bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            bean.dayDiff = resultDayDiff[0];
            bean.festivalSlot = resultDayDiff[1];
            bean.festivalMonth = resultDayDiff[2];
            bean.festivalDay = resultDayDiff[3];

            // Hour and minute are copied unchanged, because only the date part repeats.
            bean.festivalHour = bean.startHour;
            bean.festivalMinute = bean.startMinute;

            // Converting a birth date needs a real year. With startYear 0 (year unknown) the
            // opposite-calendar step is skipped.
            if (bean.startYear > 0) {//公历相反日期的日差数
                long[] nongliObj = cnNongLiManager.calGongliToNongli(bean.startYear, bean.startMonth, bean.startDay);
                int oppoNongliYear = (int) nongliObj[0];
                int oppoNongliMonth = (int) nongliObj[1];
                int oppoNongliDay = (int) nongliObj[2];
                int[] resultDayDiff2 = RepeatCalculator.calcNextDate(false, nowLNYear, nowLNMonth, nowLNDate,
                        nowLNIsLeapMonth, oppoNongliYear, oppoNongliMonth, oppoNongliDay,
                        bean.cycle, bean.cycleWeek);
                transOppositeDate[0] = resultDayDiff2[0];
                transOppositeDate[1] = resultDayDiff2[1];
                transOppositeDate[2] = resultDayDiff2[2];
                transOppositeDate[3] = resultDayDiff2[3];
            }
        } else {//农历计算公历天数或周期天数
            int[] resultDayDiff = RepeatCalculator.calcNextDate(false, nowLNYear, nowLNMonth, nowLNDate, nowLNIsLeapMonth,
                    bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            if (bean.displayOrder == 1) resultDayDiff = RepeatCalculator.calcNextDate(false, nowLNYear, nowLNMonth, nowLNDate,
                    false, bean.startYear, bean.startMonth, bean.startDay,
                    bean.cycle, bean.cycleWeek);
            bean.dayDiff = resultDayDiff[0];
            bean.festivalSlot = resultDayDiff[1];
            bean.festivalMonth = resultDayDiff[2];
            bean.festivalDay = resultDayDiff[3];

            bean.festivalHour = bean.startHour;
            bean.festivalMinute = bean.startMinute;

            // A slot of 0 is replaced by the current lunar year, so later age subtraction and
            // lunar-to-solar conversion get a usable year.
            if (bean.festivalSlot == 0) bean.festivalSlot = nowLNYear;
            if (bean.startYear > 0) {//农历相反日期的日差
                // Converts the lunar birth date to solar with the leap flag false, then finds the
                // next solar occurrence of that date from today.
                long[] solarObj = cnNongLiManager.nongliToGongli(bean.startYear, bean.startMonth, bean.startDay,
                        false);
                int oppoSolarYear = (int) solarObj[0];
                int oppoSolarMonth = (int) solarObj[1];
                int oppoSolarDay = (int) solarObj[2];

                int[] resultDayDiff2 = RepeatCalculator.calcNextDate(true, nowYear, nowMonth, nowDay,
                        false, oppoSolarYear, oppoSolarMonth, oppoSolarDay,
                        bean.cycle, bean.cycleWeek);
                transOppositeDate[0] = resultDayDiff2[0];
                transOppositeDate[1] = resultDayDiff2[1];
                transOppositeDate[2] = resultDayDiff2[2];
                transOppositeDate[3] = resultDayDiff2[3];
            }
        }
    }

    /**
     * Reports whether a local file exists. Any exception from building or checking the File, such
     * as the NullPointerException a null path raises in new File(null), counts as not existing.
     */
    private boolean fileIsExists(String filePathString) {
        boolean flag = true;
        try {
            File file = new File(filePathString);
            if (!file.exists()) {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }


    /**
     * Has an empty body, so calling it leaves the bean, the view and every other field as they
     * are.
     */
    @Override
    public void clear() {

    }
    /**
     * Turns the first picked image into a stored cover on the io scheduler, then delivers the
     * result on the Android main thread to handlerPic. Only element 0 of paths and orientations is
     * used, and nothing runs when paths is null or empty.
     */
    public void dealImage(ArrayList<String> paths, ArrayList<Integer> orientations, Context context) {
        if (paths != null && paths.size() > 0)
            Observable.create((Observable.OnSubscribe<String>) emitter -> {
                ImageUtils imageUtils = new ImageUtils();
                // Rotation for compression defaults to 0 when no orientation is supplied.
                int degree = (orientations != null && orientations.size() > 0) ? orientations.get(0) : 0;
                String newPath = paths.get(0);
                if (!TextUtils.isEmpty(newPath)) {
                    // 图片来自网络
                    if (newPath.startsWith("http")) {
                        // Network images go through ImagePathResolver with StoragePaths.iconDir
                        // and 320. If element 0 of the result is empty, the original URL is kept.
                        String[] filePath = ImagePathResolver.getInstance().resolveImagePath(
                                newPath, StoragePaths.iconDir, 320);
                        newPath = TextUtils.isEmpty(filePath[0]) ? newPath : filePath[0];
                    } else {
                        // Local images are compressed and saved using the rotation. An empty
                        // result from compressAndSaveImage becomes "", and an empty input path
                        // also becomes "", which handlerPic still writes as the cover.
                        newPath = !TextUtils.isEmpty(imageUtils.compressAndSaveImage(newPath, degree, false))
                                ? imageUtils.compressAndSaveImage(newPath, degree, false) : "";
                    }
                } else {
                    newPath = "";
                }
                emitter.onNext(newPath);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e(e.getMessage());
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(String path) {
                            // Runs on the main thread. handlerPic stores the path in the bean's
                            // data, saves the event and redraws the cover.
                            handlerPic(path, context);
                        }
                    });
    }
    /**
     * Needs `calNextTimeInfo()` to have run first, because it reads `bean.festivalSlot`,
     * `transOppositeDate` and `nextCal`.
     */
    public void dealWithBirthDayDetail() {//显示带几周岁

        // Shows the age label and remaining days. It relies on calNextTimeInfo having filled
        // festivalSlot, transOppositeDate and nextCal.
        if (bean == null) {
            return;
        }
        int year = 0;
        String showYears = "";

        if (bean.startYear > 0) {
            // When the displayed calendar matches the event's calendar, the age is the next
            // occurrence's year minus the birth year. For example, a solar birth in 1990 shown in
            // solar with the next birthday in 2025 gives 35, shown as "35岁".
            if ((isGongli && bean.calendarType == 1) || (!isGongli && bean.calendarType != 1)) {
                year = bean.festivalSlot - bean.startYear;
            } else if (isGongli) {
                // Solar view of a lunar birthday: the birth year becomes the solar year of the
                // lunar birth date (respecting the stored leap flag). It is subtracted from the
                // year of the next solar occurrence in transOppositeDate[1].
                int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
                long[] nongliInfo = cnNongLiManager.nongliToGongli(bean.startYear,
                        bean.startMonth, bean.startDay, isLeapMonth == 1 ? true : false);
                year = (int) (transOppositeDate[1] - nongliInfo[0]);
            } else {
                // Lunar view of a solar birthday: the birth date's lunar year is subtracted from
                // the next lunar occurrence's year.
                long[] nongliInfo = cnNongLiManager.calGongliToNongli(bean.startYear,
                        bean.startMonth, bean.startDay);
                year = (int) (transOppositeDate[1] - nongliInfo[0]);
            }
            // Zero or negative ages leave the label empty, and so does an unknown birth year.
            if (year > 0) {
                showYears = year + "岁";
            }
        }

        Calendar nowCal = Calendar.getInstance();
        // Compares only year, month and day. If the next occurrence is not today, it counts the
        // days between as the difference of DateUtils.toEpochDay values and clamps negatives to 0.
        // If it is today, the count is 0.
        if (nowCal.get(Calendar.DATE) != nextCal.get(Calendar.DATE) || nowCal.get(Calendar.MONTH) != nextCal.get
                (Calendar.MONTH) || nowCal.get(Calendar.YEAR) != nextCal.get(Calendar.YEAR)) {

            long currTime = nowCal.getTimeInMillis();
            long nextTime = nextCal.getTimeInMillis();
            int dayDiff = (int) (DateUtils.toEpochDay(nextTime) - DateUtils.toEpochDay(currTime));
            if (dayDiff < 0) dayDiff = 0;
            remainTime = dayDiff + "天";
            mIBirthDayView.showTagLabel(showYears, dayDiff, isGongli);
        } else {
            remainTime = 0 + "天";
            mIBirthDayView.showTagLabel(showYears, 0, isGongli);
        }

    }

    /**
     * Dispatches a tapped action by substring of actionUrl: send SMS, collect blessings, star
     * sign, or any other link. Nothing happens when the bean is null, when showErrorWhenLimit is
     * false, or when actionUrl is blank.
     */
    public void dealWithClick(String actionUrl, Context context, boolean showErrorWhenLimit) {

        if (bean == null) {
            return;
        }

        if (!showErrorWhenLimit) return;
        if (!StringUtils.isBlank(actionUrl)) {//点击短信提醒
            if (actionUrl.contains("zhwnl://sendBirSms")) {
                // The context is cast to Activity here, so this action needs an Activity context.
                BirthdaySmsActivity.launch((Activity) context, SEND_SMS,
                        bean.eventId);
                AdEventLogger.logEventDetailed("click", -411L, 22, 0, "", "");

            } else if (actionUrl.contains("zhwnl://collectBless")) {//点击收集祝福
                // The "new" badge for blessings is cleared before the login check, so it also
                // clears for users who are not logged in.
                AppSettings.getInstance(context).setBlessNew(false);

                // A non-empty sync uid counts as logged in. Otherwise the login screen opens with
                // a toast text.
                if (!TextUtils.isEmpty(SyncSettings.getInstance(context).getUid())) {
                    // Without a share URL yet, it either opens the web page by serverId or, when
                    // ensureFestivalName returns false, updates the notice. In that second case
                    // this presenter is registered on EventBus, guarded by isRegistered so
                    // repeated taps do not register twice.
                    if (TextUtils.isEmpty(mContentUrl)) {//判断是否有链接
                        if (FestivalHelper.ensureFestivalName(context, bean)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("sid", bean.serverId);
                            context.startActivity(intent);
                        } else {
                            NoticeManager.getInstance(context).updateNotice(bean.eventId, bean.flag, bean.categoryId,
                                    bean.subCatId);
                            if (!EventBus.getDefault().isRegistered(this)) {
                                EventBus.getDefault().register(this);
                            }
                        }
                    } else {
                        // With a share URL already known, it is opened directly in
                        // WebViewActivity.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webUrl", mContentUrl);
                        context.startActivity(intent);
                    }
                } else {
                    LoginTransActivity.launchLoginWithToast((Activity) context,
                            context.getString(R.string.collect_bless_string));
                }

                AdEventLogger.logEventDetailed("click", -412L, 22, 0, "", "");
            } else if (actionUrl.contains("zhwnl://birthdayAstro")) {//点击看星座

                Intent intent = new Intent();
                if (bean.calendarType == 1) {
                    intent.putExtra("month", bean.startMonth);
                    intent.putExtra("date", bean.startDay);
                } else {
                    if (bean.startYear > 0) {
                        int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
                        long[] nongliInfo = cnNongLiManager.nongliToGongli(bean.startYear,
                                bean.startMonth, bean.startDay, isLeapMonth == 1 ? true : false);
                        intent.putExtra("month", (int) nongliInfo[1]);
                        intent.putExtra("date", (int) nongliInfo[2]);
                    }
                }
                intent.putExtra("currentPerson", bean.title);
                // Opens the star-sign screen at mStarPosition, which dealWithbirthInfo computes
                // from the solar birth month and day.
                StarSeatActivity.startAtStarPosition(context, "生日详情-看星座", mStarPosition);
                AdEventLogger.logEventDetailed("click", -413L, 22, 0, "", "");
            } else {
                // Other links may first get birth parameters appended by checkIsCsUrl. If
                // ViewUtils.handleUrl reports it handled the link, no web page opens.
                actionUrl = checkIsCsUrl(actionUrl);

                if (ViewUtils.handleUrl(context, actionUrl)) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webUrl", actionUrl);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Builds the displayed solar date of the next occurrence, a formatted effect time, the clock
     * time and a lunar month-and-day text, choosing among four cases by event calendar and view
     * mode. It reads values from calNextTimeInfo, so that must run first.
     */
    public void dealwithBirthDayDate(Context context) {
        if (bean == null) {
            return;
        }
        String dateString = "";
        String effectTime = "";
        String fixLnStr = "";
        if (bean.calendarType == 1) {
            if (!isGongli) {
                if (bean.startYear > 0) {
                    // Lunar view of a solar event: the lunar name arrays are indexed 0-based, so
                    // month and day 1 map to element 0. The next lunar occurrence is then
                    // converted back to solar for the date text, with displayOrder == 1 passed as
                    // the leap flag.
                    fixLnStr = CnNongLiManager.lunarMonth[transOppositeDate[2] - 1] + CnNongLiManager.lunarDate[transOppositeDate[3] - 1];
                    long[] dateInfo = cnNongLiManager.nongliToGongli(transOppositeDate[1], transOppositeDate[2], transOppositeDate[3], bean.displayOrder == 1);
                    dateString = (int) dateInfo[0] + context.getString(R.string.year)
                            + StringUtils.padTwo((int) dateInfo[1]) + context.getString(R.string.month)
                            + StringUtils.padTwo((int) dateInfo[2])
                            + context.getString(R.string.day);

                    effectTime = ViewUtils.formatDate((int) dateInfo[0], (int) dateInfo[1], (int) dateInfo[2], 1);
                } else {
                    // Without a birth year no opposite date was computed, so both texts stay
                    // empty.
                    dateString = "";
                    fixLnStr = "";
                }
            } else {
                // Solar view of a solar event: the next occurrence's solar fields are formatted
                // directly.
                dateString = bean.festivalSlot + context.getString(R.string.year)
                        + StringUtils.padTwo(bean.festivalMonth) + context.getString(R.string.month)
                        + StringUtils.padTwo(bean.festivalDay)
                        + context.getString(R.string.day);
                effectTime = ViewUtils.formatDate(bean.festivalSlot, bean.festivalMonth, bean.festivalDay, 1);
            }

        } else {
            if (!isGongli) {
                fixLnStr = "";
                // Each lunar name is appended only while the index is below the array length, so a
                // high month or day adds nothing instead of throwing.
                if (bean.festivalMonth - 1 < CnNongLiManager.lunarMonth.length) {
                    fixLnStr += CnNongLiManager.lunarMonth[bean.festivalMonth - 1];
                }
                if (bean.festivalDay - 1 < CnNongLiManager.lunarDate.length) {
                    fixLnStr += CnNongLiManager.lunarDate[bean.festivalDay - 1];
                }
                long[] dateInfo = cnNongLiManager.nongliToGongli(bean.festivalSlot, bean.festivalMonth, bean
                        .festivalDay, bean.displayOrder == 1);
                dateString = (int) dateInfo[0] + context.getString(R.string.year)
                        + StringUtils.padTwo((int) dateInfo[1]) + context.getString(R.string.month)
                        + StringUtils.padTwo((int) dateInfo[2])
                        + context.getString(R.string.day);

                effectTime = ViewUtils.formatDate((int) dateInfo[0], (int) dateInfo[1],
                        (int) dateInfo[2], 1);
            } else {
                // Solar view of a lunar event: transOppositeDate already holds the next solar
                // occurrence, so it is formatted without conversion.
                if (bean.startYear > 0) {
                    dateString = transOppositeDate[1] + context.getString(R.string.year)
                            + StringUtils.padTwo(transOppositeDate[2]) + context.getString(R.string.month)
                            + StringUtils.padTwo(transOppositeDate[3]) + context.getString(R.string.day);
                    effectTime = ViewUtils.formatDate(transOppositeDate[1], transOppositeDate[2],
                            transOppositeDate[3], 1);
                } else {
                    dateString = "";
                    fixLnStr = "";
                }
            }
        }
        // The time shown comes from the event's start hour and minute, whichever case applied.
        String timeStr = ViewUtils.formatTime(bean.startHour, bean.startMinute);

        mIBirthDayView.showShareInfo(dateString, effectTime, timeStr, fixLnStr);
    }

    /**
     * Picks the cover image. With a skin whose name starts with "bg_skin_", the skin's avatar
     * background file is the default. A "cover" entry in the bean's JSON data then overrides the
     * displayed image when it is a URL or an existing file.
     */
    private void dealWithCover(Context context) {

        if (bean == null) {
            return;
        }
        if (SettingsStore.getInstance(context).getSkinName().toLowerCase().startsWith("bg_skin_")) {

            String coverPath = BgSkinDefaults.getSkinFilePath(context, "skin_img_avatar_bg.jpg");
            // The cover field is overwritten even when the skin file path is empty, which then
            // leaves the view in its empty state.
            this.cover = coverPath;

            if (!TextUtils.isEmpty(coverPath)) {
                mIBirthDayView.showAuthorName(coverPath);
            } else {
                mIBirthDayView.showEmptyState();
            }
        } else {
            mIBirthDayView.showEmptyState();
        }

        if (!TextUtils.isEmpty(bean.data)) {
            try {
                JSONObject jsonObject = new JSONObject(bean.data);
                if (jsonObject.has("cover")) {
                    if (!TextUtils.isEmpty(jsonObject.optString("cover"))) {
                        // The field takes the JSON value before the existence check. A missing
                        // local file is still remembered as the cover, but it is not shown.
                        this.cover = jsonObject.optString("cover");
                        if (cover.startsWith("http") || (!cover.startsWith("http") && fileIsExists(cover))) {
                            mIBirthDayView.showAuthorName(cover);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs every display step for a newly loaded bean. isGongli is reset from the event's own
     * calendar, and the ad slot and share request start first. calNextTimeInfo must come before
     * the age, date and days steps, which read what it computes.
     */
    private void dealWithData(EcalendarTableDataFestivalBean dataBean, boolean isNew, Context context) {
        if (dataBean == null) return;
        isGongli = dataBean.calendarType == 1;
        //广告栏
        getAdInfo(context, isNew);
        //让分享可以获取到链接地址
        initShareNotice(context);
        //计算差天数
        calNextTimeInfo();
        dealWithCover(context);
        dealWithName(context);
        dealWithbirthInfo(context);
        //关系
        dealWithRelationInfo(context);
        //显示带几周岁
        dealWithBirthDayDetail();
        //公历农历日期
        dealWithBirthDayDateStr(context);
        //公历农历日期显示
        dealwithBirthDayDate(context);
        //八字
        dealwithBirthDayBaziStr();
        //相隔天数
        dealwithBirthDayDaysStr();
        //电话
        dealwithBirthDayPhoneStr();
        //提醒
        dealwithBirthDayNoticeStr(context);
        // The loading indicator's visibility follows isNew: true for loads by id and false for
        // converted table beans.
        mIBirthDayView.setLoadingVisible(isNew);

        //备注
        dealwithNoteStr();
    }


    /**
     * Shows the "周岁" age, star sign and Chinese zodiac line. The age is computed as in
     * dealWithBirthDayDetail, then one less is shown. For example, with next birthday year 2025
     * and birth year 1990 the age is 35 and the label is "34周岁".
     */
    private void dealWithbirthInfo(Context context) {
        if (bean == null) {
            return;
        }

        String yearAgo = "";

        //计算几周岁
        if (bean.startYear > 0) {
            int age = 0;
            if ((isGongli && bean.calendarType == 1) || (!isGongli && bean.calendarType != 1)) {
                age = bean.festivalSlot - bean.startYear;
            } else if (isGongli) {
                int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
                long[] nongliInfo = cnNongLiManager.nongliToGongli(bean.startYear,
                        bean.startMonth, bean.startDay, isLeapMonth == 1);
                age = (int) (transOppositeDate[1] - nongliInfo[0]);
            } else {
                long[] nongliInfo = cnNongLiManager.calGongliToNongli(bean.startYear,
                        bean.startMonth, bean.startDay);
                age = (int) (transOppositeDate[1] - nongliInfo[0]);
            }
            if (age > 0) {
                yearAgo = (age - 1) + "周岁";
            }
        }

        //获取星座和生肖
        String[] stars = context.getResources().getStringArray(R.array.xinzuo);
        String star = "";
        String zodiac = "";
        if (bean.calendarType == 1) {
            // Solar events use the stored month and day for the star-sign index. The same index is
            // kept in mStarPosition for the star-sign click.
            mStarPosition = ViewUtils.getAstroIndex(bean.startMonth, bean.startDay);
            star = stars[mStarPosition];
            // The age is joined to the sign with "·" only when an age label exists.
            star = yearAgo + (StringUtils.isBlank(yearAgo) ? "" : "·") + star;
        } else {
            if(cnNongLiManager==null){
                cnNongLiManager=new CnNongLiManager();
            }
            // Lunar events are first converted to the solar birth date, respecting the stored
            // leap-month flag, because star signs follow solar dates.
            int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
            long[] nongliInfo = cnNongLiManager.nongliToGongli(bean.startYear,
                    bean.startMonth, bean.startDay, isLeapMonth == 1);
            mStarPosition = ViewUtils.getAstroIndex((int) nongliInfo[1], (int) nongliInfo[2]);
            star = stars[mStarPosition];
            star = yearAgo + (StringUtils.isBlank(yearAgo) ? "" : "·") + star;
        }

        zodiac = ViewUtils.getZodiacName(bean.startYear, bean.startMonth, bean.startDay, bean.calendarType);
        // The zodiac name is prefixed with "·属" and appended after the star text. The combined
        // line goes to showErrorText.
        zodiac = "·属" + zodiac;
        String allTitle = star + zodiac;
        mIBirthDayView.showErrorText(allTitle);
    }

    /**
     * Shows the title, or the subcategory's name when the title is empty, through showCoverImage.
     */
    private void dealWithName(Context context) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.title)) {
            mIBirthDayView.showCoverImage(bean.title);
        } else {
            mIBirthDayView.showCoverImage(ViewUtils.getCategoryName(context, bean.subCatId));
        }
    }

    /**
     * Chooses the relation label in order: the stored relation_desc text, else the 1-based
     * relation number looked up in the no_first_person array, else the birthday_my_format text
     * built from the title or category name. Only that last case passes true as the view flag.
     */
    private void dealWithRelationInfo(Context context) {
        if (bean != null && bean.birthdayData != null && bean.birthdayData.role != null && !TextUtils.isEmpty(bean
                .birthdayData.role.relation_desc)) {
            String relation = bean.birthdayData.role.relation_desc;
            mIBirthDayView.showImageWithFlag(relation, false);
        } else {

            String[] relationLabels = context.getResources().getStringArray(R.array.no_first_person);

            String relation = "";
            if (bean != null && bean.birthdayData != null && bean.birthdayData.role != null) {

                int relationNumber = bean.birthdayData.role.relation;
                // Relation numbers start at 1, so 3 selects element 2. Zero, negatives and numbers
                // past the array length fall through to the formatted text.
                if ((relationNumber - 1) >= 0 && ((relationNumber - 1) < relationLabels.length)) {
                    relation = relationLabels[relationNumber - 1];
                    mIBirthDayView.showImageWithFlag(relation, false);
                } else {
                    String text = context.getString(R.string.birthday_my_format, !TextUtils.isEmpty(bean.title) ? bean.title : ViewUtils.getCategoryName(context,
                            bean.subCatId));
                    mIBirthDayView.showImageWithFlag(text, true);
                }
            } else {
                String text = context.getString(R.string.birthday_my_format, !TextUtils.isEmpty(bean.title) ? bean.title : ViewUtils.getCategoryName(context,
                        bean.subCatId));
                mIBirthDayView.showImageWithFlag(text, true);
            }

        }
    }

    /**
     * 处理生日日期的显示
     */
    private void dealWithBirthDayDateStr(Context context) {
        if (bean == null) {
            return;
        }

        // Solar birth date text: the year part is left out when startYear is 0, and the last
        // argument tells the view whether the year is unknown.
        if (bean.calendarType == 1) {
            String allStr = "";
            if (bean.startYear > 0) {
                allStr += bean.startYear + context.getString(R.string.year);
            }

            allStr += StringUtils.padTwo(bean.startMonth) + context.getString(R.string.month);
            allStr += StringUtils.padTwo(bean.startDay) + context.getString(R.string.day);
            mIBirthDayView.showPopupTip(allStr, true, bean.startYear == 0 ? true : false);
        } else {
            int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
            // Lunar birth date text comes from ReminderUtils, using the stored leap-month flag.
            String lnStr = ReminderUtils.getDateRangeTextWithDay(bean.startYear, bean.startMonth, bean.startDay, false, true, isLeapMonth);

            mIBirthDayView.showPopupTip(lnStr, false, bean.startYear == 0 ? true : false);
        }
    }

    /**
     * Shows the birth bazi: the ganzhi date from LunarHelper plus the name for the birth hour.
     * This needs a known birth year, and an empty title is shown otherwise.
     */
    private void dealwithBirthDayBaziStr() {
        if (bean == null) {
            return;
        }
        if (bean.startYear > 0) {

            String baziStr = LunarHelper.ganZhiDateWithHour(bean.calendarType == 1, bean.startYear, bean.startMonth, bean.startDay, bean.displayOrder, false);
            baziStr += LunarHelper.shichenName(bean.calendarType == 1, bean.startYear, bean.startMonth, bean.startDay, bean.startHour);
            mIBirthDayView.showTitle(baziStr);
        } else {
            mIBirthDayView.showTitle("");
        }
    }

    /**
     * Shows how many days have passed since the birth date, or -1 when the year is unknown. Lunar
     * births are converted to their solar date first.
     */
    private void dealwithBirthDayDaysStr() {
        if (bean == null) {
            return;
        }

        Calendar nowCalendar = Calendar.getInstance();

        // Both Calendars start from now and set only changes year, month and day, so the birth
        // Calendar keeps the current time of day and the difference is close to a whole number of
        // days.
        Calendar startDateTime = Calendar.getInstance();

        if (bean.startYear > 0) {
            if (bean.calendarType == 1) {
                startDateTime.set(bean.startYear, bean.startMonth - 1, bean.startDay);
            } else {
                if(cnNongLiManager==null){
                    cnNongLiManager=new CnNongLiManager();
                }
                int isLeapMonth = bean.birthdayData != null ? bean.birthdayData.isLeapMonth : 0;
                long[] nongliInfo = cnNongLiManager.nongliToGongli(bean.startYear,
                        bean.startMonth, bean.startDay, isLeapMonth == 1);
                startDateTime.set((int) nongliInfo[0], (int) nongliInfo[1] - 1, (int) nongliInfo[2]);
            }

            // One day in milliseconds, 86,400,000, which fits in an int.
            final int DAY = 24 * 1000 * 60 * 60;

            long diff = nowCalendar.getTimeInMillis() - startDateTime.getTimeInMillis();

            // Integer division truncates. For example, 10 days and 5 hours of difference gives 10.
            // A future birth date gives a negative count.
            int daysDiff = (int) (diff / DAY);
            mIBirthDayView.showCount(daysDiff);
        } else {
            mIBirthDayView.showCount(-1);
        }
    }

    /**
     * 处理生日提醒的显示
     */
    private void dealwithBirthDayNoticeStr(Context context) {
        if (bean == null) {
            return;
        }
        String remindStr = "";

        // A ringFlag of 0 means no reminder. Otherwise a non-empty advances array in birthdayData
        // takes priority over the single advanceTime.
        if (bean.ringFlag == 0) {
            remindStr = context.getString(R.string.no_remind);
        } else {
            if (bean.birthdayData != null && bean.birthdayData.advances != null && bean.birthdayData.advances.length > 0) {
                remindStr = ReminderUtils.getAdvancesText(bean.birthdayData.advances);
            } else {
                remindStr = ReminderUtils.getAdvanceText(bean.advanceTime);
            }

        }
        mIBirthDayView.showLink(remindStr);
    }

    /**
     * 处理生日提醒者的电话
     */
    private void dealwithBirthDayPhoneStr() {
        if (bean == null) {
            return;
        }
        // Reads role.phone from the bean's JSON data. A blank data string, a missing role or
        // phone, or a parse error all show an empty string.
        String phone = "";
        try {
            if (!StringUtils.isBlank(bean.data)) {
                JSONObject je = new JSONObject(bean.data);
                JSONObject role = je.optJSONObject("role");
                if (role != null) {
                    if (role.has("phone"))
                        phone = role.optString("phone");
                }
            }
        } catch (Exception e) {

        }
        mIBirthDayView.showSubtitle(phone);
    }

    /**
     * 显示备注
     */
    private void dealwithNoteStr() {

        if (bean == null) {
            return;
        }

        // The note is shown only when it is non-empty, so an empty note leaves the view unchanged.
        if (!TextUtils.isEmpty(bean.note)) {
            mIBirthDayView.showSource(bean.note);
        }
    }

    /**
     * Parses the common ad data for this page into an AdItemList and hands it to the view along
     * with isNew.
     */
    private void getAdInfo(Context context, boolean isNew) {
        AdItemList testAdItem = AdItemList.parseAdList(PeacockManager.getInstance(context,
                StoragePaths.exitPageDir).getCommonADJSONData(context, 74, "birth_detail"), AppSettings.getInstance
                (context));
        mIBirthDayView.showUserCard(testAdItem, isNew);
    }

    /**
     * Requests a share URL for the event's serverId. Both callbacks build the same share title
     * from buildDistanceLabels and remainTime, which dealWithBirthDayDetail fills later in
     * dealWithData.
     */
    private void initShareNotice(Context context) {
        if (bean == null) {
            return;
        }
        ShareUrlRequest request = new ShareUrlRequest(context);

        request.setCallback(new ShareUrlRequest.ShareCallback() {
            @Override
            public void onSuccess(String url) {
                mContentUrl = url;
                String[] labels = mBirthDayModel.buildDistanceLabels(bean, remainTime);
                String title = context.getString(R.string.share_title_festival);
                // When the distance label reads "0天", the title uses label 2 plus the "today"
                // text. Otherwise it uses labels 0 and 1.
                if (StringUtils.equalsContent(labels[1], "0天")) {
                    title = title + labels[2] + context.getString(R.string.today_text);
                } else {
                    title = title + labels[0] + labels[1];
                }
                mIBirthDayView.showPostDetail(url, title, bean.serverId, bean.eventId);
            }

            @Override
            public void onFail() {
                // On failure the share URL is cleared to empty, and the detail is posted with an
                // empty link.
                mContentUrl = "";
                String[] labels = mBirthDayModel.buildDistanceLabels(bean, remainTime);
                String title = context.getString(R.string.share_title_festival);
                if (StringUtils.equalsContent(labels[1], "0天")) {
                    title = title + labels[2] + context.getString(R.string.today_text);
                } else {
                    title = title + labels[0] + labels[1];
                }
                mIBirthDayView.showPostDetail("", title, bean.serverId, bean.eventId);
            }
        });
        request.loadShareUrl(bean.serverId);
    }

    /**
     * Computes the next occurrence for the current view. It reads today's solar date and converts
     * it to lunar, runs the private calculation, then stores in nextCal the next occurrence as a
     * solar date at the event's hour and minute with seconds 0.
     */
    public void calNextTimeInfo() {
        if (bean == null) {
            return;
        }
        Calendar nowTime = null;
        nowTime = Calendar.getInstance();
        int nowYear = nowTime.get(Calendar.YEAR);
        // Calendar months are 0-based, while the lunar converter and calcNextDate use 1-based
        // months.
        int nowMonth = nowTime.get(Calendar.MONTH) + 1;
        int nowDay = nowTime.get(Calendar.DATE);

        long[] nowNowLNDay = cnNongLiManager.calGongliToNongli(nowYear, nowMonth, nowDay);
        int nowLNYear = (int) nowNowLNDay[0];
        int nowLNMonth = (int) nowNowLNDay[1];
        int nowLNDate = (int) nowNowLNDay[2];
        // Element 6 of the converter's result marks a leap month when it equals 1.
        boolean nowLNIsLeapMonth = nowNowLNDay[6] == 1 ? true : false;

        calNextTimeInfo(nowYear, nowMonth, nowDay, nowLNYear, nowLNMonth, nowLNDate, nowLNIsLeapMonth);
        // 得到下次日期
        if (bean.calendarType == 1) {
            // Solar event in solar view: the festival fields are already solar. In lunar view, the
            // next lunar occurrence in transOppositeDate is converted back to solar with
            // displayOrder == 1 as the leap flag.
            if (isGongli == true) {
                nextCal.set(bean.festivalSlot, bean.festivalMonth - 1, bean.festivalDay, bean.festivalHour, bean.festivalMinute, 0);
            } else {
                long[] solarInfo = cnNongLiManager.nongliToGongli(transOppositeDate[1],
                        transOppositeDate[2], transOppositeDate[3], bean.displayOrder == 1);
                nextCal.set((int) solarInfo[0], (int) solarInfo[1] - 1, (int) solarInfo[2], bean.festivalHour,
                        bean.festivalMinute, 0);
            }
        } else {
            // Lunar event in solar view: transOppositeDate already holds the solar date. In lunar
            // view, the festival fields are converted from lunar to solar.
            if (isGongli == true) {
                nextCal.set(transOppositeDate[1], transOppositeDate[2] - 1, transOppositeDate[3],
                        bean.festivalHour, bean.festivalMinute, 0);
            } else {
                long[] solarInfo = cnNongLiManager.nongliToGongli(bean.festivalSlot, bean.festivalMonth,
                        bean.festivalDay, bean.displayOrder == 1);
                nextCal.set((int) solarInfo[0], (int) solarInfo[1] - 1, (int) solarInfo[2], bean.festivalHour,
                        bean.festivalMinute, 0);
            }
        }
    }

    /**
     * For links starting with either of the two checked forecast prefixes, appends each birth
     * parameter that the link does not already contain (name, sex, nongli, date, shic), then
     * URL-decodes the result. Any exception is logged, and actionUrl is returned as last assigned.
     */
    private String checkIsCsUrl(String actionUrl) {

        try {
            if (bean == null) {
                return actionUrl;
            }
            if (actionUrl.startsWith("https://forecast.calendar.example/")
                    || actionUrl.startsWith("https://test-forecast.calendar.example/")) {
                Logger.d("check zhwnl ce suan url start, actionUrl=" + actionUrl);
                Map<String, List<Object>> hashMap = new HashMap<String, List<Object>>();
                if (!StringUtils.containsSafe(actionUrl, "name=")) {
                    List<Object> list = new ArrayList<Object>();
                    list.add(bean.title);
                    hashMap.put("name", list);
                }
                if (!StringUtils.containsSafe(actionUrl, "sex=")) {
                    List<Object> list = new ArrayList<Object>();
                    DataFestival4BirBean role = bean.birthdayData;
                    if (role != null && role.role != null) {
                        // The stored sex values 1 and 0 are swapped before being sent, and any
                        // other value is passed unchanged. The sex parameter is added only when
                        // birthdayData and its role exist.
                        if (role.role.sex == 1) {
                            list.add(0);
                        } else if (role.role.sex == 0) {
                            list.add(1);
                        } else {
                            list.add(role.role.sex);
                        }
                        hashMap.put("sex", list);
                    }
                }
                if (!StringUtils.containsSafe(actionUrl, "nongli=")) {
                    List<Object> list = new ArrayList<Object>();
                    // nongli carries calendarType as is, so a solar event sends 1.
                    list.add(bean.calendarType);
                    hashMap.put("nongli", list);
                }
                if (!StringUtils.containsSafe(actionUrl, "date=")) {
                    List<Object> list = new ArrayList<Object>();
                    // The date is the birth year followed by the padded month and day. With
                    // startYear 0 it begins with "0".
                    list.add(bean.startYear + StringUtils.padTwo(bean.startMonth)
                            + StringUtils.padTwo(bean.startDay));
                    hashMap.put("date", list);
                }
                if (!StringUtils.containsSafe(actionUrl, "shic=")) {
                    List<Object> list = new ArrayList<Object>();
                    // shic carries only the padded birth hour.
                    list.add(StringUtils.padTwo(bean.startHour));
                    hashMap.put("shic", list);
                }
                actionUrl = UrlUtils.appendParams(actionUrl, hashMap);
                actionUrl = URLDecoder.decode(actionUrl);
                Logger.d("check zhwnl ce suan url end, actionUrl=" + actionUrl);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return actionUrl;
    }


    /**
     * Loads the event by id through the data helper and renders it as a new load. A null result
     * leaves the bean null and renders nothing.
     */
    public void getBirthDayData(int bid, Context context) {
        this.bean = mBirthDayModel.loadFestivalBean(bid, context);
        dealWithData(bean, true, context);
    }

    /**
     * Converts a table bean to a festival bean and renders it without the new-load state.
     */
    public void getBirthDayData(Context context, EcalendarTableDataBean bean) {
        this.bean = mBirthDayModel.convertToFestival(bean, context);
        dealWithData(this.bean, false, context);
    }

    /**
     * Only sets the view flag. Nothing is recomputed here, and the next dealWithData resets it
     * from the event's calendar.
     */
    public void setGongli(boolean isGongli2) {
        this.isGongli = isGongli2;
    }

    /**
     * Stores the picked cover path in the bean's JSON data, keeping its other keys. It sets flag
     * to 6 and syncState to 0, writes the event through CalendarDatabase.insertEvent and redraws
     * the cover. Any exception, including one from a null bean or malformed data, is swallowed and
     * the save is skipped.
     */
    public void handlerPic(String path, Context context) {
        try {
            this.cover = path;
            JSONObject obj;
            if (TextUtils.isEmpty(bean.data)) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(bean.data);
            }
            obj.put("cover", path);

            bean.flag = 6;
            bean.syncState = 0;
            bean.data = obj.toString();
            CalendarDatabase.getInstance(context).insertEvent(bean);
            dealWithCover(context);
        } catch (Exception e) {
        }
    }

    public void showChangePicDialog() {
        // Passes the current cover path or URL to the view's showDescription, or null if no cover
        // was ever set.
        mIBirthDayView.showDescription(cover);
    }


    /**
     * Only `bean` is checked, so `birthdayData` and its `role` must be non-null. The change stays
     * in memory.
     */
    public void handlerRelationEdit(int relation, String relationName, Context context) {
        if (bean == null) {
            return;
        }
        // The relation parameter is stored into the role's sex field and the name into
        // relation_desc. The label is then re-rendered, with relation_desc taking priority.
        bean.birthdayData.role.sex = relation;
        bean.birthdayData.role.relation_desc = relationName;
        dealWithRelationInfo(context);
    }


    public void saveData(Context context) {
        // Delegates to the data helper's fillDateFields with the current bean, which may be null
        // if nothing was loaded.
        mBirthDayModel.fillDateFields(bean, context);
    }
}
