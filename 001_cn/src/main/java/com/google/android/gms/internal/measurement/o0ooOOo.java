/*
 * Value object for an undefined value. It converts to NaN as a number, to the text undefined, and
 * to false. OooO0Oo hands back the shared o00O0O.OooO0OO constant.
 */
package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;

public final class o0ooOOo implements o00O0O {
   @Override
   public final Iterator OooO() {
      // There is no iterator, so this returns null rather than an empty one.
      return null;
   }

   @Override
   public final Double OooO0o() {
      return Double.NaN;
   }

   @Override
   public final String OooO0oO() {
      return "undefined";
   }

   @Override
   public final Boolean OooO0oo() {
      return Boolean.FALSE;
   }

   @Override
   public final o00O0O OooO0Oo() {
      return o00O0O.OooO0OO;
   }

   @Override
   public final o00O0O OooOOOo(String methodName, o0OOOO00 context, List arguments) {
      // Every method call fails; for example, a call to push throws with the message "Undefined
      // has no function push".
      throw new IllegalStateException(String.format("Undefined has no function %s", methodName));
   }

   @Override
   public final boolean equals(Object object) {
      if (object == this) {
         return true;
      } else {
         // Any two o0ooOOo objects are equal, because the type has no fields.
         return object instanceof o0ooOOo;
      }
   }
}
