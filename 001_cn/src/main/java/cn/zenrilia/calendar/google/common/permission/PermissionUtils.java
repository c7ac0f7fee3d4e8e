/*
 * Wraps RxPermissions runtime-permission requests for an activity and can put a pre-prompt dialog
 * in front of calendar, camera and audio requests. requestCalendar and requestCameraAndAudio
 * decide whether to show an ActionDialogFragment first. They use a per-permission flag stored in
 * AppSettings plus shouldShowRationale, then hand off to requestEach or requestPermissions.
 * Results reach the caller through PermissionCallback: requestPermissions reports one boolean and
 * requestEach an array of per-permission results. It also offers permission checks and a jump to
 * the app's system settings page.
 */
package cn.zenrilia.calendar.google.common.permission;

import rx.Subscriber;
import rx.functions.Action1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.common.ActionDialogFragment;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AppSettings;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PermissionUtils {

  /**
   * RxPermissions emits a single Boolean that is true only when every listed permission is
   * granted; errors are swallowed, so the callback is not called on failure.
   */
  public static void requestPermissions( final Activity activity, final PermissionCallback callback, final String... permissions) {
    RxPermissions rxPermissions = new RxPermissions(activity);
    rxPermissions
        .request(permissions)
        .subscribe(
            new Action1<Boolean>() {
              @Override
              public void call(Boolean aBoolean) {
                if (callback != null) {
                  callback.onResult(aBoolean.booleanValue());
                }
              }
            },
            new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {}
            });
  }

  /**
   * Checks the current grant state without prompting the user.
   */
  public static boolean hasPermission( Context context,  String permission) {
    return ContextCompat.checkSelfPermission(context, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Storage access is judged by WRITE_EXTERNAL_STORAGE alone.
   */
  public static boolean hasStoragePermission( Context context) {
    return hasPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Returns an intent to open the app's details page in Settings. */
  private static Intent appDetailsIntent( String appPackageName) {
    // The package: URI selects this app's details page; NEW_TASK is needed because the given
    // context need not be an Activity.
    return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.parse("package:" + appPackageName))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  public static void openAppSettings( Context context) {
    String packageName = context.getPackageName();
    try {
      Intent intent = appDetailsIntent(packageName);
      context.startActivity(intent);
    } catch (Exception e) {
      // Any failure to open the details page, such as no activity handling the intent, falls back
      // to the general Settings screen; a second failure is only logged.
      e.printStackTrace();
      try {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * A type 3 dialog comes before the system request only when READ_CALENDAR is requested, not yet
   * granted, and either the stored flag is unset or a rationale is due. Example: the first call
   * while denied sets the flag and shows the dialog; a later call with rationale false skips the
   * dialog and requests directly. Results arrive through the array overload of onResult.
   */
  public static void requestCalendar(final Activity activity, final PermissionCallback callback, String... permissionArray) {
    // The set is used only for membership tests; the original array, duplicates included, is what
    // gets requested.
    Set<String> permissions = new HashSet<>(Arrays.asList(permissionArray));
    if (permissions.contains(Manifest.permission.READ_CALENDAR)) {
      int type = -1;
      boolean hasCalendarPermission = hasPermission(ApplicationManager.appContext, Manifest.permission.READ_CALENDAR);
      if (!hasCalendarPermission) {
        AppSettings preferenceManager = AppSettings.getInstance(ApplicationManager.appContext);
        // The flag is keyed by the permission name and set here, so the unconditional first-time
        // prompt happens once.
        if (!preferenceManager.isFlagSet(Manifest.permission.READ_CALENDAR)) {
          preferenceManager
              .setBooleanByKey(Manifest.permission.READ_CALENDAR, true);
          type = 3;
        } else if (PermissionUtils.shouldShowRationale(
            ApplicationManager.appContext, Manifest.permission.READ_CALENDAR)) {
          type = 3;
        }
      }
      if (type != -1) {
        final ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
        actionDialogFragment.setType(type);
        actionDialogFragment.setActionClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The system request runs only after the user taps the dialog's action.
                PermissionUtils.requestEach(activity, callback, permissionArray);
              }
            });
        // With a null or finishing activity the dialog is skipped and no request is made;
        // otherwise the activity must be an EFragmentActivity for the cast.
        if (activity != null && !activity.isFinishing()) {
          actionDialogFragment.show(
              ((EFragmentActivity) activity).getSupportFragmentManager(),
              ActionDialogFragment.class.getName());
        }
      } else {
        PermissionUtils.requestEach(activity, callback, permissionArray);
      }
    } else {
      PermissionUtils.requestEach(activity, callback, permissionArray);
    }
  }

  /**
   * Reflectively calls shouldShowRequestPermissionRationale(String) on the context's
   * PackageManager; below API 23 (M) there are no runtime permissions, so it returns false.
   */
  public static boolean shouldShowRationale(Context context, String permission) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    PackageManager pm = context.getPackageManager();
    Class<?> cl = pm.getClass();
    try {
      // If the method is missing or the call throws, the exception is swallowed and false is
      // returned.
      Method m = cl.getMethod("shouldShowRequestPermissionRationale", String.class);
      if (!m.isAccessible()) {
        m.setAccessible(true);
      }
      return (Boolean) m.invoke(pm, permission);
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Collects one PermissionResult per emitted Permission, in emission order, and passes the whole
   * array to onResult(PermissionResult...) when the stream completes; on error nothing is
   * reported.
   */
  public static void requestEach(
       final Activity activity, final PermissionCallback callback, String... permissions) {
    // Sized to the number of requested permissions; index walks it as results arrive.
    final PermissionResult[] results = new PermissionResult[permissions.length];
    RxPermissions rxPermissions = new RxPermissions(activity);
    rxPermissions
        .requestEach(permissions)
        .subscribe(
            new Subscriber<Permission>() {
              int index = 0;

              @Override
              public void onCompleted() {
                if (callback != null) {
                  callback.onResult(results);
                }
              }

              @Override
              public void onError(Throwable e) {}

              @Override
              public void onNext(Permission permission) {
                PermissionResult result = new PermissionResult();
                result.granted = permission.granted;
                result.name = permission.name;
                result.shouldShowRationale = permission.shouldShowRequestPermissionRationale;
                results[index] = result;
                index++;
              }
            });
  }

  /**
   * Follows the same pre-prompt rule as requestCalendar, with dialog type 0 for CAMERA and 1 for
   * RECORD_AUDIO. The final request goes through requestPermissions, so the callback gets the
   * boolean onResult instead of the array one.
   */
  public static void requestCameraAndAudio(final Activity activity, final PermissionCallback callback, String... permissionArray) {
    Set<String> permissions = new HashSet<>(Arrays.asList(permissionArray));

    AppSettings preferenceManager = AppSettings.getInstance(ApplicationManager.appContext);

    // Camera is checked first: if CAMERA is requested and missing, the audio branch is skipped, so
    // at most one dialog type is chosen even when both are missing.
    int type = -1;
    // Camera permission
    if (permissions.contains(Manifest.permission.CAMERA)
        && !PermissionUtils.hasPermission(ApplicationManager.appContext, Manifest.permission.CAMERA)) {
      if (!preferenceManager.isFlagSet(Manifest.permission.CAMERA)) {
        preferenceManager
            .setBooleanByKey(Manifest.permission.CAMERA, true);
        type = 0;
      } else if (PermissionUtils.shouldShowRationale(
          ApplicationManager.appContext, Manifest.permission.CAMERA)) {
        type = 0;
      }
      // Audio permission
    } else if (permissions.contains(Manifest.permission.RECORD_AUDIO)
        && !PermissionUtils.hasPermission(ApplicationManager.appContext, Manifest.permission.RECORD_AUDIO)) {
      // The tests come in the opposite order, but the rule is the same: the first time sets the
      // flag and prompts, and later calls prompt only when a rationale is due.
      if (preferenceManager.isFlagSet(
          Manifest.permission.RECORD_AUDIO)) {
        if (PermissionUtils.shouldShowRationale(
            ApplicationManager.appContext,
            Manifest.permission.RECORD_AUDIO)) {
          type = 1;
        }
      } else {
        preferenceManager.setBooleanByKey(
                Manifest.permission.RECORD_AUDIO, true);
        type = 1;
      }
    }
    if (type != -1) {
      final ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
      actionDialogFragment.setType(type);
      actionDialogFragment.setActionClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PermissionUtils.requestPermissions(activity, callback, permissionArray);
            }
          });
      // As in requestCalendar, a null or finishing activity means no dialog and no request.
      if (activity != null && !activity.isFinishing()) {
        actionDialogFragment.show(
            ((EFragmentActivity) activity).getSupportFragmentManager(),
            ActionDialogFragment.class.getName());
      }
    } else {
      PermissionUtils.requestPermissions(activity, callback, permissionArray);
    }
  }
}
