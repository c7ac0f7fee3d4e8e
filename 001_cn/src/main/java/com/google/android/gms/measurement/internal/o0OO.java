/*
 * Adapts q4 logging calls onto the owner's loggers. The numeric level and two flags choose one
 * logger from OooO00o.OooO00o.OooO0O0(), and the argument list size picks which overload receives
 * the format string.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.q4;

import java.util.List;

final class o0OO implements q4 {

    /**
     * Owner whose OooO00o field supplies, through OooO0O0(), every logger used below.
     */
    final o0OOO0 OooO00o;

    o0OO(o0OOO0 owner) {
        this.OooO00o = owner;
    }

    @Override
    public final void OooO00o(int level, String format, List args, boolean flag, boolean altFlag) {
        o0O00o00 levelLogger;
        // Pick the logger for the given level and flags
        switch (level - 1) {
            case 0:
                levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOOo0();
                break;
            case 1:
                if (flag) {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOo00();
                    break;
                } else if (!altFlag) {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOOoo();
                    break;
                } else {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOOo();
                    break;
                }
            // Level 3 and any level outside 1 to 5 share this logger, so an unexpected level is
            // still logged rather than dropped.
            case 2:
            default:
                levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOo0();
                break;
            case 3:
                levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOo0O();
                break;
            // Level 5 uses the same flag order as level 2: flag first, then altFlag.
            case 4:
                if (flag) {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOoO0();
                    break;
                } else if (!altFlag) {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOo();
                    break;
                } else {
                    levelLogger = this.OooO00o.OooO00o.OooO0O0().OooOo0o();
                    break;
                }
        }
        // Log with as many arguments as were given, up to three
        int size = args.size();
        // An empty list, or one with four or more entries, logs the bare format, so any arguments
        // in it are not passed on.
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    levelLogger.OooO00o(format);
                } else {
                    levelLogger.OooO0Oo(format, args.get(0), args.get(1), args.get(2));
                }
            } else {
                levelLogger.OooO0OO(format, args.get(0), args.get(1));
            }
        } else {
            levelLogger.OooO0O0(format, args.get(0));
        }
    }
}
