/*
 * Declares 46 named int constants in hexadecimal, with no behavior or state. Each value is
 * distinct, and all share the upper half 0x7f08, differing only in the low 16 bits. Those bits run
 * from 0x0006 to 0x005a, with gaps such as 0x0007 and 0x000b.
 */
package app.resources;

/**
 * Final and made only of static constants, so callers read values through the class name and never
 * need an instance.
 */
public final class ViewIds {

	/**
	 * The numbering follows neither name order nor a fixed step: VIEW_1 is 0x7f080015 while VIEW_2
	 * is 0x7f080006, so one constant cannot be derived from another by arithmetic.
	 */
	public final static int VIEW_1     = 0x7f080015;
	public final static int VIEW_2     = 0x7f080006;
	public final static int VIEW_3     = 0x7f080008;
	public final static int VIEW_4     = 0x7f080009;
	public final static int VIEW_5     = 0x7f08000a;
	public final static int VIEW_6     = 0x7f08000e;
	public final static int VIEW_7     = 0x7f08000d;
	public final static int VIEW_8     = 0x7f08000f;
	public final static int VIEW_9     = 0x7f080010;
	public final static int VIEW_10    = 0x7f080016;
	public final static int VIEW_11    = 0x7f080017;
	public final static int VIEW_12    = 0x7f080019;
	public final static int VIEW_13    = 0x7f08001b;
	public final static int VIEW_14    = 0x7f08001a;
	public final static int VIEW_15    = 0x7f08001e;
	public final static int VIEW_16    = 0x7f080020;
	public final static int VIEW_17    = 0x7f080023;
	public final static int VIEW_18    = 0x7f080021;
	public final static int VIEW_19    = 0x7f080024;
	public final static int VIEW_20    = 0x7f08003e;
	public final static int VIEW_21    = 0x7f080031;
	public final static int VIEW_22    = 0x7f080025;
	public final static int VIEW_23    = 0x7f08003c;
	public final static int VIEW_24    = 0x7f08003d;
	public final static int VIEW_25    = 0x7f080040;
	public final static int VIEW_26    = 0x7f08003f;
	public final static int VIEW_27    = 0x7f080046;
	public final static int VIEW_28    = 0x7f080048;
	public final static int VIEW_29    = 0x7f080047;
	public final static int VIEW_30    = 0x7f080049;
	public final static int VIEW_31    = 0x7f08004a;
	public final static int VIEW_32    = 0x7f080056;
	public final static int VIEW_33    = 0x7f08004f;
	public final static int VIEW_34    = 0x7f08004b;
	public final static int VIEW_35    = 0x7f08004c;
	public final static int VIEW_36    = 0x7f08004d;
	public final static int VIEW_37    = 0x7f080050;
	public final static int VIEW_38    = 0x7f080051;
	public final static int VIEW_39    = 0x7f080053;
	public final static int VIEW_40    = 0x7f080052;
	public final static int VIEW_41    = 0x7f080054;
	public final static int VIEW_42    = 0x7f080055;
	public final static int VIEW_43    = 0x7f08005a;
	public final static int VIEW_44    = 0x7f080058;
	public final static int VIEW_45    = 0x7f080057;
	/**
	 * These are compile-time constants that the compiler copies into each class that uses them, so
	 * after editing a value here, recompile every user. Since all 46 values differ, any of them
	 * can share one switch without a duplicate-label error.
	 */
	public final static int VIEW_46    = 0x7f080059;

};
