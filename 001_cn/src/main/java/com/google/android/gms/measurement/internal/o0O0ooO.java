/*
 * Single shared instance of o0O0o; its method reads the static o0O000.OooO0O0 and returns
 * j4.OooO0OO().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.j4;

public final class o0O0ooO implements o0O0o {
	public static final o0O0ooO OooO00o = new o0O0ooO();

	private o0O0ooO() {
	}

	@Override
	public final Object OooO00o() {
		o0O0000O ignored = o0O000.OooO0O0;
		return j4.OooO0OO();
	}
}
