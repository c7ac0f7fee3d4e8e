/*
 * Models the outcome of a certificate check: one shared success instance, factory methods for
 * failures with an optional cause, and logResult, which writes failures to the debug log. The
 * message is read through the overridable getErrorMessage, so subclasses can build it lazily.
 */
package com.google.android.gms.common;

import android.util.Log;

import javax.annotation.Nullable;

class CertificateCheckResult {
    /**
     * Single shared instance handed out by getSuccess; its message and cause are null.
     */
    private static final CertificateCheckResult SUCCESS_RESULT =
            new CertificateCheckResult(/* success= */ true, 3, 1, null, null);

    @Nullable
    final String errorMessage;
    @Nullable
    final Throwable cause;
    final boolean success;

    private CertificateCheckResult(boolean success, int level, int code,
                                   @Nullable String errorMessage,
                                   @Nullable Throwable cause) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    CertificateCheckResult(boolean success, int level, int code, String errorMessage,
                           Throwable cause, PlaceholderTag tag) {
        // Whatever arguments are passed, this builds an unsuccessful result with null message and
        // cause; subclasses such as CallableCheckResult then supply the text by overriding
        // getErrorMessage.
        this(/* success= */ false, 1, 5, null, null);
    }

    @Deprecated
    static CertificateCheckResult getSuccess() {
        return SUCCESS_RESULT;
    }

    static CertificateCheckResult failure(String error) {
        return new CertificateCheckResult(
                /* success= */ false, 1, 5, error, /* cause= */ null);
    }

    static CertificateCheckResult failureWithCause(String error, Throwable cause) {
        return new CertificateCheckResult(
                /* success= */ false, 1, 5, error, cause);
    }

    static CertificateCheckResult successWithLevel(int level) {
        return new CertificateCheckResult(
                /* success= */ true, level, /* code= */ 1, null, null);
    }

    static CertificateCheckResult create(
            int level, int code, String message, @Nullable Throwable cause) {
        // Always unsuccessful, even though a level and code are given, unlike successWithLevel.
        return new CertificateCheckResult(false, level, code, message, cause);
    }

    @Nullable
    String getErrorMessage() {
        return errorMessage;
    }

    final void logResult() {
        if (success) {
            return;
        }
        // Level 3 is Log.DEBUG, so getErrorMessage, and any callable behind it, runs only when
        // debug logging is enabled for this tag.
        if (Log.isLoggable("GoogleCertificatesRslt", 3)) {
            if (this.cause != null) {
                Log.d("GoogleCertificatesRslt", this.getErrorMessage(), this.cause);
            } else {
                Log.d("GoogleCertificatesRslt", this.getErrorMessage());
            }
        }
    }
}
