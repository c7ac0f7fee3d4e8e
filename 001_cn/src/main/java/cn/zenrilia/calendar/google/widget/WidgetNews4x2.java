/*
 * Renders a home-screen widget that shows two headline cards, each with a title, an image and a
 * tap action, plus a button that opens the app's life tab. Every broadcast enters through
 * onReceive. Delete broadcasts clear that widget's stored background setting; any other broadcast,
 * when at least one instance exists, calls refreshNews. refreshNews reads the local news cache, or
 * goes straight to the network for update broadcasts, and both paths end in updateWidgets.
 * updateWidgets redraws every instance and reads per-widget background settings from AppSettings
 * under the key "widget" plus the widget id.
 */
package cn.zenrilia.calendar.google.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.module.calendar.ui.LifeTabActivity;
import cn.zenrilia.calendar.google.network.calendar.WidgetNewsCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.PostListResponse;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import com.bumptech.glide.request.target.AppWidgetTarget;

import java.util.ArrayList;
import java.util.List;

public class WidgetNews4x2 extends AppWidgetProvider {
    /**
     * Assigned in onReceive before any refresh starts, so updateWidgets relies on onReceive having
     * run first on this instance.
     */
    private AppSettings widgetSettings;
    private CnNongLiManager lunarManager;

    /**
     * Update broadcasts pass true and skip the cache; other actions try the cache first.
     */
    private void refreshNews(Context context, boolean forceFetchRemote) {
        if (forceFetchRemote) {
            fetchRemoteNews(context);
        } else {
            loadCachedNews(context);
        }
    }

    /**
     * The cache result arrives through the subscription. Success goes to onCachedNewsLoaded and an
     * error to onCachedNewsFailed, and either can still lead to a network fetch.
     */
    private void loadCachedNews(Context context) {
        WidgetNewsCache.loadCachedNews()
                .subscribe(
                        cardList -> onCachedNewsLoaded(context, cardList),
                        ex -> onCachedNewsFailed(context, ex)
                );
    }

    private void fetchRemoteNews(Context context) {

        // In this listener, onError receives the fetched list and onCancel reports the failure, so
        // the bodies, not the method names, show which path is which.
        WidgetNewsCache.loadNewsFeed(1, "", 1, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object obj) {
                Logger.d("get remote life news success, obj is: " + obj);
                List<ValueHolder> remoteResult = (List<ValueHolder>) obj;
                // With fewer than two entries the widgets are redrawn with an empty list, which
                // shows the no-info text.
                if (remoteResult == null || remoteResult.size() < 2) {
                    updateWidgets(context, new ArrayList<>());
                    return;
                }
                List<LifeCard> cards = new ArrayList<>();
                // Keeps the first two entries in order whose status is 7 or 8 and whose payload is
                // a LifeCard. For example, statuses 3, 7, 8, 7 yield the second and third entries.
                for (ValueHolder valueItem : remoteResult) {
                    if ((valueItem.status == 7 || valueItem.status == 8) && valueItem.payload instanceof LifeCard) {
                        cards.add((LifeCard) valueItem.payload);
                        if (cards.size() >= 2) {
                            break;
                        }
                    }
                }
                // The cache is saved only with a full pair, so a later cached load passes the
                // two-card check in onCachedNewsLoaded.
                if (cards.size() >= 2) {
                    WidgetNewsCache.saveNewsCache(cards);
                    updateWidgets(context, cards);
                }
            }

            @Override
            public void onCancel(Object msg) {
                Logger.e("get remote life news failed, error message is :  " + msg);
                updateWidgets(context, new ArrayList<>());
            }
        });

    }

    /**
     * The list is raw because it comes straight from the cache subscription. A cached list with
     * fewer than two cards, or a null one, falls through to a network fetch.
     */
    private void onCachedNewsLoaded(Context context, List cardList) {
        Logger.d("get cache life news data : " + cardList);
        if (cardList != null && cardList.size() >= 2) {
            updateWidgets(context, cardList);
        } else {
            fetchRemoteNews(context);
        }
    }

    /**
     * A failed cache read still falls back to the network, which is started before the trace is
     * printed.
     */
    private void onCachedNewsFailed(Context context, Throwable ex) {
        fetchRemoteNews(context);
        ex.printStackTrace();
    }

    /**
     * Glide loads the URL asynchronously, scaled to 240 by 170. The AppWidgetTarget then sets the
     * bitmap on the given image view and pushes the views to only the listed widget ids, so the
     * image can appear after updateAppWidget has already run.
     */
    private void loadWidgetImage(Context context, RemoteViews views, int imageViewId,
                                  String imageUrl, int[] widgetIds) {
        AppWidgetTarget widgetTarget = new AppWidgetTarget(context, imageViewId, views, widgetIds);
        GlideRequestHelper.with(context)
                .asBitmap()
                .override(240, 170)
                .load(imageUrl)
                .into(widgetTarget);
    }

    /**
     * Rebuilds each instance's RemoteViews from scratch on every call. A null list or one with
     * fewer than two cards produces the no-info state rather than partial content.
     */
    private void updateWidgets(Context context, List<LifeCard> cardList) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, WidgetNews4x2.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);

        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_08_news_4x2);

            // Stored as one style character followed by an alpha value in 0..255
            String settings = widgetSettings.getStringByKey("widget" + widgetId);
            // For a stored value such as "s128", the style is "s" and the alpha text is "128". A
            // single-character value leaves the alpha text empty.
            if (!TextUtils.isEmpty(settings)) {
                String styleSign = settings.substring(0, 1);
                String alphaVal = "";
                if (settings.length() > 1) {
                    alphaVal = settings.substring(1);
                }
                int alphaValInt = 0;
                try {
                    // Converts the alpha from 0..255 to a percentage with integer division, so 128
                    // gives 12800 / 255 = 50. Empty or non-numeric text makes parseInt throw, and
                    // the percentage stays 0.
                    alphaValInt = Integer.parseInt(alphaVal) * 100 / 255;
                } catch (Exception ignored) {
                }
                int layoutId = WidgetBackgroundHelper.getBackgroundRes(alphaValInt, styleSign);
                views.setInt(R.id.rl_news, "setBackgroundResource", layoutId);

            } else {
                views.setInt(R.id.rl_news, "setBackgroundResource", R.drawable.widget_bg_style_4_32);
                // Only the first draw of a widget without a setting stores this default. The next
                // draw reads it back as style "5" with alpha text "0", which gives a percentage of
                // 0.
                widgetSettings.setStringByKey("widget" + widgetId, "50");
            }

            // The layout has two fixed headline rows, so news needs at least two cards to be
            // shown.
            boolean hasNews = cardList != null && cardList.size() >= 2;
            if (hasNews) {
                LifeCard news1 = cardList.get(0);
                LifeCard news2 = cardList.get(1);
                views.setTextViewText(R.id.tv_news1_title, news1.title);
                views.setTextViewText(R.id.tv_news2_title, news2.title);

                // Only the first image URL of each card is used, and a card without images keeps
                // whatever the layout shows in that view.
                if (news1.imgs != null && news1.imgs.size() > 0) {
                    loadWidgetImage(context, views, R.id.iv_news1,
                            news1.imgs.get(0), new int[]{widgetId});
                }
                if (news2.imgs != null && news2.imgs.size() > 0) {
                    loadWidgetImage(context, views, R.id.iv_news2,
                            news2.imgs.get(0), new int[]{widgetId});
                }

                // Request codes 1 and 2 keep the two headline taps from resolving to the same
                // PendingIntent.
                Intent intent1 = buildNewsIntent(context, news1);
                PendingIntent pendingIntent1 = PendingIntent.getActivity(
                        context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.ll_news1, pendingIntent1);

                Intent intent2 = buildNewsIntent(context, news2);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(
                        context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.ll_news2, pendingIntent2);
            }

            // Both headline rows and the no-info text are toggled together, so exactly one of the
            // two states is visible.
            views.setViewVisibility(R.id.ll_news1, hasNews ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.ll_news2, hasNews ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.tv_no_info, hasNews ? View.GONE : View.VISIBLE);

            Intent openAppIntent;
            // Without storage permission the tap opens the main activity with splash extras that
            // name the page to open afterwards. This mirrors the branch in buildNewsIntent.
            if (PermissionUtils.hasStoragePermission(context)) {
                openAppIntent = new Intent(context, LifeTabActivity.class);
            } else {
                openAppIntent = new Intent(context, ECalendar.class);
                openAppIntent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                openAppIntent.putExtra(SplashView.pageGoToExtra, LifeTabActivity.class);
            }
            // These extras are set on both branches, so the target page gets the tab id and the
            // widget tags whichever activity starts first.
            openAppIntent.putExtra("tab_id", String.valueOf(1));
            openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openAppIntent.putExtra("widget_value", "news_widget_10");
            openAppIntent.putExtra("widget_peacock_value", "plugin_news_widget_10");
            // Each of the three PendingIntents has its own request code (0 here, 1 and 2 for the
            // headlines); with FLAG_UPDATE_CURRENT, a shared one would carry the last extras.
            openAppIntent.setAction("widget_news" + System.currentTimeMillis());
            PendingIntent openAppPendingIntent = PendingIntent.getActivity(
                    context, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_more_news, openAppPendingIntent);

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Copies the card fields the details page reads into extras, routing through the splash screen
     * when storage permission is missing.
     */
    private Intent buildNewsIntent(Context context, LifeCard lifeCard) {
        Intent intent;
        if (PermissionUtils.hasStoragePermission(context)) {
            intent = new Intent(context, LifeDetailsActivity.class);
        } else {
            intent = new Intent(context, ECalendar.class);
            intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
            intent.putExtra(SplashView.pageGoToExtra, LifeDetailsActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // String concatenation turns the post id into text for the "tid" extra.
        intent.putExtra("tid", "" + lifeCard.postId);
        intent.putExtra("title", lifeCard.title);
        intent.putExtra("isPlayVideo", lifeCard.isPlayVideo);
        intent.putExtra("rcmd_tag_type", lifeCard.rcmdTagType);
        // A null contact scheme is sent as an empty string, so the extra is always present.
        String contactScheme = lifeCard.contactScheme == null ? "" : lifeCard.contactScheme;
        intent.putExtra("contact_scheme", contactScheme);
        // "hasAdded" is put only for a positive collect count. Otherwise the extra is absent, not
        // false.
        if (lifeCard.collectCount > 0) {
            intent.putExtra("hasAdded", true);
        }
        intent.putExtra("coll_id", lifeCard.collId);
        // Only view type 18 adds the isFromFunnyCard flag.
        if (lifeCard.viewType == 18) {
            intent.putExtra("isFromFunnyCard", true);
        }

        // Packs the card's page token and tags into a PostListResponse, serialised to a JSON
        // string, because the intent carries them as a single string extra.
        PostListResponse postListResp = new PostListResponse();
        postListResp.pageToken = lifeCard.pageToken;
        postListResp.items = lifeCard.tags;
        String resultJson = PostListResponse.toJson5(postListResp);
        intent.putExtra("transDislikeTags", resultJson);
        intent.putExtra("headline_category_id", lifeCard.headlineCategoryId);

        intent.putExtra("widget_value", "news_widget_10");
        intent.putExtra("widget_peacock_value", "plugin_news_widget_10");
        // A timestamped action makes this intent differ from ones built on earlier redraws, since
        // PendingIntent matching compares actions.
        intent.setAction("widget_news" + System.currentTimeMillis());
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields are filled lazily here because every later step, including delete handling,
        // needs the settings store.
        super.onReceive(context, intent);
        if (widgetSettings == null) {
            widgetSettings = AppSettings.getInstance(context);
        }
        if (lunarManager == null) {
            lunarManager = new CnNongLiManager();
        }
        String action = intent.getAction();
        try {
            // A deleted widget's "widget" plus id key is removed, and no redraw follows. An id
            // that does not parse only prints a trace.
            if (StringUtils.equalsContent(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                if (intent.getExtras() != null) {
                    Object objectId = intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    String idStr = "";
                    if (objectId != null) {
                        idStr = objectId.toString();
                    }
                    if (!TextUtils.isEmpty(idStr)) {
                        try {
                            int id = Integer.parseInt(idStr);
                            widgetSettings.removeKey("widget" + id);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                ComponentName thisWidget = new ComponentName(context, WidgetNews4x2.class);
                int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                // When no instances remain, the method returns before any cache read or network
                // request.
                if (allWidgetIds.length <= 0) {
                    return;
                }
                boolean forceRemote = false;
                // Only the system update action forces a network fetch, and every other action
                // goes through the cache first.
                if (StringUtils.equalsContent(action, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                    forceRemote = true;
                }
                refreshNews(context, forceRemote);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
