/*
 * Holds seven fixed int constants with consecutive values; layoutF is declared before layoutE
 * although its value is one higher.
 */
package app.mivevik.player;

public final class LayoutIds {
    public static final int layoutA = 2131493776;
    public static final int layoutB = 2131493777;
    public static final int layoutC = 2131493778;
    public static final int layoutD = 2131493779;
    public static final int layoutF = 2131493781;
    public static final int layoutE = 2131493780;
    public static final int layoutG = 2131493782;

}
