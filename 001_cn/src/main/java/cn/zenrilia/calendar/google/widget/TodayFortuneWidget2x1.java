/*
 * Draws every placed instance of this 2x1 widget with a per-instance background and today's
 * fortune score and tag, or an empty state when there is no current fortune user. onReceive stores
 * the Context and AppSettings, then removes the setting of a deleted instance or, for any other
 * broadcast, redraws all instances. For each instance updateAllWidgets builds the views, binds a
 * click that opens ECalendar, then calls loadFortune. The FortuneManager callback in loadFortune
 * switches between the score and empty groups before the views are pushed. fortuneUser is shared
 * state between loadFortune and setFortuneTag.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneScore;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

public class TodayFortuneWidget2x1 extends AppWidgetProvider {
    /**
     * Set at the start of each onReceive; bindOpenAppClick and setFortuneTag read it.
     */
    private Context context;
    private AppSettings configManager;

    private FortuneManager fortuneRepository = new FortuneManager();
    /**
     * Replaced on every loadFortune call; setFortuneTag reads it to decide whether to show the
     * benming_day label.
     */
    private FortuneUserBean fortuneUser;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;

        if (configManager == null) {
            configManager = AppSettings.getInstance(context);
        }

        String action = intent.getAction();
        try {
            if (StringUtils.equalsContent(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing id leaves strId empty and skips removal; a non-numeric one is
                    // caught around the parse.
                    Object obj = extras.get(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    String strId = "";
                    if (obj != null) {
                        strId = obj.toString();
                    }
                    if (!TextUtils.isEmpty(strId)) {
                        try {
                            int id = Integer.parseInt(strId);
                            configManager.removeKey("widget" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if (manager != null) {
                    ComponentName name = new ComponentName(context, TodayFortuneWidget2x1.class);
                    int[] ids = manager.getAppWidgetIds(name);
                    // Other actions redraw all instances only when at least one is placed.
                    if (ids.length <= 0) {
                        return;
                    }
                    updateAllWidgets();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAllWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, TodayFortuneWidget2x1.class);
        int[] ids = manager.getAppWidgetIds(name);
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_today_fortune_2_1_layout);
            // Same format as the other widgets: the first character is the style and the rest a
            // decimal alpha scaled by 100 / 255. For example "2100" gives style "2" and 100 * 100
            // / 255 = 39, which picks style 2's 35–44 background.
            String content = configManager.getStringByKey("widget" + id);
            if (!TextUtils.isEmpty(content)) {
                String style = content.substring(0, 1);
                String alpha = "";
                if (content.length() > 1) {
                    alpha = content.substring(1);
                }
                int intAlpha = 0;
                try {
                    intAlpha = Integer.parseInt(alpha);
                    intAlpha = 100 * intAlpha / 255;
                } catch (Exception ignored) {
                }
                int resId = WidgetBackgroundHelper.getBackgroundRes(intAlpha, style);
                views.setInt(R.id.widget_root_view, "setBackgroundResource", resId);
            } else {
                views.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_background);
                // Storing "50" makes later updates read style "5" and alpha 0, which maps to the
                // same default drawable.
                configManager.setStringByKey("widget" + id, "50");
            }
            bindOpenAppClick(views, R.id.widget_root_view);
            // 得分
            loadFortune(views);
            // Sets the views for this instance only.
            manager.updateAppWidget(id, views);
        }
    }

    /**
     * updateAllWidgets pushes the views right after this returns, so only changes the callback
     * makes before then reach the widget.
     */
    public void loadFortune(RemoteViews views) {
        fortuneUser = fortuneRepository.getCurrentUser();
        if (fortuneUser == null) {
            showEmptyState(views);
            return;
        }
        fortuneRepository.loadFortuneDetail(fortuneUser, new FortuneDataCallback() {
            @Override
            public void onEmpty() {
                showEmptyState(views);
            }

            @Override
            public void onData(FortuneDataBean data) {
                showScoreViews(views);
                // If getAllScore returns null, the score text keeps whatever the layout shows,
                // while the score group is still made visible.
                FortuneScore fortuneScore = data.today.getAllScore();
                if (fortuneScore != null) {
                    views.setTextViewText(R.id.tv_widget_today_forture_score, String.valueOf(fortuneScore.score));
                }
                setFortuneTag(data.today.tag, views);
            }
        });
    }

    /**
     * Hides the score and tag and shows the empty group; showScoreViews is its exact inverse.
     */
    private void showEmptyState(RemoteViews views) {
        if (views == null) {
            return;
        }
        views.setViewVisibility(R.id.ll_widget_today_forture_score, View.GONE);
        views.setViewVisibility(R.id.tv_widget_today_forture_tag, View.GONE);
        views.setViewVisibility(R.id.ll_widget_today_forture_empty, View.VISIBLE);
    }

    private void showScoreViews(RemoteViews views) {
        if (views == null) {
            return;
        }
        views.setViewVisibility(R.id.ll_widget_today_forture_score, View.VISIBLE);
        views.setViewVisibility(R.id.tv_widget_today_forture_tag, View.VISIBLE);
        views.setViewVisibility(R.id.ll_widget_today_forture_empty, View.GONE);
    }

    /**
     * When isSelfBirDay is true the benming_day string replaces the tag; with no current user the
     * tag is shown as given.
     */
    private void setFortuneTag(String tag, RemoteViews views) {
        if (views == null) {
            return;
        }
        if (fortuneUser == null) {
            views.setTextViewText(R.id.tv_widget_today_forture_tag, tag);
            return;
        }
        if (fortuneUser.isSelfBirDay()) {  //本命日
            views.setTextViewText(R.id.tv_widget_today_forture_tag, context.getResources().getString(R.string.benming_day));
        } else {
            views.setTextViewText(R.id.tv_widget_today_forture_tag, tag);
        }
    }

    /**
     * Binds to viewId a click that opens ECalendar in a new task, with this class name under
     * fromClassNameKey and 16 under startActivityWhenFinishExtra; a null context or view skips it.
     */
    private void bindOpenAppClick(RemoteViews view, int viewId) {
        if (context != null && view != null) {
            Intent intent = new Intent(context, ECalendar.class);

            intent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            intent.putExtra(SplashView.startActivityWhenFinishExtra, 16);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 加时间戳使得来自 Widget 的 intent 都不同
            intent.setAction("widget_today_fortune" + System.currentTimeMillis());
            // With request code 0 on every call, the timestamped action is what keeps each
            // PendingIntent separate under FLAG_UPDATE_CURRENT.
            int requestId = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, requestId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(viewId, pendingIntent);
        }
    }
}
