/*
 * Flag whose stored string is parsed as a double. The fourth constructor argument is ignored and
 * true is passed to the base in its place.
 */
package com.google.android.gms.internal.measurement;

import android.util.Log;

import javax.annotation.Nullable;

final class oO0 extends oO0O00oO {
   oO0(oO0O000o factory, String name, Double defaultValue, boolean value) {
      super(factory, name, defaultValue, true, null);
   }

   @Override
   @Nullable
   final Object OooO00o(Object value) {
      Double doubleValue;
      // A string that does not parse is logged with the flag's name and yields null; for example,
      // "1.5" gives 1.5 and "abc" gives null.
      try {
         doubleValue = Double.parseDouble((String)value);
      } catch (NumberFormatException e) {
         Log.e("PhenotypeFlag", "Invalid double value for " + super.OooO0OO() + ": " + (String)value);
         doubleValue = null;
      }

      return doubleValue;
   }
}
