package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.core.log.Logger;

/**
 * The phone's own settings, where the user lets the app start by itself so reminders and widgets
 * keep working.
 */
public class PermissionHelper {

    /**
     * The name of the system settings app, as the tips show it.
     */
    public static String getSettingsAppName() {
        return "设置";
    }

    /**
     * Opens this app's page in the system settings; the general settings screen when that page
     * can't be opened.
     */
    public static void openSelfStartSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }
}
