/*
 * Drives the actions a user can take on one calendar entry: a bottom menu with share, edit, delete
 * and detail options, each sending the item to a screen chosen from its lineType and subCatId.
 * Every method works through the Activity and the single BottomMenuDialog taken in the
 * constructor, and screens are opened with Intents. Deleting either syncs a hidden system-calendar
 * item and then reports back, or asks for confirmation and then removes the row or marks it flag 7
 * with syncState 0, updating its notice afterwards. Sharing collects image paths from the item's
 * record data and uses the first one, or falls back to an icon and a delayed screen capture.
 */
package cn.zenrilia.calendar.google.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BottomMenuDialog;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.article.ui.ArticleDetailActivity;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.NoticeDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.task.util.CalendarEventLoader;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.ArrayList;

public class CalendarItemActions {
    /**
     * Called with the item once a deletion has been carried out, on either path of
     * confirmAndDelete.
     */
    public interface ItemCallback {
        void onItemAction(EcalendarTableDataBean item);
    }

    /**
     * When passed to showActionMenu, runs in place of the built-in delete confirmation for option
     * 3.
     */
    public interface CompletionCallback {
        void onDone();
    }

    /**
     * One menu dialog serves every showActionMenu call; each call replaces its option listener
     * before showing it.
     */
    private BottomMenuDialog loadingDialog;
    private Activity activity;

    public CalendarItemActions(Activity context) {
        loadingDialog = new BottomMenuDialog(context);
        activity = context;
    }

    /**
     * The 8002 test must come before the "> 8001" test, because 8002 also satisfies the second
     * one. lineType 8 with subCatId 8002 and lineType 1 get the same icon. lineType 8 with
     * subCatId above 8002 (for example 8003) gets 0. lineType 8 at or below 8001, and any lineType
     * other than 1, 4 or 8, get the default icon.
     */
    private int getIconResId(EcalendarTableDataBean item) {
        int res;
        if (item.lineType == 8) {
            if (item.subCatId == 8002) {
                res = 2131232914;
            } else if (item.subCatId > 8001) {
                res = 0;
            } else {
                res = 2131232901;
            }
        } else if (item.lineType == 1) {
            res = 2131232914;
        } else if (item.lineType == 4) {
            res = 2131232917;
        } else {
            res = 2131232901;
        }
        return res;
    }

    /**
     * An item with no serverId and no stored sid is deleted outright. Any other item stays in the
     * table with flag 7 and syncState 0, set on both the bean and the row. In either case the
     * notice is then updated with flag 7 and the caller's source tag.
     */
    private void deleteItem(EcalendarTableDataBean item, String source) {
        if (item.lineType == 10) {
            // Article items (lineType 10) post a NoteRefreshEvent(0) on the default EventBus
            // before the database changes.
            org.greenrobot.eventbus.EventBus.getDefault().post(new NoteRefreshEvent(0));
        }

        CalendarDatabase dbHelper = CalendarDatabase.getInstance(activity);
        if (TextUtils.isEmpty(item.serverId) && isPathEmpty(item.eventId)) {
            dbHelper.deleteById(item.eventId);
        } else {
            item.flag = 7;
            item.syncState = 0;
            dbHelper.updateFlagSyncById(item.eventId, 7, 0, true);
        }
        NoticeManager.getInstance(activity).updateNoticeWithText(item.eventId, 7, item.lineType, item.subCatId, false, source);
    }

    /**
     * lineType 1, and lineType 8 with subCatId 8002, use one string; every other item uses the
     * second string.
     */
    private String getActionLabel(EcalendarTableDataBean item) {
        if (item.lineType == 1) {
            return activity.getString(2131756363);
        } else if (item.lineType == 8) {
            return item.subCatId == 8002 ? activity.getString(2131756363) : activity.getString(2131756743);
        }
        return activity.getString(2131756743);
    }

    /**
     * lineType 1 and (lineType 8, subCatId 8002) get the bare title, or the note when the title is
     * empty. lineType 8 with subCatId up to 8001, and other lineTypes, get the prefix string plus
     * date, weekday, a space and the title. lineType 8 with subCatId above 8002 keeps only the
     * prefix.
     */
    private String getItemTitle(EcalendarTableDataBean item) {
        String share_title = activity.getString(2131756545);
        // Built before the branch and unused by the bare-title cases; calendarType == 1 is passed
        // on as the flag for both helpers.
        String date = ReminderUtils.getDateDisplay(item.startYear, item.startMonth,
                item.startDay, item.calendarType == 1, false)
                + ReminderUtils.getWeekdayName(item.startYear, item.startMonth,
                item.startDay, item.calendarType == 1);
        if (item.lineType == 8) {
            if (item.subCatId == 8002) {
                share_title = TextUtils.isEmpty(item.title) ? item.note : item.title;
            } else if (item.subCatId <= 8001) {
                share_title += date + " " + (TextUtils.isEmpty(item.title) ? item.note : item.title);
            }
        } else if (item.lineType == 1) {
            share_title = TextUtils.isEmpty(item.title) ? item.note : item.title;
        } else {
            share_title += date + " " + (TextUtils.isEmpty(item.title) ? item.note : item.title);
        }
        return share_title;
    }

    /**
     * Branches are tried in order and the first match wins. subCatId 998 or 999 reaches the web
     * festival page whatever the lineType. A notice (5001) only reaches its page if it is not a
     * lineType 2 birthday. Anything unmatched opens the records detail page.
     */
    private void openDetailPage(EcalendarTableDataBean item) {
        if (item.lineType == 2 && item.subCatId == 1003) {
            Intent intent = new Intent(activity, BirthDayActivity.class);
            intent.putExtra("dataId", item.eventId);
            intent.putExtra("sub_catid", item.subCatId);
            activity.startActivity(intent);
        } else if (item.subCatId == 998 || item.subCatId == 999) {
            Intent intent = new Intent(activity, FestivalDetailWebActivity.class);
            // The item's shareCount, viewCount and typeCode fields are reused as the year, month
            // and date extras of the web page.
            intent.putExtra("year", item.shareCount);
            intent.putExtra("month", item.viewCount);
            intent.putExtra("date", item.typeCode);
            intent.putExtra("dataId", item.eventId);
            activity.startActivity(intent);
        } else if (item.lineType == 2 && (item.subCatId == 1004 || item.subCatId == 1005)) {
            Intent intent = new Intent(activity, FestivalDetailActivity.class);
            intent.putExtra("dataId", item.eventId);
            intent.putExtra("sub_catid", item.subCatId);
            activity.startActivity(intent);
        } else if (item.subCatId == 5001) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("dataId", item.eventId);
            activity.startActivity(intent);
        } else if (item.lineType == 4) {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("selectType", 6);
            intent.putExtra("data_id", item.eventId);
            activity.startActivity(intent);
        } else if (item.lineType == 10) {
            //文章
            Intent intent = new Intent(activity, ArticleDetailActivity.class);
            intent.putExtra("articleId", item.eventId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, RecordsDetailsActivity.class);
            intent.putExtra("noteId", item.eventId);
            intent.putExtra("isSysCalendar", item.isHidden);
            intent.putExtra("sub_catid", item.subCatId);
            intent.putExtra("line_type", item.lineType);
            // A hidden item must really be an EcalendarTableDataRecordBean, otherwise this cast
            // throws. Its sysCalendarItem goes through the static SharedState.calendarTool instead
            // of the Intent, so it has to be set before startActivity.
            if (item.isHidden) {
                SharedState.calendarTool = ((EcalendarTableDataRecordBean)item).sysCalendarItem;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * True when the database holds no sid for this eventId; deleteItem uses it together with
     * serverId to decide whether the row can simply be removed.
     */
    private boolean isPathEmpty(int eventId) {
        CalendarDatabase ecalendarDatabase = CalendarDatabase.getInstance(activity);
        return TextUtils.isEmpty(ecalendarDatabase.getSidById(eventId));
    }

    /**
     * Hidden lineType 8 items skip the confirmation step. Their sysCalendarItem is handed to
     * CalendarEventLoader.syncCalendar, and the Runnable then clears the CalendarDataManager
     * cache, calls the callback and refreshes the notice with the item's current flag. Every other
     * item gets a confirmation dialog, and deleteItem only runs from its first button.
     */
    public void confirmAndDelete(final EcalendarTableDataBean item, final ItemCallback callback, final String source) {
        if (item.lineType == 8 && item.isHidden) {
            try {
                EcalendarTableDataRecordBean recordBean = (EcalendarTableDataRecordBean) item;
                new CalendarEventLoader(activity).syncCalendar(recordBean.sysCalendarItem, new Runnable() {
                    @Override
                    public void run() {
                        CalendarDataManager.clearCache();
                        if(callback != null){
                            callback.onItemAction(item);
                        }
                        NoticeManager.getInstance(ApplicationManager.appContext).updateNotice(item.eventId, item.flag, item.lineType, item.subCatId);
                    }
                });
                // The menu is cancelled as soon as the sync has been started, not when its
                // Runnable finishes.
                loadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitle(2131756365);
            messageDialog.setFirstButton(activity.getString(2131755495), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(item, source);
                    if (callback != null) {
                        callback.onItemAction(item);
                    }
                }
            });
            messageDialog.setMessage(activity.getResources().getString(2131755945));
            // The second button has no listener, so choosing it does not delete.
            messageDialog.setSecondButton(activity.getResources().getString(2131755280), null);
            messageDialog.show();
        }
    }

    /**
     * selectType follows the item type: notice (subCatId 5001, checked before lineType) 5,
     * lineType 2 gives 2 plus the sub-category, 4 gives 6, 10 gives 4 and 1 gives 0. The rest get
     * 0 for subCatId 8002, otherwise 1.
     */
    public void openEditPage(EcalendarTableDataBean item) {
        if (5001 == item.subCatId) {//通知
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("selectType", 5);
            intent.putExtra("data_id", item.eventId);
            activity.startActivity(intent);
        } else if (2 == item.lineType) {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("selectType", 2);
            intent.putExtra("data_id", item.eventId);
            intent.putExtra("data_sub_catid", item.subCatId);
            activity.startActivity(intent);
        } else if (4 == item.lineType) {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("selectType", 6);
            intent.putExtra("data_id", item.eventId);
            activity.startActivity(intent);
        } else if (10 == item.lineType) {//文章编辑
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("selectType", 4);
            intent.putExtra("data_id", item.eventId);
            activity.startActivity(intent);
        } else if (1 == item.lineType) {
            // lineType 1 items need a non-null location. When it contains this marker, only a
            // toast is shown and no editor opens.
            if (item.location.contains("jallalor-format='full'")) {
                ViewUtils.showToast(activity, 2131756369);
            } else {
                Intent intent = new Intent(activity, UGCDataAddActivity.class);
                intent.putExtra("selectType", 0);
                intent.putExtra("data_id", item.eventId);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("data_id", item.eventId);
            if (item.subCatId == 8002) {
                intent.putExtra("selectType", 0);
            } else {
                intent.putExtra("selectType", 1);
            }
            if (item.isHidden) {
                // Same precondition as the detail page: a hidden item must be a record bean.
                // startMillis (its begin) and eventId come from its sysCalendarItem.
                EcalendarTableDataRecordBean record = (EcalendarTableDataRecordBean) item;
                SharedState.calendarTool = record.sysCalendarItem;
                intent.putExtra("isSysCalendar", true);
                intent.putExtra("startMillis", record.sysCalendarItem.begin);
                intent.putExtra("eventId", record.sysCalendarItem.eventId);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Public entry to the same type-based routing the menu's option 4 uses.
     */
    public void showDetail(EcalendarTableDataBean item) {
        openDetailPage(item);
    }

    /**
     * Sets which menu entries are visible, installs the listener and shows the dialog. Option 1
     * shares, 2 edits, 3 deletes or hands off to completion, 4 opens details, and each option
     * closes the menu afterwards.
     */
    public void showActionMenu(final EcalendarTableDataBean item, final ItemCallback callback, final String source, final CompletionCallback completion) {
        // 定义动作
        if (item.otherData.contains("preLoadData_")) {
            loadingDialog.setSecondAndThirdVisible(false, true);
        } else {
            // Festival entries (998, 999) and finished items hide both the second and third
            // entries.
            if (item.subCatId == 999 || item.subCatId == 998 || item.finished) {
                loadingDialog.setSecondAndThirdVisible(false, false);
            } else if (item.subCatId == 1000) {
                loadingDialog.setSecondAndThirdVisible(true, true);
            } else if (item.subCatId == 5019 || item.subCatId == 5017) {
                loadingDialog.setSecondAndThirdVisible(false, true);
            } else {
                if (item.subCatId == 10001){
                    loadingDialog.setSecondAndThirdVisible(true, true);
                    loadingDialog.setFirstVisible(false);
                } else {
                    loadingDialog.setSecondAndThirdVisible(true, true);
                    loadingDialog.setFirstVisible(false);
                }
            }
        }
        // 定义点击事件
        loadingDialog.setOnOptionSelectedListener(new BottomMenuDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int option) {
                switch (option) {
                    case 1:
                        showShareDialog(item);
                        loadingDialog.cancel();
                        break;
                    case 2:
                        openEditPage(item);
                        loadingDialog.cancel();
                        break;
                    case 3:
                        // With a completion given, confirmAndDelete is not called and callback and
                        // source go unused.
                        if (completion == null) {
                            confirmAndDelete(item, callback, source);
                        } else {
                            completion.onDone();
                        }
                        loadingDialog.cancel();
                        break;
                    case 4:
                        openDetailPage(item);
                        loadingDialog.cancel();
                        break;
                        default:
                }
            }
        });
        loadingDialog.show();
    }


    /**
     * Passes a null completion, so option 3 always goes through confirmAndDelete.
     */
    public void showDefaultActionMenu(final EcalendarTableDataBean item, final ItemCallback callback, final String source) {
        showActionMenu(item, callback, source, null);
    }

    public void showShareDialog(final EcalendarTableDataBean item) {
        ShareDialog shareDialog = new ShareDialog(activity);
        ArrayList<String> strImgs = new ArrayList<>();
        // Notices (5001) and lineType 2 or 4 items never look for images. For the rest, item.data
        // is parsed into a fresh record bean through setTag, and only media of type 1 are
        // collected.
        if (5001 != item.subCatId
                && 2 != item.lineType
                && 4 != item.lineType) {
            EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
            record.setTag(item.data);
            if (record.recordData != null && record.recordData.medias != null && record.recordData.medias.size() > 0) {
                for (int i = 0; i < record.recordData.medias.size(); i++) {
                    if (record.recordData.medias.get(i).type == 1) {
                        strImgs.add(record.recordData.medias.get(i).path);
                    }
                }
            }
        }
        // Only the first image path is shared. Without images, the type icon is used and the
        // activity screen is captured 100 ms later through the handler.
        if (strImgs.size() > 0) {
            shareDialog.setShareContent(getItemTitle(item), getActionLabel(item), ViewUtils.getImageUrl(activity, strImgs.get(0), "", true), "");
            shareDialog.setShareSource(getItemTitle(item));
        } else {
            shareDialog.setShareContentWithType(getItemTitle(item), getActionLabel(item), getIconResId(item), "");
            shareDialog.setShareSource(getItemTitle(item));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenshotHelper.captureActivity(activity);
                }
            }, 100);
        }

        // The request id and share link come from eventId and serverId on both branches.
        shareDialog.setRequestId(item.eventId);
        shareDialog.setShareLink(item.serverId);
        shareDialog.enableSkipSync();
        shareDialog.show();
    }

    /**
     * Built when the instance is, so delayed runnables run on that thread's looper; handleMessage
     * does nothing with any message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}
