package cn.zenrilia.calendar.google;

import android.os.Environment;

import java.io.File;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sets the Robolectric device up as a phone, for the start and for every test (registered in
 * META-INF/services, run by Robolectric before it creates the Application): external storage is
 * mounted and starts empty, as on a new phone, so ApplicationManager.initStoragePath puts the
 * app's root on it (the relative storage/emulated/0/... of a phone whose working directory is
 * "/"); a service that an activity binds hands back the binder of its own onBind, as Android does
 * (Robolectric's robolectric.bindRealServices).
 */
public class PhoneDevice implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        delete(new File("storage"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
