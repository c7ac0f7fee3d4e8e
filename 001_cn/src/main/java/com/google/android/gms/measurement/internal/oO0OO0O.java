/*
 * Interface whose methods take app id, origin or name strings. They return int, long, raw List,
 * raw Map or String results, and several accept a Bundle, such as the two taking an id, an origin
 * name and a Bundle.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface oO0OO0O {
  int OooO00o(String appId);

  long OooO0O0();

  List OooO0OO(String appId, String origin);

  Map OooO0Oo(String origin, String name, boolean includeInternal);

  void OooO(String origin);

  void OooO0oo(String id, String originName, Bundle bundle);

  void OooO0o0(Bundle bundle);

  void OooOO0o(String id, String originName, Bundle bundle);

  String OooO0o();

  String OooO0oO();

  String OooOO0();

  String OooOO0O();

  void OooOOO0(String value);
}
