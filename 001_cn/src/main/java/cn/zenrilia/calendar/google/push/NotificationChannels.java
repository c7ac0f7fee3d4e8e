/*
 * Creates notification builders bound to a channel, registering that channel and its groups on
 * Android O and later, and wraps posting, cancelling, checking and opening the settings for
 * notifications. createBuilder is the entry point: it normalizes the channel ID, asks
 * ChannelNameMapper for the display name, and sends the ID through createChannel to a high- or
 * low-importance setup. Channel groups are registered once per process through a static flag
 * shared by all calls. The enabled check and the settings shortcut choose their mechanism by API
 * level.
 */
package cn.zenrilia.calendar.google.push;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.core.log.Logger;

/**
 * 通知的渠道工具类
 */
public class NotificationChannels {

  /**
   * Set on the first createChannelGroups call, before the system service is fetched, so group
   * registration is attempted at most once per process, even when that attempt finds no manager.
   */
  private static boolean groupsCreated = false;

  public static NotificationCompat.Builder createDefaultBuilder(Context context) {
    return createBuilder(context, "channel_default");
  }

  public static void cancelNotification(Context context, int id) {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    notificationManager.cancel(id);
  }

  private static void createChannel(Context context, String channelId, String name) {

    // Groups are registered first so that the group IDs set on the channels below already exist.
    createChannelGroups(context);
    // Unknown IDs get the same high-importance setup as channel_default; the three notice-bar
    // channels and channel_min join group_notice_bar at low importance, while
    // channel_backgroud_lcoation is low importance with no group.
    switch (channelId) {
      case "channel_default":
        createDefaultGroupChannel(context, channelId, name);
        break;
      case "channel_notice_bar_calendar":
      case "channel_notice_bar_huang_li":
      case "channel_notice_bar_weather":
      case "channel_min":
        createLowImportanceChannel(context, channelId, name, "group_notice_bar");
        break;
      case "channel_backgroud_lcoation":
        createLowImportanceChannel(context, channelId, name,"");
        break;
      default:
        createDefaultGroupChannel(context, channelId, name);
        break;
    }
  }

  /**
   * High-importance channel in group_default, with lights, a badge, public lock-screen content and
   * a request to bypass Do Not Disturb; it is reached only on API 26 and later through
   * createBuilder.
   */
  private static void createDefaultGroupChannel(Context context, String channelId, String name) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    //创建NotificationChannel
    NotificationChannel channel =
        new NotificationChannel(channelId,name, NotificationManager.IMPORTANCE_HIGH);
    //设置锁屏可见 VISIBILITY_PRIVATE=隐藏
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    channel.enableLights(true);
    //设置绕过免打扰模式
    channel.setBypassDnd(true);
    channel.enableLights(true);
    channel.setShowBadge(true);
    channel.setGroup("group_default");
    // Without the system service the channel is not created, yet the builder from createBuilder
    // still names this channel ID.
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Same lock-screen and Do Not Disturb settings as the default channel but at IMPORTANCE_LOW, so
   * notifications post without sound; an empty groupId leaves the channel ungrouped.
   */
  private static void createLowImportanceChannel(Context context, String channelId, String name,String groupId) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    //创建NotificationChannel
    NotificationChannel channel =
        new NotificationChannel(channelId,name, NotificationManager.IMPORTANCE_LOW);
    //设置锁屏可见 VISIBILITY_PRIVATE=隐藏
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    if (!TextUtils.isEmpty(groupId)) {
      channel.setGroup(groupId);
    }
    //设置绕过免打扰模式
    channel.setBypassDnd(true);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * 判断是否打开了通知：API 24 及以上使用官方接口，否则通过 AppOpsManager 反射判断
   */
  public static boolean areNotificationsEnabled(Context context) {
    // Both paths answer true when their check throws, so a failed check counts as enabled.
    if (Build.VERSION.SDK_INT >= 24) {
      return isNotificationManagerAllowed(context);
    } else {
      return isAppOpsNotificationAllowed(context);
    }
  }

  private static void createChannelGroups(Context context) {
    if (groupsCreated) {
      return;
    }
    groupsCreated = true;
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    // These group IDs must match the strings passed to setGroup in the channel factories above.
    notificationManager.createNotificationChannelGroup(
        new NotificationChannelGroup("group_notice_bar", "通知栏"));
    notificationManager.createNotificationChannelGroup(
        new NotificationChannelGroup("group_default", "默认"));
  }

  /**
   * 通过反射调用 AppOpsManager.checkOpNoThrow 判断通知是否允许，API 19 以下返回 false
   */
  private static boolean isAppOpsNotificationAllowed(Context context) {
    // areNotificationsEnabled reaches this method only below API 24, so with this check it returns
    // a real answer only on API 19 to 23.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return false;
    }

    try {
      AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = context.getApplicationInfo();
      String pkg = context.getApplicationContext().getPackageName();
      int uid = appInfo.uid;

      Class appOpsClass = Class.forName(AppOpsManager.class.getName());
      Method checkOpNoThrowMethod =
          appOpsClass.getMethod(
              "checkOpNoThrow", new Class[] {int.class, int.class, String.class});
      // The op constant is looked up by name at runtime rather than referenced directly.
      Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

      // The field is static, so the object passed to get is ignored.
      int value = (Integer) opPostNotificationValue.get(Integer.class);
      // A result of 0 is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
      return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == 0);
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
  }

  /**
   * 通过官方的api判断是否关闭了通知
   */
  private static boolean isNotificationManagerAllowed(Context context) {
    try {
      return NotificationManagerCompat.from(context).areNotificationsEnabled();
    } catch (Exception e) {
      Logger.e(e.getMessage());
      // A failure is reported as enabled, matching the AppOps path.
      return true;
    }
  }
  /**
   * A null or empty ID falls back to channel_default. On API 26 and later the channel is created
   * on every call, and a later call for an existing ID cannot raise its importance; below 26 the
   * channel ID has no effect.
   */
  public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
    String realChannelId;
    if (TextUtils.isEmpty(channelId)) {
      realChannelId = "channel_default";
    } else {
      realChannelId = channelId;
    }
    /*创建渠道*/
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      createChannel(context, realChannelId, ChannelNameMapper.getChannelDisplayName(realChannelId));
    }
    return new NotificationCompat.Builder(context, realChannelId);
  }

  public static NotificationCompat.Builder createMinBuilder(Context context) {
    return createBuilder(context, "channel_min");
  }

  /**
   * Posting again with the same id replaces the shown notification, and cancelNotification with
   * that id removes it.
   */
  public static void showNotification(Context context, int id, Notification notification) {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    notificationManager.notify(id, notification);
  }

  /**
   * 打开本应用的通知设置页，resultCode 为 -1 时不等待返回结果
   */
  public static void openNotificationSettings(Activity activity, int resultCode) {
    // API 26 and later use the documented EXTRA_APP_PACKAGE key; any failure is only logged and no
    // screen opens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        // resultCode is passed as the request code, so onActivityResult receives it when the user
        // returns.
        if (resultCode != -1) {
          activity.startActivityForResult(intent, resultCode);
        } else {
          activity.startActivity(intent);
        }
      } catch (Exception e) {
        Logger.e(e.getMessage());
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        if (resultCode != -1) {
          activity.startActivityForResult(intent, resultCode);
        } else {
          activity.startActivity(intent);
        }
      } catch (ActivityNotFoundException e) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        if (resultCode != -1) {
          activity.startActivityForResult(intent, resultCode);
        } else {
          activity.startActivity(intent);
        }
      }
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setData(Uri.parse("package:" + activity.getPackageName()));
      if (resultCode != -1) {
        activity.startActivityForResult(intent, resultCode);
      } else {
        activity.startActivity(intent);
      }
    }
  }

  public static void openNotificationSettings(Activity activity) {
    openNotificationSettings(activity, -1);
  }

}
