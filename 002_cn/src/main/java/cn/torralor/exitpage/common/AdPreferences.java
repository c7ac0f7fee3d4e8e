/*
 * Keeps device identifiers, screen size, stay and upload timers, feature switches and cached ad
 * parameters in one private SharedPreferences file. It does this through a lazily built single
 * instance that holds the application context. Each setter puts one key and then persists it:
 * apply on API 9 and above, commit below that. Getters return defaults when a key is absent: ""
 * for strings, 0 for numbers and false for booleans. Switches are the exception and default to
 * true, while aaid, oaid and df_id fall back to DeviceIdDefaults when the stored value is empty.
 */
package cn.torralor.exitpage.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.ad.cache.AppLogger;
import adsdk.lib.core.storage.DeviceIdDefaults;

/**
 * Singleton over the "jallalor_ad_pramas" preferences file. One Editor is created once and reused
 * by every setter.
 */
public class AdPreferences {

    /**
     * Created on the first getInstance call; later calls return it unchanged.
     */
    private static AdPreferences instance;
    private Context context;
    private String prefsName = "jallalor_ad_pramas";
    SharedPreferences prefs;
    SharedPreferences.Editor editor;


    private AdPreferences(Context context){
        // Stores the application context rather than the caller's, because this instance outlives
        // any Activity passed in.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static AdPreferences getInstance(Context context){
        if(instance == null){
            instance = new AdPreferences(context);
        }
        return instance;
    }

    public long getUid(){
        return prefs.getLong("uid", 0);
    }

    public void setImei(String imei){
        editor.putString("imei", imei);
        // apply writes to memory at once and to disk in the background without blocking. commit
        // writes synchronously and is the only option below API 9. The other setters follow the
        // same pattern.
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getImei(){
        return prefs.getString("imei", "");
    }

    public void setIccid(String iccid){
        editor.putString("iccid", iccid);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getIccid(){
        return prefs.getString("iccid", "");
    }

    public String getAaid(){
        String aaid = prefs.getString("aaid", "");
        if(TextUtils.isEmpty(aaid)){
            // A stored empty string counts as missing, so the default is returned in that case as
            // well.
            aaid = DeviceIdDefaults.getDefault("aaid");
        }
        return aaid;
    }

    public String getOaid(){
        String oaid = prefs.getString("oaid", "");
        if(TextUtils.isEmpty(oaid)){
            oaid = DeviceIdDefaults.getDefault("oaid");
        }
        return oaid;
    }

    /**
     * The stored key is "df_id", but the default is looked up under "dfid".
     */
    public String getDfId(){
        String dfId = prefs.getString("df_id", "");
        if(TextUtils.isEmpty(dfId)){
            dfId = DeviceIdDefaults.getDefault("dfid");
        }
        return dfId;
    }

    public void setVirtualId(String virtualId){
        editor.putString("virtual_id", virtualId);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getVirtualId(){
        return prefs.getString("virtual_id", "");
    }

    public void setAndroidId(String androidId){
        editor.putString("android_id", androidId);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getAndroidId(){
        return prefs.getString("android_id", "");
    }

    public void setMac(String mac){
        editor.putString("mac", mac);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getMac(){
        return prefs.getString("mac", "");
    }

    /**
     * Returns the stored value only when AppLogger.isDebug is set; otherwise it always returns "",
     * whatever setImsi saved.
     */
    public String getImsi(){
        return AppLogger.isDebug ? prefs.getString("imsi", "") : "";
    }

    public void setImsi(String imsi){
        editor.putString("imsi", imsi);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    /**
     * Reads the key spelled exactly "curCiryKey", so any writer must use the same spelling.
     */
    public String getCurCityKey(){
        return prefs.getString("curCiryKey", "");
    }

    public void setHeight(String height){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putString("height", height).apply();
        }else{
            editor.putString("height", height).commit();
        }
    }

    public void setWidth(String width){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putString("width", width).apply();
        }else{
            editor.putString("width", width).commit();
        }
    }

    public void setCurAdMode(boolean isCurAdMode){
        editor.putBoolean("curAdMode", isCurAdMode);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public boolean isCurAdMode(){
        return prefs.getBoolean("curAdMode", false);
    }

    /**
     * Read-add-write of an int. For example, a stored 120 with vTime 30 becomes 150. Because apply
     * updates memory immediately, back-to-back calls each see the previous sum.
     */
    public void accumulateStayTime(int vTime){
        AppLogger.info("onVisibile Time >>last: " + getStayTime() + " >>now: " + vTime);
        // getStayTime is read again here rather than reusing the value logged above; both reads
        // return the same value.
        editor.putInt("stayTime", (getStayTime() + vTime));
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    /**
     * Sets the total to 0 rather than removing the key, and getStayTime reads the two the same
     * way.
     */
    public void resetStayTime(){
        editor.putInt("stayTime", 0);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public int getStayTime(){
        return prefs.getInt("stayTime", 0);
    }

    public void setLastRespTime(int lastRespTime){
        editor.putInt("lastRespTime", lastRespTime);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public int getLastRespTime(){
        return prefs.getInt("lastRespTime", 0);
    }

    public void setLastScheduleUploadTime(long lastScheduleUploadTime){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putLong("LastScheduleUploadTime", lastScheduleUploadTime).apply();
        }else{
            editor.putLong("LastScheduleUploadTime", lastScheduleUploadTime).commit();
        }
    }

    /**
     * Uses its own key, "InstalledAppUploadTimeNew", which is separate from the schedule upload
     * time even though the parameter name is the same.
     */
    public void setInstalledAppUploadTimeNew(long lastScheduleUploadTime){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putLong("InstalledAppUploadTimeNew", lastScheduleUploadTime).apply();
        }else{
            editor.putLong("InstalledAppUploadTimeNew", lastScheduleUploadTime).commit();
        }
    }

    public void setClearZhwnlUgcTime(long clearZhwnlUgcTime){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putLong("ClearZhwnlUGCTime", clearZhwnlUgcTime).apply();
        }else{
            editor.putLong("ClearZhwnlUGCTime", clearZhwnlUgcTime).commit();
        }
    }

    public long getClearZhwnlUgcTime(){
        return prefs.getLong("ClearZhwnlUGCTime", 0);
    }

    public void setLastResumeTime(long lastResumeTime){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putLong("LastResumeTime", lastResumeTime).apply();
        }else{
            editor.putLong("LastResumeTime", lastResumeTime).commit();
        }
    }

    public void setLastUploadUgcTime(long lastUploadUgcTime){
        editor.putLong("lastUploadUgcTime", lastUploadUgcTime);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public boolean isAdDataUpdated(){
        return prefs.getBoolean("isAdDataUpdated", false);
    }

    public void setAdDataUpdated(boolean isAdDataUpdated){
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.putBoolean("isAdDataUpdated", isAdDataUpdated).apply();
        }else{
            editor.putBoolean("isAdDataUpdated", isAdDataUpdated).commit();
        }
    }

    public boolean isSwitcherFive(){
        return getSwitcher(5);
    }

    public boolean isSwitcherOne(){
        return getSwitcher(1);
    }

    /**
     * The key is "switcher_dex" plus the index, so index 5 reads "switcher_dex5". A switch that
     * has never been set reads as on.
     */
    public boolean getSwitcher(int dex){
        return prefs.getBoolean("switcher_dex" + dex, true);
    }

    public void setSwitcher(int dex, boolean isON){
        editor.putBoolean("switcher_dex" + dex, isON);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public void setExtendedParamsAdd(boolean isAdd){
        // The "_v121" suffix is part of the stored key name, so readers must use the same key.
        editor.putBoolean("isExtendedParamsAdd_v121", isAdd);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public void setConstantAdParams(String params){
        editor.putString("constantAdParams", params);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getConstantAdParams(){
        return prefs.getString("constantAdParams", "");
    }
    public int getStoredValue(){
        return prefs.getInt("storedValue", 0);
    }

    public int getRetryCount(){
        return prefs.getInt("retryCount", 0);
    }

    /**
     * Only resets the count to 0; nothing in this class increments it.
     */
    public void resetRetryCount(){
        editor.putInt("retryCount", 0);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public void setDeviceInfoSaved(boolean isSaved){
        editor.putBoolean("isDeviceInfoSaved", isSaved);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public void setDeviceInfo(String deviceInfo){
        editor.putString("deviceInfo", deviceInfo);
        if(android.os.Build.VERSION.SDK_INT >= 9){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public String getDeviceInfo(){
        return prefs.getString("deviceInfo", "");
    }
}
