/*
 * Seventy-seven int constants, each with upper half 0x7f07, the 7 matching the group number in the
 * class name. Values run from 0x7f070182 to 0x7f070357 and none repeats. Being compile-time
 * constants, they are inlined into every reading class when that class is compiled, so editing one
 * here needs those readers rebuilt as well, and any two of them can appear in the same switch
 * without a duplicate-label error.
 */
package app.resources.ids2;

public final class ResourceGroup07Ids {

  /**
   * 0x7f070195 falls between resourceGroup07Id09 (0x7f070191) and resourceGroup07Id10
   * (0x7f070196), so list position does not reflect value order.
   */
  public static final int resourceGroup07Id01 = 0x7f070195;

  public static final int resourceGroup07Id02 = 0x7f070182;

  public static final int resourceGroup07Id03 = 0x7f070183;

  public static final int resourceGroup07Id04 = 0x7f070184;

  public static final int resourceGroup07Id05 = 0x7f070189;

  public static final int resourceGroup07Id06 = 0x7f07018c;

  public static final int resourceGroup07Id07 = 0x7f07018a;

  public static final int resourceGroup07Id08 = 0x7f07018d;

  public static final int resourceGroup07Id09 = 0x7f070191;

  public static final int resourceGroup07Id10 = 0x7f070196;

  public static final int resourceGroup07Id11 = 0x7f07019b;

  public static final int resourceGroup07Id12 = 0x7f0701a1;

  public static final int resourceGroup07Id13 = 0x7f0701ab;

  public static final int resourceGroup07Id14 = 0x7f0701aa;

  public static final int resourceGroup07Id15 = 0x7f0701ae;

  public static final int resourceGroup07Id16 = 0x7f0701b0;

  /**
   * 0x7f070271 jumps past resourceGroup07Id18 (0x7f0701b1); no constant in this class takes a low
   * half from 0x01b2 to 0x0270.
   */
  public static final int resourceGroup07Id17 = 0x7f070271;

  public static final int resourceGroup07Id18 = 0x7f0701b1;

  public static final int resourceGroup07Id19 = 0x7f070272;

  public static final int resourceGroup07Id20 = 0x7f070283;

  public static final int resourceGroup07Id21 = 0x7f070279;

  public static final int resourceGroup07Id22 = 0x7f070273;

  public static final int resourceGroup07Id23 = 0x7f07027d;

  public static final int resourceGroup07Id24 = 0x7f070282;

  public static final int resourceGroup07Id25 = 0x7f070285;

  public static final int resourceGroup07Id26 = 0x7f070284;

  public static final int resourceGroup07Id27 = 0x7f070286;

  public static final int resourceGroup07Id28 = 0x7f070288;

  public static final int resourceGroup07Id29 = 0x7f070287;

  public static final int resourceGroup07Id30 = 0x7f070289;

  public static final int resourceGroup07Id31 = 0x7f07028a;

  /**
   * 0x7f0702c9 is out of sequence with its neighbours resourceGroup07Id31 (0x7f07028a) and
   * resourceGroup07Id33 (0x7f0702a0).
   */
  public static final int resourceGroup07Id32 = 0x7f0702c9;

  public static final int resourceGroup07Id33 = 0x7f0702a0;

  public static final int resourceGroup07Id34 = 0x7f07028b;

  public static final int resourceGroup07Id35 = 0x7f070293;

  public static final int resourceGroup07Id36 = 0x7f070294;

  public static final int resourceGroup07Id37 = 0x7f0702a1;

  public static final int resourceGroup07Id38 = 0x7f0702a2;

  public static final int resourceGroup07Id39 = 0x7f0702a7;

  public static final int resourceGroup07Id40 = 0x7f0702a3;

  public static final int resourceGroup07Id41 = 0x7f0702a8;

  public static final int resourceGroup07Id42 = 0x7f0702a9;

  /**
   * Ids 43 to 46 run 0x…2d1, 0x…2cc, 0x…2ca, 0x…2d0, falling then rising, so sorting by name and
   * sorting by value give different lists.
   */
  public static final int resourceGroup07Id43 = 0x7f0702d1;

  public static final int resourceGroup07Id44 = 0x7f0702cc;

  public static final int resourceGroup07Id45 = 0x7f0702ca;

  public static final int resourceGroup07Id46 = 0x7f0702d0;

  public static final int resourceGroup07Id47 = 0x7f0702d2;

  public static final int resourceGroup07Id48 = 0x7f0702de;

  public static final int resourceGroup07Id49 = 0x7f0702df;

  public static final int resourceGroup07Id50 = 0x7f0702e0;

  public static final int resourceGroup07Id51 = 0x7f0702e1;

  public static final int resourceGroup07Id52 = 0x7f0702e2;

  public static final int resourceGroup07Id53 = 0x7f0702f8;

  public static final int resourceGroup07Id54 = 0x7f0702fa;

  public static final int resourceGroup07Id55 = 0x7f07030d;

  public static final int resourceGroup07Id56 = 0x7f070319;

  public static final int resourceGroup07Id57 = 0x7f07031a;

  public static final int resourceGroup07Id58 = 0x7f070326;

  public static final int resourceGroup07Id59 = 0x7f07031b;

  public static final int resourceGroup07Id60 = 0x7f070328;

  public static final int resourceGroup07Id61 = 0x7f07032d;

  /**
   * 0x7f0702dd is one below resourceGroup07Id48 (0x7f0702de), the start of the run 0x7f0702de to
   * 0x7f0702e2 held by Ids 48 to 52.
   */
  public static final int resourceGroup07Id62 = 0x7f0702dd;

  public static final int resourceGroup07Id63 = 0x7f07033b;

  public static final int resourceGroup07Id64 = 0x7f07033d;

  public static final int resourceGroup07Id65 = 0x7f070341;

  public static final int resourceGroup07Id66 = 0x7f070343;

  public static final int resourceGroup07Id67 = 0x7f07034c;

  public static final int resourceGroup07Id68 = 0x7f070347;

  public static final int resourceGroup07Id69 = 0x7f070344;

  public static final int resourceGroup07Id70 = 0x7f070352;

  public static final int resourceGroup07Id71 = 0x7f070357;

  /**
   * Listed late, yet 0x7f070332 and resourceGroup07Id77 (0x7f070338) are both smaller than
   * resourceGroup07Id63 (0x7f07033b).
   */
  public static final int resourceGroup07Id72 = 0x7f070332;

  public static final int resourceGroup07Id73 = 0x7f07034f;

  public static final int resourceGroup07Id74 = 0x7f070350;

  public static final int resourceGroup07Id75 = 0x7f070351;

  public static final int resourceGroup07Id76 = 0x7f070345;

  public static final int resourceGroup07Id77 = 0x7f070338;
}
