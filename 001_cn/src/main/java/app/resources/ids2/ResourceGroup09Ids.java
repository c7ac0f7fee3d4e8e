/*
 * Fifty-seven int constants sharing the upper half 0x7f09, the 9 matching the group number in the
 * class name, spanning 0x7f090324 to 0x7f09163c with no repeats. All are positive ints, since the
 * top byte 0x7f is below 0x80. As compile-time constants they are copied into each reading class
 * at its compile time, so a changed value reaches readers only once they are recompiled.
 */
package app.resources.ids2;

public final class ResourceGroup09Ids {

  /**
   * 0x7f090c37 is one below resourceGroup09Id10 (0x7f090c38), so by value this belongs just ahead
   * of Id10 rather than at the head of the list.
   */
  public static final int resourceGroup09Id01 = 0x7f090c37;

  /**
   * Ids 02 to 09 sit well below Id01, from 0x7f090324 up to 0x7f090676, before the list returns to
   * 0x7f090c38 and above.
   */
  public static final int resourceGroup09Id02 = 0x7f090324;

  public static final int resourceGroup09Id03 = 0x7f090374;

  public static final int resourceGroup09Id04 = 0x7f0903e5;

  public static final int resourceGroup09Id05 = 0x7f090400;

  public static final int resourceGroup09Id06 = 0x7f090463;

  public static final int resourceGroup09Id07 = 0x7f090461;

  public static final int resourceGroup09Id08 = 0x7f090464;

  public static final int resourceGroup09Id09 = 0x7f090676;

  public static final int resourceGroup09Id10 = 0x7f090c38;

  public static final int resourceGroup09Id11 = 0x7f090c39;

  public static final int resourceGroup09Id12 = 0x7f090c3b;

  public static final int resourceGroup09Id13 = 0x7f090c3e;

  public static final int resourceGroup09Id14 = 0x7f090c3c;

  public static final int resourceGroup09Id15 = 0x7f090c3f;

  public static final int resourceGroup09Id16 = 0x7f090c41;

  public static final int resourceGroup09Id17 = 0x7f090cae;

  public static final int resourceGroup09Id18 = 0x7f090c49;

  public static final int resourceGroup09Id19 = 0x7f090cb1;

  public static final int resourceGroup09Id20 = 0x7f090cec;

  public static final int resourceGroup09Id21 = 0x7f090cb3;

  public static final int resourceGroup09Id22 = 0x7f090cb2;

  public static final int resourceGroup09Id23 = 0x7f090cb4;

  public static final int resourceGroup09Id24 = 0x7f090ceb;

  public static final int resourceGroup09Id25 = 0x7f090cee;

  public static final int resourceGroup09Id26 = 0x7f090ced;

  public static final int resourceGroup09Id27 = 0x7f090cef;

  public static final int resourceGroup09Id28 = 0x7f090cf3;

  public static final int resourceGroup09Id29 = 0x7f090cf0;

  public static final int resourceGroup09Id30 = 0x7f090cf4;

  public static final int resourceGroup09Id31 = 0x7f090cf5;

  /**
   * By value 0x7f090d20 lies between resourceGroup09Id42 (0x7f090d1f) and resourceGroup09Id45
   * (0x7f090d21).
   */
  public static final int resourceGroup09Id32 = 0x7f090d20;

  public static final int resourceGroup09Id33 = 0x7f090cfd;

  public static final int resourceGroup09Id34 = 0x7f090cf6;

  public static final int resourceGroup09Id35 = 0x7f090cfa;

  public static final int resourceGroup09Id36 = 0x7f090cfc;

  public static final int resourceGroup09Id37 = 0x7f090cfe;

  public static final int resourceGroup09Id38 = 0x7f090cff;

  public static final int resourceGroup09Id39 = 0x7f090d1d;

  public static final int resourceGroup09Id40 = 0x7f090d00;

  public static final int resourceGroup09Id41 = 0x7f090d1e;

  public static final int resourceGroup09Id42 = 0x7f090d1f;

  /**
   * 0x7f090fcc is out of step with its neighbours Id42 and Id44, which both sit near 0x7f090d20.
   */
  public static final int resourceGroup09Id43 = 0x7f090fcc;

  public static final int resourceGroup09Id44 = 0x7f090d22;

  public static final int resourceGroup09Id45 = 0x7f090d21;

  public static final int resourceGroup09Id46 = 0x7f090f5b;

  public static final int resourceGroup09Id47 = 0x7f091019;

  public static final int resourceGroup09Id48 = 0x7f09111f;

  /**
   * Ids 49 to 54 hold six consecutive values, 0x7f091187 through 0x7f09118c, in name order.
   */
  public static final int resourceGroup09Id49 = 0x7f091187;

  public static final int resourceGroup09Id50 = 0x7f091188;

  public static final int resourceGroup09Id51 = 0x7f091189;

  public static final int resourceGroup09Id52 = 0x7f09118a;

  public static final int resourceGroup09Id53 = 0x7f09118b;

  public static final int resourceGroup09Id54 = 0x7f09118c;

  public static final int resourceGroup09Id55 = 0x7f09126c;

  public static final int resourceGroup09Id56 = 0x7f09163c;

  /**
   * Listed last, yet 0x7f09101a is exactly one above resourceGroup09Id47 (0x7f091019).
   */
  public static final int resourceGroup09Id57 = 0x7f09101a;
}
