package player.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.LinkedList;
import java.util.List;

/**
 * Checks the device type using manufacturer/device rules and the UI mode.
 */
public class DeviceTypeChecker {

  /**
   * Checks whether the current device matches one of the provided rules.
   *
   * @param rules The rules to match
   * @return True if the device matches one of the rules
   */
  public boolean matchesAnyRule(List<DeviceRule> rules) {

    // The first matching rule wins. A null manufacturer or device never matches, because
    // equalsIgnoreCase(null) is false.
    for (DeviceRule rule : rules) {
      String manufacturer = rule.getManufacturer();
      if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
        // A rule built with only a manufacturer matches every device of that manufacturer.
        if (rule.isAllDevices()) {
          return true;
        }
        String device = rule.getDevice();
        if (Build.DEVICE.equalsIgnoreCase(device)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Shared by all instances and filled once in the static block.
   */
  protected static final List<DeviceRule> rules = new LinkedList<DeviceRule>();

  /**
   * Device matching rule for manufacturer/device.
   */
  public static class DeviceRule {

    private final String manufacturer;
    private final String device;
    private boolean matchAllDevices;

    /**
     * This is the only constructor, so every rule has a null device and matches all devices.
     */
    public DeviceRule(String manufacturer) {
      this.manufacturer = manufacturer;
      this.device = null;
      matchAllDevices = true;
    }

    /**
     * Gets the manufacturer this rule applies to.
     *
     * @return The manufacturer
     */
    public String getManufacturer() {
      return manufacturer;
    }

    /**
     * Gets the device this rule applies to.
     *
     * @return The device
     */
    public String getDevice() {
      return device;
    }

    /**
     * Gets whether this rule matches all devices for applicable manufacturer.
     *
     * @return True if rule applies to all devices for applicable manufacturer, false if rule applies only
     * to the device specified in getDevice().
     */
    public boolean isAllDevices() {
      return matchAllDevices;
    }
  }

  static {
    // This is the only rule. Devices of this manufacturer skip the first test in isTvDevice and
    // are decided by the fallback there.
    rules.add(new DeviceRule("Amazon"));
  }

  public boolean isTvMode(final Context context) {
    boolean tvMode = false;
    // Below Lollipop this always returns false without querying the UI mode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      UiModeManager uiModeManager = ((UiModeManager) context.getApplicationContext()
          .getSystemService(Context.UI_MODE_SERVICE));
      if (uiModeManager != null) {
        int modeType = uiModeManager.getCurrentModeType();
        tvMode = modeType == Configuration.UI_MODE_TYPE_TELEVISION;
      }
    }
    return tvMode;
  }

  public boolean isTvDevice(final Context context) {
    boolean tvDevice = false;
    final int sdk = Build.VERSION.SDK_INT;
    // On API 16 and up, every device that matches no rule counts as a TV device.
    tvDevice = sdk >= Build.VERSION_CODES.JELLY_BEAN && !matchesAnyRule(rules);
    // The manufacturer is written out again here, so changing the rules list does not change this
    // fallback. Such devices count as TV in TV UI mode or on API 21 and up.
    if (!tvDevice && Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
      tvDevice = isTvMode(context.getApplicationContext()) || sdk >= Build.VERSION_CODES.LOLLIPOP;
    }
    return tvDevice;
  }
}
