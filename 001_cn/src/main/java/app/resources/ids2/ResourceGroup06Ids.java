/*
 * Sixteen int constants whose upper half is 0x7f06, the 6 matching the group number in the class
 * name; values span 0x7f060258 to 0x7f060488 with no repeats.
 */
package app.resources.ids2;

public final class ResourceGroup06Ids {

  /**
   * By value 0x7f060448 sits between resourceGroup06Id09 (0x7f060447) and resourceGroup06Id10
   * (0x7f060449), not ahead of them.
   */
  public static final int resourceGroup06Id01 = 0x7f060448;

  public static final int resourceGroup06Id02 = 0x7f060258;

  public static final int resourceGroup06Id03 = 0x7f060274;

  public static final int resourceGroup06Id04 = 0x7f060278;

  public static final int resourceGroup06Id05 = 0x7f060279;

  public static final int resourceGroup06Id06 = 0x7f06027b;

  public static final int resourceGroup06Id07 = 0x7f06027a;

  public static final int resourceGroup06Id08 = 0x7f060446;

  public static final int resourceGroup06Id09 = 0x7f060447;

  public static final int resourceGroup06Id10 = 0x7f060449;

  public static final int resourceGroup06Id11 = 0x7f06044a;

  public static final int resourceGroup06Id12 = 0x7f06044f;

  public static final int resourceGroup06Id13 = 0x7f060484;

  public static final int resourceGroup06Id14 = 0x7f06046d;

  public static final int resourceGroup06Id15 = 0x7f060485;

  public static final int resourceGroup06Id16 = 0x7f060488;
}
