/*
 * Manages a connection to a measurement service (o0O000Oo) and routes work to it. Entry points
 * usually call the base class's OooO0oo() and OooO() first, build an app-info zzq through OooOoo,
 * sometimes write data to the local store, then wrap the work in a Runnable for Oooo000. Oooo000
 * runs the Runnable at once when a service is connected, or queues it and starts connecting
 * through Oooo. When OooOo receives a connected service it stores it, restarts the timers and
 * drains the queue in order; a disconnect clears the service and reconnects. OooOoo0 decides once,
 * caching the result in a volatile field and a "use_service" preference, whether Oooo binds the
 * remote service or the app's own AppMeasurementService.
 */
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class O0000000 extends o0OO00OO {
   /**
    * Connected service, or null when not connected; OooOoO tests exactly this field, so it decides
    * whether tasks run at once or wait in the queue.
    */
   private o0O000Oo OooO0Oo;
   /**
    * Cached result of OooOoo0; null until the first decision, and never reset in this class once
    * set.
    */
   private volatile Boolean OooO0o0;
   /**
    * Runnables waiting for a connection, in arrival order; Oooo000 caps it at 1000 and OooOooO
    * runs and clears it.
    */
   private final List OooO0oo = new ArrayList();
   private final p OooO0oO;
   private final oo00 OooO0OO;
   private final o0OoOo0 OooO0o;
   /**
    * Armed with 60000 each time a task is queued, and given OooO0O0() after the queue is flushed.
    */
   private final o0OoOo0 OooO;

   protected O0000000(ooo0Oo0 provider) {
      super(provider);
      this.OooO0oO = new p(provider.OooO0OO());
      this.OooO0OO = new oo00(this);
      this.OooO0o = new oOO0OoO0(this, provider);
      this.OooO = new oOO(this, provider);
   }

   /**
    * When withPairKey is set and the logger's pair exists and is not the o0OO000.OooOoO0 marker,
    * joins it as second + ":" + first, e.g. first "abc" and second 5 give "5:abc"; in every other
    * case null is passed to OooOOo0.
    */
   private final zzq OooOoo(boolean withPairKey) {
      OooO00o.OooO0Oo();
      o0O000o0 infoSource = OooO00o.OooOoo0();
      String joined = null;
      if (withPairKey) {
         oO0O0OoO logger = OooO00o.OooO0O0();
         if (logger.OooO00o.Oooo000().OooO0Oo != null) {
            Pair pair = logger.OooO00o.Oooo000().OooO0Oo.OooO00o();
            if (pair != null) {
               if (pair != o0OO000.OooOoO0) {
                  StringBuilder builder = new StringBuilder();
                  builder.append(pair.second);
                  builder.append(":");
                  builder.append((String)pair.first);
                  joined = builder.toString();
               }
            }
         }
      }

      return infoSource.OooOOo0(joined);
   }

   /**
    * Runs queued tasks in insertion order; the size is read once before the loop, and a
    * RuntimeException from one task is logged so the remaining tasks still run before the list is
    * cleared.
    */
   private final void OooOooO() {
      this.OooO0oo();
      OooO00o.OooO0O0().OooOo0O().OooO0O0("Processing queued up service tasks", this.OooO0oo.size());
      List tasks = this.OooO0oo;
      int count = tasks.size();

      for(int index = 0; index < count; ++index) {
         Runnable task = (Runnable)tasks.get(index);

         try {
            task.run();
         } catch (RuntimeException e) {
            OooO00o.OooO0O0().OooOOo().OooO0O0("Task exception while flushing queue", e);
         }
      }

      this.OooO0oo.clear();
      this.OooO.OooO0O0();
   }

   /**
    * Called on connect, before the queue flush: resets OooO0oO and arms OooO0o with the configured
    * o0O000.Oooo0O0 value.
    */
   private final void OooOooo() {
      this.OooO0oo();
      this.OooO0oO.OooO0O0();
      o0OoOo0 timer = this.OooO0o;
      OooO00o.OooOoO();
      timer.OooO0Oo((Long)o0O000.Oooo0O0.OooO00o(null));
   }

   static oo00 Oooo0(O0000000 manager) {
      return manager.OooO0OO;
   }

   // Runs the task at once when connected, otherwise queues it and starts connecting.
   private final void Oooo000(Runnable task) throws IllegalStateException {
      this.OooO0oo();
      if (this.OooOoO()) {
         task.run();
      } else {
         int queued = this.OooO0oo.size();
         OooO00o.OooOoO();
         // At 1000 queued tasks the new task is dropped and no reconnect is attempted on this
         // path, since the return comes before Oooo().
         if ((long)queued >= 1000L) {
            OooO00o.OooO0O0().OooOOo().OooO00o("Discarding data. Max runnable queue size reached");
            return;
         }

         this.OooO0oo.add(task);
         this.OooO.OooO0Oo(60000L);
         this.Oooo();
      }

   }

   private final boolean Oooo00O() {
      OooO00o.OooO0Oo();
      return true;
   }

   static o0O000Oo Oooo00o(O0000000 manager) {
      return manager.OooO0Oo;
   }

   static void Oooo0OO(O0000000 manager, o0O000Oo service) {
      manager.OooO0Oo = null;
   }

   /**
    * Acts only while a service is set, so a second disconnect callback for the same connection
    * does not start another reconnect.
    */
   static void Oooo0o(O0000000 manager, ComponentName name) {
      manager.OooO0oo();
      if (manager.OooO0Oo != null) {
         manager.OooO0Oo = null;
         manager.OooO00o.OooO0O0().OooOo0O().OooO0O0("Disconnected from device MeasurementService", name);
         manager.OooO0oo();
         manager.Oooo();
      }

   }

   static void Oooo0o0(O0000000 manager) {
      manager.OooOooO();
   }

   static void Oooo0oO(O0000000 manager) {
      manager.OooOooo();
   }

   @Override
   protected final boolean OooOOO() {
      return false;
   }

   protected final void OooOOOO(zzaw event, String origin) {
      com.google.android.gms.common.internal.OooOOO0.checkNotNull(event);
      this.OooO0oo();
      this.OooO();
      this.Oooo00O();
      boolean stored = OooO00o.OooOoo().OooOo0O(event);
      zzq appInfo = this.OooOoo(true);
      this.Oooo000(new oOOO00o0(this, true, appInfo, stored, event, origin));
   }

   public final void OooOOOo(com.google.android.gms.internal.measurement.o00O000 callback, zzaw event, String origin) {
      this.OooO0oo();
      this.OooO();
      // A non-zero status answers the callback right away with an empty byte array instead of
      // queueing, so the caller is not left waiting for a connection.
      if (OooO00o.Oooo0oO().o00o0O(12451000) != 0) {
         OooO00o.OooO0O0().OooOo0o().OooO00o("Not bundling data. Service unavailable or out of date");
         OooO00o.Oooo0oO().Oooo00O(callback, new byte[0]);
      } else {
         this.Oooo000(new ooooO0O0(this, event, origin, callback));
      }

   }

   /**
    * Sends stored items in batches of up to 100 and keeps going while a batch comes back full, for
    * at most 1001 rounds. The pending item is added only to a batch shorter than 100, so it goes
    * last; e.g. 230 stored items give rounds of 100, 100 and 30, with pending sent after the 30. A
    * null result from the store counts as 0 and sends pending in the first round.
    */
   final void OooOOo(o0O000Oo service, AbstractSafeParcelable pending, zzq appInfo) {
      this.OooO0oo();
      this.OooO();
      this.Oooo00O();
      OooO00o.OooOoO();
      int batchSize = 100;
      int round = 0;

      // Keeps sending stored batches while full batches come back.
      while(round < 1001 && batchSize == 100) {
         ArrayList items = new ArrayList();
         List stored = OooO00o.OooOoo().OooOOOo(100);
         if (stored != null) {
            items.addAll(stored);
            batchSize = stored.size();
         } else {
            batchSize = 0;
         }

         if (pending != null && batchSize < 100) {
            items.add(pending);
         }

         int count = items.size();

         // Each item is sent on its own, so a RemoteException for one is logged and the rest of
         // the batch is still sent; unknown parcel types are logged and dropped.
         for(int index = 0; index < count; ++index) {
            AbstractSafeParcelable item = (AbstractSafeParcelable)items.get(index);
            if (item instanceof zzaw) {
               try {
                  service.OooOo0((zzaw)item, appInfo);
               } catch (RemoteException e) {
                  OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send event to the service", e);
               }
            } else if (item instanceof zzkw) {
               try {
                  service.OooOoo((zzkw)item, appInfo);
               } catch (RemoteException e) {
                  OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send user property to the service", e);
               }
            } else if (item instanceof zzac) {
               try {
                  service.Oooo00O((zzac)item, appInfo);
               } catch (RemoteException e) {
                  OooO00o.OooO0O0().OooOOo().OooO0O0("Failed to send conditional user property to the service", e);
               }
            } else {
               OooO00o.OooO0O0().OooOOo().OooO00o("Discarding data. Unrecognized parcel type.");
            }
         }

         ++round;
      }

   }

   protected final void OooOOo0() {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo00O();
      OooO00o.OooOoo().OooOOo0();
      this.Oooo000(new oOO0O0O0(this, appInfo));
   }

   /**
    * The task receives both a fresh zzac copy and the original property.
    */
   protected final void OooOOoo(zzac property) {
      com.google.android.gms.common.internal.OooOOO0.checkNotNull(property);
      this.OooO0oo();
      this.OooO();
      OooO00o.OooO0Oo();
      boolean stored = OooO00o.OooOoo().OooOo0(property);
      zzac copy = new zzac(property);
      zzq appInfo = this.OooOoo(true);
      this.Oooo000(new oOOO0O0o(this, true, appInfo, stored, copy, property));
   }

   /**
    * The service is stored before the flush so that OooOoO reports connected and Oooo00o returns
    * it while queued tasks run.
    */
   protected final void OooOo(o0O000Oo service) {
      this.OooO0oo();
      com.google.android.gms.common.internal.OooOOO0.checkNotNull(service);
      this.OooO0Oo = service;
      this.OooOooo();
      this.OooOooO();
   }

   protected final void OooOo0(oOO0000 screen) {
      this.OooO0oo();
      this.OooO();
      this.Oooo000(new oOO0OOO(this, screen));
   }

   /**
    * The local store call happens only when clearLocal is true, and the task is queued only when
    * OooOoOO() holds.
    */
   protected final void OooOo00(boolean clearLocal) {
      this.OooO0oo();
      this.OooO();
      if (clearLocal) {
         this.Oooo00O();
         OooO00o.OooOoo().OooOOo0();
      }

      if (this.OooOoOO()) {
         zzq appInfo = this.OooOoo(false);
         this.Oooo000(new oOOO00Oo(this, appInfo));
      }

   }

   public final void OooOo0O(Bundle bundle) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOO0Oo00(this, appInfo, bundle));
   }

   protected final void OooOo0o() {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(true);
      this.Oooo000(new oOOO000o(this, appInfo));
   }

   public final boolean OooOoO() {
      this.OooO0oo();
      this.OooO();
      return this.OooO0Oo != null;
   }

   protected final void OooOoO0(zzkw property) {
      this.OooO0oo();
      this.OooO();
      this.Oooo00O();
      boolean stored = OooO00o.OooOoo().OooOo0o(property);
      zzq appInfo = this.OooOoo(true);
      this.Oooo000(new oOO0O0(this, appInfo, stored, property));
   }

   /**
    * True when the remote service is not used; otherwise true only when o00Ooo() reaches the
    * configured o0O000.OooooOo value.
    */
   final boolean OooOoOO() {
      this.OooO0oo();
      this.OooO();
      if (this.OooOoo0()) {
         return OooO00o.Oooo0oO().o00Ooo() >= (Integer)o0O000.OooooOo.OooO00o((Object)null);
      } else {
         return true;
      }
   }

   // Decides once whether the remote service is used and stores that choice in preferences.
   final boolean OooOoo0() {
      this.OooO0oo();
      this.OooO();
      if (this.OooO0o0 == null) {
         this.OooO0oo();
         this.OooO();
         o0OO000 prefs = OooO00o.Oooo000();
         prefs.OooO0oo();
         boolean hasStored = prefs.OooOOOO().contains("use_service");
         boolean useService = false;
         Boolean stored;
         if (!hasStored) {
            stored = null;
         } else {
            stored = prefs.OooOOOO().getBoolean("use_service", false);
         }

         // Until it takes useService's value, this also tells whether the choice gets saved.
         boolean result = true;
         // A stored true skips all checks and keeps result true; otherwise the status decides.
         // Status 0 and 18 give true and save it; 1 gives false and saves it; 3, 9 and unknown
         // codes give false without saving. For status 2 with o00Ooo() at least 17443, no stored
         // value gives true unsaved and a stored false gives false unsaved; below 17443 false is
         // saved.
         if (stored == null || !stored) {
            OooO00o.OooO0Oo();
            // A value of 1 selects the remote service without any availability check, and the
            // choice is saved.
            if (OooO00o.OooOoo0().OooOOOO() != 1) {
               OooO00o.OooO0O0().OooOo0O().OooO00o("Checking service availability");
               int status = OooO00o.Oooo0oO().o00o0O(12451000);
               if (status == 0) {
                  OooO00o.OooO0O0().OooOo0O().OooO00o("Service available");
                  useService = true;
               } else if (status == 1) {
                  OooO00o.OooO0O0().OooOo0O().OooO00o("Service missing");
               } else if (status == 2) {
                  OooO00o.OooO0O0().OooOOo0().OooO00o("Service container out of date");
                  if (OooO00o.Oooo0oO().o00Ooo() >= 17443) {
                     if (stored != null) {
                        result = false;
                     }

                     useService = result;
                     result = false;
                  }
               } else if (status == 3) {
                  OooO00o.OooO0O0().OooOo0o().OooO00o("Service disabled");
                  result = false;
               } else if (status == 9) {
                  OooO00o.OooO0O0().OooOo0o().OooO00o("Service invalid");
                  result = false;
               } else if (status == 18) {
                  OooO00o.OooO0O0().OooOo0o().OooO00o("Service updating");
                  useService = true;
               } else {
                  OooO00o.OooO0O0().OooOo0o().OooO0O0("Unexpected service status", status);
                  result = false;
               }
            } else {
               useService = true;
            }

            // When no service is chosen and Oooo00O() is true, only the log is written and nothing
            // is saved, so the check runs again in a later process.
            if (!useService && OooO00o.OooOoO().Oooo00O()) {
               OooO00o.OooO0O0().OooOOo().OooO00o("No way to upload. Consider using the full version of Analytics");
            } else if (result) {
               o0OO000 settings = OooO00o.Oooo000();
               settings.OooO0oo();
               SharedPreferences.Editor editor = settings.OooOOOO().edit();
               editor.putBoolean("use_service", useService);
               editor.apply();
            }

            result = useService;
         }

         this.OooO0o0 = result;
      }

      return this.OooO0o0;
   }

   /**
    * Does nothing while connected. With the remote service chosen it asks OooO0OO to connect;
    * otherwise, unless Oooo00O() is true, it looks up the app's own AppMeasurementService with
    * PackageManager.MATCH_DEFAULT_ONLY (65536) and starts it only if found, else logs.
    */
   final void Oooo() {
      this.OooO0oo();
      this.OooO();
      if (!this.OooOoO()) {
         if (!this.OooOoo0()) {
            if (OooO00o.OooOoO().Oooo00O()) {
               return;
            }

            OooO00o.OooO0Oo();
            List<ResolveInfo> services = OooO00o.OooO0o().getPackageManager().queryIntentServices(new Intent().setClassName(OooO00o.OooO0o(), "com.google.android.gms.measurement.AppMeasurementService"), 65536);
            if (services != null && !services.isEmpty()) {
               Intent intent = new Intent("com.google.android.gms.measurement.START");
               Context context = OooO00o.OooO0o();
               OooO00o.OooO0Oo();
               intent.setComponent(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
               this.OooO0OO.OooO0o0(intent);
               return;
            }

            OooO00o.OooO0O0().OooOOo().OooO00o("Unable to use remote or local measurement implementation. Please register the AppMeasurementService service in the app manifest");
         } else {
            this.OooO0OO.OooO0o();
         }

      }
   }

   /**
    * Returns null until OooOoo0 has run.
    */
   final Boolean Oooo0O0() {
      return this.OooO0o0;
   }

   protected final void Oooo0oo() {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(true);
      OooO00o.OooOoo().OooOOo();
      this.Oooo000(new oOO0OO(this, appInfo));
   }

   protected final void OoooO(com.google.android.gms.internal.measurement.o00O000 callback, String first, String second) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOOO0OOO(this, first, second, appInfo, callback));
   }

   public final void OoooO0(com.google.android.gms.internal.measurement.o00O000 callback) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOO0OO0O(this, appInfo, callback));
   }

   /**
    * The two exceptions from unbinding are swallowed so the service field is cleared in every
    * case.
    */
   public final void OoooO00() {
      this.OooO0oo();
      this.OooO();
      this.OooO0OO.OooO0oO();

      try {
         com.google.android.gms.common.stats.OooO00o_2.OooO0O0().OooO0OO(OooO00o.OooO0o(), this.OooO0OO);
      } catch (IllegalStateException e) {
      } catch (IllegalArgumentException e) {
      }

      this.OooO0Oo = null;
   }

   /**
    * Same pattern as the other entry points: the task holds the reference and app info and waits
    * in the queue until a service is connected.
    */
   public final void OoooO0O(AtomicReference reference) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOO0O0O(this, reference, appInfo));
   }

   protected final void OoooOO0(AtomicReference reference, String first, String second, String third) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOOO0OO0(this, reference, (String)null, second, third, appInfo));
   }

   protected final void OoooOOO(AtomicReference reference, String first, String second, String third, boolean flag) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOOOoo00(this, reference, (String)null, second, third, appInfo, flag));
   }

   protected final void o000oOoO(com.google.android.gms.internal.measurement.o00O000 callback, String first, String second, boolean flag) {
      this.OooO0oo();
      this.OooO();
      zzq appInfo = this.OooOoo(false);
      this.Oooo000(new oOO0O00O(this, first, second, appInfo, flag, callback));
   }
}
