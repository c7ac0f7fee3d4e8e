package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.o0000o0O.Oooo000;
import com.google.android.exoplayer2.o0000o0O.o0000Ooo;
import com.google.android.exoplayer2.source.o0ooOOo;

/**
 * One factory with the listener serves both playlist and media requests, unlike the DASH and
 * SmoothStreaming factories.
 */
public class HlsSourceFactory extends BaseSourceFactory {

    @Override
    public o0ooOOo createMediaSource(Context context, Uri uri, String str, Handler handler, o0000Ooo listener) {
        Oooo000.OooO00o_2 mediaDataSourceFactory = createDataSourceFactory(context, str, listener);

        com.google.android.exoplayer2.source.hls.Oooo000.OooO0O0_2 factory =
                new com.google.android.exoplayer2.source.hls.Oooo000.OooO0O0_2(mediaDataSourceFactory);

        return factory.OooO00o(uri);
    }

}
