/*
 * Runnable that retries fetching the Deferred Deep Link. If the stored flag says the link is not
 * yet retrieved, it increments a stored attempt counter and either starts another attempt or, once
 * the limit is reached, logs a permanent failure. In that case it also sets the flag, so later
 * runs only log that the link is already retrieved.
 */
package com.google.android.gms.measurement.internal;

public final class oO0OOO00 implements Runnable {
    public final oO0OO00 OooOO0O;

    public oO0OOO00(oO0OO00 fetcher) {
        this.OooOO0O = fetcher;
    }

    @Override
    public final void run() {
        oO0O0OoO fetcher = this.OooOO0O;
        fetcher.OooO0oo();
        // If we have not yet retrieved the deeplink we retry
        if (!fetcher.OooO00o.Oooo000().OooOOoo.OooO0O0()) {
            long retries = fetcher.OooO00o.Oooo000().OooOo00.OooO00o();
            fetcher.OooO00o.Oooo000().OooOo00.OooO0O0(retries + 1);
            fetcher.OooO00o.OooOoO();
            
            // retries is the count read before the increment. Runs that read 0 through 4 retry,
            // which gives five attempts, and the run that reads 5 gives up.
            if (retries < 5) {
                fetcher.OooO00o.OooOO0();
            } else {
                fetcher.OooO00o.OooO0O0().OooOo0o().OooO00o("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
                fetcher.OooO00o.Oooo000().OooOOoo.OooO00o(true);
            }
        } else {
            fetcher.OooO00o.OooO0O0().OooOOo0().OooO00o("Deferred Deep Link already retrieved. Not fetching again.");
        }
    }
}
