/*
 * Holds channel, MAC, IMEI, Android ID and user agent in one process-wide object. Each field is
 * null until its setter runs and then keeps the last stored value, and every reader of the shared
 * instance sees that value.
 */
package app.ad.cache;

public class AppConfig {
    private static AppConfig instance;
    private String androidId;
    private String imei;
    private String mac;
    private String channel;
    private String userAgent;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // The instance is made on the first call and returned on every later one.
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
