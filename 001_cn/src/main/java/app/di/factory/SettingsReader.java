package app.di.factory;

/**
 * Reads the version that SharedIntegerSupplier hands to PingProvider for its BeaconConfig.
 * Nothing in the app writes another one, so the first version stands.
 */
final class SettingsReader {
    static final int VERSION = 1;

    private SettingsReader() {
    }

    static int readValue() {
        return VERSION;
    }
}
