/*
 * Twelve int constants whose values all share the upper half 0x7f02 and differ only in the low 16
 * bits; the numbered names do not follow value order, e.g. drawableId01 is 0x7f020016 while
 * drawableId02 is 0x7f020003.
 */
package app.resources.ids2;

public final class DrawableIds {

  public static final int drawableId01 = 0x7f020016;

  public static final int drawableId02 = 0x7f020003;

  public static final int drawableId03 = 0x7f020004;

  public static final int drawableId04 = 0x7f020005;

  public static final int drawableId05 = 0x7f020006;

  public static final int drawableId06 = 0x7f020012;

  public static final int drawableId07 = 0x7f020011;

  public static final int drawableId08 = 0x7f020013;

  public static final int drawableId09 = 0x7f020014;

  public static final int drawableId10 = 0x7f020017;

  public static final int drawableId11 = 0x7f020018;

  public static final int drawableId12 = 0x7f020019;
}
