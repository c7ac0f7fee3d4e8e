/*
 * Seven constant tables of strings whose characters all lie in the Unicode Private Use Area, so
 * they display as intended only with a font that defines those code points. Tables A, B, C, F and
 * G hold twelve entries, D thirty and E ten. A, B and D compose entries from shared code points,
 * as noted on each.
 */
package cn.zenrilia.calendar.google.tools.almanac;

public class IconGlyphs {

    /**
     * Each entry is glyphSetC's entry at the same index followed by the common suffix U+E685.
     */
    public static final String glyphSetA[] = new String[]{"\uE687\uE685",
            "\uE69F\uE685",
            "\uE69A\uE685",
            "\uE68D\uE685",
            "\uE690\uE685",
            "\uE695\uE685",
            "\uE698\uE685",
            "\uE6AD\uE685",
            "\uE6A4\uE685",
            "\uE68B\uE685",
            "\uE6B2\uE685",
            "\uE6A7\uE685"};

    /**
     * Also ends every entry with U+E685; entries 1 to 9 equal glyphSetA's, while entry 0 differs
     * and entries 10 and 11 put two characters before the suffix.
     */
    public static final String glyphSetB[] = new String[]{"\uE694\uE685",
            "\uE69F\uE685",
            "\uE69A\uE685",
            "\uE68D\uE685",
            "\uE690\uE685",
            "\uE695\uE685",
            "\uE698\uE685",
            "\uE6AD\uE685",
            "\uE6A4\uE685",
            "\uE68B\uE685",
            "\uE68B\uE694\uE685",
            "\uE68B\uE69F\uE685"};

    public static final String glyphSetC[] = new String[]{"\uE687",
            "\uE69F",
            "\uE69A",
            "\uE68D",
            "\uE690",
            "\uE695",
            "\uE698",
            "\uE6AD",
            "\uE6A4",
            "\uE68B",
            "\uE6B2",
            "\uE6A7"};

    /**
     * Thirty two-character entries in three runs of ten, led by U+E6B0, U+E68B and U+E6AC; in
     * every run the first nine entries pair that leading character with the same nine second
     * characters in the same order.
     */
    public static final String glyphSetD[] = new String[]{"\uE6B0\uE694",
            "\uE6B0\uE69F",
            "\uE6B0\uE69A",
            "\uE6B0\uE68D",
            "\uE6B0\uE690",
            "\uE6B0\uE695",
            "\uE6B0\uE698",
            "\uE6B0\uE6AD",
            "\uE6B0\uE6A4",
            "\uE6B0\uE68B",
            "\uE68B\uE694",
            "\uE68B\uE69F",
            "\uE68B\uE69A",
            "\uE68B\uE68D",
            "\uE68B\uE690",
            "\uE68B\uE695",
            "\uE68B\uE698",
            "\uE68B\uE6AD",
            "\uE68B\uE6A4",
            "\uE69F\uE68B",
            "\uE6AC\uE694",
            "\uE6AC\uE69F",
            "\uE6AC\uE69A",
            "\uE6AC\uE68D",
            "\uE6AC\uE690",
            "\uE6AC\uE695",
            "\uE6AC\uE698",
            "\uE6AC\uE6AD",
            "\uE6AC\uE6A4",
            "\uE69A\uE68B"};

    public static final String glyphSetE[] = new String[]{"\uE6BF",
            "\uE6C0",
            "\uE6C1",
            "\uE6C4",
            "\uE6C3",
            "\uE6C2",
            "\uE6BD",
            "\uE6AA",
            "\uE6BE",
            "\uE6C5"};

    public static final String glyphSetF[] = new String[]{"\uE6B3",
            "\uE6B4",
            "\uE6B5",
            "\uE6B6",
            "\uE6B7",
            "\uE6B8",
            "\uE6B9",
            "\uE6BA",
            "\uE6BB",
            "\uE6BC",
            "\uE6A9",
            "\uE6AB"};

    public static final String glyphSetG[] = new String[]{"\uE803",
            "\uE801",
            "\uE802",
            "\uE800",
            "\uE804",
            "\uE805",
            "\uE806",
            "\uE807",
            "\uE808",
            "\uE811",
            "\uE809",
            "\uE810"};

}
