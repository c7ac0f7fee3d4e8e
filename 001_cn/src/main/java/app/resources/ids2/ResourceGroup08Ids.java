/*
 * Eight int constants with upper half 0x7f08, the 8 matching the class's group number; the first,
 * 0x7f0801ab, lies far below the rest, which span 0x7f08061f to 0x7f08067c.
 */
package app.resources.ids2;

public final class ResourceGroup08Ids {

  public static final int resourceGroup08Id01 = 0x7f0801ab;

  public static final int resourceGroup08Id02 = 0x7f08061f;

  public static final int resourceGroup08Id03 = 0x7f080621;

  public static final int resourceGroup08Id04 = 0x7f08065a;

  public static final int resourceGroup08Id05 = 0x7f08065d;

  public static final int resourceGroup08Id06 = 0x7f08065b;

  public static final int resourceGroup08Id07 = 0x7f08065f;

  public static final int resourceGroup08Id08 = 0x7f08067c;
}
