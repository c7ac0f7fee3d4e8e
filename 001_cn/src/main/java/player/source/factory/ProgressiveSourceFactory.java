package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.o0000Oo.o00000O;
import com.google.android.exoplayer2.o0000o0O.Oooo000;
import com.google.android.exoplayer2.o0000o0O.o0000Ooo;
import com.google.android.exoplayer2.source.o00Ooo;
import com.google.android.exoplayer2.source.o0ooOOo;

/**
 * Builds a single-file source from one data source factory that carries the listener.
 */
public class ProgressiveSourceFactory extends BaseSourceFactory {

    @Override
    public o0ooOOo createMediaSource(Context context, Uri uri, String str, Handler handler, o0000Ooo listener) {
        Oooo000.OooO00o_2 factory = createDataSourceFactory(context, str, listener);

        o00Ooo.OooO0O0_2 mediaSourceFactory = new o00Ooo.OooO0O0_2(factory);
        // Configured before OooO00o(uri) builds the source from this factory.
        mediaSourceFactory.OooO0O0(new o00000O());

        return mediaSourceFactory.OooO00o(uri);
    }

}
