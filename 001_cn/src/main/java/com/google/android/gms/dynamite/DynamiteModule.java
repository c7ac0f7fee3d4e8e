package com.google.android.gms.dynamite;

import android.content.Context;

/**
 * The contracts by which a module version is chosen: a policy (OooO0O0_2) weighs the versions that
 * a source (OooO0O0_2.OooO00o_2) reports and returns its choice (OooO0O0_2.OooO0O0_3).
 */
public final class DynamiteModule {
    private DynamiteModule() {
    }

    /**
     * Thrown where a module can't be chosen or loaded.
     */
    public static class OooO00o_2 extends Exception {
        public OooO00o_2(String message) {
            super(message);
        }

        public OooO00o_2(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public interface OooO0O0_2 {
        OooO0O0_3 OooO00o(Context context, String name, OooO00o_2 source) throws DynamiteModule.OooO00o_2;

        /**
         * Where the versions of a module come from: OooO00o the remote one (true asks it to
         * look again), OooO0O0 the local one; 0 means none.
         */
        interface OooO00o_2 {
            int OooO00o(Context context, String name, boolean canOverride) throws DynamiteModule.OooO00o_2;

            int OooO0O0(Context context, String name);
        }

        /**
         * A policy's choice: the local version (OooO00o), the remote one (OooO0O0) and which one
         * to use (OooO0OO: -1 local, 1 remote, 0 neither).
         */
        class OooO0O0_3 {
            public int OooO00o = 0;
            public int OooO0O0 = 0;
            public int OooO0OO = 0;
        }
    }
}
