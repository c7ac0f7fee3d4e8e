/*
 * One int constant, 0x7f0e0000, whose low 16 bits are all zero.
 */
package app.resources.ids2;

public final class ResourceGroup14Ids {

  public static final int resourceGroup14Id01 = 0x7f0e0000;
}
