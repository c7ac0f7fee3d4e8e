/*
 * Exposes SettingsReader.readValue as a boxed Integer through one shared instance.
 */
package app.di.factory;

import app.di.internal.ValueSupplier;

public final class SharedIntegerSupplier implements ValueSupplier<Integer> {
    /**
     * The holder class is initialized only when getInstance first runs, so the instance is created
     * lazily.
     */
    private static final class SingletonHolder {
        private static final SharedIntegerSupplier INSTANCE = new SharedIntegerSupplier();
    }

    public static SharedIntegerSupplier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static int getValue() {
        return SettingsReader.readValue();
    }


    @Override
    public Integer get() {
        // Reads the setting again on every call; nothing is cached.
        return getValue();
    }
}
