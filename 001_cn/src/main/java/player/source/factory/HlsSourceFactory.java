/*
 * Builds an HLS media source from a playlist URI through one data source factory from the base
 * class.
 */
package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.source.MediaSource;

public class HlsSourceFactory extends BaseSourceFactory {

    @Override
    public MediaSource createMediaSource(Context context, Uri uri, String userAgent, Handler handler, TransferListener listener) {
        // One factory serves both playlists and segments, so the listener sees playlist transfers
        // too, unlike the DASH and SmoothStreaming factories.
        DataSource.Factory mediaDataSourceFactory = createDataSourceFactory(context, userAgent, listener);

        com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory factory =
                new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaDataSourceFactory);

        return factory.createMediaSource(uri);
    }

}
