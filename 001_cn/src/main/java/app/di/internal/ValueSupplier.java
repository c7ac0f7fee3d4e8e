package app.di.internal;

import app.inject.Provider;

/**
 * A provider that the factories in app.di.factory implement.
 */
public interface ValueSupplier<T> extends Provider<T> {
}
