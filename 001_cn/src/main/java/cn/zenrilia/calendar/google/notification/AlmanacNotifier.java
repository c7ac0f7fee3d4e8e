/*
 * Keeps an ongoing almanac notification in step with a settings switch: refresh either cancels it,
 * or loads fortune data on an io thread and then builds the notification on the main thread.
 * fetchAlmanacData reads a saved user profile and returns the result of getAlmanacFortune(true)
 * when that is non-null. Otherwise it requests a fortune from the repository with parameters built
 * from the profile, falling back to getAlmanacFortune(false). showNotification fills a RemoteViews
 * layout with today's lunar date and its cyclical year, month and day, the yi and ji texts from
 * AlmanacDatabase, and either a fortune score or a placeholder star. Cancelling and showing use
 * the same notification id, so each refresh replaces or removes a single notification.
 */
package cn.zenrilia.calendar.google.notification;

import static cn.zenrilia.calendar.google.common.ApplicationManager.appContext;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;

import app.support.StringUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.Calendar;
import java.util.Hashtable;

public class AlmanacNotifier {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static AlmanacNotifier instance;
    /**
     * Returns the shared notifier and creates it on the first call. The second null check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static AlmanacNotifier getInstance() {
        if (instance == null) {
            synchronized (AlmanacNotifier.class) {
                if (instance == null) {
                    instance = new AlmanacNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * With the almanac bar setting off, the notification is removed; otherwise it is rebuilt from
     * freshly loaded data. Nothing happens while the application context is unset.
     */
    public void refresh() {
        if (appContext == null) {
            return;
        }
        if (!SettingsStore.getInstance(ApplicationManager.appContext).isAlmanacBarEnabled()) {
            cancelNotification();
        } else {
            loadAndShow();
        }
    }

    private void cancelNotification() {
        if (appContext == null) return;

        // The id matches the one showNotification posts under, so this removes that notification.
        NotificationChannels.cancelNotification(appContext, -90600);
    }

    private void loadAndShow() {
        if (appContext == null) return;

        // Only an OutOfMemoryError raised while setting up the chain is caught here. Exceptions
        // thrown while building the notification are caught and logged in onNext.
        try {
            // The fetch result, which may be null, is handed to onNext below. showNotification
            // accepts null and then shows the placeholder star instead of a score.
            Observable.unsafeCreate(new Observable.OnSubscribe<FortuneResponse>() {
                @Override
                public void call(Subscriber<? super FortuneResponse> subscriber) {
                    // Runs on an io scheduler thread, which keeps the settings and repository
                    // reads off the main thread.
                    FortuneResponse response = fetchAlmanacData();
                    subscriber.onNext(response);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FortuneResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(e.getMessage());
                }

                @Override
                public void onNext(FortuneResponse response) {
                    try {
                        // Runs on the main thread because of observeOn.
                        showNotification(response);
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 获取黄历运势数据
     */
    private FortuneResponse fetchAlmanacData() {
        // This return and every other null return below make showNotification show the placeholder
        // star.
        if (appContext == null) return null;

        FortuneUserBean userBean = new FortuneUserBean();

        FortuneRepository repository = new FortuneRepository(ApplicationManager.appContext);
        // The saved profile JSON. A blank value means there is no profile, so no fortune is
        // requested.
        String json = AppSettings.getInstance(ApplicationManager.appContext).
                getHuangLiFeedInfo();
        if (StringUtils.isBlank(json)) {
            return null;
        }

        userBean.json2Bean(json);

        // The profile is rejected if the name or birth date is empty, or if sex or normal is -1.
        if (TextUtils.isEmpty(userBean.name) || userBean.sex == -1
                || userBean.normal == -1
                || TextUtils.isEmpty(userBean.birthDate)) {
            return null;
        }

        int year = 0, month = 0,day = 0;
        // If the birth date cannot be parsed, year, month and day stay 0. They are still passed to
        // the lunar conversion below when normal is not 1.
        int[] ymd = ViewUtils.parseDate(userBean.birthDate);
        if (ymd != null) {
            year = ymd[0];
            month = ymd[1];
            day = ymd[2];
        }

        // A non-null result here ends the method before any request parameters are built.
        FortuneResponse response = repository.getAlmanacFortune(true);
        if (response != null) {
            return response;
        }

        try {
            Hashtable<String, String> ht = new Hashtable<>();
            ht.put("name", userBean.name);
            ht.put("gender", "" + userBean.sex);
            // A normal value of 1 sends birthDate unchanged. Any other value treats year, month
            // and day as a lunar date and converts it. The converted parts are joined in year,
            // month, day order, with month and day passed through padTwo.
            if (userBean.normal == 1) {
                ht.put("birthDate", userBean.birthDate);
            } else {
                CnNongLiManager manager = new CnNongLiManager();
                // 阴历转阳历
                long[] c = manager.nongliToGongli(year, month, day, false);
                ht.put("birthDate", "" + c[0] + StringUtils.padTwo((int) c[1]) + StringUtils.padTwo((int) c[2]));
            }

            // A missing birth time, or the value "-1", is sent as "0000".
            if (TextUtils.isEmpty(userBean.birthTime) || TextUtils.equals(userBean.birthTime,"-1")) {
                ht.put("birthTime", "0000");
            } else {
                ht.put("birthTime", userBean.birthTime);
            }
            response = repository.fetchFortune(ht);
            // Only status 1000 counts as success. A null response or any other status falls back
            // to getAlmanacFortune(false).
            if (response != null && response.status == 1000) {
                return response;
            }
            return repository.getAlmanacFortune(false);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            response = repository.getAlmanacFortune(false);
        }
        // Reached only through an exception. It returns the saved fortune data from
        // getAlmanacFortune(false), which can be null.
        return response;
    }

    /**
     * 黄历通知栏显示加载后的数据
     */
    public void showNotification(FortuneResponse fortuneResponse) {
        Context context = ApplicationManager.appContext;
        if (context == null) return;

        // A value of -100 from getFontColor means no custom color. The text colors below are then
        // left as the layout sets them.
        int fontColor = ViewUtils.getFontColor(SettingsStore.getInstance(context).
                getLastVersionCode());

        String channel = AppInfo.getUmengChannel(ApplicationManager.appContext);
        boolean showHwNotification = AppSettings.getInstance(ApplicationManager.appContext)
                .isHwNotificationShow(false);

        // The custom-view variant is used only when the app channel equals this literal and
        // isHwNotificationShow(false) returns false. It switches to the white icon, the _8 layout
        // and the decorated custom view style.
        boolean isHwCustomView = StringUtils.equalsContent(channel, "huawei")
                && !showHwNotification;

        NotificationCompat.Builder builder = NotificationChannels.createBuilder(ApplicationManager.appContext,
                "channel_notice_bar_huang_li");
        builder.setSmallIcon(isHwCustomView ? R.drawable.status_bar_icon_white : R.drawable.status_bar_icon_black);
        builder.setContentTitle("\u4e2d\u534e\u4e07\u5e74\u5386");
        builder.setContentText("\u4e2d\u534e\u4e07\u5e74\u5386\u9ec4\u5386\u901a\u77e5\u680f");

        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setGroup("cn.etouch.ecalendar Almanac notification");
        Intent mainIntent = new Intent(appContext, ECalendar.class);
        mainIntent.putExtra(SplashView.startActivityWhenFinishExtra, 12);
        mainIntent.putExtra(ECalendar.fromClassNameKey, "almanac_notification_name");
        // The timestamp action keeps this Intent distinct under Intent.filterEquals from
        // intentDetail below, which uses the same component and request code 0. Without it,
        // FLAG_UPDATE_CURRENT would make both share one PendingIntent, and the tabId extra would
        // end up on this one too.
        mainIntent.setAction("" + System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);

        RemoteViews rv = new RemoteViews(appContext.getPackageName(), isHwCustomView ?
                R.layout.layout_notice_bar_huang_li_8 : R.layout.layout_notice_bar_huang_li_7);
        if (isHwCustomView) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // The same RemoteViews serves as both the collapsed and the expanded view.
        builder.setContent(rv);
        builder.setCustomBigContentView(rv);

        if (fontColor != -100) {
            rv.setTextColor(R.id.txtDateGanzhi, fontColor);
            rv.setTextColor(cn.zenrilia.calendar.google.R.id.text, fontColor);
            rv.setTextColor(R.id.today, fontColor);
            rv.setTextColor(R.id.yiContent, fontColor);
            rv.setTextColor(R.id.jiContent, fontColor);
        }

        CnNongLiManager manager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        // Indices used from the result: 1 and 2 are the 1-based lunar month and day that index
        // lunarMonth and lunarDate. Indices 3 to 5 go to cyclicalm for the year, month and day
        // parts. A value of 1 at index 6 adds the runyue prefix.
        long[] nongli = manager.calGongliToNongli(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        StringBuffer sb = new StringBuffer();
        sb.append(manager.cyclicalm((int) nongli[3]) + appContext.getString(R.string.year)).append("  ");
        sb.append(manager.cyclicalm((int) nongli[4]) + appContext.getString(R.string.month)).append("  ");
        sb.append(manager.cyclicalm((int) nongli[5]) + appContext.getString(R.string.day));
        String lunarDateString = (nongli[6] == 1 ? ApplicationManager.appContext
                .getString(R.string.runyue) : "") + manager.lunarMonth[(int) nongli[1] - 1]
                + manager.lunarDate[(int) nongli[2] - 1];

        rv.setTextViewText(R.id.txtDate, lunarDateString);
        rv.setTextViewText(R.id.txtDateGanzhi, sb.toString());

        // 宜 忌
        String yi = "";
        String ji = "";
        // The lookup uses nongli[4] and nongli[5], the same values given to cyclicalm for the
        // month and day. Any result without exactly two entries shows no_data_tip on both sides,
        // and a blank entry shows it on its own side only.
        String[] yijiStr = AlmanacDatabase.getInstance(appContext).getYiJi((int) nongli[4],
                (int) nongli[5]);
        if (yijiStr.length == 2) {
            yi = yijiStr[0];
            if (yi.trim().equals("")) {
                yi = appContext.getString(R.string.no_data_tip);
            }

            ji = yijiStr[1];
            if (ji.trim().equals("")) {
                ji = appContext.getString(R.string.no_data_tip);
            }
        } else {
            yi = appContext.getString(R.string.no_data_tip);
            ji = appContext.getString(R.string.no_data_tip);
        }

        rv.setTextViewText(R.id.yiContent, yi);
        rv.setTextViewText(R.id.jiContent, ji);

        // Without a user in the response, the placeholder star is shown and the score view is
        // hidden.
        if (fortuneResponse == null || fortuneResponse.user == null) {
            rv.setViewVisibility(R.id.today_star_none, View.VISIBLE);
            rv.setViewVisibility(R.id.today_star, View.GONE);
        } else {
            rv.setViewVisibility(R.id.today_star_none, View.GONE);
            rv.setViewVisibility(R.id.today_star, View.VISIBLE);
            rv.setTextViewText(R.id.txtFortuneScore, "" + fortuneResponse.user.score);
        }

        // 点击事件
        Intent intentDetail = new Intent(appContext, ECalendar.class);
        intentDetail.setAction("" + System.currentTimeMillis());
        // tabId is the only extra this Intent adds beyond those on mainIntent, and the Intent is
        // attached only to the huangli_detail view.
        intentDetail.putExtra("tabId", 1);
        intentDetail.putExtra(SplashView.startActivityWhenFinishExtra, 12);
        intentDetail.putExtra(ECalendar.fromClassNameKey, "almanac_notification_name");

        PendingIntent almanacDetailPendingIntent = PendingIntent.getActivity(appContext, 0, intentDetail, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.huangli_detail, almanacDetailPendingIntent);

        // Posted under the id that cancelNotification removes. Posting again with this id replaces
        // the notification already shown.
        NotificationChannels.showNotification(appContext,
                -90600, builder.build());
    }
}
