/*
 * Sets up process-wide player services through static state. init configures and installs the
 * shared CrashLogger once. install registers a DownloadThread factory whose data sources read over
 * HTTP through a disk cache. That cache sits in a static field shared by every factory call, and
 * setLogLevel forwards to the same CrashLogger instance.
 */
package app.mivevik.player;

import player.util.CrashLogger;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class PlayerEnv {
    private static boolean initialized;
    private static SimpleCache cache;

    public static void init(Context context, boolean logConsoleEnable) {
        if (context == null) {
            return;
        }
        // The flag is set before the logger is configured, so only the first call with a non-null
        // context sets the logger up; later calls just log a warning.
        if (initialized) {
            CrashLogger.logWarn("VidoramaPlayerEnv", "ignore since had been initialized!");
            return;
        }

        initialized = true;
        CrashLogger crashLogger = CrashLogger.getInstance();
        crashLogger.setLogDir("/sdcard/vidorama/log/player/");
        crashLogger.setLogToConsole(logConsoleEnable);
        crashLogger.setLogToFile(false);
        crashLogger.install();
    }

    public static void install(final File fileDir, final String strategy, final long size, String keyText, final boolean enableDebug) {
        // The key must be exactly 16 characters, otherwise the default key is used
        if (TextUtils.isEmpty(keyText) || keyText.length() != 16) {
            keyText = "VidoramaPlayer20";
        }
        // A final copy is needed because keyText is reassigned, so the anonymous factory cannot
        // capture it directly.
        final String key = keyText;
        DownloadThread.setTaskFactory(new DownloadThread.Factory() {
            @Override
            public DataSource.Factory create(String userAgent, TransferListener listener) {
                DefaultHttpDataSourceFactory upstream = new DefaultHttpDataSourceFactory(userAgent, listener);
                // The cache is built lazily on the first create call and then reused. A later
                // install call changes only the directory, size and key that new factories
                // capture; an already built cache keeps its first settings.
                if (cache == null) {
                    cache = new SimpleCache(fileDir, new LeastRecentlyUsedCacheEvictor(size), null, Util.getUtf8Bytes(key), enableDebug, false);
                }
                return new CacheDataSourceFactory(cache, upstream, 2);
            }
        });
    }

    public static void setLogLevel(int level) {
        CrashLogger.getInstance().setLogLevel(level);
    }
}
