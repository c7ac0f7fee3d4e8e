package network.download;

import java.io.File;

/**
 * Where downloaded files are kept: one file per url.
 */
public interface RequestCache {

    /**
     * Creates the cache directory; called once before the queue starts.
     */
    void initialize();

    /**
     * The file that holds the download of url, whether or not it exists yet.
     */
    File getCacheFile(String url);

    /**
     * The path of the file already downloaded for url, or null.
     */
    String getCachedPath(String url);
}
