package app.di.factory;

import android.content.Context;

/**
 * The three values that PingProvider builds a config from.
 */
public class BeaconConfig {
    public final Context context;
    public final String name;
    public final int version;

    public BeaconConfig(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }
}
