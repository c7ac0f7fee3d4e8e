package player.source.factory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.o0000o0O.Oooo000;
import com.google.android.exoplayer2.o0000o0O.o0000Ooo;
import com.google.android.exoplayer2.source.o00000OO.OooOO0_2;
import com.google.android.exoplayer2.source.o00000OO.OooOOO;
import com.google.android.exoplayer2.source.o0ooOOo;

/**
 * Builds a DASH source with the manifest and the media segments fetched through separate data
 * source factories.
 */
public class DashSourceFactory extends BaseSourceFactory {

    @Override
    public o0ooOOo createMediaSource(Context context, Uri uri, String str, Handler handler, o0000Ooo listener) {
        // The manifest factory gets a null listener, so the listener sees only media transfers.
        Oooo000.OooO00o_2 manifestDataSourceFactory = createDataSourceFactory(context, str, null);
        Oooo000.OooO00o_2 mediaDataSourceFactory = createDataSourceFactory(context, str, listener);

        OooOO0_2.OooO0o_2 factory = new OooOO0_2.OooO0o_2(new OooOOO.OooO00o_2(mediaDataSourceFactory), manifestDataSourceFactory);

        return factory.OooO00o(uri);
    }

}
