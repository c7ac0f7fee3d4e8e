package player.sdk.media.core.config;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Supplies the data source factory that reads through the player's own cache; null means no cache.
 */
public abstract class BaseExoCacheDataSourceProvider {
    public abstract DataSource.Factory getDataSourceFactory(String userAgent, TransferListener listener);
}
