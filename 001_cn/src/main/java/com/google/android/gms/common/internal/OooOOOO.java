/*
 * Looks up string resources by name at runtime, inside the package that owns the common app name
 * resource.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.Resources;

public class OooOOOO {
   private final String OooO0O0;
   private final Resources OooO00o;
   public OooOOOO(Context context) {
      OooOOO0.checkNotNull(context);
      OooO00o = context.getResources();
      // Strings are looked up in the package that owns resource
      // com.google.android.gms.common.CommonResourceIds.appNameResId.
      OooO0O0 = OooO00o.getResourcePackageName(com.google.android.gms.common.CommonResourceIds.appNameResId);
   }

   /**
    * getIdentifier returns 0 for an unknown name, and this maps that case to null instead of
    * letting getString throw Resources.NotFoundException.
    */
   public String OooO00o(String name) {
      int identifier = OooO00o.getIdentifier(name, "string", OooO0O0);
      return identifier == 0 ? null : OooO00o.getString(identifier);
   }
}
