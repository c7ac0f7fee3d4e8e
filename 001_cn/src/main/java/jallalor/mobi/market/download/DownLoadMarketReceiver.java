package jallalor.mobi.market.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.custom.ad.download.PrefetchTask;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DownLoadMarketReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_PACKAGE_ADDED))
            {
                String packageName = intent.getData().getSchemeSpecificPart();

                InstallTracker tracker = InstallTracker.getInstance(context);
                int first = tracker.trackPackage(packageName, System.currentTimeMillis());
                if(first == 1)
                {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                            packageName);

                    if(launchIntent != null)
                    {
                        try
                        {
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        String res = AppSettings.getInstance(context).getInstallSuccessTrack(packageName);
                        if(!TextUtils.isEmpty(res))
                        {
                            try
                            {
                                JSONArray jsonArray = new JSONArray(res);
                                if(jsonArray.length() > 0)
                                {
                                    // 安装成功回调
                                    ArrayList<String> installTrackUrls = new ArrayList<String>();
                                    for(int i = 0; i < jsonArray.length(); i++)
                                    {
                                        installTrackUrls.add(jsonArray.optString(i));
                                    }
                                    ViewUtils.log("DownloadStatusAsyncTask 安装成功回调");
                                    PrefetchTask asyncTask = new PrefetchTask();
                                    asyncTask.setUrls(installTrackUrls);
                                    asyncTask.execute();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    tracker.removePackage(packageName);
                }
            }
            else if(action.equals(Intent.ACTION_PACKAGE_CHANGED))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                InstallTracker tracker = InstallTracker.getInstance(context);
                tracker.trackPackage(packageName, System.currentTimeMillis());
            }
            else if(action.equals(Intent.ACTION_PACKAGE_REPLACED))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                InstallTracker tracker = InstallTracker.getInstance(context);
                tracker.trackPackage(packageName, System.currentTimeMillis());
            }
            else if(action.equals("android.intent.action.PACKAGE_INSTALL"))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                InstallTracker tracker = InstallTracker.getInstance(context);
                tracker.trackPackage(packageName, System.currentTimeMillis());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
