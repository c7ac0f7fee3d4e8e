/*
 * Shows the splash screen and reports where each launch came from. onCreate sets up the window,
 * installs a SplashView as the whole content, reads the source class name from the intent extras
 * and then calls reportLaunchEvent. reportLaunchEvent turns that name, plus the start-type and
 * push-tag extras, into one analytics event for both PeacockManager and UmengLogger. Later
 * lifecycle callbacks forward to the SplashView: pause resets its pending state, restart and
 * window focus start a pending jump, resume runs its check, and destroy cancels its ad. The first
 * resume of each instance also runs the application tool initialization.
 */
package cn.zenrilia.calendar.google;

import android.content.Intent;
import cn.zenrilia.calendar.google.common.StoragePaths;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.charging.ChargingActivity;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.notification.WeatherNotifier;
import cn.zenrilia.calendar.google.remind.AlarmRemindActivity;
import cn.zenrilia.calendar.google.remind.DailyRemindActivity;
import cn.zenrilia.calendar.google.tools.window.StatusBarHelper;
import cn.zenrilia.calendar.google.widget.NewWidget_Month;
import cn.zenrilia.calendar.google.widget.TodayFortuneWidget2x1;
import cn.zenrilia.calendar.google.widget.WeatherTrendWidget4x4;
import cn.zenrilia.calendar.google.widget.WidgetAlmanac4x1;
import cn.zenrilia.calendar.google.widget.myWidget;
import cn.zenrilia.calendar.google.widget.myWidget1x1;
import cn.zenrilia.calendar.google.widget.myWidget_Month;
import cn.zenrilia.calendar.google.widget.myWidget_weather;
import cn.zenrilia.calendar.google.widget.myWidget_weather2;
import cn.zenrilia.calendar.google.widget.myWidget_weather4x1;

public class ECalendar extends EFragmentActivity {
   /**
    * Created once in onCreate. onDestroy, onPause, onRestart, onResume and onWindowFocusChanged
    * check it for null before use.
    */
   private SplashView contentView;
    /**
     * Set on the first onResume so that initToolsIfEnabled runs once per activity instance; a
     * recreated activity starts with false and runs it again.
     */
    public boolean initialized;
   /**
    * Intent extra key under which launchers such as DealShortCutActivity pass their class name;
    * its value selects the event in reportLaunchEvent.
    */
   public static String fromClassNameKey = "from_class_name";
   public static String fromOutsideChannelKey = "from_outside_channel";
   /**
    * Stays empty when the intent has no extras or no such key. Empty matches none of the named
    * sources, so reportLaunchEvent logs it as an app_icon launch.
    */
   private String fromClassName = "";

   /**
    * Always false for this splash activity.
    */
   public boolean isUseGestureView() {
      return false;
   }
   
   /**
    * On API 21 and later, clears the translucent flags and lets content draw behind a status bar
    * painted with color 0. Below that it falls back to FLAG_TRANSLUCENT_STATUS.
    */
   private void setStatusBarTransparent() {
      if(Build.VERSION.SDK_INT >= 21) {
         Window window = this.getWindow();
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
         // LAYOUT_FULLSCREEN lays content out behind the status bar, and LAYOUT_STABLE keeps the
         // insets steady when system bars change.
         window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         // Color 0 is fully transparent ARGB, so the splash content shows through the status bar.
         window.setStatusBarColor(0);
      } else {
         // Reached only on API 19 and 20, because onCreate calls this method only when the SDK
         // level is at least 19.
         Window window1 = this.getWindow();
         WindowManager.LayoutParams params = window1.getAttributes();
         params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
         window1.setAttributes(params);
      }

   }

   /**
    * Returns false; onCreate applies its own status bar handling through StatusBarHelper and
    * setStatusBarTransparent.
    */
   @Override
   protected boolean isImmersiveStatusBarEnabled() {
      return false;
   }

   /**
    * Reports at most one launch event per call, to both PeacockManager and UmengLogger. It does
    * nothing when cloud sync is off.
    */
   public void reportLaunchEvent() {
      if(!ApplicationManager.cloudSyncEnabled) {
         return;
      }

      // Obtained before the try block so the catch clause can still send its fallback event
      // through it.
      PeacockManager peAnalayze = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
      String peacockPrefix = "plugin_calendar";
      String umengPrefix = "calendar";
      try {
		  // The start type defaults to 0 and only changes the widget event prefixes; the
		  // notification, push and app events below use fixed names. Example: a launch from
		  // myWidget with start type 2 is logged as plugin_weather_widget_1 to PeacockManager and
		  // as weather_widget_1 to UmengLogger.
		  int startType = getIntent().getIntExtra(SplashView.startActivityWhenFinishExtra, 0);
		  if (startType == 2 || startType == 3) {
			  peacockPrefix = "plugin_weather";
			  umengPrefix = "weather";
		  } else if (startType == 100) {
			  peacockPrefix = "plugin_ugc";
			  umengPrefix = "ugc";
		  } else if (startType == 16) {
			  peacockPrefix = "plugin_haul";
			  umengPrefix = "haul";
		  }
	  
         // Each widget class maps to a fixed numbered suffix. The numbers run 1 to 9 and then jump
         // to 12 for TodayFortuneWidget2x1.
         if(fromClassName.equals(myWidget.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_1"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_1");
         } else if(fromClassName.equals(myWidget1x1.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_2"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_2");
         } else if(fromClassName.equals(myWidget_Month.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_3"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_3");
         } else if(fromClassName.equals(myWidget_weather.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_4"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_4");
         } else if(fromClassName.equals(myWidget_weather2.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_5"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_5");
         } else if(fromClassName.equals(myWidget_weather4x1.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_6"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_6");
         } else if(fromClassName.equals(NewWidget_Month.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_7"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_7");
         } else if(this.fromClassName.equals(WeatherTrendWidget4x4.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_8"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_8");
        } else if(this.fromClassName.equals(WidgetAlmanac4x1.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_9"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_9");
        } else if(this.fromClassName.equals(TodayFortuneWidget2x1.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject(peacockPrefix+"_widget_12"));
            UmengLogger.logWidgetEvent(ApplicationManager.appContext, umengPrefix + "_widget_12");
         } else if(fromClassName.equals("weather_notification_name")) {
            if(getIntent().getBooleanExtra(WeatherNotifier.weatherNoticeKey, false)) {
                peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                        UmengLogger.buildStartObject("push_weather"));
                UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "weather");
            } else {
                peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                        UmengLogger.buildStartObject("statusbar_weather"));
               UmengLogger.logLaunchEvent(ApplicationManager.appContext, "statusbar", "weather");
            }
         } else if(fromClassName.equals("calendar_notification_name")) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject("statusbar_week"));
            UmengLogger.logLaunchEvent(ApplicationManager.appContext, "statusbar", "week");
        } else if(fromClassName.equals(DailyRemindActivity.class.getName())) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject("reminder_lock"));
            UmengLogger.logLaunchEvent(ApplicationManager.appContext, "reminder", "lock");
        } else if(fromClassName.equals(AlarmRemindActivity.class.getName() + "_ugc")) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject("reminder_ugc"));
            UmengLogger.logLaunchEvent(ApplicationManager.appContext, "reminder", "ugc");
        } else if(fromClassName.equals(AlarmRemindActivity.class.getName() + "_festival")) {
            peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                    UmengLogger.buildStartObject("reminder_festival"));
            UmengLogger.logLaunchEvent(ApplicationManager.appContext, "reminder", "festival");
        } else {
           if(fromClassName.equals(cn.zenrilia.calendar.google.push.PushHelper.class.getName())) {
               // The push tag defaults to -1 when absent, which lands in the final push_post
               // branch. Tags 1 and 8 log push_interaction, 4 logs push_weather, 20 logs
               // push_rooster and 5 logs push_festival. Every push launch sends the same
               // notification/post UmengLogger event.
               int pushTag = getIntent().getIntExtra(cn.zenrilia.calendar.google.push.PushRouter.tagKey, -1);
               if(pushTag == 1 || pushTag == 8) {
                   peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                           UmengLogger.buildStartObject("push_interaction"));
                   UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
               } else {
                   if(pushTag == 4) {
                        peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                                UmengLogger.buildStartObject("push_weather"));
                        UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
                    } else if(pushTag == 20) {
                        peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                                UmengLogger.buildStartObject("push_rooster"));
                        UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
                    } else if(pushTag == 5) {
                        peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                                UmengLogger.buildStartObject("push_festival"));
                        UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
                    } else {
                      peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                              UmengLogger.buildStartObject("push_post"));
                      UmengLogger.logLaunchEvent(ApplicationManager.appContext, "notification", "post");
                    }
              }
            } else if(fromClassName.equals("almanac_notification_name")) {
                peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                        UmengLogger.buildStartObject("statusbar_almanac"));
                UmengLogger.logLaunchEvent(ApplicationManager.appContext, "statusbar", "almanac");
            } else {
               // LifeTabFragment launches log wltt and ChargingActivity launches log battery; any
               // source not matched so far counts as an icon launch.
               if(!fromClassName.equals(cn.zenrilia.calendar.google.tools.life.LifeTabFragment.class.getName())) {
                   if(fromClassName.equals(ChargingActivity.class.getName())) {
                      peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                              UmengLogger.buildStartObject("battery"));
                      UmengLogger.logLaunchEvent(ApplicationManager.appContext, "app", "battery");
                   }else{
                       // A launch passed on by DealIntentActivity returns here without sending
                       // anything; it is the only source value for which no event is sent.
                       if(fromClassName.equals(DealIntentActivity.class.getName())){
                           return;
                       }
                       peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                               UmengLogger.buildStartObject("app_icon"));
                       UmengLogger.logLaunchEvent(ApplicationManager.appContext, "app", "shortcut");
                   }
               } else {
                  peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                          UmengLogger.buildStartObject("wltt"));
                  UmengLogger.logLaunchEvent(ApplicationManager.appContext, "app", "wltt");
               }
            }
         }
      }catch (Exception ex){
          // Any failure while classifying the launch source is reported as a plain icon launch
          peAnalayze.onEvent(ApplicationManager.appContext,"app-start",
                  UmengLogger.buildStartObject("app_icon"));
          UmengLogger.logLaunchEvent(ApplicationManager.appContext, "app", "shortcut");
      }
	  
   }

    protected void onCreate(Bundle bundle) {
        // Window setup depends on the platform. Below API 19, window flag 1024 is cleared before
        // super.onCreate. From 19 on, the status bar style and transparency are applied after it.
        boolean immersive = Build.VERSION.SDK_INT >= 19;
        if(!immersive) {
            this.getWindow().clearFlags(1024);
        }

        super.onCreate(bundle);

        if(immersive) {
            StatusBarHelper.applyStatusBarStyle(this.getWindow());
            this.setStatusBarTransparent();
        }

        // The SplashView gets a null first argument and this activity, and it becomes the whole
        // content view.
        this.contentView = new SplashView(null, this);
        this.setContentView(this.contentView);
        ViewUtils.applyStatusBarMode(this, 0);

        try {
            // getString with a default returns an empty string when the key is missing. The try
            // block stops a failing extras read from aborting onCreate, leaving fromClassName
            // empty.
            Bundle extras = this.getIntent().getExtras();
            if(extras != null) {
                this.fromClassName = extras.getString(fromClassNameKey, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after fromClassName is read, because the report depends on it. It runs only on
        // creation, so an intent that arrives later through onNewIntent is not reported.
        this.reportLaunchEvent();
    }

    protected void onDestroy() {
        super.onDestroy();
        if(this.contentView != null) {
            this.contentView.cancelSplashAd();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is always consumed, so back never leaves the splash screen. The
        // timeout is cancelled first.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.contentView.cancelTimeout();
            // While a permission check is in progress, the press is swallowed without logging.
            if(this.contentView.isCheckingPermission()) {
                return true;
            } else {
                // An exit event is logged only when the splash has already timed out, labelled
                // content or ad according to isContentAd.
                if(this.contentView.splashTimedOut) {
                    if(this.contentView.isContentAd) {
                        UmengLogger.logSplashExit(this, "content");
                    } else {
                        UmengLogger.logSplashExit(this, "ad");
                    }
                }

                return true;
            }
        } else {
            // Other keys, and back events that are not ACTION_DOWN, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the newest extras;
        // fromClassName and the launch report are not refreshed here.
        this.setIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        if(this.contentView != null) {
            // Every pause resets the SplashView's pending state. onRestart and
            // onWindowFocusChanged jump only when its pendingJump field is true.
            this.contentView.resetPendingFlag();
        }

    }

    protected void onRestart() {
        super.onRestart();
        // Restart is one of two triggers for a pending jump. onWindowFocusChanged is the other,
        // and it also requires the window to have focus.
        if(this.contentView != null && this.contentView.pendingJump) {
            this.contentView.jumpToTarget();
        }

    }

    protected void onResume() {
        super.onResume();
        if(this.contentView != null) {
            this.contentView.onResumeCheck();
        }

        // The guard is per instance, so the tool initialization runs on the first resume and not
        // on later ones.
        if(!this.initialized) {
            this.initialized = true;
            ApplicationManager.getInstance().initToolsIfEnabled();
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && this.contentView != null && this.contentView.pendingJump) {
            this.contentView.jumpToTarget();
        }

    }

    /**
     * Always false for this activity.
     */
    public boolean openActivityPeacock() {
        return false;
    }
}
