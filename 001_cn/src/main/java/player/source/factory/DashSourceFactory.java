/*
 * Builds a DASH media source from a manifest URI, using two data source factories from the base
 * class.
 */
package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.MediaSource;

public class DashSourceFactory extends BaseSourceFactory {

    @Override
    public MediaSource createMediaSource(Context context, Uri uri, String userAgent, Handler handler, TransferListener listener) {
        // The manifest factory gets a null listener, so only media chunk transfers are reported to
        // the caller's listener.
        DataSource.Factory manifestDataSourceFactory = createDataSourceFactory(context, userAgent, null);
        DataSource.Factory mediaDataSourceFactory = createDataSourceFactory(context, userAgent, listener);

        // Chunk requests go through the media factory; the manifest is fetched through the
        // listener-free one.
        DashMediaSource.Factory factory = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory);

        return factory.createMediaSource(uri);
    }

}
