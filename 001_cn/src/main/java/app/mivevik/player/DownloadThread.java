package app.mivevik.player;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import player.sdk.media.core.config.BaseDownloadCacheDataSourceFactoryProvider;
import player.sdk.media.core.config.DataSourceConfig;

/**
 * Holds the factory that PlayerEnv installs for cached downloads and hands it to the source
 * factories as their download cache provider.
 */
public class DownloadThread {
    private static Factory taskFactory;

    public static void setTaskFactory(Factory factory) {
        taskFactory = factory;
        DataSourceConfig.downloadCacheDataSourceFactoryProvider = new BaseDownloadCacheDataSourceFactoryProvider() {
            @Override
            public DataSource.Factory getDataSourceFactory(String userAgent, TransferListener listener) {
                return taskFactory != null ? taskFactory.create(userAgent, listener) : null;
            }
        };
    }

    public interface Factory {
        DataSource.Factory create(String userAgent, TransferListener listener);
    }
}
