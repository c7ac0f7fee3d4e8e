package player.sdk.media.core.config;

/**
 * The providers that BaseSourceFactory reads each time it builds a data source chain.
 */
public class DataSourceConfig {
    public static BaseDownloadCacheDataSourceFactoryProvider downloadCacheDataSourceFactoryProvider;
    public static BaseExoCacheDataSourceProvider exoCacheDataSourceProvider;
}
