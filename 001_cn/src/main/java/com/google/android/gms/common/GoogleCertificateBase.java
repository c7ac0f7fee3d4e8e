/*
 * Base for certificate objects identified by a hash of 25 bytes and compared with o0000O values by
 * that hash and then by full certificate bytes. Subclasses supply only getCertificateBytes;
 * OooO0OO and OooO0Oo expose the hash and the wrapped bytes, the same two calls equals makes on
 * the other object.
 */
package com.google.android.gms.common;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.o0000O;
import com.google.android.gms.common.internal.o000OO;

import app.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class GoogleCertificateBase extends o000OO {
    private final int bytesHash;

    protected GoogleCertificateBase(byte[] hash) {
        // The identity hash is taken over exactly 25 bytes.
        com.google.android.gms.common.internal.OooOOO0.checkArgument(hash.length == 25);
        this.bytesHash = Arrays.hashCode(hash);
    }

    /**
     * ISO-8859-1 maps each char from 0 to 255 to exactly one byte, and every Java platform must
     * support it, so the AssertionError is not expected to fire.
     */
    static protected byte[] stringToBytes(String bytes) {
        byte[] encoded;
        try {
            encoded = bytes.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return encoded;
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof o0000O)) {
            return false;
        }
        try {
            o0000O certData = (o0000O) o;
            // Hashes are compared first, so bytes are unwrapped and compared only when they match.
            if (certData.OooO0OO() != this.bytesHash) {
                return false;
            }
            ObjectWrapper wrapper = certData.OooO0Oo();
            if (wrapper == null) {
                return false;
            }
            byte[] certBytes = (byte[]) app.shared.core.dynamic.wrapper.ObjectWrapper.unwrap(wrapper);
            return Arrays.equals(getCertificateBytes(), certBytes);
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int OooO0OO() {
        return this.bytesHash;
    }

    @Override
    public final ObjectWrapper OooO0Oo() {
        return app.shared.core.dynamic.wrapper.ObjectWrapper.wrap(this.getCertificateBytes());
    }

    @Override
    public final int hashCode() {
        return this.bytesHash;
    }
}
