/*
 * Thirty int constants with upper half 0x7f0c, decimal 12 as in the class name, in two clusters:
 * Ids 01 to 12 within 0x7f0c0100 to 0x7f0c010e and Ids 13 to 30 within 0x7f0c0384 to 0x7f0c03b4.
 */
package app.resources.ids2;

public final class ResourceGroup12Ids {

  /**
   * 0x7f0c010b sits between resourceGroup12Id09 (0x7f0c010a) and resourceGroup12Id10 (0x7f0c010c),
   * so list position does not give value order.
   */
  public static final int resourceGroup12Id01 = 0x7f0c010b;

  public static final int resourceGroup12Id02 = 0x7f0c0100;

  public static final int resourceGroup12Id03 = 0x7f0c0101;

  public static final int resourceGroup12Id04 = 0x7f0c0104;

  public static final int resourceGroup12Id05 = 0x7f0c0105;

  public static final int resourceGroup12Id06 = 0x7f0c0108;

  public static final int resourceGroup12Id07 = 0x7f0c0107;

  public static final int resourceGroup12Id08 = 0x7f0c0109;

  public static final int resourceGroup12Id09 = 0x7f0c010a;

  public static final int resourceGroup12Id10 = 0x7f0c010c;

  public static final int resourceGroup12Id11 = 0x7f0c010d;

  public static final int resourceGroup12Id12 = 0x7f0c010e;

  public static final int resourceGroup12Id13 = 0x7f0c0385;

  public static final int resourceGroup12Id14 = 0x7f0c0384;

  public static final int resourceGroup12Id15 = 0x7f0c0386;

  public static final int resourceGroup12Id16 = 0x7f0c0388;

  public static final int resourceGroup12Id17 = 0x7f0c038a;

  public static final int resourceGroup12Id18 = 0x7f0c0389;

  public static final int resourceGroup12Id19 = 0x7f0c039d;

  /**
   * 0x7f0c03a6 is above every value of Ids 21 to 24 and one below resourceGroup12Id26
   * (0x7f0c03a7).
   */
  public static final int resourceGroup12Id20 = 0x7f0c03a6;

  public static final int resourceGroup12Id21 = 0x7f0c039f;

  public static final int resourceGroup12Id22 = 0x7f0c039e;

  public static final int resourceGroup12Id23 = 0x7f0c03a1;

  public static final int resourceGroup12Id24 = 0x7f0c03a3;

  public static final int resourceGroup12Id25 = 0x7f0c03aa;

  public static final int resourceGroup12Id26 = 0x7f0c03a7;

  public static final int resourceGroup12Id27 = 0x7f0c03ac;

  /**
   * This and resourceGroup12Id30 (0x7f0c03b4) are the two largest values in the class.
   */
  public static final int resourceGroup12Id28 = 0x7f0c03b3;

  public static final int resourceGroup12Id29 = 0x7f0c03ad;

  public static final int resourceGroup12Id30 = 0x7f0c03b4;
}
