/*
 * Holds, for each OooOOO0 storage type, granted (true), denied (false) or unset (null) in a
 * private map that only the constructors write. Instances are built from a Bundle of
 * "granted"/"denied" strings, from the compact form that OooO0oo writes and OooO0O0 parses, or
 * from a map. OooO0OO merges two instances by AND, with null yielding to the other side. OooO0Oo
 * keeps its own non-null values and fills gaps from the other. Equality and hashing go through the
 * 0/1/2 codes of OooOOO0(Boolean).
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;

public final class OooOOO {
   /**
    * Shared instance with both types unset, returned by OooO00o for a null bundle.
    */
   public static final OooOOO OooO0O0;
   private final EnumMap<OooOOO0, Boolean> OooO00o;

   static {
      OooO0O0 = new OooOOO((Boolean)null, (Boolean)null);
   }

   /**
    * Note the argument order: ad storage first, analytics storage second.
    */
   public OooOOO(Boolean adStorage, Boolean analyticsStorage) {
      this.OooO00o = new EnumMap<>(OooOOO0.class);
      this.OooO00o.put(OooOOO0.ANALYTICS_STORAGE, analyticsStorage);
      this.OooO00o.put(OooOOO0.AD_STORAGE, adStorage);
   }

   /**
    * putAll copies the entries, so later changes to the caller's map do not reach this instance.
    */
   public OooOOO(EnumMap<OooOOO0, Boolean> settings) {
      this.OooO00o = new EnumMap<>(OooOOO0.class);
      this.OooO00o.putAll(settings);
   }

   /**
    * Each type's Bundle key is read as a string through OooOOO; for example, {ad_storage:
    * "granted"} gives AD_STORAGE true and ANALYTICS_STORAGE unset.
    */
   public static OooOOO OooO00o(Bundle bundle) {
      if (bundle == null) {
         return OooO0O0;
      } else {
         EnumMap settings = new EnumMap(OooOOO0.class);
         OooOOO0[] types = OooOOO0.values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            OooOOO0 type = types[i];
            settings.put(type, OooOOO(bundle.getString(type.OooOO0O)));
         }

         return new OooOOO(settings);
      }
   }

   // Parses a state string: a two-character prefix followed by one character per consent type.
   public static OooOOO OooO0O0(String value) {
      EnumMap settings = new EnumMap(OooOOO0.class);
      if (value != null) {
         for(int i = 0; i < OooOOO0.OooOOO.length; ++i) {
            OooOOO0 type = OooOOO0.OooOOO[i];
            // Character i+2 holds type i, so the first two characters are skipped without being
            // checked. For example, "G10" gives AD_STORAGE true and ANALYTICS_STORAGE false, while
            // "G1" leaves both absent, which reads as unset.
            if (i + 2 < value.length()) {
               char state = value.charAt(i + 2);
               Boolean granted;
               // 45, 48 and 49 are the char codes of '-', '0' and '1' that OooO0oo writes; '-' and
               // any other character mean unset.
               if (state != 45) {
                  if (state != 48) {
                     if (state == 49) {
                        granted = Boolean.TRUE;
                     } else {
                        granted = null;
                     }
                  } else {
                     granted = Boolean.FALSE;
                  }
               } else {
                  granted = null;
               }

               settings.put(type, granted);
            }
         }
      }

      return new OooOOO(settings);
   }

   /**
    * Returns the first present, non-null value that is neither "granted" nor "denied", or null
    * when every value is valid; for example, ad_storage "yes" returns "yes".
    */
   public static String OooO0oO(Bundle bundle) {
      OooOOO0[] types = OooOOO0.values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         OooOOO0 type = types[i];
         if (bundle.containsKey(type.OooOO0O)) {
            String value = bundle.getString(type.OooOO0O);
            if (value != null && OooOOO(value) == null) {
               return value;
            }
         }
      }

      return null;
   }

   public static boolean OooOO0(int first, int second) {
      boolean result;
      if (first <= second) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Case-sensitive: "Granted" maps to null.
    */
   private static Boolean OooOOO(String value) {
      if (value == null) {
         return null;
      } else if (value.equals("granted")) {
         return Boolean.TRUE;
      } else {
         return value.equals("denied") ? Boolean.FALSE : null;
      }
   }

   // 0 = unset, 1 = granted, 2 = denied.
   static final int OooOOO0(Boolean granted) {
      if (granted == null) {
         return 0;
      } else {
         return granted ? 1 : 2;
      }
   }

   /**
    * Unset counts as allowed; only an explicit false gives false.
    */
   public final boolean OooO(OooOOO0 type) {
      Boolean granted = (Boolean)this.OooO00o.get(type);
      return granted == null || granted;
   }

   /**
    * AND-merge per type: true with false gives false, null with false gives false, and null with
    * null stays null.
    */
   public final OooOOO OooO0OO(OooOOO other) {
      EnumMap settings = new EnumMap(OooOOO0.class);
      OooOOO0[] types = OooOOO0.values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         OooOOO0 type = types[i];
         Boolean own = (Boolean)this.OooO00o.get(type);
         Boolean theirs = (Boolean)other.OooO00o.get(type);
         Boolean combined;
         if (own == null) {
            combined = theirs;
         } else if (theirs == null) {
            combined = own;
         } else {
            combined = own && theirs;
         }

         settings.put(type, combined);
      }

      return new OooOOO(settings);
   }

   /**
    * Own non-null values win; for example, own {AD null, ANALYTICS true} with other {AD false,
    * ANALYTICS false} gives {AD false, ANALYTICS true}.
    */
   public final OooOOO OooO0Oo(OooOOO other) {
      EnumMap settings = new EnumMap(OooOOO0.class);
      OooOOO0[] types = OooOOO0.values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         OooOOO0 type = types[i];
         Boolean value;
         if (this.OooO00o.get(type) != null) {
            value = (Boolean)this.OooO00o.get(type);
         } else {
            value = (Boolean)other.OooO00o.get(type);
         }

         settings.put(type, value);
      }

      return new OooOOO(settings);
   }

   public final Boolean OooO0o() {
      return (Boolean)this.OooO00o.get(OooOOO0.ANALYTICS_STORAGE);
   }

   public final Boolean OooO0o0() {
      return (Boolean)this.OooO00o.get(OooOOO0.AD_STORAGE);
   }

   /**
    * "G1" followed by '1', '0' or '-' for each type in OooOOO0.OooOOO order; for example,
    * AD_STORAGE granted with ANALYTICS_STORAGE unset gives "G11-", which OooO0O0 parses back.
    */
   public final String OooO0oo() {
      StringBuilder builder = new StringBuilder("G1");
      OooOOO0[] types = OooOOO0.OooOOO;
      int count = types.length;

      for(int i = 0; i < 2; ++i) {
         OooOOO0 type = types[i];
         Boolean granted = (Boolean)this.OooO00o.get(type);
         char state;
         if (granted == null) {
            state = '-';
         } else if (granted) {
            state = '1';
         } else {
            state = '0';
         }

         builder.append(state);
      }

      return builder.toString();
   }

   /**
    * True when some type is false here while the other's is true or unset, meaning this instance
    * denies something the other does not; only keys present in this map are checked.
    */
   public final boolean OooOO0O(OooOOO other) {
      OooOOO0[] types = (OooOOO0[])this.OooO00o.keySet().toArray(new OooOOO0[0]);
      int count = types.length;
      boolean result = false;

      for(int i = 0; i < count; ++i) {
         Boolean own = (Boolean)this.OooO00o.get(types[i]);
         Boolean theirs = (Boolean)other.OooO00o.get(types[i]);
         Boolean denied = Boolean.FALSE;
         // Identity comparison with Boolean.FALSE; an autoboxed false is that same instance.
         if (own == denied && theirs != denied) {
            result = true;
            break;
         }
      }

      return result;
   }

   /**
    * Same test as OooOO0O, limited to the given types; with no types it returns false.
    */
   public final boolean OooOO0o(OooOOO other, OooOOO0... types) {
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         OooOOO0 type = types[i];
         Boolean own = (Boolean)this.OooO00o.get(type);
         Boolean theirs = (Boolean)other.OooO00o.get(type);
         Boolean denied = Boolean.FALSE;
         if (own == denied && theirs != denied) {
            return true;
         }
      }

      return false;
   }

   /**
    * Compares the 0/1/2 codes, so a missing entry equals a null one.
    */
   public final boolean equals(Object object) {
      if (!(object instanceof OooOOO)) {
         return false;
      } else {
         OooOOO other = (OooOOO)object;
         OooOOO0[] types = OooOOO0.values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            OooOOO0 type = types[i];
            if (OooOOO0((Boolean)this.OooO00o.get(type)) != OooOOO0((Boolean)other.OooO00o.get(type))) {
               return false;
            }
         }

         return true;
      }
   }

   public final int hashCode() {
      Iterator iterator = Arrays.asList(OooOOO0.values()).iterator();

      int hash;
      // Starts at 17 and folds in each code in enum order with factor 31; both unset gives 16337,
      // and both granted gives 16369.
      for(hash = 17; iterator.hasNext(); hash = hash * 31 + OooOOO0((Boolean)this.OooO00o.get(iterator.next()))) {
      }

      return hash;
   }

   /**
    * For example: "settings: AD_STORAGE=granted, ANALYTICS_STORAGE=uninitialized".
    */
   public final String toString() {
      StringBuilder builder = new StringBuilder("settings: ");
      OooOOO0[] types = OooOOO0.values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         OooOOO0 type = types[i];
         if (i != 0) {
            builder.append(", ");
         }

         builder.append(type.name());
         builder.append("=");
         Boolean granted = (Boolean)this.OooO00o.get(type);
         if (granted == null) {
            builder.append("uninitialized");
         } else {
            String state;
            if (true == granted) {
               state = "granted";
            } else {
               state = "denied";
            }

            builder.append(state);
         }
      }

      return builder.toString();
   }
}
