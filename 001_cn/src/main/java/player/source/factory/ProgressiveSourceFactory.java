/*
 * Builds a progressive media source for a single media file URI, read through the base class's
 * data source factory.
 */
package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class ProgressiveSourceFactory extends BaseSourceFactory {

    @Override
    public MediaSource createMediaSource(Context context, Uri uri, String userAgent, Handler handler, TransferListener listener) {
        DataSource.Factory factory = createDataSourceFactory(context, userAgent, listener);

        // This factory, carrying the caller's listener, reads the file's bytes; extraction uses
        // DefaultExtractorsFactory, whose standard container extractors are tried on the stream to
        // find one that reads its format.
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(factory);
        // Configured before createMediaSource(uri) builds the source from this factory.
        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());

        return mediaSourceFactory.createMediaSource(uri);
    }

}
