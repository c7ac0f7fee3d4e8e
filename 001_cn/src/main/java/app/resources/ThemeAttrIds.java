/*
 * Holds only fixed data and no behavior: 219 single int constants named ATTR_n and 29 int arrays
 * named ATTRS_n, all public, static and final, for other code to read by name. The single
 * constants are small values, mostly between 0 and 29, and many of them repeat. The array elements
 * are large literals in two bands: a lower band from 16842752 to 16844165 and an upper band from
 * 2130968579 to 2130970000. No field is computed from another, so each value stands alone, and
 * nothing here needs an order of calls beyond the class being loaded.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed, and every member is static, so callers read values
 * through the class name and never need an instance.
 */
public final class ThemeAttrIds {

	/**
	 * Each ATTR constant has a constant initializer, so the Java compiler copies its value into
	 * every class that reads it; after changing a value here, recompile all users, or they keep
	 * the old number.
	 */
	public final static int ATTR_1 = 12;
	/**
	 * Values repeat across names: ATTR_2, ATTR_19 and ATTR_20 are all 0, and 26 of the 219 ATTR
	 * constants hold 0, so a value alone does not tell which constant produced it; compare by
	 * name, not by number.
	 */
	public final static int ATTR_2 = 0;
	public final static int ATTR_3 = 1;
	public final static int ATTR_4 = 2;
	public final static int ATTR_5 = 7;
	public final static int ATTR_6 = 3;
	public final static int ATTR_7 = 9;
	public final static int ATTR_8 = 10;
	public final static int ATTR_9 = 13;
	public final static int ATTR_10 = 14;
	public final static int ATTR_11 = 15;
	public final static int ATTR_12 = 20;
	public final static int ATTR_13 = 17;
	public final static int ATTR_14 = 22;
	public final static int ATTR_15 = 25;
	public final static int ATTR_16 = 27;
	public final static int ATTR_17 = 26;
	public final static int ATTR_18 = 28;
	/**
	 * A Java switch rejects two case labels with the same constant value, so constants that share
	 * a value, such as ATTR_19 and ATTR_20, cannot both label cases of one switch.
	 */
	public final static int ATTR_19 = 0;
	public final static int ATTR_20 = 0;
	public final static int ATTR_21 = 2;
	public final static int ATTR_22 = 0;
	public final static int ATTR_23 = 3;
	public final static int ATTR_24 = 5;
	public final static int ATTR_25 = 4;
	public final static int ATTR_26 = 0;
	public final static int ATTR_27 = 1;
	public final static int ATTR_28 = 1;
	public final static int ATTR_29 = 0;
	public final static int ATTR_30 = 2;
	public final static int ATTR_31 = 3;
	public final static int ATTR_32 = 5;
	public final static int ATTR_33 = 4;
	public final static int ATTR_34 = 6;
	public final static int ATTR_35 = 7;
	public final static int ATTR_36 = 2;
	public final static int ATTR_37 = 1;
	public final static int ATTR_38 = 3;
	public final static int ATTR_39 = 0;
	public final static int ATTR_40 = 2;
	public final static int ATTR_41 = 3;
	public final static int ATTR_42 = 0;
	public final static int ATTR_43 = 1;
	public final static int ATTR_44 = 2;
	public final static int ATTR_45 = 3;
	public final static int ATTR_46 = 4;
	public final static int ATTR_47 = 5;
	public final static int ATTR_48 = 6;
	public final static int ATTR_49 = 1;
	public final static int ATTR_50 = 2;
	public final static int ATTR_51 = 3;
	public final static int ATTR_52 = 1;
	public final static int ATTR_53 = 3;
	public final static int ATTR_54 = 0;
	/**
	 * ATTR_55 through ATTR_63 hold the run 116 to 124, but not in name order: ATTR_56 is 116 and
	 * ATTR_55 is 119. ATTR_63, at 124, is the highest value of any ATTR constant.
	 */
	public final static int ATTR_55 = 119;
	public final static int ATTR_56 = 116;
	public final static int ATTR_57 = 117;
	public final static int ATTR_58 = 118;
	public final static int ATTR_59 = 121;
	public final static int ATTR_60 = 120;
	public final static int ATTR_61 = 122;
	public final static int ATTR_62 = 123;
	public final static int ATTR_63 = 124;
	public final static int ATTR_64 = 0;
	public final static int ATTR_65 = 2;
	public final static int ATTR_66 = 1;
	public final static int ATTR_67 = 0;
	public final static int ATTR_68 = 4;
	public final static int ATTR_69 = 3;
	public final static int ATTR_70 = 5;
	public final static int ATTR_71 = 6;
	public final static int ATTR_72 = 8;
	public final static int ATTR_73 = 7;
	public final static int ATTR_74 = 0;
	public final static int ATTR_75 = 0;
	public final static int ATTR_76 = 3;
	public final static int ATTR_77 = 3;
	public final static int ATTR_78 = 1;
	public final static int ATTR_79 = 0;
	public final static int ATTR_80 = 2;
	public final static int ATTR_81 = 1;
	public final static int ATTR_82 = 2;
	public final static int ATTR_83 = 12;
	public final static int ATTR_84 = 5;
	public final static int ATTR_85 = 3;
	public final static int ATTR_86 = 4;
	/**
	 * Neighbouring names can hold the same value: ATTR_86 and ATTR_87 are both 4, and ATTR_76 and
	 * ATTR_77 are both 3.
	 */
	public final static int ATTR_87 = 4;
	public final static int ATTR_88 = 1;
	public final static int ATTR_89 = 8;
	public final static int ATTR_90 = 6;
	public final static int ATTR_91 = 9;
	public final static int ATTR_92 = 10;
	public final static int ATTR_93 = 11;
	public final static int ATTR_94 = 1;
	public final static int ATTR_95 = 13;
	public final static int ATTR_96 = 7;
	public final static int ATTR_97 = 15;
	public final static int ATTR_98 = 16;
	/**
	 * ATTR_99 at 115, together with ATTR_200 at 114 and ATTR_216 at 84, lies far above its
	 * neighbours; apart from these three and ATTR_55 to ATTR_63, every ATTR value is between 0 and
	 * 29.
	 */
	public final static int ATTR_99 = 115;
	public final static int ATTR_100 = 17;
	public final static int ATTR_101 = 18;
	public final static int ATTR_102 = 22;
	public final static int ATTR_103 = 2;
	public final static int ATTR_104 = 19;
	public final static int ATTR_105 = 20;
	public final static int ATTR_106 = 21;
	public final static int ATTR_107 = 5;
	public final static int ATTR_108 = 1;
	public final static int ATTR_109 = 0;
	public final static int ATTR_110 = 5;
	public final static int ATTR_111 = 7;
	public final static int ATTR_112 = 8;
	public final static int ATTR_113 = 0;
	public final static int ATTR_114 = 2;
	public final static int ATTR_115 = 1;
	public final static int ATTR_116 = 0;
	public final static int ATTR_117 = 1;
	public final static int ATTR_118 = 3;
	public final static int ATTR_119 = 2;
	public final static int ATTR_120 = 4;
	public final static int ATTR_121 = 5;
	public final static int ATTR_122 = 1;
	public final static int ATTR_123 = 6;
	public final static int ATTR_124 = 11;
	public final static int ATTR_125 = 8;
	public final static int ATTR_126 = 7;
	public final static int ATTR_127 = 9;
	public final static int ATTR_128 = 10;
	public final static int ATTR_129 = 13;
	public final static int ATTR_130 = 12;
	public final static int ATTR_131 = 14;
	public final static int ATTR_132 = 16;
	public final static int ATTR_133 = 15;
	public final static int ATTR_134 = 0;
	public final static int ATTR_135 = 10;
	/**
	 * ATTR_135 and ATTR_136 are both 10, another adjacent pair with one value.
	 */
	public final static int ATTR_136 = 10;
	public final static int ATTR_137 = 1;
	public final static int ATTR_138 = 2;
	public final static int ATTR_139 = 0;
	public final static int ATTR_140 = 2;
	public final static int ATTR_141 = 4;
	public final static int ATTR_142 = 5;
	public final static int ATTR_143 = 7;
	public final static int ATTR_144 = 6;
	public final static int ATTR_145 = 8;
	public final static int ATTR_146 = 6;
	public final static int ATTR_147 = 12;
	public final static int ATTR_148 = 11;
	public final static int ATTR_149 = 13;
	public final static int ATTR_150 = 2;
	public final static int ATTR_151 = 0;
	public final static int ATTR_152 = 3;
	public final static int ATTR_153 = 4;
	public final static int ATTR_154 = 11;
	public final static int ATTR_155 = 5;
	public final static int ATTR_156 = 12;
	public final static int ATTR_157 = 13;
	public final static int ATTR_158 = 3;
	public final static int ATTR_159 = 14;
	public final static int ATTR_160 = 0;
	public final static int ATTR_161 = 2;
	public final static int ATTR_162 = 4;
	public final static int ATTR_163 = 5;
	public final static int ATTR_164 = 6;
	public final static int ATTR_165 = 8;
	public final static int ATTR_166 = 7;
	public final static int ATTR_167 = 9;
	public final static int ATTR_168 = 23;
	public final static int ATTR_169 = 14;
	public final static int ATTR_170 = 11;
	public final static int ATTR_171 = 12;
	public final static int ATTR_172 = 13;
	public final static int ATTR_173 = 16;
	public final static int ATTR_174 = 15;
	public final static int ATTR_175 = 17;
	public final static int ATTR_176 = 19;
	public final static int ATTR_177 = 18;
	public final static int ATTR_178 = 20;
	public final static int ATTR_179 = 21;
	public final static int ATTR_180 = 28;
	public final static int ATTR_181 = 25;
	public final static int ATTR_182 = 24;
	public final static int ATTR_183 = 26;
	public final static int ATTR_184 = 29;
	public final static int ATTR_185 = 0;
	public final static int ATTR_186 = 0;
	public final static int ATTR_187 = 1;
	public final static int ATTR_188 = 2;
	public final static int ATTR_189 = 0;
	public final static int ATTR_190 = 7;
	public final static int ATTR_191 = 2;
	public final static int ATTR_192 = 1;
	public final static int ATTR_193 = 8;
	public final static int ATTR_194 = 9;
	public final static int ATTR_195 = 13;
	public final static int ATTR_196 = 12;
	public final static int ATTR_197 = 15;
	public final static int ATTR_198 = 4;
	public final static int ATTR_199 = 10;
	public final static int ATTR_200 = 114;
	public final static int ATTR_201 = 3;
	public final static int ATTR_202 = 1;
	public final static int ATTR_203 = 0;
	public final static int ATTR_204 = 14;
	public final static int ATTR_205 = 4;
	public final static int ATTR_206 = 27;
	public final static int ATTR_207 = 14;
	public final static int ATTR_208 = 17;
	public final static int ATTR_209 = 18;
	public final static int ATTR_210 = 3;
	public final static int ATTR_211 = 4;
	public final static int ATTR_212 = 11;
	public final static int ATTR_213 = 9;
	public final static int ATTR_214 = 22;
	public final static int ATTR_215 = 1;
	public final static int ATTR_216 = 84;
	public final static int ATTR_217 = 10;
	public final static int ATTR_218 = 5;
	public final static int ATTR_219 = 0;

	/**
	 * Holds 29 entries at positions 0 to 28, in strictly ascending order, as does every ATTRS
	 * array in this class; an entry inserted out of place breaks that order. The final modifier
	 * fixes only the reference, not the elements. All readers share this one array object, so a
	 * write to any element through any reference changes what every reader sees.
	 */
	public final static int[] ATTRS_1  = { 2130968650, 2130968657, 2130968658,
			2130968884, 2130968885, 2130968886, 2130968887, 2130968888,
			2130968889, 2130968932, 2130968950, 2130968951, 2130968990,
			2130969114, 2130969121, 2130969127, 2130969128, 2130969132,
			2130969149, 2130969187, 2130969326, 2130969456, 2130969524,
			2130969531, 2130969532, 2130969771, 2130969775, 2130969906,
			2130969919 };

	/**
	 * A one-element array, so its only valid position is 0, and reading position 1 throws
	 * ArrayIndexOutOfBoundsException; its single value also opens ATTRS_15.
	 */
	public final static int[] ATTRS_2  = { 16842931 };

	public final static int[] ATTRS_3  = { 16843071 };

	/**
	 * Five of its six values also appear in ATTRS_1; 2130968820 is the only one that does not. The
	 * two arrays are separate objects, so changing an element in one leaves the other as it is.
	 */
	public final static int[] ATTRS_4  = { 2130968650, 2130968657, 2130968820,
			2130969114, 2130969775, 2130969919 };

	public final static int[] ATTRS_5  = { 2130969012, 2130969156 };

	public final static int[] ATTRS_6  = { 16842994, 2130968720, 2130968721,
			2130969315, 2130969316, 2130969452, 2130969643, 2130969648 };

	public final static int[] ATTRS_7  = { 16843033, 2130969669, 2130969902,
			2130969903 };

	public final static int[] ATTRS_8  = { 16843074, 2130969898, 2130969899,
			2130969900 };

	/**
	 * All seven values lie in the lower band, between 16842804 and 16843667; ATTRS_10 begins with
	 * the same 16842804 and then moves to the upper band.
	 */
	public final static int[] ATTRS_9  = { 16842804, 16843117, 16843118,
			16843119, 16843120, 16843666, 16843667 };

	/**
	 * Has 21 entries: one lower-band value, then twenty upper-band values, among them the four
	 * upper-band values that close ATTRS_25.
	 */
	public final static int[] ATTRS_10 = { 16842804, 2130968644, 2130968645,
			2130968646, 2130968647, 2130968648, 2130968970, 2130968971,
			2130968972, 2130968973, 2130968975, 2130968976, 2130968977,
			2130968978, 2130969043, 2130969080, 2130969090, 2130969214,
			2130969306, 2130969818, 2130969873 };

	/**
	 * The largest array, with 125 entries at positions 0 to 124: two lower-band values, then 123
	 * upper-band values. Its last value, 2130970000, is the largest literal in this class and is
	 * still below Integer.MAX_VALUE, 2147483647, so it is valid as an int literal.
	 */
	public final static int[] ATTRS_11 = { 16842839, 16842926, 2130968579,
			2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
			2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
			2130968590, 2130968591, 2130968593, 2130968594, 2130968595,
			2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
			2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
			2130968606, 2130968607, 2130968608, 2130968609, 2130968613,
			2130968615, 2130968616, 2130968617, 2130968618, 2130968642,
			2130968693, 2130968713, 2130968714, 2130968715, 2130968716,
			2130968717, 2130968722, 2130968723, 2130968753, 2130968763,
			2130968834, 2130968835, 2130968836, 2130968838, 2130968839,
			2130968840, 2130968841, 2130968858, 2130968860, 2130968870,
			2130968903, 2130968947, 2130968948, 2130968949, 2130968956,
			2130968961, 2130968982, 2130968984, 2130968987, 2130968988,
			2130968989, 2130969127, 2130969143, 2130969310, 2130969311,
			2130969312, 2130969313, 2130969317, 2130969318, 2130969319,
			2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
			2130969325, 2130969482, 2130969483, 2130969484, 2130969523,
			2130969525, 2130969554, 2130969556, 2130969557, 2130969558,
			2130969619, 2130969620, 2130969621, 2130969622, 2130969661,
			2130969662, 2130969782, 2130969841, 2130969843, 2130969844,
			2130969845, 2130969847, 2130969848, 2130969849, 2130969850,
			2130969861, 2130969862, 2130969922, 2130969923, 2130969925,
			2130969926, 2130969967, 2130969991, 2130969992, 2130969993,
			2130969994, 2130969995, 2130969996, 2130969997, 2130969998,
			2130969999, 2130970000 };

	public final static int[] ATTRS_12 = { 2130968621 };

	public final static int[] ATTRS_13 = { 16843015, 2130968718, 2130968724,
			2130968725 };

	/**
	 * Because the order is ascending, the five lower-band values come first and the four
	 * upper-band values follow.
	 */
	public final static int[] ATTRS_14 = { 16842927, 16842948, 16843046,
			16843047, 16843048, 2130968951, 2130968959, 2130969402,
			2130969638 };

	public final static int[] ATTRS_15 = { 16842931, 16842996, 16842997,
			16843137 };

	public final static int[] ATTRS_16 = { 16843436, 16843437 };

	/**
	 * All six values are in the lower band; five of them, all except 16843232, reappear in
	 * ATTRS_18.
	 */
	public final static int[] ATTRS_17 = { 16842766, 16842960, 16843156,
			16843230, 16843231, 16843232 };

	/**
	 * Has 23 entries: thirteen lower-band values, then ten upper-band values.
	 */
	public final static int[] ATTRS_18 = { 16842754, 16842766, 16842960,
			16843014, 16843156, 16843230, 16843231, 16843233,
			16843234, 16843235, 16843236, 16843237, 16843375,
			2130968592, 2130968610, 2130968612, 2130968623, 2130968883,
			2130969138, 2130969139, 2130969463, 2130969633, 2130969928 };

	public final static int[] ATTRS_19 = { 16842926, 16843052, 16843053,
			16843054, 16843055, 16843056, 16843057, 2130969529,
			2130969765 };

	public final static int[] ATTRS_20 = { 16843126, 16843465, 2130969471 };

	public final static int[] ATTRS_21 = { 2130969473, 2130969479 };

	public final static int[] ATTRS_22 = { 16842970, 16843039, 16843296,
			16843364, 2130968813, 2130968874, 2130968942, 2130969100,
			2130969140, 2130969216, 2130969552, 2130969553, 2130969617,
			2130969618, 2130969770, 2130969779, 2130969977 };

	public final static int[] ATTRS_23 = { 16842930, 16843126, 16843131,
			16843362, 2130969524 };

	public final static int[] ATTRS_24 = { 16843044, 16843045, 16843074,
			2130969642, 2130969663, 2130969780, 2130969781, 2130969783,
			2130969892, 2130969893, 2130969894, 2130969935, 2130969942,
			2130969943 };

	/**
	 * Has 16 entries: twelve lower-band values, ending with 16844165, the highest lower-band value
	 * in this class, then four upper-band values that also appear in ATTRS_10.
	 */
	public final static int[] ATTRS_25 = { 16842901, 16842902, 16842903,
			16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130969080, 2130969090, 2130969818,
			2130969873 };

	/**
	 * Has 30 entries: two lower-band values, then 28 upper-band values, several of which also
	 * appear in ATTRS_1.
	 */
	public final static int[] ATTRS_26 = { 16842927, 16843072, 2130968719,
			2130968821, 2130968822, 2130968884, 2130968885, 2130968886,
			2130968887, 2130968888, 2130968889, 2130969326, 2130969328,
			2130969392, 2130969403, 2130969453, 2130969454, 2130969524,
			2130969771, 2130969773, 2130969774, 2130969906, 2130969910,
			2130969911, 2130969912, 2130969913, 2130969914, 2130969915,
			2130969917, 2130969918 };

	/**
	 * Opens with 16842752, the smallest literal in this class.
	 */
	public final static int[] ATTRS_27 = { 16842752, 16842970, 2130969475,
			2130969478, 2130969884 };

	public final static int[] ATTRS_28 = { 16842964, 2130968659, 2130968660 };

	/**
	 * Three lower-band values; 16842994 also opens ATTRS_6.
	 */
	public final static int[] ATTRS_29 = { 16842960, 16842994, 16842995 };

};
