/*
 * Static helpers that read device facts: a channel name stored as an entry in the app's own
 * package file, a MAC address found through a chain of fallbacks, whether an executable su file
 * exists, and whether phone-state and storage permissions are granted. Only the channel is cached,
 * in a static field; the other helpers recompute on each call. Most failures are caught and
 * printed or ignored, so callers get an empty string, the placeholder MAC or false.
 */
package app.ad.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DeviceUtils {
    private static String channelCache;

    /**
     * Scans the APK's zip entries for the first name that starts with the prefix and keeps
     * everything after its first underscore. An entry named META-INF/zhwnlchannel_abc_1 yields
     * abc_1; a name with no underscore yields an empty string.
     */
    public static String getChannel(Context context) {
        // An empty result is stored as empty, which this check treats as missing, so a package
        // with no channel entry is rescanned on every call.
        if (TextUtils.isEmpty(channelCache)) {
            String sourceDir = context.getApplicationInfo().sourceDir;
            String prefix = "META-INF/" + "zhwnlchannel"; //META-INF/zhwnlchannel
            String channel;
            ZipFile zipFile = null;
            String data = "";
            try {
                zipFile = new ZipFile(sourceDir);

                Enumeration<?> entries = zipFile.entries(); //列出zip文件内容
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    // A name containing ../ ends the method at once with an empty string. The
                    // finally block still closes the zip, but channelCache is not set.
                    if (entry.getName().contains("../")) {
                        return channel = "";
                    }
                    String name = entry.getName();
                    if (name.startsWith(prefix)) {
                        data = name;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // If no entry matched or the zip could not be read, data is empty and the split gives
            // one element, so the channel becomes empty.
            String[] dataList = data.split("_");
            if (null != dataList && dataList.length >= 2) { //得到渠道名
                channel = data.substring(dataList[0].length() + 1);
            } else {
                channel = "";
            }
            channelCache = channel;
        }
        return TextUtils.isEmpty(channelCache) ? "" : channelCache;
    }

    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 获取mac地址
     *
     * @return mac地址（如00:10:18:07:e0:e9）
     */
    public static String getMacAddress(Context context) {
        // Tries the Wi-Fi service, then the wlan0 interface, then the interface that owns the
        // first IPv4 address. Each later source runs only while the value still equals the
        // placeholder. If all three give the placeholder, the method returns an empty string.
        String strMacAddr = DEFAULT_MAC_ADDRESS;
        // wifi mac地址
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    strMacAddr = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isValidMac(strMacAddr)) {
            // 从wlan0网卡读取
            strMacAddr = getHwAddressFromNetworkInterface();

            if (!isValidMac(strMacAddr)) {
                // 从本机IP地址所在网卡读取
                try {
                    strMacAddr = getHwAddrFromAddress(getIPAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isValidMac(strMacAddr)) {
                    strMacAddr = "";
                }
            }
        }

        return strMacAddr;
    }

    /**
     * 读取wlan0网卡的mac地址
     */
    private static String getHwAddressFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> enumNetInt = NetworkInterface.getNetworkInterfaces();
            while (enumNetInt.hasMoreElements()) {
                NetworkInterface netInt = enumNetInt.nextElement();
                if (netInt != null) {
                    if (netInt.getName().equalsIgnoreCase("wlan0")) {
                        byte[] arr = netInt.getHardwareAddress();
                        if (arr != null && arr.length > 0) {
                            StringBuilder buf = new StringBuilder();
                            for (byte b : arr) {
                                // Each byte becomes two lowercase hex digits and a colon: bytes
                                // 0x00 and 0x1a build 00:1a:, and the trailing colon is then
                                // removed.
                                buf.append(String.format("%02x:", b));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            return buf.toString();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning the placeholder when wlan0 is absent or has no address lets getMacAddress move
        // on to its next source.
        return DEFAULT_MAC_ADDRESS;
    }

    /**
     * 根据ip地址获取mac地址
     */
    private static String getHwAddrFromAddress(InetAddress address) throws SocketException {
        String mac = DEFAULT_MAC_ADDRESS;
        // A null address, which getIPAddress returns when nothing matches, leaves the placeholder
        // in place.
        if (address != null) {
            NetworkInterface netInt = NetworkInterface.getByInetAddress(address);
            if (netInt != null) {
                byte[] arr = netInt.getHardwareAddress();
                if (arr != null && arr.length > 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : arr) {
                        buf.append(String.format("%02x:", b));
                    }
                    mac = buf.substring(0, buf.length() - 1);
                }
            }
        }

        return mac;
    }

    /**
     * 获取已启用网卡上第一个非回环的IPv4地址
     */
    private static InetAddress getIPAddress() {
        try {
            List<NetworkInterface> nets = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nets) {
                if (!ni.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> ads = ni.getInetAddresses();
                for (InetAddress ia : Collections.list(ads)) {
                    // A host address with no colon is taken as IPv4, so IPv6 entries are skipped;
                    // interfaces that are down were already skipped above.
                    if (!ia.isLoopbackAddress() && ia.getHostAddress().indexOf(':') < 0) {
                        return ia;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isValidMac(String macAddress, String... removedMac) {
        // With no extra values passed, as in every call shown, only the placeholder counts as
        // invalid.
        if (removedMac == null || removedMac.length == 0) {
            return !DEFAULT_MAC_ADDRESS.equals(macAddress);
        }

        for (String m : removedMac) {
            if (macAddress.equals(m)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isRooted() {
        try {
            // The fixed system directories are checked before PATH. A missing PATH variable throws
            // inside hasSuBinaryInPath, and that exception is caught here, giving false.
            return hasSuBinaryInSystemDirs() || hasSuBinaryInPath();
        } catch (Exception e) {
            // ignore
            return false;
        }
    }

    private static boolean hasSuBinaryInPath() {
        String[] envPathDirs = System.getenv("PATH").split(":");
        List<String> pathDirs = Arrays.asList(envPathDirs);

        try {
            for (int i = 0; i < pathDirs.size(); i++) {
                File file = new File(pathDirs.get(i), "su");
                // Every candidate path is printed to standard output before it is checked.
                System.out.println("f.getAbsolutePath():" + file.getAbsolutePath());
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    private static boolean hasSuBinaryInSystemDirs() {
        String[] possibleDirs = {
                "/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/",
        };
        try {
            for (String possibleDir : possibleDirs) {
                File file = new File(possibleDir + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasStoragePermission(Context context) {
        // READ_EXTERNAL_STORAGE exists from API 16, so from there both read and write must be
        // granted; below it only write is checked.
        if (Build.VERSION.SDK_INT >= 16) {
            boolean hasPermission = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE));
            return hasPermission;
        } else {
            return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }
}
