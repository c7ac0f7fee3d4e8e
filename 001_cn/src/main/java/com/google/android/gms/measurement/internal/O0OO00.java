/*
 * Keeps five long-valued o0O0o0 settings keyed in the o0OO000 store and a per-app cache of
 * identifier pairs. OooOOO0 returns an (id, tracking-limited) pair, reusing a cached O0O0 until
 * its expiry, or else querying PingSession and caching the result with expiry now plus a per-app
 * lifetime. OooOOO asks for the pair only with AD_STORAGE consent. OooOOOO formats a MessageDigest
 * hash of the id, or of a fixed string, as 32 uppercase hex digits.
 */
package com.google.android.gms.measurement.internal;

import android.util.Pair;

import app.analytics.ping.PingSession;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class O0OO00 extends t {
   /**
    * appId to O0O0 cache; entries are replaced here but never removed.
    */
   private final Map OooO0Oo = new HashMap();
   public final o0O0o0 OooO0o0 = new o0O0o0(Objects.requireNonNull(OooO00o.Oooo000()), "last_delete_stale", 0L);
   public final o0O0o0 OooO0o = new o0O0o0(Objects.requireNonNull(OooO00o.Oooo000()), "backoff", 0L);
   public final o0O0o0 OooO0oO = new o0O0o0(Objects.requireNonNull(OooO00o.Oooo000()), "last_upload", 0L);
   public final o0O0o0 OooO0oo = new o0O0o0(Objects.requireNonNull(OooO00o.Oooo000()), "last_upload_attempt", 0L);
   public final o0O0o0 OooO = new o0O0o0(Objects.requireNonNull(OooO00o.Oooo000()), "midnight_offset", 0L);

   O0OO00(f0 provider) {
      super(provider);
   }

   @Override
   protected final boolean OooOO0o() {
      return false;
   }

   final Pair OooOOO(String appId, OooOOO consent) {
      // Without consent returns ("", FALSE) and neither reads nor fills the cache.
      return consent.OooO(OooOOO0.AD_STORAGE) ? this.OooOOO0(appId) : new Pair("", Boolean.FALSE);
   }

   @Deprecated
   final Pair OooOOO0(String appId) {
      this.OooO0oo();
      long now = OooO00o.OooO0OO().OooO0O0();
      O0O0 cached = (O0O0)this.OooO0Oo.get(appId);
      // Expiry is exclusive: an entry cached at 1000 with lifetime 500 is reused through 1499 and
      // fetched again at 1500.
      if (cached != null && now < cached.OooO0OO) {
         return new Pair(cached.OooO00o, cached.OooO0O0);
      } else {
         // The fetching flag is set here and cleared on each return path below, including after an
         // exception.
         PingSession.setFetching(true);
         long lifetime = OooO00o.OooOoO().OooOOo(appId, o0O000.OooO0O0);

         O0O0 entry;
         try {
            PingSession.Info info = PingSession.getInfo(OooO00o.OooO0o());
            // A null result is not cached, so the next call queries again.
            if (info == null) {
               PingSession.setFetching(false);
               return new Pair("", Boolean.FALSE);
            }

            String id = info.getId();
            if (id != null) {
               entry = new O0O0(id, info.isTrackingLimited(), now + lifetime);
            } else {
               entry = new O0O0("", info.isTrackingLimited(), now + lifetime);
            }
         } catch (Exception e) {
            OooO00o.OooO0O0().OooOOo0().OooO0O0("Unable to get advertising id", e);
            entry = new O0O0("", false, now + lifetime);
         }

         this.OooO0Oo.put(appId, entry);
         PingSession.setFetching(false);
         return new Pair(entry.OooO00o, entry.OooO0O0);
      }
   }

   @Deprecated
   final String OooOOOO(String appId, boolean useAdvertisingId) {
      this.OooO0oo();
      String source;
      if (useAdvertisingId) {
         source = (String)this.OooOOO0(appId).first;
      } else {
         source = "00000000-0000-0000-0000-000000000000";
      }

      MessageDigest digest = n0.OooOo00();
      // A null digest gives null. BigInteger(1, ...) is non-negative, so %032X prints no sign and
      // pads to at least 32 digits; a 16-byte digest therefore yields exactly 32. getBytes() uses
      // the platform default charset.
      return digest == null ? null : String.format(Locale.US, "%032X", new BigInteger(1, digest.digest(source.getBytes())));
   }
}
