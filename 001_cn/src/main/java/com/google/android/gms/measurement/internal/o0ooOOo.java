/*
 * Parcelable creator for zzaw that uses SafeParcel framing. OooO00o writes name, parameters,
 * origin and timestamp under field ids 2 to 5 inside one object header. createFromParcel reads
 * headers in any order until the end position recorded in that header, then builds a zzaw from
 * whatever it found.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class o0ooOOo implements Parcelable.Creator {
   static void OooO00o(zzaw event, Parcel parcel, int flags) {
      // beginObjectHeader reserves a size slot that finishObjectHeader fills in afterwards, and
      // the reader uses that size to know where the object ends.
      int header = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeString(parcel, 2, event.OooOO0O, false);
      SafeParcelWriter.writeParcelable(parcel, 3, event.OooOO0o, flags, false);
      SafeParcelWriter.writeString(parcel, 4, event.OooOOO0_3, false);
      SafeParcelWriter.writeLong(parcel, 5, event.OooOOO);
      SafeParcelWriter.finishObjectHeader(parcel, header);
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Fields missing from the parcel keep these defaults: a parcel without id 5 gives a
      // timestamp of 0, and missing strings or parameters stay null.
      zzau params = null;
      String name = null;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      long timestamp = 0L;
      String origin = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            name = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            params = SafeParcelReader.createParcelable(parcel, header, zzau.CREATOR);
            break;
         case 4:
            origin = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            timestamp = SafeParcelReader.readLong(parcel, header);
            break;
         // Ids other than 2 to 5 are skipped rather than rejected, so a parcel that carries extra
         // fields still reads.
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Fails if reading did not stop exactly at the declared end position.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzaw(name, params, origin, timestamp);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzaw[size];
   }
}
