/*
 * Thirty-six int constants with upper half 0x7f10, decimal 16 as in the class name, ranging from
 * 0x7f10010a to 0x7f100592 with no repeats; the bulk, Ids 11 to 35, fills 0x7f1004e9 to
 * 0x7f10050b.
 */
package app.resources.ids2;

public final class ResourceGroup16Ids {

  /**
   * 0x7f100476 is one below resourceGroup16Id10 (0x7f100477) though it is listed first.
   */
  public static final int resourceGroup16Id01 = 0x7f100476;

  /**
   * Ids 02 to 09 climb from 0x7f10010a to 0x7f1003b1, except that Id06 (0x7f100226) is above Id07
   * (0x7f1001a6).
   */
  public static final int resourceGroup16Id02 = 0x7f10010a;

  public static final int resourceGroup16Id03 = 0x7f10018b;

  public static final int resourceGroup16Id04 = 0x7f10018c;

  public static final int resourceGroup16Id05 = 0x7f10018d;

  public static final int resourceGroup16Id06 = 0x7f100226;

  public static final int resourceGroup16Id07 = 0x7f1001a6;

  public static final int resourceGroup16Id08 = 0x7f10022b;

  public static final int resourceGroup16Id09 = 0x7f1003b1;

  public static final int resourceGroup16Id10 = 0x7f100477;

  public static final int resourceGroup16Id11 = 0x7f1004e9;

  public static final int resourceGroup16Id12 = 0x7f1004ea;

  public static final int resourceGroup16Id13 = 0x7f1004ec;

  public static final int resourceGroup16Id14 = 0x7f1004eb;

  public static final int resourceGroup16Id15 = 0x7f1004ef;

  public static final int resourceGroup16Id16 = 0x7f1004f2;

  public static final int resourceGroup16Id17 = 0x7f1004f5;

  public static final int resourceGroup16Id18 = 0x7f1004f4;

  public static final int resourceGroup16Id19 = 0x7f1004f6;

  public static final int resourceGroup16Id20 = 0x7f1004fb;

  public static final int resourceGroup16Id21 = 0x7f1004f8;

  public static final int resourceGroup16Id22 = 0x7f1004f7;

  public static final int resourceGroup16Id23 = 0x7f1004f9;

  public static final int resourceGroup16Id24 = 0x7f1004fa;

  public static final int resourceGroup16Id25 = 0x7f1004fd;

  public static final int resourceGroup16Id26 = 0x7f1004fc;

  public static final int resourceGroup16Id27 = 0x7f1004fe;

  public static final int resourceGroup16Id28 = 0x7f100505;

  /**
   * 0x7f100500 is below resourceGroup16Id28 (0x7f100505); the values 0x7f1004ff and 0x7f100501 to
   * 0x7f100504 do not appear in this class.
   */
  public static final int resourceGroup16Id29 = 0x7f100500;

  public static final int resourceGroup16Id30 = 0x7f100506;

  public static final int resourceGroup16Id31 = 0x7f100507;

  public static final int resourceGroup16Id32 = 0x7f10050b;

  public static final int resourceGroup16Id33 = 0x7f100508;

  public static final int resourceGroup16Id34 = 0x7f100509;

  public static final int resourceGroup16Id35 = 0x7f10050a;

  /**
   * 0x7f100592 is the largest value here, well above the run that ends at 0x7f10050b.
   */
  public static final int resourceGroup16Id36 = 0x7f100592;
}
