/*
 * Forwards each call unchanged to the o0O0000O passed to the constructor: an event with a name,
 * parameter name and Bundle, a listener registration, and a boolean setting; the nested listener
 * type adds nothing to oO00OOo0.
 */
package com.google.android.gms.measurement.OooO00o;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.o0O0000O;
import com.google.android.gms.measurement.internal.oO00OOo0;

public class OooO00o_2 {
    private final o0O0000O OooO00o;

    public OooO00o_2(o0O0000O service) {
        this.OooO00o = service;
    }

    public void OooO00o(String eventName, String paramName, Bundle value) {
        this.OooO00o.Oooo000(eventName, paramName, value);
    }

    public void OooO0O0(OooO00o_3 listener) {
        this.OooO00o.OooO0O0(listener);
    }

    public final void OooO0OO(boolean enabled) {
        this.OooO00o.OooO0o0(enabled);
    }

    public interface OooO00o_3 extends oO00OOo0 {
    }
}
