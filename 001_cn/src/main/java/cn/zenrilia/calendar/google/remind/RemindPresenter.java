package cn.zenrilia.calendar.google.remind;

import android.app.Activity;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.service.NotificationHelper;

/**
 * Connects RemindView to RemindDataLoader. Every loader result is posted to the activity's UI
 * thread before the view is touched.
 */
public class RemindPresenter {

     RemindView view;
     Activity activity;

    private RemindDataLoader dataLoader;

    public RemindPresenter(RemindView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // The loader gets the application context, so it holds no reference to the activity.
        dataLoader = new RemindDataLoader(activity.getApplicationContext());
    }

    /**
     * Records today as an unpadded "y-m-d" key with the title. It then cancels the shown
     * notification, using the kind 1 id mapping that showNotification uses for positive ids. The
     * alarm that fired is spent, and its request code by then holds the record's next reminder,
     * so no alarm is cancelled here.
     */
    final void saveAndSchedule(EcalendarTableDataBean bean){
        int nowDate[] = ViewUtils.getCurrentDate();
        AppSettings.getInstance(activity).addFestivalNotice(nowDate[0]+"-"+nowDate[1]+"-"+nowDate[2], bean.title);
        NotificationHelper.getInstance().cancel2(activity, ViewUtils.getNotificationId(activity, bean.eventId,1));
    }


    /**
     * Each callback is created once and reused by later calls; the index callback is created
     * again when the id changes.
     */
    private LoadCallback uiCallback;

    public void loadUgcAd(int id){
        if(uiCallback == null){
            uiCallback = new LoadCallback(){
                @Override
                public void onSuccess(final Object result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onAdReady((AdDexBean) result);
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onEmpty();
                        }
                    });
                }
            };
        }
        dataLoader.loadUgcAd(uiCallback,id);
    }

    private LoadCallback indexCallback;
    private int indexCallbackId;

    public void loadBean(int id){
        if(indexCallback == null || indexCallbackId != id){
            // The callback keeps the id it was created with, and SuccessTask branches on that
            // stored id.
            indexCallback = new RemindCallback(this, id);
            indexCallbackId = id;
        }
        // Runs on the calling thread, while the callback still posts its result to the UI thread.
        dataLoader.loadRemindBean(id, indexCallback);
    }

    private LoadCallback successCallback;

    public void loadCommonAd(long festId){
        if(successCallback == null){
            successCallback = new LoadCallback(){
                @Override
                public void onSuccess(final Object result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onAdReady((AdDexBean) result);
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onEmpty();
                        }
                    });
                }
            };
        }
        // Starting with adloadReq false makes getCommonADJSONData run before the Net variant.
        dataLoader.loadCommonAd(successCallback,false ,festId);
    }
}
