/*
 * Runs the settings screen: taps on its rows open sub-screens and log click events, and three jobs
 * run on worker threads: a version check, a cache clear and a logout. Those threads never touch
 * views; they post numbered messages to the shared handler, which creates, reuses and cancels
 * progressDialog and loadingDialog on the UI thread. onCreate must fetch the settings singletons
 * and AppInfo before initViews, because initViews reads them to fill the version row and the help
 * hint. Each onResume reapplies the theme, shows or hides the logout row by login state, and the
 * first resume also schedules an ad-visibility pass.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.NotchStub;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.update.InstallRecorder;
import cn.zenrilia.calendar.google.update.UpdateDialog;
import cn.zenrilia.calendar.google.update.UpdateInfo;
import cn.zenrilia.calendar.google.update.UpdateResult;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.settings.cover.CoverStoryActivity;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.RegistAndLoginActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.history.HelpActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Acts as its own click listener: every clickable view registered in initViews sends its tap to
 * onClick, which dispatches on the view id.
 */
public class SettingsActivity extends EFragmentActivity implements View.OnClickListener {
   private LinearLayout logoutLayout, rootLayout, clearCacheLayout;
   private TextView themeText, aboutText, arrowView;
   private TextView accountDataText, devHintText;
   private RelativeLayout helpLayout;
   private TextView weatherNotificationText, weatherSettingText, calendarSettingText, remindSettingText, accountText,
      noticeText, accountStatusText;
   private ETIconButtonTextView backButton;
   private TextView privateSettingText;
   private ObservableScrollView scrollView;
   private ETADLayout adLayout;

   /**
    * Written on the version-check worker thread and read on the UI thread by showSyncDialog after
    * message 10; it stays null until the first check finishes its request.
    */
   private UpdateResult remoteUpdate;
   private SyncSettings syncSettings;
   private AppSettings preferences;
   private InstallRecorder installRecorder;
   private AppInfo appInfo;
   private Activity activity;
   /**
    * Makes the delayed ad-layout refresh in onResume run only on the first resume, not each time
    * the user comes back to this screen.
    */
   private boolean delayPosted = false;

   /**
    * Message 11 is sent before the network request, so the progress dialog exists before message
    * 10, 12 or 13 cancels it. The check time is recorded before the request is made, so it is
    * saved even when the request fails.
    */
   private void startSync() {
      new Thread() {
         @Override
         public void run() {

            try {
               handler.sendEmptyMessage(11);
               installRecorder.setUpdateTime(System.currentTimeMillis());
               UpdateInfo updateInfo = new UpdateInfo();
               updateInfo.requestUpdateInfo(activity, appInfo.getPackageName());
               remoteUpdate = updateInfo.getResult(); //获取到更新信息

               // Turns the local version name into a number by removing the dots, so "5.1.0"
               // becomes 510; a blank or non-numeric name falls back to 0 through the catch.
               int localVersionCode = 0;
               try {
                  if (!TextUtils.isEmpty(appInfo.getVersionName().trim())) {
                     localVersionCode = Integer.parseInt(appInfo.getVersionName().trim().replaceAll("\\.", ""));
                  }
               } catch (Exception e) {
                  localVersionCode = 0;
               }

               // The same dot-stripping for the server's version name; an empty name leaves 0,
               // which makes the later local >= remote test pass.
               int remoteVersionCode = 0;
               try {
                  if (!TextUtils.isEmpty(remoteUpdate.versionName)) {
                     remoteVersionCode = Integer.parseInt(remoteUpdate.versionName.trim().replaceAll("\\.", "")); //从服务器获取的新版本号
                  }
               } catch (Exception e) {
                  remoteVersionCode = 0;
               }

               // No update is offered when the remote code is lower, or when the codes are equal
               // and either the names match or the local dot-stripped number is at least the
               // remote one. Example: both codes 50, local "5.1.0" (510), remote "5.0.9" (509), so
               // no update; with remote "5.2.0" (520), 510 < 520 and the else branch offers the
               // update.
               if (remoteUpdate.versionCode <= appInfo.getVersionCode()
                     && (!(remoteUpdate.versionCode == appInfo.getVersionCode()) || TextUtils.equals(remoteUpdate.versionName,
                  appInfo.getVersionName()) || localVersionCode >= remoteVersionCode)) {
                  // A nonzero remote code means the server returned a real version that is not
                  // newer. The pending-update flags are cleared and any downloaded apk file is
                  // deleted before the up-to-date result is reported.
                  if (remoteUpdate.versionCode != 0) {
                     installRecorder.setNeedCheckUpdate(false);
                     installRecorder.setNeedUpdateCode("");
                     File apkFile = new File(InstallRecorder.getInstance(activity).getDownApkPath());
                     if (apkFile.exists()) {
                        apkFile.delete();
                     }

                     handler.sendEmptyMessage(12);
                  } else if (remoteUpdate.status == 1000) {
                     handler.sendEmptyMessage(12);
                  } else {
                     handler.sendEmptyMessage(13);
                  }
               } else {
                  // The need-check flag is set only when the local code is below the remote level.
                  // The stored version name is what updateAccountStatus later shows in green.
                  installRecorder.setNeedCheckUpdate(appInfo.getVersionCode() < remoteUpdate.level ? true : false);
                  installRecorder.setNeedUpdateCode(remoteUpdate.versionName);
                  handler.sendEmptyMessage(10);
               }
            } catch (Exception e) {
               e.printStackTrace();
               handler.sendEmptyMessage(13);
            }
         }
      }.start();
   }

   private ProgressDialog progressDialog;

   private Dialog loadingDialog = null;

   /**
    * Created with the activity, so it handles messages on the main thread. Codes 10 to 13 belong
    * to the version check, 14 and 15 to cache clearing, 16 to the forced-logoff prompt, and 17 and
    * 18 to logout.
    */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         switch (msg.what) {
            case 10://新版本大于当前版本
               // The status row is refreshed before the update dialog opens, so it already shows
               // the new version name stored by startSync.
               progressDialog.cancel();
               updateAccountStatus();
               showSyncDialog();
               break;
            case 11://正在同步
               // Each version check creates a fresh dialog and holds it in the same field that
               // messages 10, 12 and 13 cancel.
               progressDialog = new ProgressDialog(SettingsActivity.this);
               progressDialog.setCanceledOnTouchOutside(false);
               progressDialog.setMessage(getResources().getString(R.string.syncVersionInfo));
               progressDialog.show();
               break;
            case 12://同步成功但是有可能没有新版本
               progressDialog.cancel();
               updateAccountStatus();
               showSyncResult(1);
               break;
            case 13://同步失败
               progressDialog.cancel();
               showSyncResult(2);
               break;
            case 14:
               // An already showing dialog is reused, so repeated cache clears do not stack
               // progress dialogs.
               if (progressDialog == null || !progressDialog.isShowing()) {
                  progressDialog = new ProgressDialog(SettingsActivity.this);
                  progressDialog.setCanceledOnTouchOutside(false);
                  progressDialog.setMessage(getResources().getString(R.string.loading));
                  progressDialog.show();
               }
               break;
            case 15:
               ViewUtils.showToast(activity, activity.getResources().getString(R.string.clearOver));
               // Dismissed only if still showing, since the dialog may already have been closed.
               if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
               }
               break;
            case 16:
               // The login type from onClick arrives as the message object; the display text
               // travels separately in the message's data bundle under "msg".
               int msg1 = (int) msg.obj;
               if (loadingDialog != null && loadingDialog.isShowing()) {
                  loadingDialog.cancel();
               }

               MessageDialog logoffDialog = new MessageDialog(activity);
               logoffDialog.setTitleText(getResources().getString(R.string.promat_forced_logoff));
               logoffDialog.setMessage(msg.getData().getString("msg") + getResources().getString(R.string.whether_logoff));
               // Confirming starts logout(); the cancel button has no listener.
               logoffDialog.setFirstButton(getResources().getString(R.string.miui_shortcut_permission_title),
                  new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                        logout();
                     }
                  });
               logoffDialog.setSecondButton(getResources().getString(R.string.btn_cancel), null);
               logoffDialog.show();
               break;
            case 17:
               // Returns early when a loading dialog is already up, so at most one loading dialog
               // exists and the old reference is not lost.
               if (loadingDialog != null && loadingDialog.isShowing()) {
                  return;
               }
               loadingDialog =
                  ViewUtils.createLoadingDialog(activity, getResources().getString(R.string.loading), false);
               loadingDialog.show();

               break;

            case 18:
               if (loadingDialog != null && loadingDialog.isShowing()) {
                  loadingDialog.cancel();
               }

               // Runs after local account data has been cleared. It broadcasts the action, opens
               // the login screen flagged as a forced login, posts a NotchStub event on EventBus
               // and hides the logout row.
               IntentUtils.sendAction(activity,
                  "cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
               Intent it = new Intent(activity, RegistAndLoginActivity.class);
               it.putExtra("isForcedLogin", true);
               startActivity(it);

               EventBus.getDefault().post(new NotchStub());

               logoutLayout.setVisibility(View.GONE);

               break;
         }
      }
   };

   /**
    * The isAlive check skips the dialog when the activity is no longer alive, since the check can
    * finish after the screen has been left.
    */
   private void showSyncDialog() {
      if (!isAlive) {
         return;
      }
      if (remoteUpdate != null) {
         UpdateDialog syncDialog =
            new UpdateDialog(activity,
               1);
         syncDialog.bindInfo(remoteUpdate);
         syncDialog.show();
      }
   }

   /**
    * 清理缓存确认
    */
   private void showClearCacheDialog() {
      // On confirm, deletion runs on a new thread between messages 14 and 15, so the loading
      // dialog covers the whole file removal.
      MessageDialog dialog = new MessageDialog(this);
      dialog.setTitleText(getString(R.string.pdfStorage));
      dialog.setMessage(getString(R.string.whether_clear_cache));
      dialog.setFirstButton(getString(R.string.btn_ok), new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new Thread(new Runnable() {
               @Override
               public void run() {
                  handler.sendEmptyMessage(14);

                  SystemInfoStore.deleteRecursively(StoragePaths.tempDir);

                  SystemInfoStore.deleteRecursively(StoragePaths.recordDir);
                  SystemInfoStore.deleteRecursively(StoragePaths.delayDir);
                  // The icon directory is deleted only when a user id is stored; the temp, record
                  // and delay directories are always cleared.
                  if (!TextUtils.isEmpty(syncSettings.getUid())) {
                     SystemInfoStore.deleteRecursively(StoragePaths.iconDir);

                  }

                  handler.sendEmptyMessage(15);
               }
            }).start();
         }
      });
      dialog.setSecondButton(getString(R.string.btn_cancel), new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });
      dialog.show();
   }

   /**
    * Must run after setContentView and after onCreate has set installRecorder, appInfo and
    * preferences, because it calls updateAccountStatus and reads the help flag.
    */
   private void initViews() {
      rootLayout = (LinearLayout) findViewById(R.id.rl_root);
      backButton = (ETIconButtonTextView) findViewById(R.id.bt_back);
      themeText = (TextView) findViewById(R.id.theme);
      weatherNotificationText = (TextView) findViewById(R.id.weather_notification);
      calendarSettingText = (TextView) findViewById(R.id.calendar_setting);
      remindSettingText = (TextView) findViewById(R.id.remind_setting);
      weatherSettingText = (TextView) findViewById(R.id.weather_setting);
      accountDataText = (TextView) findViewById(R.id.account_data);
      aboutText = (TextView) findViewById(R.id.tv_about);
      clearCacheLayout = (LinearLayout) findViewById(R.id.clear_cache);
      arrowView = (TextView) findViewById(R.id.marrow);
      accountStatusText = (TextView) findViewById(R.id.account_status);
      backButton.setOnClickListener(this);
      themeText.setOnClickListener(this);
      weatherNotificationText.setOnClickListener(this);
      calendarSettingText.setOnClickListener(this);
      remindSettingText.setOnClickListener(this);
      weatherSettingText.setOnClickListener(this);
      accountDataText.setOnClickListener(this);
      aboutText.setOnClickListener(this);
      clearCacheLayout.setOnClickListener(this);
      privateSettingText = findViewById(R.id.private_setting_txt);
      privateSettingText.setOnClickListener(this);
      ((TextView) findViewById(R.id.cover_story)).setOnClickListener(this);

      logoutLayout = (LinearLayout) findViewById(R.id.ll_logout);
      noticeText = (TextView) findViewById(R.id.notice_text);
      // Gives the notice label a rounded background in the theme's secondary color; onResume
      // repeats this after a skin change.
      ViewUtils.setRoundBackground(noticeText,
         2,
         StoragePaths.secondaryColor,
         StoragePaths.secondaryColor);
      noticeText.setOnClickListener(this);

      updateAccountStatus();
      ViewUtils.applyIconButtonTheme(backButton, this);
      ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
      accountText = (TextView) findViewById(R.id.account);
      accountText.setOnClickListener(this);
      helpLayout = (RelativeLayout) findViewById(R.id.ll_help);
      helpLayout.setOnClickListener(this);
      devHintText = (TextView) findViewById(R.id.tv_dev_hint);
      // The hint shows only while the help flag is set; tapping the help row clears the flag, so
      // the hint is gone the next time this activity is created.
      devHintText.setVisibility(preferences.isHelpNeeded() ? View.VISIBLE : View.GONE);
      scrollView = (ObservableScrollView) findViewById(R.id.sv_settings);
      // Only the idle callback does work: ad visibility is recomputed once scrolling stops, not on
      // every scroll step.
      scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
         @Override
         public void onScrolled(View scrollView, int x, int y, int oldx, int oldy) {

         }

         @Override
         public void onScrollIdle(boolean idle, int lastScrollY) {
            updateAdLayouts();
         }
      });
      adLayout = (ETADLayout) findViewById(R.id.ll_sponsor_and_ad);
      adLayout.setOnClickListener(this);
      adLayout.setAdBase(-1151L, 15, 0);

   }

   /**
    * 显示同步结果
    *
    * @param type 1 同步成功，已是最新版本 2 失败
    */
   private void showSyncResult(int type) {
      if (!isAlive) {
         return;
      }
      try {
         MessageDialog dialog = new MessageDialog(SettingsActivity.this);
         if (type == 1) {
            dialog.setTitleText(getResources().getString(R.string.synchronous_success));
            dialog.setMessage(getResources().getString(R.string.current_new_version));
            dialog.setSecondButton(getResources().getString(R.string.btn_ok), null);
         } else if (type == 2) {
            dialog.setTitleText(getResources().getString(R.string.synchronous_fail));
            dialog.setMessage(getResources().getString(R.string.connect_server_fail));
            dialog.setSecondButton(getResources().getString(R.string.layout_setting_netResetDone), null);
            dialog.setFirstButton(getResources().getString(R.string.layout_setting_netReset),
               new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     startSync();
                  }
               });
         }

         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The row depends on the pending-update name that startSync stores. A non-empty name shows the
    * arrow and green text; an empty name, which the up-to-date branch writes, shows gray text
    * reading the current version plus the local version name.
    */
   private void updateAccountStatus() {
      String userInfo = installRecorder.getNeedUpdateCode();
      if (!TextUtils.isEmpty(userInfo)) {
         arrowView.setVisibility(View.VISIBLE);
         accountStatusText.setTextColor(getResources().getColor
            (R.color.deep_green));
         accountStatusText.setText(userInfo);
      } else {
         arrowView.setVisibility(View.GONE);
         accountStatusText.setTextColor(getResources().getColor(R.color
            .grayText));
         accountStatusText.setText(getResources().getString
            (R.string.current_version) + appInfo.getVersionName());
      }
   }

   /**
    * The visible area starts below the status bar and a 46 dp title bar. For example, a 72 px
    * status bar at density 3.0 adds about 138 px, for an offset of about 210 px. The screen height
    * comes from StoragePaths.maxCount, and errors are printed and ignored.
    */
   private void updateAdLayouts() {
      try {
         int vgOffset = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity,
            46.0F);
         int screenHeight = StoragePaths.maxCount;
         AdLayoutHelper.updateAllAdViews(scrollView, vgOffset, screenHeight);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      activity = this;
      setContentView(R.layout.settings);

      syncSettings = SyncSettings.getInstance(activity);
      preferences = AppSettings.getInstance(activity);
      installRecorder = InstallRecorder.getInstance(this);
      appInfo = new AppInfo(activity);
      initViews();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onResume() {
      super.onResume();
      AdEventLogger.logEventDetailed("page_view", -115L,
         15, 0, "", "");
      setTheme(rootLayout);
      if (MainActivity.skinChanged) {
         ViewUtils.applyIconButtonTheme(backButton, this);
         ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
         ViewUtils.setRoundBackground(noticeText,
            2,
            StoragePaths.secondaryColor,
            StoragePaths.secondaryColor);
      }
      // The logout row is shown only when a user id is stored, so it matches the login state after
      // returning from the login or account screens.
      if (TextUtils.isEmpty(syncSettings.getUid())) {
         logoutLayout.setVisibility(View.GONE);
      } else {
         logoutLayout.setVisibility(View.VISIBLE);
      }
      // The 500 ms delay lets layout finish before ad views are measured, and delayPosted limits
      // this to one post for the activity's lifetime.
      if (!delayPosted) {
         delayPosted = true;
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               updateAdLayouts();
            }
         }, 500);
      }
   }

   /**
    * Runs on a worker thread. Message 17 shows the loading dialog, local account data is cleared
    * and push settings are refreshed, then message 18 redirects to login. The forced-logoff dialog
    * from message 16 calls this method.
    */
   public void logout() {
      new Thread() {
         @Override
         public void run() {
            handler.sendEmptyMessage(17);
            AccountSyncHelper.clearLocalData(activity);
            PushHelper.getInstance(getApplicationContext()).refreshPushIfStale();//推送设置
            handler.sendEmptyMessage(18);
         }
      }.start();
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.bt_back:
            SettingsActivity.this.finish();
            break;
         case R.id.ll_sponsor_and_ad:
            // The pending ad event is reported before the network check. Without a network only a
            // toast is shown; otherwise the version check starts.
            adLayout.reportPendingEvent();
            if (!NetworkManager.isNetworkAvailable(this)) {
               ViewUtils.showToast(this, getString(R.string.no_net));
               return;
            }
            startSync();
            break;
         case R.id.clear_cache:
            showClearCacheDialog();
            AdEventLogger.logEventDetailed("click", -406L,
               15, 0, "", "");
            break;
         case R.id.account:
            // Without a stored user id the login flow opens; with one, the user info screen opens.
            if (TextUtils.isEmpty(syncSettings.getUid())) {
               startActivity(new Intent(this, LoginTransActivity.class));
            } else {
               startActivity(new Intent(getApplicationContext(), UserInfoCenterActivity.class));
            }

            break;
         case R.id.weather_notification:
            startActivity(new Intent(this, WeatherNotificationSettingActivity.class));
            AdEventLogger.logEventDetailed("click", -401L, 15, 0, "", "");
            break;
         case R.id.calendar_setting:
            startActivity(new Intent(this, CalendarSettingActivity.class));
            AdEventLogger.logEventDetailed("click", -402L,
               15, 0, "", "");
            break;
         case R.id.remind_setting:
            startActivity(new Intent(this, RemindSettingActivity.class));
            AdEventLogger.logEventDetailed("click", -403L
               , 15, 0, "", "");
            break;
         case R.id.weather_setting:
            startActivity(new Intent(this, WeatherSettingActivity.class));
            AdEventLogger.logEventDetailed("click", -404L,
               15, 0, "", "");
            break;
         case R.id.account_data:
            startActivity(new Intent(this, AccountAndDataActivity.class));
            AdEventLogger.logEventDetailed("click", -405L,
               15, 0, "", "");
            break;
         case R.id.theme:
            AdEventLogger.logEventDetailed("click", -113L, 15, 0, "", "");
            Intent it = new Intent(activity, DiySkinActivity.class);
            it.putExtra("type", 0);
            startActivity(it);
            break;
         case R.id.cover_story:
            startActivity(new Intent(this, CoverStoryActivity.class));
            AdEventLogger.logEventDetailed("click", -407L,
               15, 0, "", "");
            break;
         case R.id.tv_about:
            startActivity(new Intent(this, AboutActivity.class));
            AdEventLogger.logEventDetailed("click", -409L,
               15, 0, "", "");
            break;
         case R.id.ll_help:
            // The help flag is cleared before the help screen starts, which hides the dev hint the
            // next time initViews runs.
            preferences.setHelpNeeded(false);
            HelpActivity.start(activity, 0);
            break;
         case R.id.notice_text:
            // Acts only when a user is logged in and the login type is non-empty. Values 0 to 6
            // each append a status string to the nickname; any other value leaves the nickname
            // alone. The dialog is built through message 16, not shown here directly.
            if (!TextUtils.isEmpty(syncSettings.getUid())) {
               String level = syncSettings.getLoginType();
               if (!TextUtils.isEmpty(level)) {
                  String message = AccountPrefs.getInstance(activity).getUserNick();
                  int levelInt = Integer.valueOf(level);
                  switch (levelInt) {
                     case 0:
                        message += getResources().getString(R.string.account_sta1);
                        break;
                     case 1:
                        message += getResources().getString(R.string.account_sta2);
                        break;
                     case 2:
                        message += getResources().getString(R.string.account_sta0);
                        break;
                     case 3:
                        message += getResources().getString(R.string.account_sta3);
                        break;
                     case 4:
                        message += getResources().getString(R.string.account_sta5);
                        break;
                     case 5:
                        message += getResources().getString(R.string.account_sta7);
                        break;
                     case 6:
                        message += getResources().getString(R.string.account_sta6);
                        break;
                  }
                  Message mssage = handler.obtainMessage(16, levelInt);
                  mssage.getData().putString("msg", message);
                  handler.sendMessage(mssage);
               }
            }
            // The click is logged whether or not a logoff prompt was posted.
            AdEventLogger.logEventDetailed("click", -410L,
               15, 0, "", "");

            break;
         case R.id.private_setting_txt:
            startActivity(new Intent(activity, PrivateSettingActivity.class));
            break;
      }
   }


}
