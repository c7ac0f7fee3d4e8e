/*
 * Runs a two-way sync between the local calendar database and a sync server inside an Android
 * service, and reports progress to one bound client. A start request or a registering client
 * reaches checkAndStartSync, which calls startSyncTask. Its worker thread splits local changes
 * into plain records and records with media. performSync then pages through the server with
 * doSync, uploads the pending media, pushes the records that became ready in a second doSync pass,
 * and finally drives progress to its maximum. The worker threads and the main-thread handler share
 * the progress, result code and counter fields; the handler animates the bar, answers the client,
 * and ends the run by resetting state and stopping the service. A result code of 1004 makes the
 * handler recheck the login and rerun the whole sync, at most twice before giving up.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CategoryInfo;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EventBundle;
import cn.zenrilia.calendar.google.bean.NameInfo;
import cn.zenrilia.calendar.google.bean.SyncNoteBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.SyncClient;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步服务
 *
 */
public class SynService extends Service {

    /**
     * Static, so every instance shares it. "1000" is the value the code treats as success.
     * Whatever code stands at the end of a run goes to the client, and the field is set back to
     * "1000" when the run finishes.
     */
    private static String sResultCode = "1000"; //同步结果码
    private SyncStatusReceiver syncStatusReceiver;
    private Context appContext;
    /**
     * Upload queue for doSync. Each pass reads up to 20 entries from the front and removes them
     * only after the server reply has been applied locally, so a failed request leaves them
     * queued.
     */
    private ArrayList<JSONObject> pendingRecords = new ArrayList<>(); //待提交的记录
    /**
     * splitRecords fills these three counters, and uploadRecordMedia decrements them once per
     * media item it handles. Their sum at the first server reply is part of the item total that
     * sets progressWeight.
     */
    private int pendingImageCount = 0; // 同步过程中, 需要上传的照片数量
    private int pendingVideoCount = 0; // 同步过程中, 需要上传的视频数量
    private int pendingAudioCount = 0; // 同步过程中, 需要上传的语音数量
    /**
     * Set by the first reply in doSync, so progressWeight is computed once per run; message 2
     * clears it for the next run.
     */
    private boolean progressInitialized = false; // 是否已根据本次同步总数计算出每条数据的进度
    /**
     * The run splits the 10000 as 1600 added after the record split, 2000 added by a category pass
     * in doSync, and 6400 spread over all items through progressWeight. A full run therefore adds
     * up to exactly the maximum.
     */
    private int progressMax = 10000; //进度条最大值10000
    private int progress = 0; //当前进度
    private String exceptClassName;
    private int buttonState;
    private int retryCount; //重新检查登录后重试同步的次数
    /**
     * Progress already earned but not yet shown. Message 3 moves it into progress in growing
     * steps, so the bar advances smoothly instead of jumping.
     */
    private int pendingProgress = 0;  //尚未显示到进度条上的进度
    private int progressStep = 1;//单次进度增量
    /**
     * Share of the 6400 budget given to one downloaded entry or one uploaded media item. It stays
     * 1.0 until the first reply sets it.
     */
    private float progressWeight = 1.0F;  //每条数据对应的进度
    private int uploadCount = 0; //单次同步上传成功数量
    private int downloadCount = 0; //单次同步下载数量
    private boolean isAborted;
    private boolean isSyncing = false; // 是否正在同步
    /**
     * Records whose local media must be uploaded before they can be submitted. Entries still here
     * at the end of a run are reported to the client as the fail count.
     */
    private ArrayList<EcalendarTableDataBean> mediaRecords = new ArrayList<>(); //需要先上传媒体文件的记录
    /**
     * Comma-separated ids of NOTE entries downloaded in this run, for example "12,15,20".
     * stripMediaActions passes them to getEventsData. Stays null until the first such entry
     * arrives and is reset to null when a run starts.
     */
    private StringBuffer noteIds = null; //本次同步下载的NOTE记录id
    private Messenger clientMessenger = null;
    /**
     * Created without an explicit looper while the service object is built, so it handles messages
     * on the main thread. Worker threads only post message codes here, and they write the fields
     * this handler reads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // checkAccountAndRetry sends this when the account check passes. It starts a new
                // run directly, without resetting retryCount.
                case 51: //开始同步
                    startSyncTask(false);
                    break;
                case 52: //登录状态无效
                    // Stores the invalid-login code before posting message 2, so the final report
                    // to the client carries it. AccountSyncHelper then handles the failure.
                    sResultCode = "2003";
                    handler.sendEmptyMessage(2);
                    AccountSyncHelper.handleLoginFailure(SynService.this);
                    break;
                case 1: //通知客户端当前进度
                    try {
                        if (clientMessenger != null) {
                            // Reports the current progress as arg1 and progressMax as arg2 under
                            // code 1001.
                            Message message = Message.obtain(null, 1001, progress,
                                    progressMax);
                            clientMessenger.send(message);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // Reaching the maximum here is what normally ends a run. performSync sets
                        // progress to progressMax and posts message 3; message 3 posts this
                        // message, and this posts message 2.
                        if (progress >= progressMax) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    break;
                case 41: //显示同步结果对话框
                    buttonState = 0;
                    // Expects an int array of at least three counts: created, modified and
                    // deleted. Zero counts are left out, and a separator is added only when an
                    // earlier part was printed. For example, {2,0,1} gives the create part and the
                    // delete part joined by one separator.
                    int[] result = (int[]) msg.obj;
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.sync_succ));
                    if (result[0] != 0) {
                        sb.append(getString(R.string.s_local_create,
                                result[0]));
                    }
                    if (result[1] != 0) {
                        if (result[0] != 0) {
                            sb.append("、");
                        }
                        sb.append(getString(R.string.s_local_modify,
                                result[1]));
                    }
                    if (result[2] != 0) {
                        if (result[0] != 0 || result[1] != 0) {
                            sb.append("、");
                        }
                        sb.append(getString(R.string.s_local_delete,
                                result[2]));
                    }
                    StringBuilder sBuilder = sb.append(getString(R.string.sync_update_complete));
                    Intent intent = new Intent(SynService.this,
                            SyncDialogActivity.class);
                    intent.putExtra("message", sBuilder.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The activity is started from a service, not from an activity, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case -1: //注册客户端
                    // msg.replyTo becomes the only client. A later registration replaces it,
                    // message -2 clears it, and registering also triggers a visible sync check.
                    clientMessenger = msg.replyTo;
                    checkAndStartSync(true);
                    break;
                case 53: // sync异常
                    ViewUtils.showToast(getApplicationContext(),
                            getString(R.string.sync_update_failed));
                    break;
                case 3: //每50ms更新一次进度
                    // Step size grows with the backlog. For example, with 2000 pending and step 1,
                    // the ratio 2000 exceeds 100, so the step becomes 30. Next, 1970/30 = 65
                    // exceeds 50, so the step becomes 300 and stays there while the ratio is
                    // between 1 and 50. Once the ratio drops below 1, the step becomes a tenth of
                    // what is left, but never less than 30.
                    if (pendingProgress > 0) { //逐步处理
                        int tmpWeight = pendingProgress / progressStep;
                        if (tmpWeight > 100) {
                            progressStep = progressStep * 30;
                        } else if (tmpWeight > 50) {
                            progressStep = progressStep * 10;
                        } else if (tmpWeight < 1) {
                            progressStep = pendingProgress / 10;
                            if (progressStep < 30) {
                                progressStep = 30;
                            }
                        }

                        progress = progress + progressStep;
                        pendingProgress = pendingProgress - progressStep;
                    }
                    // Always reports progress to the client. Reschedules itself at 50 ms only
                    // while some pending progress remains, so the animation stops once the backlog
                    // reaches zero or below.
                    handler.sendEmptyMessage(1);
                    if (pendingProgress > 0) {
                        handler.sendEmptyMessageDelayed(3, 50);
                    }
                    break;
                case -2: // cancelRegisterClient
                    clientMessenger = null;
                    break;
                case 2: // 自动同步结束
                    // A 1004 result skips the normal report. Counting retries from the reset in
                    // checkAndStartSync, the first two 1004 results each trigger
                    // checkAccountAndRetry, and the third turns into 2002 and stops the service.
                    if (sResultCode.equals("1004")) { //重新检查登录后重试
                        ViewUtils.log(sResultCode + "进入");
                        handler.removeMessages(3);
                        isSyncing = false;
                        if (retryCount >= 2) {
                            sResultCode = "2002";
                            stopSelf();
                        } else {
                            checkAccountAndRetry();
                        }
                        return;
                    } else {
                        ViewUtils.log(sResultCode + "不是1004");
                    }

                    try {
                        if (downloadCount < 0) {
                            downloadCount = 0;
                        }
                        if (clientMessenger != null) {
                            Message message = Message.obtain(null, 1002, progress,
                                    progressMax);
                            Bundle bundle = new Bundle();
                            // The client receives the number of records still waiting on media
                            // (fail), the upload and download counts, and the final result code;
                            // arg1 and arg2 carry progress as in message 1.
                            bundle.putInt("fail", mediaRecords.size());
                            bundle.putInt("upload", uploadCount);
                            bundle.putInt("download", downloadCount);
                            bundle.putString("resultCode", sResultCode);
                            message.setData(bundle);
                            clientMessenger.send(message);
                        }
                        // The completion broadcast and the saved last-sync time happen only on
                        // success with at least one record moved. For example, a successful run
                        // with 0 uploads and 0 downloads sends neither.
                        if (sResultCode.equals("1000") && (uploadCount + downloadCount) > 0) {
                            Intent intent2 = IntentUtils.createPackageIntent(
                                    SynService.this, "cn.etouch.ecalendar_SynService_Complete");
                            //保存同步成功
                            SyncSettings.getInstance(getApplicationContext()).setLastSynTime(System.currentTimeMillis());
                            intent2.putExtra("upload", uploadCount);
                            intent2.putExtra("download", downloadCount);
                            // The category given to requestSyncExcluding is forwarded once under
                            // "className" and then cleared, so later runs do not repeat it.
                            if (!StringUtils.isBlank(exceptClassName)) {
                                intent2.putExtra("className", exceptClassName);
                                exceptClassName = "";
                            }
                            getApplicationContext().sendBroadcast(intent2);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        // Runs even if reporting fails, so the next run starts from a clean
                        // progress state. The queues themselves are cleared in startSyncTask
                        // instead.
                        handler.removeMessages(3);
                        isSyncing = false;
                        clientMessenger = null;
                        sResultCode = "1000";
                        progressInitialized = false;
                        progressMax = 10000;
                        progress = 0;
                        pendingProgress = 0;
                        progressStep = 1;
                        progressWeight = 1.0F;
                        uploadCount = 0; //单次同步上传成功数量
                        downloadCount = 0; //单次同步下载数量
                    }
                    // Stops the service after every finished run except the 1004 retry path, which
                    // returns early above.
                    stopSelf();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private final Messenger messenger = new Messenger(handler);

    /**
     * 与服务器同步数据, 每次最多提交20条记录, 下载条数不超过5条时结束
     *
     * @param context current context
     * @param uploadCategories 是否先提交分类
     * @throws Exception e
     */
    private void doSync(Context context, boolean uploadCategories)
            throws Exception {
        // Replaced by each server reply below; only its entries list is cleared at the top of the
        // first iteration.
        EventBundle fullParcelable = new EventBundle();
        SyncSettings $SyncSettingsMgr = SyncSettings.getInstance(context);
        boolean EoG;
        JSONArray jsonArr;
        // A category pass sends the uploader's pending categories in the first request and adds
        // 400 + 1600 = 2000 to pendingProgress. EoG false marks that first request as the full
        // one.
        if (uploadCategories) { //上传分类
            SyncUploader mSyncUploadMgr = SyncUploader
                    .getInstance(SynService.this);
            jsonArr = mSyncUploadMgr.getPendingUploads();
            pendingProgress = pendingProgress + 400;
            pendingProgress = pendingProgress + 1600;
            EoG = false;
        } else {
            jsonArr = null;
            EoG = true;
        }

        //同步起始点
        long mSyncStartTx = $SyncSettingsMgr.getLastSynTx();
        // Newest timestamp seen over all pages of this doSync call.
        long mTempTopTimestamp = 0L;//分页中已同步最新时间点
        // Earliest timestamp of the previous page. It becomes start_tx of the next request, so 0
        // (sent as empty) means the first page.
        long mTempBottomTimestamp = 0L; //分页中每页同步点

        SyncClient mSyncClient = new SyncClient(getApplicationContext());

        while (true) {
            fullParcelable.entries.clear();
            String currentData;  //需要上传的发生变动的记录
            int addCount;
            JSONArray jsonAdd = new JSONArray();
            // When categories are pending, the first request carries only them and no records, so
            // addCount stays 0 and nothing is removed from the queue afterwards.
            if (!EoG && jsonArr != null && jsonArr.length() > 0) { //本次只提交分类
                currentData = "";
                addCount = 0;
            } else {
                // 以下代码是获取需要上传的数据
                for (addCount = 0; (addCount < 20) && (addCount < pendingRecords.size()); addCount++) {
                    jsonAdd.put(pendingRecords.get(addCount));
                }
                currentData = jsonAdd.toString();
            }

            //进行同步
            fullParcelable = sendSyncRequest(
                    mSyncClient, EoG, mTempBottomTimestamp, mSyncStartTx, jsonArr,
                    currentData);
            // After the first request of a category pass, the record queues are rebuilt from
            // splitRecords if categories were actually sent. Every later request goes out with
            // full set to 0.
            if (!EoG) {
                if (jsonArr != null && jsonArr.length() != 0) {
                    pendingRecords.clear();
                    mediaRecords.clear();
                    SyncUploader mSyncUploadMgr = SyncUploader
                            .getInstance(SynService.this);
                    mSyncUploadMgr.splitRecords(pendingRecords, mediaRecords);
                }

                jsonArr = null;
                EoG = true;
            }

            // Any non-"1000" reply aborts the whole sync. The code is kept so performSync and
            // message 2 can report it, and the queued records stay in place.
            if (!"1000".equals(fullParcelable.title)) {
                sResultCode = fullParcelable.title;
                throw new Exception("sync Exception resultCode:" + sResultCode);
            }
            if (fullParcelable.categories != null) {
                // Categories from the reply are saved in their own transaction before the entries
                // are applied.
                CalendarDatabase mLabelDataMgr = CalendarDatabase
                        .getInstance(context);
                mLabelDataMgr.beginTransaction();
                for (CategoryInfo category : fullParcelable.categories) {
                    mLabelDataMgr.saveGroupSyncInfo(category);
                }
                mLabelDataMgr.markTransactionSuccessful();
                mLabelDataMgr.endTransaction();
                fullParcelable.categories.clear();
                fullParcelable.categories = null;
            }
            // Keeps the newest timestamp across pages, so a page with older data cannot lower it.
            long newTimestamp = fullParcelable.getLatestTimestamp();
            if (newTimestamp <= mTempTopTimestamp) {
                newTimestamp = mTempTopTimestamp;
            }
            mTempBottomTimestamp = fullParcelable.getEarliestTimestamp();
            CalendarDatabase dbMgr = CalendarDatabase.getInstance(context);

            // Downloaded entries and server deletions go into one transaction. endTransaction runs
            // in every case, and any exception still propagates to performSync.
            try {
                dbMgr.beginTransaction();
                for (SyncNoteBean noteInfo : fullParcelable.entries) {
                    // Only non-empty ids of type NOTE are collected, for stripMediaActions to
                    // revisit after the run.
                    if (!noteInfo.id.equals("") && noteInfo.type.equals("NOTE")) {
                        if (noteIds == null) {
                            noteIds = new StringBuffer();
                            noteIds.append(noteInfo.id);
                        } else {
                            noteIds.append("," + noteInfo.id);
                        }
                    }
                    dbMgr.applySyncItem(noteInfo);
                }

                if (fullParcelable.records != null) {
                    for (NameInfo record : fullParcelable.records) {
                        // Reply records whose alias is "40" and whose name is non-empty are
                        // deletions: the name is used as the local sid to delete.
                        if (record.alias.equals("40") && !record.name.equals("")) {
                            dbMgr.deleteBySid(record.name);
                        }
                    }

                    fullParcelable.records.clear();
                    fullParcelable.records = null;
                }

                dbMgr.markTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                dbMgr.endTransaction();
            }

            //清除已经处理完的记录
            for (int i = 0; i < addCount; ++i) {
                pendingRecords.remove(0);
            }
            handler.removeMessages(3);
            // The first reply fixes the weight for the whole run. For example, 10 entries, 12
            // queued records, 3 media records, 5 images, 0 audio and 2 videos give 32 items, so
            // 6400 / 32 = 200 per item, and 32 × 200 fills the 6400 budget.
            if (!progressInitialized) {
                progressInitialized = true;
                // This also adds the entry count into fullParcelable.count itself before summing.
                float v = (fullParcelable.count += fullParcelable.entries.size())
                        + pendingRecords.size()
                        + mediaRecords.size() + pendingImageCount
                        + pendingAudioCount + pendingVideoCount;
                if (v > 0) {
                    progressWeight =
                            6400 / v;
                }
                handler.sendEmptyMessage(3);
            }
            // Entries beyond the number sent count as downloads. For example, 20 sent and 25
            // returned add 20 uploads and 5 downloads; 20 sent and 8 returned add 20 uploads and 0
            // downloads.
            uploadCount = uploadCount + jsonAdd.length(); //记录实际上传的条数
            int sub = fullParcelable.entries.size() - jsonAdd.length();
            downloadCount = downloadCount + (sub > 0 ? sub : 0); //记录实际下载的条数
            sResultCode = fullParcelable.title;
            // The cast truncates. For example, a weight of 6400/3 ≈ 2133.33 with one entry adds
            // 2133.
            pendingProgress = (int) (pendingProgress + fullParcelable.entries.size() * progressWeight);
            handler.sendEmptyMessage(3);
            // A page of at most 5 entries ends paging. The newest timestamp is saved only if it
            // moves past the stored start point, so a failed or empty run never moves it back.
            if (fullParcelable.entries.size() <= 5) {
                if (newTimestamp > mSyncStartTx) {
                    $SyncSettingsMgr.setLastSynTx(newTimestamp);
                }
                return;
            }

            // More than 5 entries means another page is requested, starting from this page's
            // earliest timestamp.
            mTempTopTimestamp = newTimestamp;
        }
    }

    /**
     * Entry point for other code after local data changes. It does nothing when the user is not
     * logged in; on API 26 and later it starts the service as a foreground service, and start
     * failures are only printed.
     */
    public static void requestSync(Context c) {
        if (!SinaLoginChecker.isLoggedIn(c)) {
            return;
        }
        ViewUtils.log("数据改变-->我要同步..................................begin");
        try {
            Intent intent = new Intent(c, SynService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.startForegroundService(intent);
            } else {
                c.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否需要同步，调用同步
     */
    private void checkAndStartSync(boolean isVisibility) {
        ViewUtils.log("显示上传对话框:" + isVisibility);
        // Without a network, a bound client gets a final 1002 report with code 2001 and zero
        // counts. No run starts, and the service is not stopped here.
        if (!NetworkManager.isNetworkAvailable(appContext)) {
            if (clientMessenger != null) {
                Message message = Message.obtain(null, 1002, progress,
                        progressMax);
                Bundle bundle = new Bundle();
                bundle.putInt("fail", 0);
                bundle.putInt("upload", 0);
                bundle.putInt("download", 0);
                bundle.putString("resultCode", "2001");
                message.setData(bundle);
                try {
                    clientMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            ViewUtils.log("同步没有网络");
            return;
        }
        // A logged-out user gets no report and no run.
        if (!SinaLoginChecker.isLoggedIn(appContext)) return;

        // Sends the current progress first, so a client that registers during a run sees where it
        // stands.
        if (clientMessenger != null) {
            Message message = Message.obtain(null, 1001, progress, progressMax);
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        //同步中不检测
        if (!isSyncing) {
            // Only a new run resets retryCount. A call during a run changes nothing beyond the
            // progress report above.
            retryCount = 0;
            startSyncTask(isVisibility);
        }
    }

    /**
     * description:Ignore record information with media actions only in media tab
     *
     * @param context context
     */
    private void stripMediaActions(Context context) {
        // Each row returned for the collected ids has its event id in column 0 and a JSON document
        // with a "medias" array in column 1. The "action" key is removed from every media item and
        // the JSON is written back. A row that fails to parse is left unchanged, and the cursor is
        // closed afterwards.
        if (noteIds != null && !noteIds.toString().equals("")) {
            CalendarDatabase dbMgr = CalendarDatabase.getInstance(context);
            Cursor mNodeCursor = dbMgr.getEventsData(noteIds.toString());
            JSONObject object;
            JSONArray listArray;
            if (mNodeCursor != null && mNodeCursor.moveToFirst()) {
                do {
                    try {
                        object = new JSONObject(mNodeCursor.getString(1));
                        listArray = object.getJSONArray("medias");
                        int count = listArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = listArray.getJSONObject(i);
                            if (item.has("action")) {
                                item.remove("action");
                            }
                        }
                        dbMgr.updateEventData(mNodeCursor.getInt(0) + "",
                                object.toString());
                    } catch (Exception e) {
                    }
                } while (mNodeCursor.moveToNext());
            }
            if (mNodeCursor != null) {
                mNodeCursor.close();
            }
        }
    }


    /**
     * sync request
     *
     * @param mSyncClient    sync client
     * @param isIncrement    为false时请求参数full为"1"
     * @param mStartTx       startTx
     * @param mSyncStartTx   stopTx
     * @param categoryJsonArr categories
     * @param currentData    data
     * @return EventBundle
     * @throws Exception Exception
     */
    private EventBundle sendSyncRequest(SyncClient mSyncClient,
                                boolean isIncrement, long mStartTx, long mSyncStartTx,
                                JSONArray categoryJsonArr, String currentData)
            throws Exception {
        SyncSettings $SyncSettingsMgr = SyncSettings
                .getInstance(appContext);
        // Hashtable rejects null values, so each settings getter used below must return non-null
        // or put throws a NullPointerException.
        Hashtable<String, String> parms = new Hashtable<String, String>();
        // common
        parms.put("app_key", "YOUR_APP_KEY");

        // personal
        parms.put("uid", $SyncSettingsMgr.getUid());
        parms.put("acctk", $SyncSettingsMgr.getAccessToken());
        parms.put("up", "ANDROID");
        parms.put("device", $SyncSettingsMgr.getDeviceId());

        // "1" only for the first request of a category pass; all other requests send "0".
        parms.put("full", isIncrement ? "0" : "1");
        parms.put("category", categoryJsonArr == null ? "" : categoryJsonArr.toString());
        // An empty start_tx asks for the first page; later pages pass the earliest timestamp of
        // the page before.
        parms.put("start_tx", mStartTx == 0 ? "" : mStartTx + "");
        parms.put("stop_tx", mSyncStartTx + "");

        parms.put("requires", "NOTE,EVENT,FESTIVAL,TODO,ALERT,REC,ARTICLE");
        parms.put("client", $SyncSettingsMgr.getChannelCode());
        parms.put("data", currentData);
        EventBundle response = mSyncClient.requestSync(parms);
        return response;
    }


    private void initState() {
    }

    /**
     * Handles the status broadcast registered in onCreate. Status 1 runs performSync on a thread
     * from a new cached pool for each broadcast. Any other value, including a missing extra read
     * as 0, ends the run with code 2003.
     */
    class SyncStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("status", 0);
            if (type == 1) {
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        performSync();
                    }
                });
            } else {
                sResultCode = "2003";
                handler.sendEmptyMessage(2);
            }
        }
    }

    private void startSyncTask(boolean isVisibility) {
        // Set before the worker starts, so checkAndStartSync ignores further requests until
        // message 2 clears it.
        isSyncing = true;
        pendingRecords.clear();
        mediaRecords.clear();
        pendingImageCount = 0;
        pendingVideoCount = 0;
        pendingAudioCount = 0;
        noteIds = null;

        progressMax = 10000;
        progress = 0;
        pendingProgress = 0;
        progressStep = 1;
        progressWeight = 1.0F;
        uploadCount = 0;
        downloadCount = 0;
        ViewUtils.log("同步startOneSynTask_step1");
        new Thread() {

            @Override
            public void run() {
                // Prepares a looper for this worker thread, which components that need a looper on
                // the current thread require.
                Looper.prepare();
                SyncUploader mSyncUploadMgr = SyncUploader
                        .getInstance(SynService.this);
                // splitRecords fills both queues and returns media counts in the order image,
                // video, audio. A shorter array leaves the missing counts at 0.
                int[] result = mSyncUploadMgr.splitRecords(pendingRecords,
                        mediaRecords);
                pendingImageCount = result.length > 0 ? result[0] : 0;
                pendingVideoCount = result.length > 1 ? result[1] : 0;
                pendingAudioCount = result.length > 2 ? result[2] : 0;
                // The record split is worth 1600 of the 10000.
                pendingProgress = pendingProgress + 1600;
                ViewUtils.log("startOneSynTask_step2");
                performSync();
            }
        }.start();
    }

    private void checkAccountAndRetry() {
        // Counts before the check runs. Message 2 compares this count against 2 to decide whether
        // to retry again.
        retryCount++;//记录重试次数
        new Thread() {
            @Override
            public void run() {
                super.run();
                int type = AccountSyncHelper.getLoginType(getApplicationContext());
                // Login type 1000 restarts the run through message 51; 1005 or -1 marks the login
                // invalid through message 52. Any other value posts nothing.
                if (type == 1000) {
                    handler.sendEmptyMessage(51);
                } else if (type == 1005 || type == -1) {
                    handler.sendEmptyMessage(52);
                }
            }
        }.start();

    }

    /**
     * Same as requestSync, but passes a category name that onStartCommand stores and message 2
     * forwards in the completion broadcast.
     */
    public static void requestSyncExcluding(Context c, String categoryClass) {
        if (!SinaLoginChecker.isLoggedIn(c)) {
            return;
        }

        ViewUtils.log("数据改变-->我要同步..................................begin");
        try {
            Intent intent = new Intent(c, SynService.class);
            intent.putExtra("exceptClassName", categoryClass);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.startForegroundService(intent);
            } else {
                c.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performSync() {
        try {
            CalendarDatabase calendarTableMgr = CalendarDatabase
                    .getInstance(this);

            // The first pass uploads categories and plain records and downloads all changed
            // entries. An exception here skips the media step and the second pass.
            doSync(this, true);
            if (mediaRecords.size() > 0) {
                ViewUtils.log("步骤2:上传资源" + mediaRecords.size() + "条");
                ImageUploader mImageUploader = new ImageUploader(
                        appContext);
                int len = mediaRecords.size();
                // Every media record is written back locally after its upload attempt, whether or
                // not it finished, so media that did upload keep their cloud paths.
                for (int i = 0; i < len; ++i) {
                    EcalendarTableDataBean dataBean = mediaRecords.get(i);
                    EcalendarTableDataRecordBean recordBean = (EcalendarTableDataRecordBean) dataBean;
                    boolean isFinished = uploadRecordMedia(mImageUploader, recordBean);
                    // Line type 1 also stores the note text, whose media tags uploadRecordMedia
                    // may have rewritten.
                    if (recordBean.lineType == 1) {
                        calendarTableMgr.updateEventNoteData(recordBean.eventId + "", recordBean.data, recordBean.note);
                    } else {
                        calendarTableMgr.updateEventData(recordBean.eventId + "", recordBean.data);
                    }
                    // A finished record is re-read as JSON and queued for the second pass, then
                    // removed from mediaRecords. A record that is not finished stays and counts as
                    // a failure in the final report.
                    if (isFinished) {
                        try {
                            JSONObject item = SyncUploader.getInstance(this).getItemJson(dataBean.eventId);
                            if (item != null) {
                                pendingRecords.add(item);
                            }
                            // Removing shifts later items down, so the index and length step back.
                            // For example, after removing index 2 of 5, index 2 is read again and
                            // the length becomes 4.
                            mediaRecords.remove(i);
                            --i;
                            --len;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // The second pass sends only the newly queued records, without categories, and pages
            // the server again.
            if (pendingRecords.size() > 0) {
                doSync(SynService.this, false);
            }
            //忽略只带图标记的记录信息
            stripMediaActions(getApplicationContext());
            // Reports state for the synced uid before the run is closed.
            ViewUtils.reportState(getApplication(), SyncSettings.getInstance(getApplicationContext()).getUid());
            handler.removeMessages(3);
            // Jumping to the maximum and posting message 3 makes message 1 see progress at the
            // limit, which posts message 2 to finish the run.
            progress = progressMax;
            pendingProgress = 0;
            handler.sendEmptyMessage(3);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure that set no server code of its own is reported as 2002; a server code such
            // as 1004 is kept so message 2 can act on it.
            if (sResultCode.equals("1000")) {
                sResultCode = "2002";
            }
            stripMediaActions(getApplicationContext());
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * 上传记录中的本地媒体文件、文章图片和封面图片
     *
     * @param uploader uploader
     * @param dataBean record
     * @return true 表示该记录可以直接提交, false 表示留待下次同步
     */
    private boolean uploadRecordMedia(ImageUploader uploader, EcalendarTableDataRecordBean dataBean) {
        // Each item's upload result writes this flag, and a cover upload that yields no URL always
        // clears it. performSync queues the record for submission only when the flag ends true.
        boolean finished;
        if (dataBean != null && dataBean.recordData != null && dataBean.recordData.medias != null) {
            finished = true;
            for (MediaItem item : dataBean.recordData.medias) {
                // Only non-empty paths not starting with "http" are treated as local files. Media
                // already in the cloud are skipped and add no progress.
                if (!item.path.equals("") && !item.path.startsWith("http")) {
                    JSONObject object = null;
                    try {

                        // All three media types go through the same upload call; any other type
                        // leaves the response null and falls into the failure branch.
                        switch (item.type) {
                            case 1:
                                object = uploader.upload(item.path);
                                break;
                            case 2:
                                object = uploader.upload(item.path);
                                break;
                            case 3:
                                object = uploader.upload(item.path);
                                break;
                        }

                        // A response with status "1000" gives the cloud URL and the media id that
                        // replace the local path on the item.
                        if (object != null && object.has("status") && object.getString("status").equals("1000")) {
                            //upload succeed
                            String cloudId = object.getString("url");
                            String originalId = object.getString("media_id");
                            //替换图片标签
                            if (dataBean.lineType == 1) {
                                String newContent = replaceMediaTag(dataBean.note,
                                        "file://" + item.path,
                                        cloudId + (item.type == 1 ? "!w320.jpg" : ""),
                                        originalId, item.type, item.name, item.length);
                                dataBean.note = newContent;
                            }
                            item.media_id = originalId;
                            item.path = cloudId;
                        } else {
                            // On a failed upload the flag depends on the local file. A missing
                            // file sets it true, so the record can be submitted anyway; a file
                            // that still exists sets it false, so the upload is tried again next
                            // run.
                            if (!(new File(item.path).exists())) {
                                finished = true;
                            } else {
                                finished = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(new File(item.path).exists())) {
                            finished = true;
                        } else {
                            finished = false;
                        }
                    }
                    // Each handled item, uploaded or not, lowers its type counter and earns one
                    // progressWeight of progress. Message 3 is posted only if it is not already
                    // pending.
                    if (item.type == 1) {
                        pendingImageCount--;
                    } else if (item.type == 2) {
                        pendingVideoCount--;
                    } else if (item.type == 3) {
                        pendingAudioCount--;
                    }
                    pendingProgress = (int) (pendingProgress + progressWeight);
                    if (!handler.hasMessages(3)) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        } else {
            finished = true;
        }
        /**
         * 到此为止，已处理完这条记录所有有关的图片
         */

        //【我的文章】
        if (dataBean != null && dataBean.lineType == 10) {
            ECalendarTableArticleBean articleBean = new ECalendarTableArticleBean();
            articleBean.fromJson3(dataBean.data);
            if (articleBean.contents != null && !articleBean.contents.isEmpty()) {//文章类型
                for (ArticleBean item : articleBean.contents) {
                    // Only "img" parts with data not starting with "http:" are uploaded.
                    if (StringUtils.equalsContent(item.type, "img") && !StringUtils.isBlank(item.data) && !item.data.startsWith("http:")) {
                        JSONObject object = null;
                        try {
                            object = uploader.upload(item.data);
                            if (object != null && object.has("status") && object.getString("status").equals("1000")) { //上传图片成功
                                String cloudId = object.getString("url");
                                item.data = cloudId + "!w320.jpg"; //data变成了图片的云路径，下次就不会再传进来进行上传了。
                                dataBean.data = articleBean.toJson3();
                                Logger.i("upload pic result=" + item.data);
                            } else {
                                if (!(new File(item.data).exists())) {
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                            if (!(new File(item.data).exists())) {
                                finished = true;
                            } else {
                                finished = false;
                            }
                        }
                        pendingImageCount--;//每上传完一张图片进度条更新一次
                        pendingProgress = (int) (pendingProgress + progressWeight);
                        if (!handler.hasMessages(3)) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            }
        }
        /**
         * 到此为止，已处理完[我的文章]有关的所有图片
         */

        //上传封面图片
        String dacecoverpath = null;
        // The cover comes from the alarm data when the sub-category is 5001. For line type 2 it
        // comes from the birthday data when the sub-category is 1003, and from the festival data
        // otherwise.
        if (dataBean != null && 5001 == dataBean.subCatId) {
            DataAlarmBean alarmBean = dataBean.alarmData;
            if (alarmBean != null) {
                dacecoverpath = alarmBean.cover;
            }
        } else if (dataBean != null && 2 == dataBean.lineType) {
            if (dataBean.subCatId == 1003) {//生日
                DataFestival4BirBean festival4BirBean = dataBean.birthdayData;
                if (festival4BirBean != null) {
                    dacecoverpath = festival4BirBean.cover;
                }
            } else {//其他节日
                DataFestivalBean alarmBean = dataBean.festivalData;
                if (alarmBean != null) {
                    dacecoverpath = alarmBean.cover;
                }
            }
        }
        // An empty or null cover path skips this step. A cover upload counts as one image for the
        // counters and progress.
        if (!TextUtils.isEmpty(dacecoverpath)) {
            JSONObject object = null;
            String dacecoverNetPath = null;
            try {
                object = uploader.upload(dacecoverpath);

                if (object.has("status") && object.getString("status").equals("1000")) { //上传图片成功
                    dacecoverNetPath = object.getString("url");
                } else {
                    if (!(new File(dacecoverpath).exists())) {
                        finished = true;
                    } else {
                        finished = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!(new File(dacecoverpath).exists())) {
                    finished = true;
                } else {
                    finished = false;
                }
            }
            pendingImageCount--;//每上传完一张图片进度条更新一次
            pendingProgress = (int) (pendingProgress + progressWeight);
            if (!handler.hasMessages(3)) {
                handler.sendEmptyMessage(3);
            }
            // On success the new URL is set on the same bean the path came from, and data is
            // re-serialized from it.
            if (!TextUtils.isEmpty(dacecoverNetPath)) {
                //更新cover和data字段值
                if (dataBean.lineType == 2) {
                    if (dataBean.subCatId == 1003) {
                        DataFestival4BirBean festival4BirBean = dataBean.birthdayData;
                        if (festival4BirBean != null) {
                            festival4BirBean.cover = dacecoverNetPath;
                            dataBean.data = festival4BirBean.getDataStr();
                        }
                    } else {
                        DataFestivalBean alarmBean = dataBean.festivalData;
                        if (alarmBean != null) {
                            alarmBean.cover = dacecoverNetPath;
                            dataBean.data = alarmBean.getDataStr();
                        }
                    }
                } else if (5001 == dataBean.subCatId) {
                    DataAlarmBean alarmBean = dataBean.alarmData;
                    if (alarmBean != null) {
                        alarmBean.cover = dacecoverNetPath;
                        dataBean.data = alarmBean.getDataStr();
                    }
                }
            } else {
                //封面未上传成功时, 记录留待下次同步
                finished = false;
            }
        } else if (dataBean != null && dataBean.recordData != null && dataBean.lineType != 10) {
            dataBean.data = dataBean.recordData.getDataStr();
        }
        return finished;
    }

    /**
     * 替换多媒体标签
     */
    public String replaceMediaTag(String source, String oldPath, String newPath,
                                  String mediaId, int mediaType, String mediaName, int length) {
        if (mediaType == 2) { //视频上传
            String src = "<source src=\"" + newPath + "\" media_id=\"" + mediaId
                    + "\" media_name=\"" + mediaName + "\" length=\"" + length
                    + "\" type=\"video/mp3\"/>";
            String str = source.replaceAll("<source\\ssrc=\"" + oldPath
                    + "\".*?>", src);
            return str;
        } else if (mediaType == 1) { //图片上传
            String src = "<img src=\"" + newPath + "\" media_id=\"" + mediaId
                    + "\"/>";
            String str = source.replaceAll("<img\\ssrc=\"" + oldPath + "\".*?>",
                    src);
            return str;
        } else if (mediaType == 3) { //语音上传
            String src = "< file src=\"" + newPath + "\" media_id=\"" + mediaId
                    + "\"/>";
            String str = source.replaceAll("<file\\ssrc=\"" + oldPath + "\".*?>",
                    src);
            return str;
        }
        return source;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to the service through messages to this handler: -1 with replyTo registers,
        // and -2 unregisters.
        return messenger.getBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initState();

        MLog.w("SynService", "onCreate");

        ApiUrls.useTestEnvironment(false);
        appContext = this.getApplicationContext();
        syncStatusReceiver = new SyncStatusReceiver();
        IntentFilter filter = new IntentFilter(
                "cn.etouch.ecalendar.sync.dialog");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported; this one only
            // accepts broadcasts from within the app.
            registerReceiver(syncStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(syncStatusReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.w("SynService", "onDestroy");
        try {
            // Unregistering and removing the foreground notification are both inside one try, so a
            // failure in the first skips the second.
            unregisterReceiver(syncStatusReceiver);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        MLog.w("SynService", "onStart");
        initState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.log("开始同步---hahahh--onStart");
                checkAndStartSync(false);
            }
        }, 500L);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.w("SynService", "onStartCommand");
        if (intent != null) {
            // Read on every start command, so a start without the extra sets it to null and no
            // category goes into the next completion broadcast.
            exceptClassName = intent.getStringExtra("exceptClassName");
        }
        // requestSync uses startForegroundService from API 26 on, which the service must answer
        // with startForeground, on a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(-90501, NotificationChannels.createMinBuilder(this).build());
        }
        initState();
        return super.onStartCommand(intent, flags, startId);
    }


}
