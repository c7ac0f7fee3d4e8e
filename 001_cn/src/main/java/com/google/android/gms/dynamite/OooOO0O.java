/*
 * Chooses between a local and a remote copy of a named module. It asks the source for the local
 * version, then for the remote version, and records a choice on the result: -1 for local, 1 for
 * remote, 0 when neither exists.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

final class OooOO0O implements DynamiteModule.OooO0O0_2 {
    @Override
    public final DynamiteModule.OooO0O0_2.OooO0O0_3 OooO00o(Context context, String name, DynamiteModule.OooO0O0_2.OooO00o_2 source) throws DynamiteModule.OooO00o_2 {
        int selection;
        DynamiteModule.OooO0O0_2.OooO0O0_3 selectionResult = new DynamiteModule.OooO0O0_2.OooO0O0_3();
        int localVersion = source.OooO0O0(context, name);
        selectionResult.OooO00o = localVersion;
        if (localVersion != 0) {
            // The boolean passed with the remote query is true only when no local version was
            // found.
            selectionResult.OooO0O0 = source.OooO00o(context, name, false);
        } else {
            selectionResult.OooO0O0 = source.OooO00o(context, name, true);
        }
        int localVersion2 = selectionResult.OooO00o;
        if (localVersion2 != 0 || selectionResult.OooO0O0 != 0) {
            // A missing local version counts as 0 against the remote one.
            if (localVersion2 != 0) {
                selection = localVersion2;
            } else {
                selection = 0;
            }
            // Ties go to the local copy. Local 3 against remote 3 gives -1, and local 0 against
            // remote 2 gives 1.
            if (selection >= selectionResult.OooO0O0) {
                selectionResult.OooO0OO = -1;
            } else {
                selectionResult.OooO0OO = 1;
            }
        } else {
            // Both versions are 0 here, so no copy is chosen.
            selectionResult.OooO0OO = 0;
        }
        return selectionResult;
    }
}
