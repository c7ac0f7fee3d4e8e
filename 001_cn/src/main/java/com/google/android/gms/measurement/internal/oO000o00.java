/*
 * Serves measurement calls that arrive over a binder. Each public method first checks that the
 * calling uid may act for the named app package, either through Oooo directly or through Oooo0oo
 * when a zzq is given, and only then hands the work on. Writes are wrapped in runnables and passed
 * to Oooo0oO. Reads submit a callable to the OooO00o() scheduler and block on get(); on
 * interruption or failure they log and return an empty list, or null in one case. Two fields keep
 * the outcome of caller checks across calls, so the first caller shapes what later callers are
 * allowed.
 */
package com.google.android.gms.measurement.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class oO000o00 extends o0OoOoOo {
     /**
      * Every check and task reaches through this object for logging, scheduling, clocks and
      * storage; the constructor rejects null.
      */
     private final f0 OooO00o;
     /**
      * Package name bound to this instance by the first caller whose uid matches it. It starts
      * null; once set, Oooo compares later names against it with no further uid lookup.
      */
     private String OooO0OO;
     /**
      * Cached verdict on whether the calling uid skips the package match. It stays null until Oooo
      * runs with allowTrustedCaller set, and is then kept for the life of the instance, so later
      * callers reuse the first caller's verdict.
      */
     private Boolean OooO0O0;

    /**
     * Static accessor that lets code in the same package reach the private OooO00o field of a
     * given instance.
     */
    static f0 Oooo0OO(oO000o00 service) {
        return service.OooO00o;
    }

    /**
     * The second argument is not read.
     */
    public oO000o00(f0 provider, String ignored) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(provider);
        this.OooO00o = provider;
        this.OooO0OO = null;
    }

    @Override
    public final void OooOo0(zzaw event, zzq appInfo) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(event);
        // The zzq check runs before the task is built, so a rejected caller gets a
        // SecurityException and nothing is queued.
        Oooo0oo(appInfo, false);
        Oooo0oO(new oO0OoOO0(this, event, appInfo));
    }

    @Override
    public final void OooOoo(zzkw userAttribute, zzq appInfo) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(userAttribute);
        Oooo0oo(appInfo, false);
        Oooo0oO(new ooOOOOoo(this, userAttribute, appInfo));
    }

    @Override
    public final List OooO0oo(String appId, String firstFilter, String secondFilter, boolean includeAll) {
        // Passing true lets a uid that passed the cached OooO0O0 check read any appId named here.
        Oooo(appId, true);
        try {
            // get() blocks the binder thread until the callable has run; the returned list's size
            // presizes the output.
            List list = (List) this.OooO00o.OooO00o().OooOOoo(new oO0000Oo(this, appId, firstFilter, secondFilter)).get();
            ArrayList result = new ArrayList(list.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                j0 attribute = (j0) it.next();
                if (includeAll || !n0.OoooOOO(attribute.OooO0OO)) {
                    result.add(new zzkw(attribute));
                }
            }
            return result;
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0OO("Failed to get user properties as. appId", o0O0O0O.OooOoO(appId), e);
            return Collections.emptyList();
        }
    }

    @Override
    public final List OooOooo(String firstFilter, String secondFilter, boolean includeAll, zzq appInfo) {
        Oooo0oo(appInfo, false);
        // The app id comes from the zzq that Oooo0oo just checked, not from a separate argument.
        String appId = appInfo.OooOO0O;
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appId);
        try {
            List<j0> list = (List) this.OooO00o.OooO00o().OooOOoo(new oO0000O(this, appId, firstFilter, secondFilter)).get();
            ArrayList result = new ArrayList(list.size());
            for (j0 attribute : list) {
                if (includeAll || !n0.OoooOOO(attribute.OooO0OO)) {
                    result.add(new zzkw(attribute));
                }
            }
            return result;
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0OO("Failed to query user properties. appId", o0O0O0O.OooOoO(appInfo.OooOO0O), e);
            return Collections.emptyList();
        }
    }

    @Override
    public final void OooO(zzac conditionalUserProperty) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(conditionalUserProperty);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(conditionalUserProperty.OooOOO0_3);
        // The app id must be non-empty because it, not a zzq, is what Oooo checks here.
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(conditionalUserProperty.OooOO0O);
        Oooo(conditionalUserProperty.OooOO0O, true);
        Oooo0oO(new oO00000o(this, new zzac(conditionalUserProperty)));
    }

    @Override
    public final void Oooo00O(zzac conditionalUserProperty, zzq appInfo) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(conditionalUserProperty);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(conditionalUserProperty.OooOOO0_3);
        Oooo0oo(appInfo, false);
        // The task gets a new zzac built from the argument, and its OooOO0O is overwritten with
        // the checked app id, so whatever id the caller set is not used.
        zzac propertyCopy = new zzac(conditionalUserProperty);
        propertyCopy.OooOO0O = appInfo.OooOO0O;
        Oooo0oO(new oO00000(this, propertyCopy, appInfo));
    }

    @Override
    public final void OooOoO0(long value, String first, String second, String third) {
        // No caller check runs here; the task receives the strings in the order second, third,
        // first.
        Oooo0oO(new oO000Oo(this, second, third, first, value));
    }

    @Override
    public final List OooOOOo(String appId, String firstFilter, String secondFilter) {
        // Unlike the user-property reads, the list from the callable is returned as is, with no
        // filtering.
        Oooo(appId, true);
        try {
            return (List) this.OooO00o.OooO00o().OooOOoo(new oO000(this, appId, firstFilter, secondFilter)).get();
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to get conditional user properties as", e);
            return Collections.emptyList();
        }
    }

    @Override
    public final List OooOo0o(String firstFilter, String secondFilter, zzq appInfo) {
        Oooo0oo(appInfo, false);
        String appId = appInfo.OooOO0O;
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appId);
        try {
            return (List) this.OooO00o.OooO00o().OooOOoo(new oO0000o0(this, appId, firstFilter, secondFilter)).get();
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to get conditional user properties", e);
            return Collections.emptyList();
        }
    }

    @Override
    public final List OooOO0O(zzq appInfo, boolean includeAll) {
        Oooo0oo(appInfo, false);
        String appId = appInfo.OooOO0O;
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appId);
        try {
            List<j0> list = (List) this.OooO00o.OooO00o().OooOOoo(new oO0OOo0o(this, appId)).get();
            ArrayList result = new ArrayList(list.size());
            for (j0 attribute : list) {
                if (includeAll || !n0.OoooOOO(attribute.OooO0OO)) {
                    result.add(new zzkw(attribute));
                }
            }
            return result;
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0OO("Failed to get user properties. appId", o0O0O0O.OooOoO(appInfo.OooOO0O), e);
            return null;
        }
    }

    @Override
    public final void OooO0o(Bundle bundle, zzq appInfo) {
        Oooo0oo(appInfo, false);
        String appId = appInfo.OooOO0O;
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appId);
        // Serializes the bundle and stores it as the app's default event parameters
        Oooo0oO(() -> {
            // Both calls run on the store before its database is touched.
            Oooo000 store = this.OooO00o.o000oOoO();
            store.OooO0oo();
            store.OooO();
            // The bundle is wrapped in an event named "dep" with zero timestamps, and the
            // serialized bytes of that event are what gets stored.
            o00Oo0 event = new o00Oo0(store.OooO00o, "", appId, "dep", 0L, 0L, bundle);
            byte[] data = store.OooO0O0.OooooOo().OooOoo0(event).OooO();
            store.OooO00o.OooO0O0().OooOo0O().OooO0OO("Saving default event parameters, appId, data size",
                    store.OooO00o.OooOooO().OooO0Oo(appId), data.length);
            ContentValues values = new ContentValues();
            values.put("app_id", appId);
            values.put("parameters", data);
            try {
                // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that conflicts
                // with an existing one replaces it. A -1 return is only logged.
                if (store.Oooo().insertWithOnConflict("default_event_params", null, values, 5) == -1L) {
                    store.OooO00o.OooO0O0().OooOOo()
                            .OooO0O0("Failed to insert default event parameters (got -1). appId", o0O0O0O.OooOoO(appId));
                }
            } catch (SQLiteException e) {
                store.OooO00o.OooO0O0().OooOOo()
                        .OooO0OO("Error storing default event parameters. appId", o0O0O0O.OooOoO(appId), e);
            }
        });
    }

    @Override
    public final void Oooo000(zzq appInfo) {
        // The check uses allowTrustedCaller false, so even a uid that passed the OooO0O0 check
        // must match the package here.
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appInfo.OooOO0O);
        Oooo(appInfo.OooOO0O, false);
        Oooo0oO(new oO000O0(this, appInfo));
    }

    @Override
    public final void OooO0o0(zzq appInfo) {
        Oooo0oo(appInfo, false);
        Oooo0oO(new oO0Ooooo(this, appInfo));
    }

    @Override
    public final void OooOoo0(zzaw event, String appId, String ignored) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(event);
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appId);
        Oooo(appId, true);
        Oooo0oO(new oO0Oo0oo(this, event, appId));
    }

    @Override
    public final byte[] OooOO0o(zzaw event, String appId) {
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appId);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(event);
        Oooo(appId, true);
        this.OooO00o.OooO0O0().OooOOo0().OooO0O0("Log and bundle. event", this.OooO00o.OoooOOO().OooO0Oo(event.OooOO0O));
        // The clock is divided by 1,000,000 for time_ms, so it reads nanoseconds. For example,
        // 5,000,000,000 becomes a start of 5,000 ms.
        long startMs = this.OooO00o.OooO0OO().OooO0OO() / 1000000L;
        try {
            // This is submitted with OooOo00 rather than OooOOoo, and blocks until the bytes are
            // ready.
            byte[] data = (byte[]) this.OooO00o.OooO00o().OooOo00(new oO000OOo(this, event, appId)).get();
            // A null result becomes an empty array, so callers see null only when the callable
            // failed.
            if (data == null) {
                this.OooO00o.OooO0O0().OooOOo().OooO0O0("Log and bundle returned null. appId", o0O0O0O.OooOoO(appId));
                data = new byte[0];
            }
            long endNs = this.OooO00o.OooO0OO().OooO0OO();
            // Elapsed time is the end value divided by 1,000,000, minus the start. For example, a
            // start of 5,000 ms and an end of 5,012,000,000 give 12 ms.
            this.OooO00o.OooO0O0().OooOOo0().OooO0Oo("Log and bundle processed. event, size, time_ms", this.OooO00o.OoooOOO().OooO0Oo(event.OooOO0O), data.length, (endNs / 1000000L) - startMs);
            return data;
        } catch (InterruptedException | ExecutionException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0Oo("Failed to log and bundle. appId, event, error", o0O0O0O.OooOoO(appId), this.OooO00o.OoooOOO().OooO0Oo(event.OooOO0O), e);
            return null;
        }
    }

    @Override
    public final void OooOo0O(zzq appInfo) {
        Oooo0oo(appInfo, false);
        Oooo0oO(new oO000Oo0(this, appInfo));
    }

    @Override
    public final String OooOOO(zzq appInfo) {
        Oooo0oo(appInfo, false);
        // The result is returned right after the checks, with no task queued.
        return this.OooO00o.OoooooO(appInfo);
    }

    @Override
    public final void OooOooO(zzq appInfo) {
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appInfo.OooOO0O);
        // This path skips Oooo0oo, so only these two fields are checked, and no package check
        // runs.
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appInfo.Oooo000);
        Runnable runnable = new oO0o0o(this, appInfo);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(runnable);
        // Runs inline when OooOoo() is true; otherwise the task goes to OooOoOO, not the OooOoO
        // that Oooo0oO uses.
        if (this.OooO00o.OooO00o().OooOoo()) {
            runnable.run();
        } else {
            this.OooO00o.OooO00o().OooOoOO(runnable);
        }
    }

    // Verifies that the binder caller may act for the given package; trusted Google callers pass when allowed
    private final void Oooo(String packageName, boolean allowTrustedCaller) {
        boolean trusted;
        boolean matches;
        // A null or empty name is logged and rejected before any uid lookup.
        if (TextUtils.isEmpty(packageName)) {
            this.OooO00o.OooO0O0().OooOOo().OooO00o("Measurement Service called without app package");
            throw new SecurityException("Measurement Service called without app package");
        }
        try {
            if (allowTrustedCaller) {
                // The bypass verdict is computed once per instance, from the calling uid of that
                // first call only.
                if (this.OooO0O0 == null) {
                    // When the bound name equals this string, both uid checks are skipped and the
                    // verdict becomes true below.
                    if (!"com.google.android.gms".equals(this.OooO0OO)) {
                        if (com.google.android.gms.common.util.Oooo0.OooO00o(this.OooO00o.OooO0o(), Binder.getCallingUid())) {
                            this.OooO0O0 = true;
                        } else if (!com.google.android.gms.common.OooOO0_2.OooO00o(this.OooO00o.OooO0o()).OooO0OO(Binder.getCallingUid())) {
                            trusted = false;
                            this.OooO0O0 = trusted;
                        }
                    }
                    if (this.OooO0O0 == null) {
                        trusted = true;
                        this.OooO0O0 = trusted;
                    }
                }
                // A true verdict returns without comparing package names at all.
                if (this.OooO0O0) {
                    return;
                }
            }
            // The first caller whose uid matches packageName binds it; later calls compare the
            // name only.
            if (this.OooO0OO == null) {
                Context context = this.OooO00o.OooO0o();
                boolean uidMatchingPackage = com.google.android.gms.common.OooO_2.OooO0o(context, Binder.getCallingUid(), packageName);
                if (uidMatchingPackage) {
                    this.OooO0OO = packageName;
                }
                matches = uidMatchingPackage;
            } else {
                matches = packageName.equals(this.OooO0OO);
            }
            if (matches) {
                return;
            }
            // A mismatch throws here; the catch below logs and rethrows, so the SecurityException
            // still reaches the binder caller.
            throw new SecurityException(String.format("Unknown calling package name '%s'.", packageName));
        } catch (SecurityException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0O0("Measurement Service called with invalid calling package. appId", o0O0O0O.OooOoO(packageName));
            throw e;
        }
    }

    /**
     * After the package check, the zzq fields OooOO0o and OooOoOO go to Oooooo0().Oooo0o0, so
     * every zzq-based call does that step before its task is queued.
     */
    private final void Oooo0oo(zzq appInfo, boolean unusedFlag) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(appInfo);
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(appInfo.OooOO0O);
        Oooo(appInfo.OooOO0O, false);
        this.OooO00o.Oooooo0().Oooo0o0(appInfo.OooOO0o, appInfo.OooOoOO);
    }

    private final void Oooo0(zzaw event, zzq appInfo) {
        // OooO0o0 runs before OooOO0 hands over the event; every path of Oooo0o0 ends in this
        // method.
        this.OooO00o.OooO0o0();
        this.OooO00o.OooOO0(event, appInfo);
    }

    /**
     * Renames a "_cmp" event to "_cmpx" when its parameters are non-empty and "_cis" is "referrer
     * broadcast" or "referrer API", keeping the other fields. Any other event, including a "_cmp"
     * with null or empty parameters, comes back unchanged.
     */
    final zzaw Oooo0O0(zzaw event, zzq appInfo) {
        if ("_cmp".equals(event.OooOO0O)) {
            zzau params = event.OooOO0o;
            if (!(params == null || params.Oooo00O() == 0)) {
                String cisValue = event.OooOO0o.Oooo0o("_cis");
                if ("referrer broadcast".equals(cisValue) || "referrer API".equals(cisValue)) {
                    this.OooO00o.OooO0O0().OooOo0().OooO0O0("Event has been filtered ", event.toString());
                    return new zzaw("_cmpx", event.OooOO0o, event.OooOOO0_3, event.OooOOO);
                }
            }
        }
        return event;
    }

    /**
     * When OoooOoO().OooOoo reports an EES setup for the app, the per-app object from its OooOO0
     * cache may rewrite the event first. If that object is absent, throws o00O0OO, or returns
     * false from OooO0o0, the original event goes to Oooo0 unchanged.
     */
    final void Oooo0o0(zzaw event, zzq appInfo) {
        if (!this.OooO00o.OoooOoO().OooOoo(appInfo.OooOO0O)) {
            Oooo0(event, appInfo);
            return;
        }
        this.OooO00o.OooO0O0().OooOo0O().OooO0O0("EES config found for", appInfo.OooOO0O);
        o0OOO0 configs = this.OooO00o.OoooOoO();
        String appId = appInfo.OooOO0O;
        com.google.android.gms.internal.measurement.o000OO00 ees = TextUtils.isEmpty(appId) ? null
                : (com.google.android.gms.internal.measurement.o000OO00) configs.OooOO0.OooO0o(appId);
        if (ees != null) {
            boolean applied = false;
            try {
                Map map = this.OooO00o.OooooOo().Oooo0(event.OooOO0o.Oooo0(), true);
                // The name passed in is oO00O0oO.OooO00o's mapping of the event name, or the raw
                // name when there is no mapping.
                String mapName = oO00O0oO.OooO00o(event.OooOO0O);
                if (mapName == null) {
                    mapName = event.OooOO0O;
                }
                applied = ees.OooO0o0(new com.google.android.gms.internal.measurement.OooO0O0_2(mapName, event.OooOOO, map));
            } catch (com.google.android.gms.internal.measurement.o00O0OO unused) {
                this.OooO00o.OooO0O0().OooOOo().OooO0OO("EES error. appId, eventName", appInfo.OooOO0o, event.OooOO0O);
            }
            if (!applied) {
                this.OooO00o.OooO0O0().OooOo0O().OooO0O0("EES was not applied to event", event.OooOO0O);
                Oooo0(event, appInfo);
                return;
            }
            // An edited event replaces the original; otherwise the original is sent.
            if (ees.OooO0oO()) {
                this.OooO00o.OooO0O0().OooOo0O().OooO0O0("EES edited event", event.OooOO0O);
                Oooo0(this.OooO00o.OooooOo().OooOoOO(ees.OooO00o().OooO0O0()), appInfo);
            } else {
                Oooo0(event, appInfo);
            }
            // Created events are sent after the main one, each rebuilt through OooooOo().OooOoOO.
            if (ees.OooO0o()) {
                for (com.google.android.gms.internal.measurement.OooO0O0_2 created : (List<com.google.android.gms.internal.measurement.OooO0O0_2>) ees.OooO00o().OooO0OO()) {
                    this.OooO00o.OooO0O0().OooOo0O().OooO0O0("EES logging created event", created.OooO0Oo());
                    Oooo0(this.OooO00o.OooooOo().OooOoOO(created), appInfo);
                }
            }
            return;
        }
        this.OooO00o.OooO0O0().OooOo0O().OooO0O0("EES not loaded for", appInfo.OooOO0O);
        Oooo0(event, appInfo);
    }

    /**
     * Runs the task on the calling thread when OooOoo() is true; otherwise it queues the task with
     * OooOoO and returns without waiting.
     */
    final void Oooo0oO(Runnable runnable) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(runnable);
        if (this.OooO00o.OooO00o().OooOoo()) {
            runnable.run();
        } else {
            this.OooO00o.OooO00o().OooOoO(runnable);
        }
    }

}
