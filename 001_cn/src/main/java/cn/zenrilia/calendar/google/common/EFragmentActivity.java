/*
 * Abstract base activity. onCreate registers the activity with ApplicationManager, reads widget
 * and push flags from the launch intent and, where enabled, makes the status bar transparent.
 * setContentView wraps the layout in a MyGestureView whose closed state closes the activity, and
 * can cover it with a gesture-password view until the pattern is entered. onResume and onPause
 * send paired enter and exit analytics events and, when a subclass opts in, time the visible
 * period. setTheme paints the root view from the background type that getBackgoundImage works out
 * and stores in ApplicationManager. Subclasses tune all this by overriding the small boolean
 * hooks.
 */
package cn.zenrilia.calendar.google.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.push.PushRouter;
import cn.zenrilia.calendar.google.settings.skin.TitleBarDrawable;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.locked.GesturePasswordView;
import app.core.log.Logger;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EFragmentActivity extends FragmentActivity {
    /**
     * Both settings objects are assigned in onCreate and read by getBackgoundImage and
     * setThemeOnly, so those must run after onCreate.
     */
    protected SettingsStore themeManager = null;
    protected AppSettings wallpaperManager = null;
    /**
     * Non-null only while the password overlay is on screen. It is cleared when the pattern is
     * entered or when the uid check in onActivityResult matches.
     */
    private GesturePasswordView lockView = null;

    protected ApplicationManager appManager = null;
    protected boolean isAlive = true;
    public MyGestureView myGestureView;
    /**
     * Optional subclass listener that receives every scroll state the gesture view reports, before
     * the activity reacts to VIEWCLOSED.
     */
    private MyGestureView.OnScrollStateListener gestureListener = null;

    /**
     * Kept so its bitmap can be recycled when setThemeOnly replaces it and in onDestroy.
     */
    private TitleBarDrawable skinDrawable;
    /**
     * Set in onCreate when the status bar is made transparent, and consumed once by setThemeAttr.
     */
    protected boolean pendingFitWindows = false;
    /** Whether the device shows a soft navigation bar (it has no hardware menu key); set in onCreate. */
    protected boolean hasNavigationBar;
    /**
     * Widget name from the launch extras, logged in onCreate when present.
     */
    private String widgetValue = "";

    /**
     * True when the launch bundle carries PushRouter's push flag. finish then routes the intent
     * unless the launch came from a widget.
     */
    public boolean isIntentFromPush = false;

    public boolean isRequestNetData = false;

    /**
     * themeGroup and themeApplied remember the last root passed to setThemeOnly, so a
     * configuration change can repaint it.
     */
    private ViewGroup themeGroup;

    private boolean themeApplied = false;

    public boolean isFromWidget = false;

    /**
     * Set on the lock overlay so clicks on it are consumed and do not reach the content beneath.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //do nothing
        }
    };

    /*自定义存储事件的业务参数*/
    private String pageName = "exit";
    /**
     * These event details are set through setPageEventInfo and sent from onPause together with the
     * measured visible time.
     */
    private long eventId;
    private int eventCode;
    private int eventSource;
    private String eventLabel = "";
    private String eventExtras = "";
    private String eventTag;
    /**
     * Milliseconds taken from System.nanoTime at the last onResume; 0 means no timing is in
     * progress.
     */
    private long resumeTime = 0;

    /**
     * Passed to the gesture view in setContentView; subclasses override it to change that scale.
     */
    public int getAsGestureViewScale(){
        return 1;
    }

    /**
     * Subclasses return false to keep the skin drawable off their root view, so setThemeOnly uses
     * a plain colour instead.
     */
    protected boolean supportsSkinBackground() {
        return true;
    }

    /**
     * Returns the background type. It is 1 for the plain-colour or default case, 2 for a bitmap
     * from the default background file, and 0 for the fengImagePath image. When ApplicationManager
     * already holds a bitmap, the stored type is returned instead. An exception is printed, and
     * the value reached so far is returned.
     */
    public int getBackgoundImage() {
        int type_pic = 1;
        try {
            Bitmap bm = appManager.getCurrentBitmap();
            int bgColor = appManager.getBitmapIndex();
            if (bm != null) {
                type_pic = appManager.getCurrentSkin();
            }

            // A stored bitmap, or a non-zero getBitmapIndex value (which setThemeOnly uses as the
            // background colour), ends the search without reloading anything. With no bitmap the
            // result stays 1.
            if (bm != null || bgColor != 0) {
                return type_pic;
            }

            Drawable defImage = null;
            // The default background file is used only while the user has not replaced the default
            // background.
            if (!wallpaperManager.isUserChangeDefaultBg() && new File(StoragePaths.defaultBgPath).exists()) {
                defImage = Drawable.createFromPath(StoragePaths.defaultBgPath);
            }

            String bgName = themeManager.getSkinName();
            boolean defaultBGaNdfENG = false;
            // If no default image was loaded and the skin name is non-empty without the bg_
            // prefix, the fengImagePath image is tried. The flag then makes any resulting bitmap
            // type 0 rather than 2.
            if (!TextUtils.isEmpty(bgName) && defImage == null && !bgName.startsWith("bg_")) {
                defaultBGaNdfENG = true;
                if (new File(StoragePaths.fengImagePath).exists()) {
                    defImage = Drawable.createFromPath(StoragePaths.fengImagePath);
                }
            }

            int textColor = themeManager.getTextColor();
            if (defImage != null) {
                bm = ((BitmapDrawable) defImage).getBitmap();
            }

            if (bm != null) {
                type_pic = defaultBGaNdfENG ? 0 : 2;
            }

            // The chosen type is stored in ApplicationManager, together with the bitmap and the
            // theme text colour.
            appManager.setCurrentSkin(type_pic);
            appManager.setCurrentBitmap(bm, textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type_pic;
    }

    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    /**
     * On API 21 and up, content is laid out behind the status bar, which is drawn transparent. The
     * translucent flag is cleared first, because while it is set the status bar colour has no
     * effect.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 21, a branch onCreate reaches only from API 19, the translucent status
            // flag is set on the window attributes instead.
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }

    /**
     * onResume calls this when StoragePaths.showWhenLocked is set.
     */
    public void setWindowShowWhenLocked() {
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    }


    /**
     * Starts MainActivity when the tracked activities contain none, so closing this screen still
     * leaves the main screen open. The activity closes either way, even when appManager is null.
     */
    public void checkIs2MainAct() {
        if (appManager != null) {
            if (appManager.findActivity(MainActivity.class) == null) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        close();
    }

    /**
     * Closing through here runs the onBeforeClose hook before finish.
     */
    public void close() {
        onBeforeClose();
        finish();
    }

    protected void onBeforeClose() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A missing target activity is logged instead of being thrown to the caller.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Logger.e(ex.getMessage());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            // The intent is first passed to appManager.ensureIntentAction, and a missing target is
            // logged rather than thrown.
            appManager.ensureIntentAction(intent);
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException ex) {
            Logger.e(ex.getMessage());
        }
    }

    //这里拦截系统finish方法
    @Override
    public void finish() {
        // Launches from a push, but not from a widget, hand the current intent to PushRouter
        // before finishing. onNewIntent keeps that intent up to date.
        if (!isFromWidget && isIntentFromPush) {
            PushRouter.routeFromIntent(this, getIntent());
        }
        super.finish();
    }

    /**
     * One second later, on ApplicationManager's message handler, gestures are turned off if the
     * activity count is zero at that moment.
     */
    protected void disableGestureViewWhenIdle() {
        appManager.getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appManager.getActivityCount() == 0) {
                    setIsGestureViewEnable(false);
                }
            }
        }, 1000);
    }

    public boolean isGotoSlideGuide() {
        return false;
    }

    public boolean isNeedUserInputPsw() {
        return false;
    }

    /**
     * True until the activity starts finishing or is destroyed.
     */
    public boolean isActivityLiving() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Subclasses return true to have onResume and onPause measure and log the visible time.
     */
    protected boolean shouldTrackUsageTime() {
        return false;
    }

    /*
     * 给所有带 common_btn_theme 标签的控件设置背景
     */
    private void applyButtonBackground(View view, StateListDrawable sd) {
        // Walks the whole tree depth-first. Only non-ViewGroup views are checked for the tag, so a
        // tagged container is not painted, and every match receives the same StateListDrawable
        // instance.
        if (view instanceof ViewGroup) {
            ViewGroup lv = (ViewGroup) view;
            for (int i = 0; i < lv.getChildCount(); i++) {
                applyButtonBackground(lv.getChildAt(i), sd);
            }
        } else {
            if (view.getTag() != null && view.getTag().toString().equals("common_btn_theme")) {
                if ((Build.VERSION.SDK_INT) > 16) {
                    view.setBackground(sd);
                } else {
                    view.setBackgroundDrawable(sd);
                }
            }
        }
    }

    /**
     * Builds a selector with 3dp rounded corners: secondaryColor when idle, and primaryColor when
     * pressed, focused or selected.
     */
    public void setViewSelector(View view) {
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(StoragePaths.secondaryColor);
        gdNormal.setCornerRadius(ViewUtils.dip2px(this, 3.0F));

        GradientDrawable gdPressed = new GradientDrawable();
        gdPressed.setColor(StoragePaths.primaryColor);
        gdPressed.setCornerRadius(ViewUtils.dip2px(this, 3.0F));

        StateListDrawable sd = new StateListDrawable();
        int[] normal_state_set = new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed};
        int[] focused_state_set = new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed};
        int[] state_pressed_set = new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed};
        int[] state_pressed_selected_set = new int[]{android.R.attr.state_pressed};
        // StateListDrawable uses the first state set that matches, in the order added. A pressed
        // view takes the last entry, a focused unpressed one the third, and a selected view that
        // is neither focused nor pressed the second; all others get the normal colour. For
        // example, a pressed, unfocused button fails the first three sets and gets primaryColor
        // from the fourth.
        sd.addState(normal_state_set, gdNormal);
        sd.addState(focused_state_set, gdPressed);
        sd.addState(state_pressed_set, gdPressed);
        sd.addState(state_pressed_selected_set, gdPressed);
        applyButtonBackground(view, sd);
    }

    @Override
    public void setContentView(int layoutID) {
        if (isUseGestureView()) {
            myGestureView = new MyGestureView(this);
            setContentView(myGestureView);
            myGestureView.setMyGestureViewChanged(new MyGestureView.OnScrollStateListener() {
                @Override
                public void onScrollStateChanged(MyGestureView.ScrollState scrollState) {
                    // The subclass listener sees each state first. VIEWCLOSED then closes the
                    // activity through close, so onBeforeClose still runs.
                    if (gestureListener != null) {
                        gestureListener.onScrollStateChanged(scrollState);
                    }
                    if (scrollState == MyGestureView.ScrollState.VIEWCLOSED) {
                        close();
                    }
                }
            });
            myGestureView.setAsGestureViewScale(getAsGestureViewScale());
            LayoutInflater.from(this).inflate(layoutID, myGestureView, true);

        } else {
            super.setContentView(layoutID);
        }

        //需要密码时用锁屏视图盖住内容
        if (isNeedUserInputPsw()) {
            // The overlay appears only when a pattern is stored and appManager.firstRun is still
            // set. firstRun lives on the ApplicationManager instance from getInstance, so entering
            // the pattern once clears it for later activities too.
            if (ApplicationManager.getInstance().getLockScreenHelper().isPatternSet() && appManager.firstRun) {
                lockView = new GesturePasswordView(this, null);
                lockView.setPwdRightCallBack(new GesturePasswordView.PasswordRightListener() {

                    @Override
                    public void onPasswordRight() {
                        if (lockView != null) {
                            appManager.firstRun = false;
                            ((ViewGroup) lockView.getParent()).removeView(lockView);
                            lockView = null;
                        }
                    }
                });

                lockView.setOnClickListener(emptyClickListener);
                // Added with MATCH_PARENT on top of the existing content, so it covers the whole
                // window.
                addContentView(lockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The vote event is posted only when ApplicationManager reports the main activity on top.
        // The activity then leaves the tracked list and releases its skin bitmap before the
        // framework teardown.
        isAlive = false;
        if (appManager.isMainActivityOnTop()) {
            VotePromptHelper.postVoteEventIfEligible();
        }
        appManager.removeActivity(this);
        if (skinDrawable != null) {
            skinDrawable.recycleBitmap();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent, which finish uses for push routing, returns the
        // latest intent rather than the launch intent.
        setIntent(intent);
    }

    public boolean isUseGestureView() {
        return true;
    }

    /**
     * Does nothing when no gesture view was created, which happens when isUseGestureView returned
     * false.
     */
    public void setIsGestureViewEnable(boolean isEnable) {
        if (myGestureView != null)
            myGestureView.setGestureViewEnable(isEnable);
    }

    public void setMyGestureViewChanged(MyGestureView.OnScrollStateListener lis) {
        gestureListener = lis;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean openActivityPeacock() {
        return true;
    }

    public boolean openActivityDurationTrack() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this hook and cloudSyncEnabled allow it, an enter event with the class name goes to
        // PeacockManager here, and onPause sends the matching exit event. The MobclickAgent page
        // timer also starts here.
        if (openActivityPeacock() && ApplicationManager.cloudSyncEnabled) {
            JSONObject appArgs = new JSONObject();
            try {
                appArgs.put("path", getComponentName().getClassName());
                appArgs.put("action", "enter");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewUtils.log("peacock---->args:" + appArgs);
            PeacockManager peacockManager = PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir);
            peacockManager.onEvent(getApplicationContext(), "act-access", appArgs);
        }
        if (openActivityDurationTrack()) {
            MobclickAgent.onPageStart(getComponentName().getClassName());
        }
        MobclickAgent.onResume(this);
        if (StoragePaths.showWhenLocked) {
            setWindowShowWhenLocked();
        }
        if (shouldTrackUsageTime()) {
            // nanoTime is monotonic, so the measured span is not affected by wall-clock changes;
            // dividing by 1,000,000 gives milliseconds.
            resumeTime = System.nanoTime() / 1000000;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openActivityPeacock() && ApplicationManager.cloudSyncEnabled) {
            JSONObject mapObject = new JSONObject();
            try {
                mapObject.put("path", getComponentName().getClassName());
                mapObject.put("action", "exit");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewUtils.log("peacock---->args:" + mapObject);
            PeacockManager peacockManager = PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir);
            peacockManager.onEvent(getApplicationContext(), "act-access", mapObject);
        }
        if (openActivityDurationTrack()) {
            MobclickAgent.onPageEnd(getComponentName().getClassName());
        }
        MobclickAgent.onPause(this);
        // The elapsed time is added to eventExtras as use_time_ms: resuming at 5,000 ms and
        // pausing at 12,500 ms logs 7,500. If eventExtras is not valid JSON, the parse throws
        // before the put, so an empty object is logged. Resetting resumeTime to 0 stops a second
        // pause from logging again.
        if (shouldTrackUsageTime() && resumeTime > 0) {
            JSONObject extrasJson = new JSONObject();
            long exploreTime = System.nanoTime() / 1000000 - resumeTime;
            if (exploreTime > 0) {
                try {
                    if (!TextUtils.isEmpty(eventExtras)) {
                        extrasJson = new JSONObject(eventExtras);
                    }
                    extrasJson.put("use_time_ms", exploreTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventWithCm(
                        pageName, eventId, eventCode, eventSource, eventLabel, extrasJson.toString(), eventTag);
            }
            resumeTime = 0;
        }
    }

    protected void setPageEventInfo(String pageName, long eventId, int eventCode,
                                 int eventSource, String eventLabel, String eventExtras, String eventTag) {
        // An empty or null pageName keeps the previous name, which starts as exit. The other
        // values are replaced as given, null included.
        if (!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
        this.eventId = eventId;
        this.eventCode = eventCode;
        this.eventSource = eventSource;
        this.eventLabel = eventLabel;
        this.eventExtras = eventExtras;
        this.eventTag = eventTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // super.onCreate and any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        hasNavigationBar = !android.view.ViewConfiguration.get(this).hasPermanentMenuKey();
        // Widget launches carry widget_value, which is logged through UmengLogger, and
        // widget_peacock_value, which is sent as an app-start event when cloud sync is enabled.
        if (getIntent() != null && getIntent().getExtras() != null) {
            widgetValue = getIntent().getExtras().getString("widget_value");
            if (!TextUtils.isEmpty(widgetValue)) {
                UmengLogger.logWidgetEvent(ApplicationManager.appContext, widgetValue);
            }
            String widgetPeacockVal = getIntent().getExtras().getString("widget_peacock_value");
            if (!TextUtils.isEmpty(widgetPeacockVal) && ApplicationManager.cloudSyncEnabled) {
                PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
                peacockManager.onEvent( ApplicationManager.appContext,"app-start",UmengLogger.buildStartObject(widgetPeacockVal));
            }
        }
        // Immersive mode applies from API 19. pendingFitWindows makes setThemeAttr later fit the
        // root view to the system windows, so content is inset from the status bar.
        if (isImmersiveStatusBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4后的版本 状态栏透明沉浸模式
            setStatusBarTransparent();
            pendingFitWindows = true;
        }
        themeManager = SettingsStore.getInstance(this.getApplicationContext());
        isAlive = true;
        appManager = ApplicationManager.getInstance();
        // Registered here and removed again in onDestroy.
        appManager.addActivity(this);
        wallpaperManager = AppSettings.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            isFromWidget = intent.getBooleanExtra("isFromWidget", false);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isIntentFromPush = bundle.getBoolean(PushRouter.isIntentFromPushKey, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repaints only after setThemeOnly has run, reusing its last root view.
        if (themeApplied && themeGroup != null) {
            setThemeOnly(themeGroup);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 10000 whose uid extra matches the stored sync uid clears the
        // saved pattern and removes the overlay, as a correct pattern does.
        if (10000 == requestCode && data != null) {
            String ui = data.getStringExtra("uid");
            String uid = SyncSettings.getInstance(ApplicationManager.appContext).getUid();
            if (!TextUtils.isEmpty(ui) && ui.equals(uid)) {
                ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
                if (lockView != null) {
                    appManager.firstRun = false;
                    ((ViewGroup) lockView.getParent()).removeView(lockView);
                    lockView = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here. Fit-system-windows is applied to the root first, then the background,
     * then button selectors across the whole decor view rather than only rootView.
     */
    public void setTheme(ViewGroup rootView) {
        setThemeAttr(rootView);
        setThemeOnly(rootView);
        setViewSelector(getWindow().getDecorView().getRootView());
    }


    /**
     * 设置Attributer
     */
    public void setThemeAttr(ViewGroup rootView) {
        // Runs once for each time pendingFitWindows is set, so later calls leave the root's
        // settings alone.
        if (pendingFitWindows) {
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
            pendingFitWindows = false;
        }
    }

    /**
     * 设置颜色
     */
    public void setThemeOnly(ViewGroup rootView) {
        // The root is remembered so onConfigurationChanged can repaint it.
        themeApplied = true;
        themeGroup = rootView;
        int type_pic = getBackgoundImage();
        boolean isAppListSkin = false;
        // appListSkin forces type 1 and also rules out the skin drawable below, leaving a plain
        // colour.
        if (StoragePaths.appListSkin) {
            isAppListSkin = true;
            type_pic = 1;
        }

        if (type_pic == 1) {
            // Skin names starting with bg_skin_ get a TitleBarDrawable built from the
            // getBitmapIndex colour. Any previous drawable is recycled first, so only one is held
            // at a time.
            if (supportsSkinBackground() && themeManager.getSkinName().startsWith("bg_skin_") && !isAppListSkin) {
                if (skinDrawable != null) {
                    skinDrawable.recycleBitmap();
                }
                skinDrawable = new TitleBarDrawable(this, appManager.getBitmapIndex());
                skinDrawable.setShowBackground(true);
                rootView.setBackgroundColor(appManager.getBitmapIndex());
                if (Build.VERSION.SDK_INT >= 16) {
                    rootView.setBackground(skinDrawable);
                } else {
                    rootView.setBackgroundDrawable(skinDrawable);
                }
            } else {
                // Other type 1 cases clear any drawable and use the getBitmapIndex value as a
                // plain colour.
                rootView.setBackgroundDrawable(null);
                rootView.setBackgroundColor(appManager.getBitmapIndex());
            }
        } else {
            // Types 0 and 2, or any stored type other than 1, show the bitmap that
            // ApplicationManager holds.
            Bitmap b = appManager.getCurrentBitmap();
            if (Build.VERSION.SDK_INT >= 16) {
                rootView.setBackground(new BitmapDrawable(b));
            } else {
                rootView.setBackgroundDrawable(new BitmapDrawable(b));
            }
        }
    }

}
