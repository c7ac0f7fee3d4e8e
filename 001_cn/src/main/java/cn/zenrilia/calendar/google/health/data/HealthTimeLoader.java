/*
 * Supplies the health-time entries and keeps a downloaded copy of them in app storage.
 * loadHealthTimes prefers the file that fetchRemoteHealthTime writes and falls back to a bundled
 * asset, turning each element of the JSON array into a bean. getTimeSlot converts an hour of the
 * day into a slot number. The download runs on an RxJava io thread, so the file can change between
 * two loads.
 */
package cn.zenrilia.calendar.google.health.data;

import rx.Observable;
import rx.schedulers.Schedulers;

import android.content.Context;

import app.support.StringUtils;
import app.core.log.Logger;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthTimeLoader {
  public static List<HealthTimeBean> loadHealthTimes() {
    List<HealthTimeBean> list = new ArrayList<>();
    try {
      String str = "";
      File file = new File(ApplicationManager.appContext.getFilesDir(), "healthTime.json");
      if (file.exists()) {
        str = ImageFileHelper.readStreamToString(new FileInputStream(file));
        if (!StringUtils.isBlank(str)) {
          try {
            // This parse only checks the text: a downloaded file that is not a JSON array is
            // discarded, so the asset is used instead.
            new JSONArray(str);
          } catch (Exception e) {
            Logger.e(e.getMessage());
            str = "";
          }
        }
      }
      // Fall back to the bundled copy when no downloaded data is usable
      if (StringUtils.isBlank(str)) {
        str = ImageFileHelper.readStreamToString(ApplicationManager.appContext.getAssets().open("health_time.json"));
      }
      if (!StringUtils.isBlank(str)) {
        JSONArray jsonArray = new JSONArray(str);
        if (jsonArray.length() > 0) {
          // Keys missing from an entry come back as 0 or an empty string from optInt and optString
          // rather than causing a failure.
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            HealthTimeBean healthTimeBean = new HealthTimeBean();
            healthTimeBean.time_type = jsonObject.optInt("time_type");
            healthTimeBean.time_range = jsonObject.optString("time_range");
            healthTimeBean.time_name = jsonObject.optString("time_name");
            healthTimeBean.health_part = jsonObject.optString("health_part");
            healthTimeBean.health_title = jsonObject.optString("health_title");
            healthTimeBean.health_desc = jsonObject.optString("health_desc");
            healthTimeBean.health_detail = jsonObject.optString("health_detail");
            healthTimeBean.health_yi = jsonObject.optString("health_yi");
            healthTimeBean.health_ji = jsonObject.optString("health_ji");
            healthTimeBean.health_img = jsonObject.optString("health_img");
            list.add(healthTimeBean);
          }
        }
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
    return list;
  }

  // Maps an hour of the day to its two-hour slot; 23 and 0 share the last slot, 1 and 2 map to 0
  public static int getTimeSlot(int hour) {
    if (hour == 23 || hour == 0) {
      return 11;
    }
    if (hour == 3 || hour == 4) {
      return 1;
    }
    if (hour == 5 || hour == 6) {
      return 2;
    }
    if (hour == 7 || hour == 8) {
      return 3;
    }
    if (hour == 9 || hour == 10) {
      return 4;
    }
    if (hour == 11 || hour == 12) {
      return 5;
    }
    if (hour == 13 || hour == 14) {
      return 6;
    }
    if (hour == 15 || hour == 16) {
      return 7;
    }
    if (hour == 17 || hour == 18) {
      return 8;
    }
    if (hour == 19 || hour == 20) {
      return 9;
    }
    // Hours outside 0 to 23 also fall through to 0, so getTimeSlot(24) returns 0, while
    // getTimeSlot(13) returns 6.
    return (hour == 21 || hour == 22) ? 10 : 0;
  }

  public static void fetchRemoteHealthTime(final Context context) {
    // The request runs on the io scheduler, and only a non-null response is emitted, so
    // saveHealthTimes never gets null; completion is signalled either way, and any error is only
    // printed.
    Observable.<String>unsafeCreate(subscriber -> {
      String result = NetworkManager.getInstance().request(ApiUrls.healthTimeUrl);
      if (result != null) {
        subscriber.onNext(result);
      }
      Logger.d("get remote health time result: " + result);
      subscriber.onCompleted();
    }).subscribeOn(Schedulers.io()).subscribe(result -> saveHealthTimes(context, result), Throwable::printStackTrace);
  }

  private static void saveHealthTimes(Context context, String str) {
    try {
      // MODE_PRIVATE replaces any earlier file content.
      FileOutputStream openFileOutput = context.openFileOutput("healthTime.json", Context.MODE_PRIVATE);
      // The text is written without checks; an invalid payload is caught later by the JSONArray
      // check in loadHealthTimes, which then uses the asset instead.
      openFileOutput.write(str.getBytes());
      openFileOutput.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
