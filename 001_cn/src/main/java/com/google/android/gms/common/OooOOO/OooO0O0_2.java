/*
 * Wraps a Context for package and permission queries: permission checks, application and package
 * info lookups, whether the caller is an instant app, and whether a uid owns a package name. The
 * instant app check for a caller in the same process uses the cached answer in OooO00o_2. The uid
 * and package check uses AppOpsManager when OooOo00.isAtLeastKitKat() holds, and otherwise scans
 * the packages listed for the uid.
 */
package com.google.android.gms.common.OooOOO;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.OooOo00;

public class OooO0O0_2 {
   /**
    * Held as given; OooO0OO_2 passes an application context when one is available.
    */
   protected final Context OooO00o;
   public OooO0O0_2(Context context) {
      this.OooO00o = context;
   }

   /**
    * Returns the PackageManager grant constant, and includes the app's own permissions even when
    * no IPC call is in progress.
    */
   public int OooO00o(String permission) {
      return this.OooO00o.checkCallingOrSelfPermission(permission);
   }

   /**
    * Throws NameNotFoundException when the package is not installed; callers must handle it.
    */
   public ApplicationInfo OooO0O0(String packageName, int flags) throws PackageManager.NameNotFoundException {
      return this.OooO00o.getPackageManager().getApplicationInfo(packageName, flags);
   }

   public PackageInfo OooO0OO(String packageName, int flags) throws PackageManager.NameNotFoundException {
      return this.OooO00o.getPackageManager().getPackageInfo(packageName, flags);
   }

   /**
    * Same-process callers reuse the cached check. Other callers are checked by uid name only when
    * OooOo00.isAtLeastO() holds; otherwise the result is false.
    */
   public boolean OooO0Oo() {
      if (Binder.getCallingUid() == Process.myUid()) {
         return OooO00o_2.OooO00o(this.OooO00o);
      } else if (OooOo00.isAtLeastO()) {
         // getNameForUid can return null for an unknown uid, and that case falls through to false.
         String nameForUid = this.OooO00o.getPackageManager().getNameForUid(Binder.getCallingUid());
         if (nameForUid != null) {
            return this.OooO00o.getPackageManager().isInstantApp(nameForUid);
         }
      }
      return false;
   }

   @TargetApi(value = 19)
   public final boolean OooO0o0(int uid, String packageName) {
      // checkPackage throws SecurityException when the uid does not own the package, so reaching
      // return true means the pair matched.
      if (OooOo00.isAtLeastKitKat()) {
         try {
            AppOpsManager appOpsManager = (AppOpsManager)this.OooO00o.getSystemService("appops");
            if (appOpsManager == null) {
               // Only SecurityException is caught, so this exception reaches the caller.
               throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } else {
               appOpsManager.checkPackage(uid, packageName);
               return true;
            }
         } catch (SecurityException e) {
            return false;
         }
      }
      // Fallback check: a null package name or a null package list gives false. For example, a uid
      // shared by {"a","b"} with package "b" matches at index 1 and returns true.
      String[] packages = this.OooO00o.getPackageManager().getPackagesForUid(uid);
      if (packageName != null && packages != null) {
         for (int index = 0;index < packages.length;index++) {
            if (packageName.equals(packages[index])) {
               return true;
            }
         }
     }
      return false;
   }
}
