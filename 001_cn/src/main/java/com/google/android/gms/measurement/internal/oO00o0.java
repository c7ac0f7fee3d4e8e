/*
 * Keeps one mutable record for the package name fixed at construction, holding strings, longs,
 * booleans, a Boolean and a list, each with its own getter and setter. Each setter compares the
 * incoming value with the stored one and ORs any difference into OooOoo, so the flag builds up
 * across calls until OooO0Oo() resets it, and Oooo0OO() reports it. Every method, like the
 * constructor, first makes the same OooO00o().OooO0oo() call on the engine. OooO0o0 advances a
 * counter that wraps back to 0, and Ooooo0o returns a value and then clears it.
 */
package com.google.android.gms.measurement.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class oO00o0 {
    /**
     * Engine given to the constructor; every method makes its first call through it.
     */
    private final ooo0Oo0 OooO00o;
    /**
     * Package name, checked to be non-empty. No setter writes it, and OooO0o0 puts it in its
     * overflow message.
     */
    private final String OooO0O0;
    private String OooO0OO;
    private String OooO0o0;
    private long OooO;
    /**
     * Counter written only by OooO0o0 and OooOoo0, starting from the default 0. Both paths keep it
     * at zero or above.
     */
    private long OooO0oO;
    private long OooO0oo;
    private boolean OooOOOO;
    private String OooOO0o;
    private long OooOOO0_3;
    private long OooOoOO;
    private long OooOOoo;
    private long OooOo0o;
    private long OooOo0O;
    private long OooOOO;
    private long OooOooO;
    private long OooOO0O;
    private String OooOo0;
    private Boolean OooOOo;
    private String OooO0Oo;
    private String OooOO0;
    private long OooOoO;
    private long OooOoO0;
    private long OooOo;
    private String OooO0o;
    private long OooOooo;
    private boolean OooOOOo;
    /**
     * Either null or a private ArrayList copy made by Oooo00O.
     */
    private List OooOo00;
    private String OooOOo0;
    // Set whenever a stored value changes; cleared by OooO0Oo().
    private boolean OooOoo;
    private String OooOoo0;

    /**
     * Rejects a null engine or an empty package name before any field is set. All other fields
     * start at Java defaults (null, 0, false), so a new record reports no change until a setter
     * finds a difference.
     */
    oO00o0(ooo0Oo0 engine, String packageName) {
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(engine);
        com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(packageName);
        this.OooO00o = engine;
        this.OooO0O0 = packageName;
        engine.OooO00o().OooO0oo();
    }

    public final void OooO(String appVersion) {
        this.OooO00o.OooO00o().OooO0oo();
        // Because of |=, a later write that matches the stored value cannot clear a pending
        // change; only OooO0Oo() resets the flag. Every setter below follows the same pattern.
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOO0o, appVersion);
        this.OooOO0o = appVersion;
    }

    /**
     * Returns the field written by Oooo000.
     */
    public final String OooO00o() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0o0;
    }

    /**
     * Returns the field written by Oooo00o.
     */
    public final String OooO0O0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOo0;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes the
     * record without setting OooOoo.
     */
    public final List OooO0OO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOo00;
    }

    /**
     * Resets only the change flag; stored values stay as they are.
     */
    public final void OooO0Oo() {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo = false;
    }

    public final void OooO0o(String adWordsAttribution) {
        this.OooO00o.OooO00o().OooO0oo();
        // Empty strings become null before the comparison and the store, so Ooooo00 never returns
        // an empty string.
        adWordsAttribution = true == TextUtils.isEmpty(adWordsAttribution) ? null : adWordsAttribution;
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOOo0, adWordsAttribution);
        this.OooOOo0 = adWordsAttribution;
    }

    public final void OooO0o0() {
        this.OooO00o.OooO00o().OooO0oo();
        // Example: a counter of 41 becomes 42. A counter of 2147483647 would become 2147483648,
        // which is past the int range, so the overflow is reported and the counter restarts at 0.
        long next = this.OooO0oO + 1;
        // Wraps back to zero once the index no longer fits in an int.
        if (next > 2147483647L) {
            this.OooO00o.OooO0O0().OooOo0o().OooO0O0("Bundle index overflow. appId", o0O0O0O.OooOoO(this.OooO0O0));
            next = 0;
        }
        // Set without a comparison because the new value always differs from the old one: it is
        // either old + 1, or 0 when the old value was at least 2147483647.
        this.OooOoo = true;
        this.OooO0oO = next;
    }

    public final void OooO0oO(boolean debugMode) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOOOo != debugMode);
        this.OooOOOo = debugMode;
    }

    public final void OooO0oo(String appId) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooO0OO, appId);
        this.OooO0OO = appId;
    }

    public final void OooOO0(String firebaseInstanceIdValue) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOO0, firebaseInstanceIdValue);
        this.OooOO0 = firebaseInstanceIdValue;
    }

    public final void OooOO0O(long lastEventIndex) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOO0O != lastEventIndex);
        this.OooOO0O = lastEventIndex;
    }

    public final void OooOO0o(long sessionIndex) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOooO != sessionIndex);
        this.OooOooO = sessionIndex;
    }

    public final void OooOOO(long installTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOoO != installTime);
        this.OooOoO = installTime;
    }

    public final void OooOOO0(long dayStartTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOoO0 != dayStartTime);
        this.OooOoO0 = dayStartTime;
    }

    public final void OooOOOO(long lastEventTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOo != lastEventTime);
        this.OooOo = lastEventTime;
    }

    public final void OooOOOo(long backgroundTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOo0o != backgroundTime);
        this.OooOo0o = backgroundTime;
    }

    public final void OooOOo(long eventCount) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOo0O != eventCount);
        this.OooOo0O = eventCount;
    }

    public final void OooOOo0(long sessionCount) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOoOO != sessionCount);
        this.OooOoOO = sessionCount;
    }

    public final void OooOOoo(long uploadTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOOO != uploadTime);
        this.OooOOO = uploadTime;
    }

    public final void OooOo(long firstEventTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOOO0_3 != firstEventTime);
        this.OooOOO0_3 = firstEventTime;
    }

    public final void OooOo0(long lastBundleTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOooo != lastBundleTime);
        this.OooOooo = lastBundleTime;
    }

    public final void OooOo00(long sessionStartTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOOoo != sessionStartTime);
        this.OooOOoo = sessionStartTime;
    }

    public final void OooOo0O(String gmpAppIdValue) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooO0o, gmpAppIdValue);
        this.OooO0o = gmpAppIdValue;
    }

    public final void OooOo0o(String appInstanceId) {
        this.OooO00o.OooO00o().OooO0oo();
        // As in OooO0o, empty becomes null, so OoooooO returns null rather than an empty string.
        appInstanceId = true == TextUtils.isEmpty(appInstanceId) ? null : appInstanceId;
        this.OooOoo |= !oO000O0O.OooO00o(this.OooO0Oo, appInstanceId);
        this.OooO0Oo = appInstanceId;
    }

    public final void OooOoO(long creationTime) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooO != creationTime);
        this.OooO = creationTime;
    }

    public final void OooOoO0(String deepLinkUrl) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOoo0, deepLinkUrl);
        this.OooOoo0 = deepLinkUrl;
    }

    public final long OooOoOO() {
        this.OooO00o.OooO00o().OooO0oo();
        return 0;
    }

    public final void OooOoo(long bundleCount) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooO0oo != bundleCount);
        this.OooO0oo = bundleCount;
    }

    public final void OooOoo0(long bundleIndex) {
        // The argument check runs before the engine call, so checkArgument turns away a negative
        // value before the engine or the record is touched.
        com.google.android.gms.common.internal.OooOOO0.checkArgument(bundleIndex >= 0);
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooO0oO != bundleIndex);
        this.OooO0oO = bundleIndex;
    }

    public final void OooOooO(boolean collectionEnabled) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= (this.OooOOOO != collectionEnabled);
        this.OooOOOO = collectionEnabled;
    }

    public final void OooOooo(Boolean consent) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOOo, consent);
        this.OooOOo = consent;
    }

    public final long Oooo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOo;
    }
    
    public final boolean Oooo0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOOo;
    }

    /**
     * Unlike the other setters, this one assigns only when the comparison finds a difference. It
     * stores a new ArrayList copy, so later edits to the caller's list do not reach the record,
     * and a null argument stays null.
     */
    public final void Oooo00O(List events) {
        this.OooO00o.OooO00o().OooO0oo();
        if (!oO000O0O.OooO00o(this.OooOo00, events)) {
            this.OooOoo = true;
            this.OooOo00 = events != null ? new ArrayList<>(events) : null;
        }
    }

    public final void Oooo00o(String firebaseInstanceId) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooOo0, firebaseInstanceId);
        this.OooOo0 = firebaseInstanceId;
    }

    public final void Oooo000(String gmpAppId) {
        this.OooO00o.OooO00o().OooO0oo();
        this.OooOoo |= !oO000O0O.OooO00o(this.OooO0o0, gmpAppId);
        this.OooO0o0 = gmpAppId;
    }

    /**
     * True when a write has changed a value since construction or since the last OooO0Oo().
     */
    public final boolean Oooo0OO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOoo;
    }

    public final boolean Oooo0O0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOOO;
    }

    public final long Oooo0o() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOooO;
    }

    public final long Oooo0o0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOO0O;
    }

    public final long Oooo0oO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOoO0;
    }

    public final long Oooo0oo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOoO;
    }

    public final long OoooO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOO;
    }

    public final long OoooO0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOoOO;
    }

    public final long OoooO00() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOo0o;
    }

    public final long OoooO0O() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOo0O;
    }

    public final long OoooOO0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOoo;
    }

    public final long OoooOOO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOO0_3;
    }

    public final long OoooOOo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO;
    }

    public final long OoooOo0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0oO;
    }

    public final long OoooOoO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0oo;
    }

    public final Boolean OoooOoo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOo;
    }

    public final String Ooooo00() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOOo0;
    }

    // Returns the stored value and clears it.
    public final String Ooooo0o() {
        this.OooO00o.OooO00o().OooO0oo();
        // The value is read before OooOoO0(null) runs. Clearing through that setter means the
        // change flag is set whenever the comparison finds the old value different from null.
        String tmp = this.OooOoo0;
        this.OooOoO0(null);
        return tmp;
    }

    public final String OooooO0() {
        this.OooO00o.OooO00o().OooO0oo();
        // Returns the package name given to the constructor.
        return this.OooO0O0;
    }

    public final String OooooOO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0OO;
    }

    public final String OooooOo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOO0o;
    }

    /**
     * Returns the field written by OooOo0O.
     */
    public final String Oooooo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0o;
    }

    /**
     * Returns the field written by OooOO0.
     */
    public final String Oooooo0() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOO0;
    }

    public final String OoooooO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooO0Oo;
    }

    public final String Ooooooo() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOoo0;
    }

    public final long o000oOoO() {
        this.OooO00o.OooO00o().OooO0oo();
        return this.OooOooo;
    }
}
