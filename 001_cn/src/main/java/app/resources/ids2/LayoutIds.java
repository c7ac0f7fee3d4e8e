/*
 * Fifty-five int constants, all between 0x7f040035 and 0x7f040543, so every one has the upper half
 * 0x7f04. As public static final ints set from literals they are compile-time constants, which
 * javac copies into each class that reads them, so a changed value takes effect in those readers
 * only after they are recompiled. No value repeats, so any of them can share one switch as case
 * labels without a duplicate-label error.
 */
package app.resources.ids2;

public final class LayoutIds {

  /**
   * At 0x7f0400c0 this is larger than the next several ids, so the suffix number gives no ordering
   * by value.
   */
  public static final int layoutId01 = 0x7f0400c0;

  public static final int layoutId02 = 0x7f040035;

  public static final int layoutId03 = 0x7f040042;

  public static final int layoutId04 = 0x7f040057;

  public static final int layoutId05 = 0x7f040076;

  public static final int layoutId06 = 0x7f040079;

  public static final int layoutId07 = 0x7f040078;

  public static final int layoutId08 = 0x7f04007a;

  public static final int layoutId09 = 0x7f0400b1;

  public static final int layoutId10 = 0x7f0400cf;

  public static final int layoutId11 = 0x7f0400d9;

  public static final int layoutId12 = 0x7f040100;

  public static final int layoutId13 = 0x7f040107;

  public static final int layoutId14 = 0x7f040106;

  public static final int layoutId15 = 0x7f04010b;

  public static final int layoutId16 = 0x7f040114;

  public static final int layoutId17 = 0x7f04011f;

  public static final int layoutId18 = 0x7f04011a;

  public static final int layoutId19 = 0x7f040123;

  public static final int layoutId20 = 0x7f0401a3;

  public static final int layoutId21 = 0x7f04019f;

  public static final int layoutId22 = 0x7f04019d;

  public static final int layoutId23 = 0x7f0401a0;

  public static final int layoutId24 = 0x7f0401a1;

  public static final int layoutId25 = 0x7f0401e1;

  public static final int layoutId26 = 0x7f0401c2;

  public static final int layoutId27 = 0x7f040253;

  public static final int layoutId28 = 0x7f04030f;

  public static final int layoutId29 = 0x7f0402dd;

  public static final int layoutId30 = 0x7f040310;

  public static final int layoutId31 = 0x7f040313;

  public static final int layoutId32 = 0x7f040374;

  public static final int layoutId33 = 0x7f040325;

  public static final int layoutId34 = 0x7f04031d;

  public static final int layoutId35 = 0x7f04031e;

  public static final int layoutId36 = 0x7f040323;

  public static final int layoutId37 = 0x7f040328;

  public static final int layoutId38 = 0x7f040329;

  public static final int layoutId39 = 0x7f04035a;

  public static final int layoutId40 = 0x7f040350;

  public static final int layoutId41 = 0x7f040371;

  public static final int layoutId42 = 0x7f040372;

  /**
   * Together with layoutId46, layoutId47, layoutId55 and layoutId48 this fills 0x7f040499 through
   * 0x7f04049d, one value each.
   */
  public static final int layoutId43 = 0x7f04049a;

  public static final int layoutId44 = 0x7f040435;

  public static final int layoutId45 = 0x7f0403d2;

  public static final int layoutId46 = 0x7f040499;

  public static final int layoutId47 = 0x7f04049b;

  public static final int layoutId48 = 0x7f04049d;

  public static final int layoutId49 = 0x7f0404b6;

  public static final int layoutId50 = 0x7f0404d0;

  public static final int layoutId51 = 0x7f0404f2;

  public static final int layoutId52 = 0x7f040510;

  public static final int layoutId53 = 0x7f04051c;

  public static final int layoutId54 = 0x7f040543;

  /**
   * Listed after layoutId54, yet its value 0x7f04049c falls between layoutId47 (0x7f04049b) and
   * layoutId48 (0x7f04049d).
   */
  public static final int layoutId55 = 0x7f04049c;
}
