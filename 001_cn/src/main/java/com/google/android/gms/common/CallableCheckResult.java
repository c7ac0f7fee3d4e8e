/*
 * Failed certificate check whose error text comes from a Callable, so the message is built only
 * when something reads it.
 */
package com.google.android.gms.common;

import java.util.concurrent.Callable;

final class CallableCheckResult extends CertificateCheckResult {
    private final Callable callable;

    CallableCheckResult(Callable callable, PlaceholderToken _unused) {
        super(false, 1, 5, null, null, null);
        this.callable = callable;
    }

    @Override
    final String getErrorMessage() {
        try {
            return (String) this.callable.call();
        } catch (Exception e) {
            // Checked exceptions from the callable come back unchecked, so they reach callers of
            // logResult.
            throw new RuntimeException(e);
        }
    }
}
