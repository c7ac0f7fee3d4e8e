/*
 * Runnable that calls OooOo0o on the object from oO000o00.Oooo0OO, passing the stored key together
 * with either null or a new oOO0000 entry.
 */
package com.google.android.gms.measurement.internal;

final class oO000Oo implements Runnable {
   final oO000o00 OooOOOO;
   final String OooOO0O;
   final String OooOO0o;
   final String OooOOO0;
   final long OooOOO;

   oO000Oo(oO000o00 service, String value, String key, String name, long timestamp) {
      this.OooOOOO = service;
      this.OooOO0O = value;
      this.OooOO0o = key;
      this.OooOOO0 = name;
      this.OooOOO = timestamp;
   }

   @Override
   public final void run() {
      String value = this.OooOO0O;
      // A null value sends null in place of an entry; any other value is wrapped with the name and
      // timestamp, so value "a" gives oOO0000(name, "a", timestamp).
      if (value == null) {
         oO000o00.Oooo0OO(this.OooOOOO).OooOo0o(this.OooOO0o, null);
      } else {
         oOO0000 entry = new oOO0000(this.OooOOO0, value, this.OooOOO);
         oO000o00.Oooo0OO(this.OooOOOO).OooOo0o(this.OooOO0o, entry);
      }
   }
}
