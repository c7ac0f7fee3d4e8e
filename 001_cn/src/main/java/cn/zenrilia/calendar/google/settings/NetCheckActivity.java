/*
 * Runs a fixed series of connectivity checks on a worker thread and shows their results on screen
 * as they arrive. onCreate binds the views and starts startCheck once. startCheck reports the
 * device model, whether a network is available and the type from getNetworkType, then requests
 * four endpoints in turn. Each step sends a Message through the shared WeakHandler, and
 * handlerMessage applies it to the views. The message codes form the protocol: 1 appends a log
 * line, 2 replaces the current-step label, and 3 ends the run and hides the loading icon.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.WeakHandler;

public class NetCheckActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {
    /**
     * Passed this activity as its MessageHandler. Every message that startCheck sends goes through
     * this one instance.
     */
    WeakHandler handler = new WeakHandler(this);
    private TextView stepText;
    private TextView logText;
    private ImageView loadingIcon;

    /**
     * Runs the connectivity checks on a background thread and reports progress through the handler.
     */
    private void startCheck() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Code 1 messages carry a String obj that becomes one log line. Every message here
                // carries a String because handlerMessage casts obj without checking it.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = "当前手机型号：" + Build.MODEL;
                handler.sendMessage(msg);

                boolean netWork = NetworkManager.isNetworkAvailable(getApplicationContext());
                Message msgNet = handler.obtainMessage();
                msgNet.what = 1;
                msgNet.obj = "当前网络是否可用：" + netWork;
                handler.sendMessage(msgNet);

                // getNetworkType returns an empty string when it cannot classify the connection,
                // so in that case the network-type line is left out of the log.
                String networkType = getNetworkType();
                if (!TextUtils.isEmpty(networkType)) {
                    Message msgNew = handler.obtainMessage();
                    msgNew.what = 1;
                    msgNew.obj = "当前网络网络类型：" + networkType;
                    handler.sendMessage(msgNew);
                }

                // Code 2 sets the step label before the blocking request, so the user can see
                // which check is running while it waits.
                Message msgNetStatus = handler.obtainMessage();
                msgNetStatus.what = 2;
                msgNetStatus.obj = "正在检测百度首页";
                handler.sendMessage(msgNetStatus);

                // An empty or null result counts as unreachable. Any non-empty body counts as
                // reachable, whatever its content.
                String result = NetworkManager.getInstance().request("https://www.baidu.com");
                Message msgBaidu = handler.obtainMessage();
                msgBaidu.what = 1;
                if (TextUtils.isEmpty(result)) {
                    msgBaidu.obj = "百度首页：不可访问";
                } else {
                    msgBaidu.obj = "百度首页：可访问";
                }
                // The result line is delayed by one second and the thread then sleeps one second.
                // So each verdict appears at about the time the next step label is shown, which
                // paces the run at roughly one check per second plus request time.
                handler.sendMessageDelayed(msgBaidu, 1000);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msgNetStatus2 = handler.obtainMessage();
                msgNetStatus2.what = 2;
                msgNetStatus2.obj = "正在检测腾讯首页";
                handler.sendMessage(msgNetStatus2);
                String result2 = NetworkManager.getInstance().request("https://www.tencent.com/zh-cn/index.html");
                Message msgTT = handler.obtainMessage();
                msgTT.what = 1;
                if (TextUtils.isEmpty(result2)) {
                    msgTT.obj = "腾讯首页：不可访问";
                } else {
                    msgTT.obj = "腾讯首页：可访问";
                }
                handler.sendMessageDelayed(msgTT, 1000);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msgNetStatus3 = handler.obtainMessage();
                msgNetStatus3.what = 2;
                msgNetStatus3.obj = "正在检测天气接口";
                handler.sendMessage(msgNetStatus3);
                String result3 = NetworkManager.getInstance().request("http://weather-api.example/Ecalender/api/v2/weather?date=20170522&citykey=101010300&app_key=YOUR_APP_KEY");
                Message msgWea = handler.obtainMessage();
                msgWea.what = 1;
                if (TextUtils.isEmpty(result3)) {
                    msgWea.obj = "天气接口：不可访问";
                } else {
                    msgWea.obj = "天气接口：可访问";
                }
                handler.sendMessageDelayed(msgWea, 1000);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msgNetStatus4 = handler.obtainMessage();
                msgNetStatus4.what = 2;
                msgNetStatus4.obj = "正在检测头条接口";
                handler.sendMessage(msgNetStatus4);
                String result4 = NetworkManager.getInstance().request("http://headline-api.example/lizhi/api/zhwnl/v1/headline?&city_key=101010300&device=YOUR_DEVICE&app_ts=1495767124725&ver_code=707&devid=YOUR_DEVID&acctk=&app_sign=YOUR_APP_SIGN&auth_token=YOUR_AUTH_TOKEN&nc=1%2C4&platform=android&app_key=YOUR_APP_KEY&device_id=YOUR_DEVICE_ID&timeline_version=v3&tab_id=1&local_svc_version=707&ver_name=6.9.0&uid=&os_version=60&cal=half&channel=test&page=1&up=android&is_all_tab=0");
                Message msgAvit = handler.obtainMessage();
                msgAvit.what = 1;
                if (TextUtils.isEmpty(result4)) {
                    msgAvit.obj = "头条接口：不可访问";
                } else {
                    msgAvit.obj = "头条接口：可访问";
                }
                handler.sendMessageDelayed(msgAvit, 1000);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Code 3 is sent after the last one-second sleep, so it follows the final delayed
                // result line and closes the run.
                handler.sendEmptyMessage(3);
            }
        }.start();
    }

    // 1: append a log line, 2: show the current step, 3: checks finished
    @Override
    public void handlerMessage(Message msg) {
        // Messages can still arrive after the user leaves. They are dropped once the activity is
        // finishing, so no view is touched.
        if (isFinishing())
            return;
        switch (msg.what) {
            case 1:
                String logMsg = (String) msg.obj;
                logText.append(logMsg + "\n");
                break;
            case 2:
                String stepMsg = (String) msg.obj;
                stepText.setText(stepMsg);
                break;
            case 3:
                stepText.setText("检测完毕");
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Classifies the active connection as WIFI, 2G, 3G or 4G. It returns an empty string when
     * nothing is connected, when the type is neither Wi-Fi nor mobile, or when the mobile subtype
     * is not recognised.
     */
    public String getNetworkType() {
        String result = "";

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subType = networkInfo.getSubtypeName();
                int subTypeNumber = networkInfo.getSubtype();
                switch (subTypeNumber) {
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        //3G
                        result = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        //2g
                        result = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://4g
                        result = "4G";
                        break;

                    // Subtypes not listed above fall back to the subtype name. For example, an
                    // unlisted code named WCDMA yields 3G, while any other name leaves the result
                    // empty.
                    default:
                        // 中国移动 联通 电信 三种3G制式
                        if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase
                                ("WCDMA") ||
                                subType.equalsIgnoreCase("CDMA2000")) {
                            result = "3G";
                        }
                        break;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_check);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.net_check_root);
        setTheme(rootLayout);

        findViewById(R.id.header_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        stepText = (TextView) findViewById(R.id.net_check_step);
        logText = (TextView) findViewById(R.id.net_check_log);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        // The layout background is expected to be an AnimationDrawable. If the cast or the start
        // throws, the icon's background is set to anim_loading instead.
        try {
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon
                    .getBackground();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            loadingIcon.setBackgroundResource(R.drawable.anim_loading);
        }

        // Started last so that the views used by handlerMessage are already bound when the first
        // messages arrive.
        startCheck();
    }
}
