/*
 * Holds client details: a version string, nested DeviceInfo and OsInfo messages, and an enabled
 * flag, with presence tracked by bits in bitField. The nested-message getters fall back to each
 * type's default instance, so they return no null for an unset field, and presence must be read
 * through the has methods. The static setVersion is the writer shown here; it sets bit 8 together
 * with the value.
 */
package com.google.android.gms.internal.measurement;

public final class ClientInfo extends GeneratedMessage implements MessageOrBuilder {
   static final ClientInfo DEFAULT_INSTANCE;
   /**
    * Presence bits: 1 is read by hasBitField, 2 by hasDeviceInfo, 4 by hasOsInfo and 8 by
    * hasVersion. The field is package-visible, so helpers in this package can set bits directly.
    */
   int bitField;
   private DeviceInfo deviceInfo;
   private boolean enabled;
   private OsInfo osInfo;
   /**
    * Starts as the empty string, so getVersion on a fresh instance returns "" rather than null;
    * hasVersion separates that from an explicitly set version.
    */
   String version = "";

   static {
      ClientInfo instance = new ClientInfo();
      DEFAULT_INSTANCE = instance;
      registerDefaultInstance(ClientInfo.class, instance);
   }

   private ClientInfo() {
   }

   public static ClientInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   static void setVersion(ClientInfo info, String version) {
      // The bit is set before the value is stored, and there is no null check, so a null version
      // is stored as given while hasVersion reports true.
      info.bitField |= 8;
      info.version = version;
   }

   @Override
   protected final Object dynamicMethod(int operation, Object arg1, Object arg2) {
      // Same numbered dispatch as the other messages here: 1 gives the byte 1, 3 message info, 4 a
      // new instance, 5 a builder and 6 DEFAULT_INSTANCE; 2 and unknown values give null.
      switch(operation - 1) {
      case 0:
         return (byte)1;
      case 1:
      default:
         return null;
      case 2:
         Object[] objects = new Object[]{"", "", "", "", ""};
         return newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new ClientInfo();
      case 4:
         return new ClientInfoBuilder((ProtoFactory)null);
      case 5:
         return DEFAULT_INSTANCE;
      }
   }

   public final String getVersion() {
      return this.version;
   }

   public final DeviceInfo getDeviceInfo() {
      DeviceInfo deviceInfo = this.deviceInfo;
      // Falls back to the default when unset, so chained reads such as getDeviceInfo() followed by
      // a getter on its result do not hit null.
      return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
   }

   public final OsInfo getOsInfo() {
      OsInfo osInfo = this.osInfo;
      return osInfo == null ? OsInfo.getDefaultInstance() : osInfo;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final boolean hasVersion() {
      boolean flag;
      if ((this.bitField & 8) != 0) {
         flag = true;
      } else {
         flag = false;
      }

      return flag;
   }

   public final boolean hasBitField() {
      boolean flag;
      if ((this.bitField & 1) != 0) {
         flag = true;
      } else {
         flag = false;
      }

      return flag;
   }

   public final boolean hasDeviceInfo() {
      boolean flag;
      if ((this.bitField & 2) != 0) {
         flag = true;
      } else {
         flag = false;
      }

      return flag;
   }

   public final boolean hasOsInfo() {
      boolean flag;
      if ((this.bitField & 4) != 0) {
         flag = true;
      } else {
         flag = false;
      }

      return flag;
   }
}
