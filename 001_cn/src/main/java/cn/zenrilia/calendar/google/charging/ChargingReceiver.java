package cn.zenrilia.calendar.google.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Shows the charging page when a charger is connected, if the page is switched on and no call is
 * going on. Registered in code by MyService, since the power broadcasts do not reach receivers
 * declared in the manifest.
 */
public class ChargingReceiver extends BroadcastReceiver {

    private static ChargingReceiver receiver;

    public static void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new ChargingReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            return;
        }
        ChargingPrefs prefs = ChargingPrefs.getInstance(context);
        if (!prefs.isChargingPageEnabled()) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        prefs.setChargingPageTime(System.currentTimeMillis());
        ChargingActivity.launch(context);
    }
}
