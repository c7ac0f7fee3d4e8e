package app.mivevik.player;

import widget.RecordView;

import player.util.CrashLogger;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.o0000o0O.Oooo000;
import com.google.android.exoplayer2.o0000o0O.o0000O00.o00Ooo;
import com.google.android.exoplayer2.o0000o0O.o0000O00.oo000o;
import com.google.android.exoplayer2.o0000o0O.o0000Ooo;
import com.google.android.exoplayer2.o0000o0o.o00O0O0;

import java.io.File;

public class PlayerEnv {
    private static boolean initialized;
    private static com.google.android.exoplayer2.o0000o0O.o0000O00.OooO0O0_2 cache;

    /**
     * Runs once per process. A null context returns without setting the flag, so a later call can
     * still initialise.
     */
    public static void init(Context context, boolean logConsoleEnable) {
        if (context == null) {
            return;
        }
        if (initialized) {
            CrashLogger.logWarn("VidoramaPlayerEnv", "ignore since had been initialized!");
            return;
        }

        // The flag is set before the logger is configured, so later calls are ignored even if this
        // setup throws.
        initialized = true;
        CrashLogger crashLogger = CrashLogger.getInstance();
        crashLogger.setLogDir("/sdcard/vidorama/log/player/");
        crashLogger.setLogToConsole(logConsoleEnable);
        crashLogger.setLogToFile(false);
        crashLogger.install();
    }

    /**
     * A null, empty or non-16-character key falls back to the built-in key without any warning.
     */
    public static void install(final File fileDir, final String strategy, final long size, String keyText, final boolean enableDebug) {
        // The key must be exactly 16 characters, otherwise the default key is used
        if (TextUtils.isEmpty(keyText) || keyText.length() != 16) {
            keyText = "VidoramaPlayer20";
        }
        final String key = keyText;
        DownloadThread.setTaskFactory(new DownloadThread.Factory() {
            @Override
            public Oooo000.OooO00o_2 create(String VideoId, o0000Ooo dataSpec) {
                com.google.android.exoplayer2.o0000Oo0.OooO00o.OooO0O0_2 upstream = new com.google.android.exoplayer2.o0000Oo0.OooO00o.OooO0O0_2(new RecordView(), VideoId, dataSpec);
                // The cache is built by the first task and shared afterwards. Later installs keep
                // the first directory, size and key.
                if (cache == null) {
                    cache = new oo000o(fileDir, new o00Ooo(size), null, o00O0O0.OoooO0O(key), enableDebug, false);
                }
                return new com.google.android.exoplayer2.o0000o0O.o0000O00.OooOO0_2(cache, upstream, 2);
            }
        });
    }

    public static void setLogLevel(int level) {
        CrashLogger.getInstance().setLogLevel(level);
    }
}
