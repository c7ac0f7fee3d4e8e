/*
 * Per-app configuration reads for the measurement code. Each typed getter asks the resolver in
 * OooO0OO for the override stored under flag.OooO0O0() for an app id, then parses it. It hands the
 * parsed value, or null when the app id is null or the text is empty or unparseable, to
 * flag.OooO00o and returns what that gives back. Other methods read the package's manifest
 * metadata through OooOOoo, read system properties by reflection, and lazily cache two booleans.
 * OooOoO swaps the resolver, which changes every later per-app lookup.
 */
package com.google.android.gms.measurement.internal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public final class OooOO0O extends oO0O0OoO {
   /**
    * Resolver for per-app override strings; starts as OooO_2.OooO00o and is replaced only through
    * OooOoO.
    */
   private OooOO0_2 OooO0OO;
   /**
    * Cached "app_measurement_lite" metadata value; null until the first Oooo00O call, and never
    * null after it.
    */
   private Boolean OooO0O0;
   /**
    * Cached main-process answer; written only inside the synchronized block of Oooo00o.
    */
   private Boolean OooO0Oo;

   OooOO0O(ooo0Oo0 host) {
      super(host);
      this.OooO0OO = OooO_2.OooO00o;
   }

   // Reads an Android system property through reflection; returns "" when it cannot be read.
   private final String OooOO0(String key, String defaultValue) {
      try {
         // get is static, so invoke takes a null receiver; "" is passed as the property default.
         String value = (String)Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, "");
         com.google.android.gms.common.internal.OooOOO0.checkNotNull(value);
         return value;
      } catch (ClassNotFoundException e) {
         // Each reflection failure is logged with its exception and then falls through to the
         // empty-string return below.
         this.OooO00o.OooO0O0().OooOOo().OooO0O0("Could not find SystemProperties class", e);
      } catch (NoSuchMethodException e) {
         this.OooO00o.OooO0O0().OooOOo().OooO0O0("Could not find SystemProperties.get() method", e);
      } catch (IllegalAccessException e) {
         this.OooO00o.OooO0O0().OooOOo().OooO0O0("Could not access SystemProperties.get()", e);
      } catch (InvocationTargetException e) {
         this.OooO00o.OooO0O0().OooOOo().OooO0O0("SystemProperties.get() threw an exception", e);
      }

      return "";
   }

   /**
    * Passes null to the flag's OooO00o, the same call the per-app getters make when no override
    * exists.
    */
   public static final long Oooo0() {
      return (Long)o0O000.OooO0Oo.OooO00o(null);
   }

   public static final long OooO() {
      return (Long)o0O000.OooOooO.OooO00o(null);
   }

   /**
    * Example: an override "0.25" yields flag.OooO00o(0.25), while "abc" throws
    * NumberFormatException and falls back to flag.OooO00o(null).
    */
   public final double OooOO0O(String appId, o0O0000O flag) {
      if (appId == null) {
         return (Double)flag.OooO00o(null);
      } else {
         String value = this.OooO0OO.OooO0o0(appId, flag.OooO0O0());
         if (TextUtils.isEmpty(value)) {
            return (Double)flag.OooO00o(null);
         } else {
            try {
               double parsed = Double.parseDouble(value);
               return (Double)flag.OooO00o(parsed);
            } catch (NumberFormatException e) {
               return (Double)flag.OooO00o(null);
            }
         }
      }
   }

   /**
    * Clamped to 500..2000 by OooOOOo: a stored 3000 gives 2000, and a stored 100 gives 500.
    */
   final int OooOO0o(String appId) {
      return this.OooOOOo(appId, o0O000.Oooo00o, 500, 2000);
   }

   /**
    * Same clamping as OooOO0o, with bounds 25..100.
    */
   public final int OooOOO(String appId) {
      return this.OooOOOo(appId, o0O000.Oooo0, 25, 100);
   }

   /**
    * Gives 25 only when the service's o00Ooo() is below 201500 and Oooo0O0() is true or null;
    * otherwise gives 100. Example: o00Ooo() of 201000 with null gives 25, and with false gives
    * 100.
    */
   public final int OooOOO0() {
      n0 service = this.OooO00o.Oooo0oO();
      Boolean enabled = service.OooO00o.Oooo0o0().Oooo0O0();
      if (service.o00Ooo() < 201500) {
         boolean useLowLimit;
         // An unknown setting is treated like true, which picks the lower limit.
         if (enabled == null) {
            useLowLimit = true;
         } else {
            useLowLimit = enabled;
         }

         if (useLowLimit) {
            return 25;
         }
      }

      return 100;
   }

   public final int OooOOOO(String appId, o0O0000O flag) {
      if (appId == null) {
         return (Integer)flag.OooO00o(null);
      } else {
         String value = this.OooO0OO.OooO0o0(appId, flag.OooO0O0());
         if (TextUtils.isEmpty(value)) {
            return (Integer)flag.OooO00o(null);
         } else {
            try {
               return (Integer)flag.OooO00o(Integer.parseInt(value));
            } catch (NumberFormatException e) {
               return (Integer)flag.OooO00o(null);
            }
         }
      }
   }

   /**
    * Takes min(value, max) and then the max of that with min; if min were above max, the result
    * would be min.
    */
   public final int OooOOOo(String appId, o0O0000O flag, int min, int max) {
      return Math.max(Math.min(this.OooOOOO(appId, flag), max), min);
   }

   /**
    * Same parsing pattern as the int getter, using Long.parseLong; text beyond the long range
    * fails to parse and falls back to null.
    */
   public final long OooOOo(String appId, o0O0000O flag) {
      if (appId == null) {
         return (Long)flag.OooO00o(null);
      } else {
         String value = this.OooO0OO.OooO0o0(appId, flag.OooO0O0());
         if (TextUtils.isEmpty(value)) {
            return (Long)flag.OooO00o(null);
         } else {
            try {
               return (Long)flag.OooO00o(Long.parseLong(value));
            } catch (NumberFormatException e) {
               return (Long)flag.OooO00o(null);
            }
         }
      }
   }

   public final long OooOOo0() {
      this.OooO00o.OooO0Oo();
      return 74029L;
   }

   /**
    * Returns null, after logging, when the PackageManager or ApplicationInfo is missing or the
    * package is not found; callers treat null as no metadata. 128 is PackageManager.GET_META_DATA,
    * which makes metaData get filled.
    */
   final Bundle OooOOoo() {
      try {
         if (this.OooO00o.OooO0o().getPackageManager() == null) {
            this.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to load metadata: PackageManager is null");
            return null;
         } else {
            ApplicationInfo info = com.google.android.gms.common.OooOOO.OooO0OO_2.OooO00o(this.OooO00o.OooO0o()).OooO0O0(this.OooO00o.OooO0o().getPackageName(), 128);
            if (info == null) {
               this.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to load metadata: ApplicationInfo is null");
               return null;
            } else {
               // metaData can itself be null when the manifest declares none, and callers handle
               // that like a failed load.
               return info.metaData;
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         this.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to load metadata: Package name not found", e);
         return null;
      }
   }

   /**
    * Unlike the numeric getters, the raw override, even when empty or null, is passed straight to
    * the flag.
    */
   public final String OooOo(String appId, o0O0000O flag) {
      if (appId == null) {
         return (String)flag.OooO00o(null);
      } else {
         String value = this.OooO0OO.OooO0o0(appId, flag.OooO0O0());
         return (String)flag.OooO00o(value);
      }
   }

   /**
    * Debug system property; "" when it is unset or unreadable.
    */
   public final String OooOo0() {
      return this.OooOO0("debug.firebase.analytics.app", "");
   }

   /**
    * Three-state result: null when metadata is unavailable or the key is absent, otherwise the
    * stored boolean (Bundle.getBoolean gives false for a value that is not a boolean).
    */
   final Boolean OooOo00(String key) {
      com.google.android.gms.common.internal.OooOOO0.checkNotEmpty(key);
      Bundle metadata = this.OooOOoo();
      if (metadata == null) {
         this.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to load metadata: Metadata bundle is null");
         return null;
      } else {
         Boolean result;
         if (!metadata.containsKey(key)) {
            result = null;
         } else {
            boolean value = metadata.getBoolean(key);
            result = value;
         }

         return result;
      }
   }

   /**
    * Deferred deep-link debug property; "" when it is unset or unreadable.
    */
   public final String OooOo0O() {
      return this.OooOO0("debug.deferred.deeplink", "");
   }

   final String OooOo0o() {
      this.OooO00o.OooO0Oo();
      return "FA";
   }

   /**
    * Not synchronized; every later per-app getter call uses the new resolver.
    */
   final void OooOoO(OooOO0_2 resolver) {
      this.OooO0OO = resolver;
   }

   /**
    * Reads an int resource id stored in metadata under "analytics.safelisted_events" and loads the
    * string array it names; returns null when the metadata, the key or the resource is missing.
    */
   final List<String> OooOoO0(String appId) {
      com.google.android.gms.common.internal.OooOOO0.checkNotEmpty("analytics.safelisted_events");
      Bundle metadata = this.OooOOoo();
      Integer resourceId;
      if (metadata == null) {
         this.OooO00o.OooO0O0().OooOOo().OooO00o("Failed to load metadata: Metadata bundle is null");
         resourceId = null;
      } else if (metadata.containsKey("analytics.safelisted_events")) {
         resourceId = metadata.getInt("analytics.safelisted_events");
      } else {
         resourceId = null;
      }

      if (resourceId == null) {
         return null;
      } else {
         try {
            String[] events = this.OooO00o.OooO0o().getResources().getStringArray(resourceId);
            if (events == null) {
               return null;
            }

            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove entries.
            return Arrays.asList(events);
         } catch (Resources.NotFoundException e) {
            this.OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to load string array from metadata: resource not found", e);
            return null;
         }
      }
   }

   /**
    * Defaults to true: only an explicit false in metadata disables it, and missing metadata or a
    * missing key counts as enabled.
    */
   public final boolean OooOoOO() {
      Boolean enabled = this.OooOo00("google_analytics_adid_collection_enabled");
      boolean result;
      if (enabled != null && !enabled) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * True only for the exact string "1"; any other value, including null, gives false.
    */
   public final boolean OooOoo(String appId) {
      return "1".equals(this.OooO0OO.OooO0o0(appId, "gaia_collection_enabled"));
   }

   /**
    * An empty or null override gives flag.OooO00o(null); "1" gives true; any other text, such as
    * "true", gives false.
    */
   public final boolean OooOoo0(String appId, o0O0000O flag) {
      if (appId == null) {
         return (Boolean)flag.OooO00o(null);
      } else {
         String value = this.OooO0OO.OooO0o0(appId, flag.OooO0O0());
         if (TextUtils.isEmpty(value)) {
            return (Boolean)flag.OooO00o(null);
         } else {
            boolean enabled;
            if ("1".equals(value)) {
               enabled = true;
            } else {
               enabled = false;
            }

            return (Boolean)flag.OooO00o(enabled);
         }
      }
   }

   /**
    * Same default-true rule as OooOoOO, for the screen-reporting key.
    */
   public final boolean OooOooO() {
      Boolean enabled = this.OooOo00("google_analytics_automatic_screen_reporting_enabled");
      boolean result;
      if (enabled != null && !enabled) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Opposite default: true only when the metadata key is present and set to true.
    */
   public final boolean OooOooo() {
      this.OooO00o.OooO0Oo();
      Boolean deactivated = this.OooOo00("firebase_analytics_collection_deactivated");
      return deactivated != null && deactivated ? true : false;
   }

   /**
    * Exact "1" match, as in OooOoo.
    */
   public final boolean Oooo000(String appId) {
      return "1".equals(this.OooO0OO.OooO0o0(appId, "measurement.event_sampling_enabled"));
   }

   /**
    * The metadata value is read once and cached, with an absent key stored as false; the result is
    * also true whenever the host's OooOOoo() is false.
    */
   final boolean Oooo00O() {
      if (this.OooO0O0 == null) {
         this.OooO0O0 = this.OooOo00("app_measurement_lite");
         if (this.OooO0O0 == null) {
            this.OooO0O0 = false;
         }
      }

      return this.OooO0O0 || !this.OooO00o.OooOOoo();
   }

   // Lazily compares the application's process name with the current process name.
   @EnsuresNonNull({"this.isMainProcess"})
   public final boolean Oooo00o() {
      // Double-checked locking: the field is checked again under the lock, so only the first
      // caller computes it.
      if (this.OooO0Oo == null) {
         synchronized(this) {
            if (this.OooO0Oo == null) {
               ApplicationInfo appInfo = this.OooO00o.OooO0o().getApplicationInfo();
               String currentProcess = com.google.android.gms.common.util.OooOo.OooO00o();
               if (appInfo != null) {
                  String processName = appInfo.processName;
                  boolean isMain;
                  // A null processName counts as no match and gives false.
                  if (processName != null && processName.equals(currentProcess)) {
                     isMain = true;
                  } else {
                     isMain = false;
                  }

                  this.OooO0Oo = isMain;
               }

               // Reached only when getApplicationInfo() returned null; the answer then defaults to
               // true and the case is logged.
               if (this.OooO0Oo == null) {
                  this.OooO0Oo = true;
                  this.OooO00o.OooO0O0().OooOOo().OooO00o("My process not in the list of running processes");
               }
            }
         }
      }

      return this.OooO0Oo;
   }
}
