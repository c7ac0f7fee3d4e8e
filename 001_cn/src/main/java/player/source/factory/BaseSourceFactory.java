/*
 * Base for factories that build an ExoPlayer media source for a URI. Subclasses call
 * createDataSourceFactory to get the factory their source reads through; it picks a configured
 * cache provider from DataSourceConfig, otherwise an HTTP source, and wraps the choice so that the
 * given listener is attached to the outer factory as well.
 */
package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

import player.sdk.media.core.config.BaseDownloadCacheDataSourceFactoryProvider;
import player.sdk.media.core.config.BaseExoCacheDataSourceProvider;
import player.sdk.media.core.config.DataSourceConfig;

public abstract class BaseSourceFactory {

    public abstract MediaSource createMediaSource(Context context, Uri uri, String userAgent, Handler handler, TransferListener listener);

    // Prefers the download cache, then the exo cache, and falls back to a plain HTTP source.
    protected DataSource.Factory createDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        DataSource.Factory downloadCacheDataSourceFactory = null;
        BaseDownloadCacheDataSourceFactoryProvider downloadCacheDataSourceFactoryProvider = DataSourceConfig.downloadCacheDataSourceFactoryProvider;
        // Each provider is read from a static field at call time, so a change in DataSourceConfig
        // applies to the next source built.
        if (downloadCacheDataSourceFactoryProvider != null) {
            downloadCacheDataSourceFactory = downloadCacheDataSourceFactoryProvider.getDataSourceFactory(userAgent, listener);
        }
        if (downloadCacheDataSourceFactory == null) {
            BaseExoCacheDataSourceProvider exoCacheDataSourceProvider = DataSourceConfig.exoCacheDataSourceProvider;
            if (exoCacheDataSourceProvider != null) {
                downloadCacheDataSourceFactory = exoCacheDataSourceProvider.getDataSourceFactory(userAgent, listener);
            }
        }
        DataSource.Factory baseDataSourceFactory = downloadCacheDataSourceFactory;
        // Used when neither provider is set or both return null; it gets the same userAgent and
        // listener.
        if (baseDataSourceFactory == null) {
            // 5000 ms connect timeout, 8000 ms read timeout, and redirects between http and https
            // allowed.
            baseDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, listener, 5000, 8000, true);
        }

        // DefaultDataSourceFactory handles local file, asset and content URIs itself and hands
        // network URIs to the chosen base factory.
        return new DefaultDataSourceFactory(context, listener, baseDataSourceFactory);
    }

}
