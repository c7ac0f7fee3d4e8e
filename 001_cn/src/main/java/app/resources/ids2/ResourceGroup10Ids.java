/*
 * Three int constants with upper half 0x7f0a, whose decimal value 10 matches the class's group
 * number.
 */
package app.resources.ids2;

public final class ResourceGroup10Ids {

  public static final int resourceGroup10Id01 = 0x7f0a0002;

  public static final int resourceGroup10Id02 = 0x7f0a0022;

  public static final int resourceGroup10Id03 = 0x7f0a002e;
}
