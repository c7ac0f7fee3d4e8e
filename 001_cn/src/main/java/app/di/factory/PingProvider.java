/*
 * Supplies BeaconConfig values for injection. Each call to get() reads a context, a string and an
 * integer from three providers, then passes them to the static create, which builds a new
 * BeaconConfig. No result is kept, so every call yields a separate config.
 */
package app.di.factory;

import android.content.Context;

import app.di.internal.ValueSupplier;
import app.inject.Provider;

public final class PingProvider implements ValueSupplier<BeaconConfig> {
    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<Integer> intProvider;

    public PingProvider(
            Provider<Context> contextProvider,
            Provider<String> stringProvider,
            Provider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static PingProvider of(
            Provider<Context> contextProvider,
            Provider<String> stringProvider,
            Provider<Integer> intProvider) {
        return new PingProvider(contextProvider, stringProvider, intProvider);
    }

    /**
     * Lets a config be built directly from plain values, without going through providers.
     */
    public static BeaconConfig create(Context context, String string, int i) {
        return new BeaconConfig(context, string, i);
    }

    @Override
    public BeaconConfig get() {
        // Unboxing with intValue() throws NullPointerException if the integer provider returns
        // null.
        return create(
                contextProvider.get(), stringProvider.get(), intProvider.get().intValue());
    }
}
