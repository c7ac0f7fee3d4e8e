package com.google.android.gms.common.util;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.Nullable;

public final class OooOOOO {
    private OooOOOO() {
    }

    /**
     * Closes the stream if there is one; a failure to close is dropped, the read is already done.
     */
    public static void OooO00o(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
