/*
 * Draws a 2x2 home-screen widget that shows one chosen note: its text, a video marker and up to
 * two image thumbnails, on one of five backgrounds. Every redraw goes through one broadcast.
 * onUpdate and the data-change actions in onReceive send an UPDATE intent per widget id, and the
 * UPDATE branch calls updateWidget. updateWidget reads the per-widget setting stored under "note"
 * plus the widget id. It has loadNoteData fill a NoteDisplayState from the database row, then
 * pushes fresh RemoteViews with two tap targets. Deleting a widget removes its setting.
 */
package cn.zenrilia.calendar.google.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.provider.WidgetSkinProvider;
import cn.zenrilia.calendar.google.settings.ConfigureNote2x2Activity;
import cn.zenrilia.calendar.google.tools.article.ui.ArticleDetailActivity;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Widget_Note2x2 extends AppWidgetProvider {
    AppSettings preferenceManager;
    /**
     * Rebuilt from the layout at the start of every updateWidget call, so no view state from an
     * earlier redraw carries over into the next one.
     */
    private RemoteViews remoteViews = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first lets AppWidgetProvider dispatch the standard widget broadcasts, such
        // as the update that reaches onUpdate, before the custom actions below are compared.
        super.onReceive(context, intent);
        int appWidgetId;
        String action = intent.getAction();
        if (preferenceManager == null) {
            // Fetched lazily here and again in updateWidget, since either can be the first to need
            // it on this receiver object.
            preferenceManager = AppSettings.getInstance(context);
        }
        if (action.equals("android.appwidget.action.APPWIDGET_DELETED")) {
            appWidgetId = Integer.valueOf(intent.getExtras().get("appWidgetId").toString());
            // Dropping the stored setting means a widget that later gets this id has no note, and
            // updateWidget will not draw it until it is configured again.
            preferenceManager.removeKey("note" + appWidgetId);
        } else if (action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTDIALOG")) {
            // Only records an analytics event; no view is changed.
            MobclickAgent.onEvent(context, "ss_widget", "note2x2");
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE")) {
            appWidgetId = intent.getIntExtra("appWidgetId", -11);
            // -11 marks a missing id; such an intent is ignored rather than redrawing a widget
            // under a bogus id.
            if (appWidgetId == -11) {
                return;
            }
            updateWidget(context, appWidgetId);
        } else if (action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTSEEDETAIL")) {
            // 点击某一便签
            appWidgetId = intent.getIntExtra("appWidgetId", -11);
            String keyVal = preferenceManager.getStringByKey("note" + appWidgetId);
            // With no stored setting this calls updateWidget, which stops at its own empty-setting
            // check. With a setting present nothing further happens in this branch.
            if (TextUtils.isEmpty(keyVal)) {
                updateWidget(context, appWidgetId);
                return;
            }
        } else if (action.equals("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED")
                || action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.ENCRYPT")) {
            // Each of these four actions redraws every placed instance of this widget. The ids
            // come from AppWidgetManager, and each gets its own UPDATE intent, handled by the
            // UPDATE branch above.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, Widget_Note2x2.class);
            if (manager != null) {
                int[] appWidgetIds = manager.getAppWidgetIds(componentName);
                for (int appWidgetId2 : appWidgetIds) {
                    Intent intent2 = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
                    intent2.putExtra("appWidgetId", appWidgetId2);
                    IntentUtils.sendIntent(context, intent2);
                }
            }
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.ENCRYPT_DIALOG")) {
            Intent intent3 = new Intent(context, Widget_Note_Dialog.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start the dialog
            // activity from here.
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent3);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Nothing is drawn here. Each id becomes an UPDATE intent, so system updates follow the
        // same path as every other refresh trigger.
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
            intent.putExtra("appWidgetId", appWidgetId);
            IntentUtils.sendIntent(context, intent);
        }
    }

    /**
     * Looks up the note row by id and fills state with the text, type, media counts and first two
     * image paths to show. It returns false when noteId is -1 or no row comes back, leaving state
     * at its defaults.
     */
    private boolean loadNoteData(Context context, int noteId, NoteDisplayState state) {
        boolean success;
        CalendarDatabase localDb = CalendarDatabase.getInstance(context);
        Cursor cursor = null;
        if (noteId != -1) {
            cursor = localDb.getEventById(noteId);
        }

        // Defaults kept if the cursor cannot move to its first row: empty texts and type 0.
        int recordCatId = 0;
        int recordType = 0;
        String recordContent = "";
        String recordTag = "";
        String recordImages = "";

        if (cursor != null && cursor.getCount() > 0) {
            success = true;
            if (cursor.moveToFirst()) {
                // Columns are read by fixed position: 5 type, 28 category id, 6 content, 7 tag, 25
                // media JSON. The column order returned by getEventById has to match these
                // indices.
                recordType = cursor.getInt(5);
                recordCatId = cursor.getInt(28);
                recordContent = cursor.getString(6);
                recordTag = cursor.getString(7);
                recordImages = cursor.getString(25);
            }
            // The cursor is closed on both the found and the not-found path.
            cursor.close();
        } else {
            success = false;
            if (cursor != null) {
                cursor.close();
            }
        }

        if (success) {
            // Type 1 rows take the title from the tag and the body from content passed through
            // ViewUtils.toPlainContent. Other types show the content as the title and the tag
            // below it.
            if (recordType == 1) {
                state.title = recordTag;
                state.subtitle = ViewUtils.toPlainContent(recordContent);
            } else {
                state.title = recordContent;
                state.subtitle = recordTag;
            }
            state.type = recordType;
            try {
                if (!TextUtils.isEmpty(recordImages)) {
                    // The media column is a JSON object whose "medias" array holds items with a
                    // path and a type. Type 1, the default when missing, is an image and type 2 is
                    // a video. Items with an empty path are skipped.
                    JSONArray mediaArray = new JSONObject(recordImages).optJSONArray("medias");
                    int mediaLength = mediaArray != null ? mediaArray.length() : 0;
                    for (int i = 0; i < mediaLength; i++) {
                        JSONObject mediaItem = mediaArray.getJSONObject(i);
                        String path = mediaItem.optString("path", "");
                        int type = mediaItem.optInt("type", 1);
                        if (type == 1) {
                            if (!TextUtils.isEmpty(path)) {
                                // imageCount counts every image that has a path, but only the
                                // first two paths are kept for the two thumbnail slots. For
                                // example, three images give imageCount 3 with the paths of the
                                // first two.
                                state.imageCount++;
                                if (state.imageCount == 1) {
                                    state.firstImagePath = path;
                                } else if (state.imageCount == 2) {
                                    state.secondImagePath = path;
                                }
                            }
                        } else if (type == 2 && !TextUtils.isEmpty(path)) {
                            state.videoCount++;
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is logged and parsing stops. Counts and paths gathered before the
                // failure are kept, and the text fields are still used.
                e.printStackTrace();
            }

            // Fallbacks run in order: an empty title takes the category name, an empty subtitle
            // takes the title's place, and a title still empty gets a media label. Example:
            // content "Buy milk", an empty tag and type 0 give title "Buy milk" and an empty
            // subtitle. The text moves to the subtitle, and the title becomes the photo label if
            // the note has images but no videos.
            if (TextUtils.isEmpty(state.title)) {
                state.title = ViewUtils.getCategoryName(context, recordCatId);
            }

            if (TextUtils.isEmpty(state.subtitle)) {
                state.subtitle = state.title;
                state.title = "";
            }

            if (TextUtils.isEmpty(state.title)) {
                // The video label is used only for videos without images and the photo label only
                // for images without videos. Both or neither give the empty-title label.
                if (state.videoCount > 0 || state.imageCount <= 0) {
                    if (state.videoCount > 0 && state.imageCount <= 0) {
                        state.title = context.getString(R.string.record_type_video);
                    } else {
                        state.title = context.getString(R.string.et_record_null_title);
                    }
                } else {
                    state.title = context.getString(R.string.record_type_photo);
                }
            }
        }

        return success;
    }

    /**
     * Mutable holder that loadNoteData fills and updateWidget reads. When loading fails,
     * updateWidget sees these defaults: empty strings, zero counts and type 0.
     */
    class NoteDisplayState {
        int videoCount = 0;
        String firstImagePath = "";
        String secondImagePath = "";
        int imageCount = 0;
        String title = "";
        String subtitle = "";
        /**
         * Record type copied from column 5; 10 makes the note tap open the article detail screen.
         */
        int type = 0;
    }

    /**
     * Rebuilds one widget instance from its stored setting and pushes it through AppWidgetManager.
     * It returns without touching the widget when no setting is stored for the id.
     */
    void updateWidget(Context context, int appWidgetId) {
        Intent intent;
        String noteTypeStr = null;
        int bgType;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_note2x2_layout);
        if (preferenceManager == null) {
            preferenceManager = AppSettings.getInstance(context);
        }
        SettingsStore manager = SettingsStore.getInstance(context);

        // The setting is one background digit followed by the note id; for example, "312" gives
        // background 3 and note 12.
        noteTypeStr = preferenceManager.getStringByKey("note" + appWidgetId);

        if (TextUtils.isEmpty(noteTypeStr)) return;

        int noteId = -1;
        try {
            String bgNoStr = noteTypeStr.substring(0, 1);
            String noteIdStr = noteTypeStr.substring(1, noteTypeStr.length());
            // An id part of 15 or more characters is not parsed, and noteId stays -1. If parsing
            // throws, as for "3abc" or the one-character "3" whose id part is empty, the catch
            // sets background 1 and noteId stays -1.
            if (noteIdStr.length() < 15) {
                noteId = Integer.valueOf(noteIdStr);
            }
            bgType = Integer.valueOf(bgNoStr);
        } catch (Exception e) {
            bgType = 1;
        }
        // Values other than 1 to 5 keep the layout's own background image.
        if (bgType == 1) {
            remoteViews.setImageViewResource(R.id.widget_note2x2_mainview, R.drawable.widget_note2x2_bg1);
        } else if (bgType == 2) {
            remoteViews.setImageViewResource(R.id.widget_note2x2_mainview, R.drawable.widget_note2x2_bg2);
        } else if (bgType == 3) {
            remoteViews.setImageViewResource(R.id.widget_note2x2_mainview, R.drawable.widget_note2x2_bg3);
        } else if (bgType == 4) {
            remoteViews.setImageViewResource(R.id.widget_note2x2_mainview, R.drawable.widget_note2x2_bg4);
        } else if (bgType == 5) {
            remoteViews.setImageViewResource(R.id.widget_note2x2_mainview, R.drawable.widget_note2x2_bg5);
        }

        NoteDisplayState noteData = new NoteDisplayState();
        boolean noteDataLoaded = loadNoteData(context, noteId, noteData);

        // While a gesture lock or a password is set, the note is replaced by a notice and the note
        // tap target is cleared.
        boolean isWeather = ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()
                || !TextUtils.isEmpty(manager.getThemeName());
        if (isWeather) {
            remoteViews.setTextViewText(R.id.widget_note2_title, context.getString(R.string.error_no_line));
            remoteViews.setViewVisibility(R.id.widget_note2_text, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_note2_text, context.getString(R.string.line_dialog_msg));
            remoteViews.setViewVisibility(R.id.widget_record_img1, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_record_img2, View.GONE);
            // Only the note tap target is cleared; the settings tap target set further down is
            // still attached in this state.
            remoteViews.setOnClickPendingIntent(R.id.widget_make_record, null);
        } else {
            if (noteDataLoaded) {
                remoteViews.setTextViewText(R.id.widget_note2_title, noteData.title);
                // Whitespace-only subtitles are hidden as well, rather than shown as an empty text
                // view.
                if (TextUtils.isEmpty(noteData.subtitle) || TextUtils.isEmpty(noteData.subtitle.trim())) {
                    remoteViews.setViewVisibility(R.id.widget_note2_text, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_note2_text, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.widget_note2_text, noteData.subtitle);
                }

                if (noteData.videoCount <= 0) {
                    remoteViews.setViewVisibility(R.id.img_video, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.img_video, View.VISIBLE);
                }

                if (noteData.imageCount <= 0) {
                    remoteViews.setViewVisibility(R.id.image_ll, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_record_img1, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_record_img2, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.image_ll, View.VISIBLE);
                    // A third of the screen width in pixels, used both as the size passed to the
                    // image cache and as the square size of the loading view. For example, a
                    // 1080-pixel-wide screen gives 360.
                    int imgWidth = (context.getResources().getDisplayMetrics().widthPixels) / 3;
                    
                    // 加载第一张图片
                    if (!TextUtils.isEmpty(noteData.firstImagePath)) {
                        remoteViews.setViewVisibility(R.id.widget_record_img1, View.VISIBLE);
                        // getCachedImagePath yields either a remote address or a local file path,
                        // and only the "http" or "ftp" prefix picks which branch runs.
                        String loadUrl = ImageManager.getInstance(context).getCachedImagePath(noteData.firstImagePath, imgWidth);
                        if (loadUrl.startsWith("http") || loadUrl.startsWith("ftp")) {
                            // 网络图片使用 ETNetworkImageView
                            ETNetworkImageView networkImageView = new ETNetworkImageView(context);
                            networkImageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
                            networkImageView.loadUrlWithCallback(loadUrl, -1, new ETNetImageView.LoadCallback() {
                                @Override
                                public void onSuccess(ETNetImageView view) {
                                    // 图片加载成功后刷新widget
                                    Intent intent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
                                    intent.putExtra("appWidgetId", appWidgetId);
                                    IntentUtils.sendIntent(context, intent);
                                }

                                @Override
                                public void onError(ETNetImageView view, String errorMsg) {

                                }
                            });
                        } else {
                            // 本地图片使用 RemoteViews
                            File imgFile = new File(loadUrl);
                            Uri uri;
                            // The image is read by the launcher's process, and from API 24 file
                            // URIs handed outside the app are refused. Newer systems therefore get
                            // WidgetSkinProvider.CACHE_URI followed by the path.
                            if (Build.VERSION.SDK_INT < 24) {
                                uri = Uri.fromFile(imgFile);
                            } else {
                                uri = Uri.parse(WidgetSkinProvider.CACHE_URI + loadUrl);
                            }
                            remoteViews.setImageViewUri(R.id.widget_record_img1, uri);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_record_img1, View.GONE);
                    }
                    
                    // 加载第二张图片
                    if (!TextUtils.isEmpty(noteData.secondImagePath)) {
                        remoteViews.setViewVisibility(R.id.widget_record_img2, View.VISIBLE);
                        // Same steps as the first image, applied to the second slot.
                        String loadUrl = ImageManager.getInstance(context).getCachedImagePath(noteData.secondImagePath, imgWidth);
                        if (loadUrl.startsWith("http") || loadUrl.startsWith("ftp")) {
                            // 网络图片使用 ETNetworkImageView
                            ETNetworkImageView networkImageView = new ETNetworkImageView(context);
                            networkImageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
                            networkImageView.loadUrlWithCallback(loadUrl, -1, new ETNetImageView.LoadCallback() {
                                @Override
                                public void onSuccess(ETNetImageView view) {
                                    // 图片加载成功后刷新widget
                                    Intent intent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
                                    intent.putExtra("appWidgetId", appWidgetId);
                                    IntentUtils.sendIntent(context, intent);
                                }

                                @Override
                                public void onError(ETNetImageView view, String errorMsg) {

                                }
                            });
                        } else {
                            // 本地图片使用 RemoteViews
                            File imgFile = new File(loadUrl);
                            Uri uri;
                            if (Build.VERSION.SDK_INT < 24) {
                                uri = Uri.fromFile(imgFile);
                            } else {
                                uri = Uri.parse(WidgetSkinProvider.CACHE_URI + loadUrl);
                            }
                            remoteViews.setImageViewUri(R.id.widget_record_img2, uri);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_record_img2, View.GONE);
                    }
                }
            } else {
                // No note row was found, so a default title and an error text take the note's
                // place. The tap target below still opens the detail screen with this noteId.
                remoteViews.setTextViewText(R.id.widget_note2_title, context.getString(R.string.widget_note_default_title));
                remoteViews.setViewVisibility(R.id.widget_note2_text, View.VISIBLE);
                remoteViews.setTextViewText(R.id.widget_note2_text, context.getString(R.string.error_line_data));
                remoteViews.setViewVisibility(R.id.widget_record_img1, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_record_img2, View.GONE);
            }
            // Without storage permission the tap opens ECalendar, with the target screen and its
            // id passed as extras. Type 10 leads to the article screen with articleId. Any other
            // type leads to the note screen with noteId, including type 0 after a failed load.
            if (PermissionUtils.hasStoragePermission(context)) {
                if (noteData.type == 10) {
                    intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("articleId", noteId);
                } else {
                    intent = new Intent(context, RecordsDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                }
            } else {
                intent = new Intent(context, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                if (noteData.type == 10) {
                    intent.putExtra(SplashView.pageGoToExtra, ArticleDetailActivity.class);
                    intent.putExtra("articleId", noteId);
                } else {
                    intent.putExtra(SplashView.pageGoToExtra, RecordsDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                }

            }
            intent.putExtra("isComeRemind", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A fresh action makes each intent distinct under Intent.filterEquals, which ignores
            // extras. Without it, request code 0 and no update flag would return an earlier
            // matching PendingIntent with its old extras.
            intent.setAction("note2x2" + System.currentTimeMillis());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.widget_make_record, pendingIntent);
        }

        // 点击启动选择，配置界面
        if (PermissionUtils.hasStoragePermission(context)) {
            // The settings tap opens the configuration screen, with the same permission detour
            // through ECalendar as the note tap. It is attached in every state, including the
            // locked notice.
            intent = new Intent(context, ConfigureNote2x2Activity.class);
        } else {
            intent = new Intent(context, ECalendar.class);
            intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
            intent.putExtra(SplashView.pageGoToExtra, ConfigureNote2x2Activity.class);
        }
        // Hands over this widget's current note id, widget id and background number.
        intent.putExtra("noteId", noteId);
        intent.putExtra("widgetID", appWidgetId);
        intent.putExtra("bg", bgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A different prefix from the note tap action, so the two PendingIntents made in the same
        // millisecond still do not match each other.
        intent.setAction("note2x" + System.currentTimeMillis());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.img_back, pendingIntent);

        // Replaces the widget's whole view with the RemoteViews built in this call.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

}
