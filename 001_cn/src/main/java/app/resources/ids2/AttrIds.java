/*
 * Defines integer constants of two kinds: index values and arrays of attribute ids, meant to be
 * used by reading `attrSetN[attrK]`. The class has no methods; all of its state is static final
 * and set when the class loads. Nothing here ties an index constant to a particular array, so an
 * index's meaning depends entirely on the array it is paired with. Every array is strictly
 * ascending, with no repeats. Within each array, the ids near 16.8 million come before those above
 * 2.13 billion. Inserting, removing or reordering an array entry shifts the slot of every later
 * entry, which silently changes what any index pointing past it selects.
 */
package app.resources.ids2;

/**
 * Indices into styled attribute sets, and the attribute id arrays they index.
 */
public final class AttrIds {
    /**
     * Each index constant is a zero-based slot number, so 7 selects the eighth entry. That is the
     * last valid slot of the eight-entry attrSet1, while the same value would throw
     * ArrayIndexOutOfBoundsException on the three-entry attrSet2.
     */
    public static final int attr1 = 7;
    /**
     * Every constant of this kind is a static final int set from a literal, so javac copies its
     * value into each class that reads it. After changing a value, recompile those readers, or
     * they keep using the old number.
     */
    public static final int attr2 = 0;
    public static final int attr3 = 1;
    public static final int attr4 = 2;
    public static final int attr5 = 4;
    public static final int attr6 = 3;
    public static final int attr7 = 5;
    public static final int attr8 = 6;
    /**
     * The values restart at 0 here, and again at attr12 and attr33. Adjacent names therefore do
     * not imply adjacent slots or the same target array.
     */
    public static final int attr9 = 0;
    public static final int attr10 = 1;
    public static final int attr11 = 2;
    public static final int attr12 = 0;
    public static final int attr13 = 1;
    public static final int attr14 = 3;
    public static final int attr15 = 2;
    public static final int attr16 = 4;
    /**
     * A value of 9 needs an array with at least ten entries, which rules out about half of the
     * arrays below, such as attrSet4 with nine entries.
     */
    public static final int attr17 = 9;
    public static final int attr18 = 6;
    public static final int attr19 = 5;
    public static final int attr20 = 7;
    public static final int attr21 = 8;
    /**
     * Index 11 is the last valid slot of a twelve-entry array such as attrSet3 or attrSet5. It
     * would overrun every shorter array.
     */
    public static final int attr22 = 11;
    public static final int attr23 = 10;
    public static final int attr24 = 2;
    public static final int attr25 = 1;
    public static final int attr26 = 3;
    public static final int attr27 = 4;
    public static final int attr28 = 5;
    public static final int attr29 = 8;
    public static final int attr30 = 5;
    public static final int attr31 = 6;
    public static final int attr32 = 7;
    public static final int attr33 = 0;
    public static final int attr34 = 2;
    public static final int attr35 = 1;
    public static final int attr36 = 3;
    public static final int attr37 = 4;
    public static final int attr38 = 9;
    public static final int attr39 = 7;
    public static final int attr40 = 6;
    public static final int attr41 = 8;
    public static final int attr42 = 10;
    public static final int attr43 = 0;
    public static final int attr44 = 1;
    /**
     * From attr45 to attr54 the values are 0 to 9, except that attr51 is 7 and attr52 is 6. Name
     * order is not slot order, so look up each value rather than inferring it from its neighbour.
     */
    public static final int attr45 = 0;
    public static final int attr46 = 1;
    public static final int attr47 = 2;
    public static final int attr48 = 3;
    public static final int attr49 = 4;
    public static final int attr50 = 5;
    public static final int attr51 = 7;
    public static final int attr52 = 6;
    public static final int attr53 = 8;
    public static final int attr54 = 9;
    public static final int attr55 = 1;
    public static final int attr56 = 2;
    /**
     * Index 17 needs at least eighteen entries. Only attrSet7, attrSet9, attrSet14, attrSet25,
     * attrSet40, attrSet47, attrSet51 and attrSet54 are that long.
     */
    public static final int attr57 = 17;
    public static final int attr58 = 8;
    public static final int attr59 = 5;
    public static final int attr60 = 6;
    public static final int attr61 = 7;
    public static final int attr62 = 10;
    public static final int attr63 = 9;
    public static final int attr64 = 11;
    public static final int attr65 = 12;
    public static final int attr66 = 13;
    public static final int attr67 = 15;
    public static final int attr68 = 16;
    /**
     * Index 24 needs at least twenty-five entries, so it fits only attrSet9, attrSet40, attrSet51
     * or attrSet54.
     */
    public static final int attr69 = 24;
    public static final int attr70 = 21;
    public static final int attr71 = 18;
    public static final int attr72 = 22;
    public static final int attr73 = 26;
    public static final int attr74 = 25;
    public static final int attr75 = 27;
    public static final int attr76 = 28;
    public static final int attr77 = 30;
    public static final int attr78 = 29;
    public static final int attr79 = 31;
    public static final int attr80 = 14;
    /**
     * Index 35 is one past the last slot of the 35-entry attrSet40, so it can only point into
     * attrSet9 or attrSet54.
     */
    public static final int attr81 = 35;
    public static final int attr82 = 32;
    public static final int attr83 = 33;
    public static final int attr84 = 34;
    public static final int attr85 = 20;
    public static final int attr86 = 36;
    public static final int attr87 = 37;
    public static final int attr88 = 39;
    public static final int attr89 = 19;
    public static final int attr90 = 40;
    /**
     * Index 41 is the last slot of the 42-entry attrSet9. Only attrSet9 and attrSet54 can accept
     * it.
     */
    public static final int attr91 = 41;
    /**
     * Index 0 is valid for every array here. None is empty; the shortest hold a single entry.
     */
    public static final int attr92 = 0;
    public static final int attr93 = 0;
    public static final int attr94 = 6;
    public static final int attr95 = 0;
    public static final int attr96 = 4;
    public static final int attr97 = 1;
    public static final int attr98 = 2;
    public static final int attr99 = 0;
    public static final int attr100 = 1;
    /**
     * Index 23 is one past the end of the 23-entry attrSet14, so it needs attrSet9, attrSet40,
     * attrSet51 or attrSet54.
     */
    public static final int attr101 = 23;
    public static final int attr102 = 1;
    public static final int attr103 = 2;
    public static final int attr104 = 0;
    public static final int attr105 = 4;
    public static final int attr106 = 1;
    public static final int attr107 = 2;
    public static final int attr108 = 6;
    public static final int attr109 = 5;
    public static final int attr110 = 3;
    public static final int attr111 = 4;
    public static final int attr112 = 5;
    public static final int attr113 = 1;
    public static final int attr114 = 7;
    public static final int attr115 = 8;
    public static final int attr116 = 3;
    public static final int attr117 = 9;
    public static final int attr118 = 10;
    public static final int attr119 = 11;
    public static final int attr120 = 13;
    public static final int attr121 = 12;
    public static final int attr122 = 14;
    public static final int attr123 = 15;
    public static final int attr124 = 18;
    public static final int attr125 = 17;
    public static final int attr126 = 19;
    public static final int attr127 = 20;
    public static final int attr128 = 22;
    public static final int attr129 = 21;
    public static final int attr130 = 0;
    public static final int attr131 = 11;
    public static final int attr132 = 1;
    public static final int attr133 = 4;
    public static final int attr134 = 0;
    public static final int attr135 = 2;
    public static final int attr136 = 3;
    public static final int attr137 = 5;
    public static final int attr138 = 0;
    public static final int attr139 = 1;
    public static final int attr140 = 0;
    public static final int attr141 = 1;
    public static final int attr142 = 8;
    /**
     * This has the same value as attr142. Equal index values are allowed and are not checked for
     * uniqueness. Two names may select the same slot of one array, or different ids in different
     * arrays.
     */
    public static final int attr143 = 8;
    public static final int attr144 = 6;
    public static final int attr145 = 3;
    public static final int attr146 = 7;
    public static final int attr147 = 9;
    public static final int attr148 = 11;
    public static final int attr149 = 12;
    public static final int attr150 = 16;
    public static final int attr151 = 15;
    public static final int attr152 = 12;
    public static final int attr153 = 1;
    public static final int attr154 = 0;
    public static final int attr155 = 0;
    public static final int attr156 = 1;
    public static final int attr157 = 3;
    public static final int attr158 = 4;
    public static final int attr159 = 0;
    public static final int attr160 = 5;
    public static final int attr161 = 1;
    public static final int attr162 = 1;
    public static final int attr163 = 2;
    public static final int attr164 = 0;
    public static final int attr165 = 0;
    public static final int attr166 = 2;
    public static final int attr167 = 3;
    public static final int attr168 = 4;
    public static final int attr169 = 6;
    public static final int attr170 = 5;
    public static final int attr171 = 7;
    public static final int attr172 = 1;
    public static final int attr173 = 12;
    public static final int attr174 = 9;
    public static final int attr175 = 10;
    public static final int attr176 = 11;
    public static final int attr177 = 14;
    public static final int attr178 = 13;
    public static final int attr179 = 15;
    public static final int attr180 = 19;
    public static final int attr181 = 16;
    public static final int attr182 = 20;
    public static final int attr183 = 3;
    public static final int attr184 = 2;
    public static final int attr185 = 1;
    public static final int attr186 = 6;
    public static final int attr187 = 4;
    public static final int attr188 = 7;
    public static final int attr189 = 9;
    public static final int attr190 = 0;
    public static final int attr191 = 1;
    public static final int attr192 = 2;
    public static final int attr193 = 3;
    public static final int attr194 = 5;
    public static final int attr195 = 13;
    public static final int attr196 = 6;
    public static final int attr197 = 5;
    public static final int attr198 = 7;
    public static final int attr199 = 9;
    public static final int attr200 = 8;
    public static final int attr201 = 1;
    public static final int attr202 = 0;
    public static final int attr203 = 2;
    public static final int attr204 = 3;
    public static final int attr205 = 12;
    public static final int attr206 = 7;
    public static final int attr207 = 6;
    public static final int attr208 = 11;
    public static final int attr209 = 0;
    public static final int attr210 = 1;
    public static final int attr211 = 2;
    public static final int attr212 = 0;
    public static final int attr213 = 4;
    public static final int attr214 = 1;
    /**
     * Index 14 needs at least fifteen entries, e.g. attrSet38, with exactly fourteen, is one
     * short.
     */
    public static final int attr215 = 14;
    public static final int attr216 = 3;
    public static final int attr217 = 2;
    public static final int attr218 = 4;
    public static final int attr219 = 1;
    public static final int attr220 = 0;
    public static final int attr221 = 0;
    public static final int attr222 = 0;
    public static final int attr223 = 1;
    public static final int attr224 = 2;
    public static final int attr225 = 2;
    public static final int attr226 = 1;
    public static final int attr227 = 0;
    public static final int attr228 = 0;
    public static final int attr229 = 2;
    public static final int attr230 = 1;
    public static final int attr231 = 3;
    public static final int attr232 = 4;
    /**
     * Index 15 needs at least sixteen entries. attrSet52, with sixteen, would accept it as its
     * last slot.
     */
    public static final int attr233 = 15;
    public static final int attr234 = 1;
    public static final int attr235 = 0;
    public static final int attr236 = 2;
    public static final int attr237 = 4;
    public static final int attr238 = 3;
    public static final int attr239 = 0;
    public static final int attr240 = 2;
    public static final int attr241 = 1;
    public static final int attr242 = 3;
    public static final int attr243 = 4;
    public static final int attr244 = 8;
    public static final int attr245 = 5;
    public static final int attr246 = 6;
    public static final int attr247 = 7;
    public static final int attr248 = 10;
    public static final int attr249 = 9;
    public static final int attr250 = 11;
    public static final int attr251 = 12;
    public static final int attr252 = 13;
    public static final int attr253 = 0;
    public static final int attr254 = 1;
    public static final int attr255 = 3;
    public static final int attr256 = 4;
    public static final int attr257 = 19;
    public static final int attr258 = 2;
    public static final int attr259 = 18;
    public static final int attr260 = 5;
    public static final int attr261 = 6;
    public static final int attr262 = 7;
    public static final int attr263 = 8;
    public static final int attr264 = 1;
    public static final int attr265 = 9;
    public static final int attr266 = 10;
    public static final int attr267 = 0;
    public static final int attr268 = 11;
    public static final int attr269 = 13;
    public static final int attr270 = 14;
    public static final int attr271 = 16;
    public static final int attr272 = 15;
    public static final int attr273 = 17;
    public static final int attr274 = 18;
    public static final int attr275 = 5;
    public static final int attr276 = 19;
    public static final int attr277 = 12;
    public static final int attr278 = 20;
    /**
     * Index 33 needs at least thirty-four entries, which only attrSet9, attrSet40 and attrSet54
     * provide.
     */
    public static final int attr279 = 33;
    public static final int attr280 = 22;
    public static final int attr281 = 2;
    public static final int attr282 = 21;
    public static final int attr283 = 25;
    public static final int attr284 = 24;
    public static final int attr285 = 23;
    public static final int attr286 = 26;
    public static final int attr287 = 30;
    public static final int attr288 = 27;
    public static final int attr289 = 31;
    public static final int attr290 = 0;
    /**
     * Index 34 is the last slot of the 35-entry attrSet40. It also fits attrSet9 and attrSet54.
     */
    public static final int attr291 = 34;
    public static final int attr292 = 0;
    public static final int attr293 = 1;
    /**
     * Three of the four constants from attr294 to attr296 and attr292 are 0. As with every zero
     * here, each of them is in range for any array.
     */
    public static final int attr294 = 0;
    public static final int attr295 = 0;
    public static final int attr296 = 0;
    public static final int attr297 = 16;
    public static final int attr298 = 2;
    public static final int attr299 = 1;
    public static final int attr300 = 3;
    public static final int attr301 = 4;
    public static final int attr302 = 5;
    public static final int attr303 = 6;
    public static final int attr304 = 7;
    public static final int attr305 = 9;
    public static final int attr306 = 8;
    public static final int attr307 = 0;
    public static final int attr308 = 7;
    public static final int attr309 = 5;
    /**
     * This repeats the value of attr309. The duplicate is legal, as with attr142 and attr143.
     */
    public static final int attr310 = 5;
    public static final int attr311 = 2;
    public static final int attr312 = 3;
    public static final int attr313 = 4;
    public static final int attr314 = 6;
    public static final int attr315 = 10;
    public static final int attr316 = 2;
    public static final int attr317 = 0;
    public static final int attr318 = 4;
    public static final int attr319 = 9;
    public static final int attr320 = 6;
    public static final int attr321 = 8;
    public static final int attr322 = 10;
    public static final int attr323 = 11;
    public static final int attr324 = 12;
    public static final int attr325 = 14;
    public static final int attr326 = 15;
    public static final int attr327 = 19;
    public static final int attr328 = 1;
    public static final int attr329 = 16;
    public static final int attr330 = 17;
    public static final int attr331 = 18;
    public static final int attr332 = 20;
    public static final int attr333 = 3;
    public static final int attr334 = 21;
    public static final int attr335 = 1;
    public static final int attr336 = 3;
    public static final int attr337 = 2;
    public static final int attr338 = 4;
    public static final int attr339 = 5;
    public static final int attr340 = 0;
    public static final int attr341 = 7;
    public static final int attr342 = 0;
    public static final int attr343 = 1;
    public static final int attr344 = 2;
    public static final int attr345 = 0;
    public static final int attr346 = 5;
    public static final int attr347 = 2;
    public static final int attr348 = 3;
    public static final int attr349 = 4;
    public static final int attr350 = 9;
    public static final int attr351 = 7;
    public static final int attr352 = 10;
    public static final int attr353 = 12;
    public static final int attr354 = 11;
    public static final int attr355 = 13;
    public static final int attr356 = 6;
    /**
     * Index 32 fits only arrays with at least thirty-three entries: attrSet9, attrSet40 or
     * attrSet54.
     */
    public static final int attr357 = 32;
    public static final int attr358 = 18;
    public static final int attr359 = 15;
    public static final int attr360 = 14;
    public static final int attr361 = 16;
    public static final int attr362 = 17;
    public static final int attr363 = 19;
    public static final int attr364 = 20;
    public static final int attr365 = 21;
    public static final int attr366 = 23;
    public static final int attr367 = 22;
    public static final int attr368 = 25;
    public static final int attr369 = 5;
    public static final int attr370 = 2;
    public static final int attr371 = 3;
    public static final int attr372 = 4;
    public static final int attr373 = 7;
    public static final int attr374 = 6;
    public static final int attr375 = 9;
    public static final int attr376 = 14;
    public static final int attr377 = 10;
    public static final int attr378 = 0;
    public static final int attr379 = 0;
    public static final int attr380 = 8;
    public static final int attr381 = 0;
    public static final int attr382 = 0;
    public static final int attr383 = 4;
    public static final int attr384 = 1;
    public static final int attr385 = 2;
    public static final int attr386 = 4;
    public static final int attr387 = 3;
    public static final int attr388 = 5;
    public static final int attr389 = 6;
    /**
     * Index 37 exceeds the 35 entries of attrSet40, leaving only attrSet9 or attrSet54.
     */
    public static final int attr390 = 37;
    public static final int attr391 = 18;
    public static final int attr392 = 8;
    public static final int attr393 = 9;
    public static final int attr394 = 1;
    public static final int attr395 = 12;
    public static final int attr396 = 14;
    public static final int attr397 = 17;
    public static final int attr398 = 15;
    public static final int attr399 = 13;
    public static final int attr400 = 19;
    public static final int attr401 = 20;
    public static final int attr402 = 21;
    public static final int attr403 = 23;
    public static final int attr404 = 28;
    public static final int attr405 = 25;
    public static final int attr406 = 24;
    public static final int attr407 = 26;
    public static final int attr408 = 27;
    public static final int attr409 = 30;
    public static final int attr410 = 29;
    public static final int attr411 = 31;
    public static final int attr412 = 33;
    public static final int attr413 = 34;
    public static final int attr414 = 35;
    public static final int attr415 = 36;
    public static final int attr416 = 40;
    public static final int attr417 = 38;
    public static final int attr418 = 39;
    /**
     * Index 42 is past the last slot (41) of attrSet9, so attrSet54 is the only array long enough
     * for this value and for every larger one that follows.
     */
    public static final int attr419 = 42;
    public static final int attr420 = 41;
    public static final int attr421 = 43;
    public static final int attr422 = 44;
    public static final int attr423 = 45;
    public static final int attr424 = 46;
    public static final int attr425 = 47;
    public static final int attr426 = 52;
    public static final int attr427 = 50;
    public static final int attr428 = 49;
    public static final int attr429 = 51;
    public static final int attr430 = 54;
    public static final int attr431 = 53;
    public static final int attr432 = 55;
    public static final int attr433 = 56;
    public static final int attr434 = 59;
    public static final int attr435 = 48;
    public static final int attr436 = 60;
    public static final int attr437 = 65;
    public static final int attr438 = 62;
    public static final int attr439 = 61;
    public static final int attr440 = 63;
    public static final int attr441 = 64;
    /**
     * Index 66 is the largest value defined here. It is exactly the last slot of the 67-entry
     * attrSet54, so adding an index above 66 would require a longer array.
     */
    public static final int attr442 = 66;
    /**
     * The values drop back to small numbers here. Constants after this point again fit short
     * arrays.
     */
    public static final int attr443 = 0;
    public static final int attr444 = 2;
    public static final int attr445 = 1;
    public static final int attr446 = 0;
    public static final int attr447 = 2;
    public static final int attr448 = 1;
    public static final int attr449 = 3;
    public static final int attr450 = 4;
    public static final int attr451 = 7;
    public static final int attr452 = 5;
    public static final int attr453 = 22;
    public static final int attr454 = 32;
    public static final int attr455 = 0;
    public static final int attr456 = 7;
    public static final int attr457 = 2;
    public static final int attr458 = 10;
    public static final int attr459 = 16;
    public static final int attr460 = 9;
    public static final int attr461 = 1;
    public static final int attr462 = 6;
    public static final int attr463 = 2;
    public static final int attr464 = 13;
    public static final int attr465 = 4;
    public static final int attr466 = 3;
    public static final int attr467 = 24;
    public static final int attr468 = 6;
    public static final int attr469 = 4;
    public static final int attr470 = 20;
    public static final int attr471 = 3;
    /**
     * This matches attr471 exactly. Equal neighbours are permitted and carry no implied link.
     */
    public static final int attr472 = 3;
    public static final int attr473 = 10;
    public static final int attr474 = 8;
    public static final int attr475 = 17;
    public static final int attr476 = 0;
    public static final int attr477 = 1;
    public static final int attr478 = 0;
    public static final int attr479 = 8;
    public static final int attr480 = 2;
    public static final int attr481 = 2;
    public static final int attr482 = 10;
    public static final int attr483 = 12;
    public static final int attr484 = 11;
    /**
     * This has the same value as attr484. Index 11 needs an array of at least twelve entries.
     */
    public static final int attr485 = 11;
    public static final int attr486 = 1;
    /**
     * The last index constant. Its value of 16 needs at least seventeen entries, e.g. attrSet18,
     * whose last slot it would be.
     */
    public static final int attr487 = 16;

    /**
     * Unlike the index values, the arrays are not compile-time constants; readers fetch them at
     * run time. This one has eight entries, slots 0 to 7: three small ids followed by five large
     * ones.
     */
    public static final int[] attrSet1 = {
            16842964,
            16843919,
            16844096,
            2130968990,
            2130969013,
            2130969302,
            2130969303,
            2130969759
    }
            ;

    /**
     * Three consecutive ids, so the only valid slots are 0, 1 and 2.
     */
    public static final int[] attrSet2 = {
            2130969294,
            2130969295,
            2130969296
    }
            ;

    /**
     * Twelve entries, all from the large range, with valid slots 0 to 11.
     */
    public static final int[] attrSet3 = {
            2130968651,
            2130968661,
            2130968662,
            2130968664,
            2130968665,
            2130968666,
            2130969129,
            2130969130,
            2130969393,
            2130969461,
            2130969962,
            2130969963
    }
            ;

    /**
     * Nine entries. A single small id sits at slot 0, so every large id starts at slot 1.
     */
    public static final int[] attrSet4 = {
            16843065,
            2130969119,
            2130969150,
            2130969412,
            2130969632,
            2130969634,
            2130969936,
            2130969939,
            2130969941
    }
            ;

    /**
     * Twelve entries. Its first id, 2130968659, also opens attrSet7, attrSet18, attrSet25 and
     * attrSet48, but it sits at a different slot in each of those.
     */
    public static final int[] attrSet5 = {
            2130968659,
            2130968990,
            2130969030,
            2130969031,
            2130969032,
            2130969033,
            2130969034,
            2130969122,
            2130969455,
            2130969474,
            2130969476,
            2130969477
    }
            ;

    /**
     * Two entries. The id 16843072 also appears in attrSet8 (slot 1) and attrSet56 (slot 5), which
     * shows that an id's slot is specific to each array.
     */
    public static final int[] attrSet6 = {
            16843072,
            2130969181
    }
            ;

    /**
     * Twenty-two entries, slots 0 to 21. The three small ids take slots 0 to 2, so its large ids
     * start at slot 3.
     */
    public static final int[] attrSet7 = {
            16843039,
            16843040,
            16843840,
            2130968659,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968684,
            2130968686,
            2130968687,
            2130968688,
            2130969098,
            2130969349,
            2130969350,
            2130969351,
            2130969474,
            2130969476,
            2130969477,
            2130969480,
            2130969627,
            2130969630
    }
            ;

    /**
     * Thirteen entries. Its ids 2130968890, 891, 893, 894 and 896 also occur in attrSet46, where
     * 892 and 895 fill the gaps. As a result, 896 is slot 12 here but slot 6 there.
     */
    public static final int[] attrSet8 = {
            16843071,
            16843072,
            2130968727,
            2130968728,
            2130968729,
            2130968731,
            2130968732,
            2130968733,
            2130968890,
            2130968891,
            2130968893,
            2130968894,
            2130968896
    }
            ;

    /**
     * Forty-two entries, the second longest array, with slots 0 to 41. Seven small ids fill slots
     * 0 to 6, and the large ids begin at slot 7.
     */
    public static final int[] attrSet9 = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968756,
            2130968757,
            2130968761,
            2130968762,
            2130968765,
            2130968766,
            2130968767,
            2130968769,
            2130968770,
            2130968771,
            2130968772,
            2130968773,
            2130968774,
            2130968775,
            2130968780,
            2130968781,
            2130968782,
            2130968784,
            2130968813,
            2130968814,
            2130968815,
            2130968816,
            2130968817,
            2130968818,
            2130968819,
            2130969004,
            2130969120,
            2130969133,
            2130969137,
            2130969592,
            2130969627,
            2130969630,
            2130969640,
            2130969863,
            2130969879
    }
            ;

    /**
     * Seven entries. The ids 2130969624 and 2130969650 recur in attrSet26 at different slots.
     */
    public static final int[] attrSet10 = {
            2130968755,
            2130968776,
            2130968777,
            2130968778,
            2130969624,
            2130969649,
            2130969650
    }
            ;

    /**
     * Three entries, 2130969151, 154 and 155. The gap at 152 and 153 does not leave gaps in the
     * slots, which stay 0 to 2.
     */
    public static final int[] attrSet11 = {
            2130969151,
            2130969154,
            2130969155
    }
            ;

    /**
     * Two entries, with valid slots 0 and 1.
     */
    public static final int[] attrSet12 = {
            2130968809,
            2130968812
    }
            ;

    /**
     * Three entries. Its middle id, 2130969380, is also the sole entry of attrSet41, at slot 1
     * here and slot 0 there.
     */
    public static final int[] attrSet13 = {
            2130968810,
            2130969380,
            2130969625
    }
            ;

    /**
     * Twenty-three entries, all from the large range. The highest valid slot is 22.
     */
    public static final int[] attrSet14 = {
            2130968824,
            2130968825,
            2130968826,
            2130968897,
            2130969015,
            2130969016,
            2130969017,
            2130969018,
            2130969019,
            2130969020,
            2130969021,
            2130969022,
            2130969029,
            2130969092,
            2130969397,
            2130969614,
            2130969616,
            2130969760,
            2130969906,
            2130969908,
            2130969909,
            2130969916,
            2130969921
    }
            ;

    /**
     * Two consecutive ids, with slots 0 and 1.
     */
    public static final int[] attrSet15 = {
            2130969224,
            2130969225
    }
            ;

    /**
     * Six entries. 2130968990 sits at slot 1 here, while it is slot 3 in attrSet1.
     */
    public static final int[] attrSet16 = {
            2130968823,
            2130968990,
            2130969023,
            2130969120,
            2130969640,
            2130969644
    }
            ;

    /**
     * Two entries. Its first id is also the only entry of attrSet19, so both arrays map index 0 to
     * the same id.
     */
    public static final int[] attrSet17 = {
            2130968678,
            2130968679
    }
            ;

    /**
     * Seventeen entries. One small id at slot 0 is followed by sixteen large ones, so the highest
     * slot is 16.
     */
    public static final int[] attrSet18 = {
            16842766,
            2130968659,
            2130968660,
            2130968692,
            2130968990,
            2130969004,
            2130969035,
            2130969036,
            2130969120,
            2130969131,
            2130969395,
            2130969530,
            2130969592,
            2130969627,
            2130969630,
            2130969640,
            2130969956
    }
            ;

    /**
     * Only index 0 is valid for this array. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrSet19 = {
            2130968678
    }
            ;

    /**
     * Two entries, with valid slots 0 and 1.
     */
    public static final int[] attrSet20 = {
            2130969198,
            2130969307
    }
            ;

    /**
     * Three entries: two small ids, then one large id at slot 2.
     */
    public static final int[] attrSet21 = {
            16843017,
            16843264,
            2130969093
    }
            ;

    /**
     * All seven ids also appear in attrSet7 at slots 13 to 19. An index of 0 here therefore
     * matches index 13 there, so the two arrays' indices are not interchangeable.
     */
    public static final int[] attrSet22 = {
            2130969349,
            2130969350,
            2130969351,
            2130969474,
            2130969476,
            2130969477,
            2130969480
    }
            ;

    /**
     * Two entries, 2130969148 and 2130969152, at slots 0 and 1.
     */
    public static final int[] attrSet23 = {
            2130969148,
            2130969152
    }
            ;

    /**
     * Three entries: one small id, then two consecutive large ones.
     */
    public static final int[] attrSet24 = {
            16843296,
            2130969646,
            2130969647
    }
            ;

    /**
     * Twenty-one entries. Slots 1 to 4 hold the consecutive ids 16843191 to 16843194, which are
     * slots 0 to 3 of attrSet28.
     */
    public static final int[] attrSet25 = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968659,
            2130968660,
            2130968910,
            2130968990,
            2130969132,
            2130969134,
            2130969135,
            2130969136,
            2130969138,
            2130969139,
            2130969592,
            2130969627,
            2130969630,
            2130969763,
            2130969764
    }
            ;

    /**
     * Three entries. 2130969624 and 2130969650 are at slots 1 and 2 here, but at slots 4 and 6 of
     * attrSet10.
     */
    public static final int[] attrSet26 = {
            2130968754,
            2130969624,
            2130969650
    }
            ;

    /**
     * Ten entries. One small id leads, and the last three ids are consecutive.
     */
    public static final int[] attrSet27 = {
            16843277,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130969460,
            2130969555,
            2130970001,
            2130970002,
            2130970003
    }
            ;

    /**
     * Ten entries, with four small ids at slots 0 to 3. Its last id, 2130969204, also closes
     * attrSet38 and appears in attrSet40.
     */
    public static final int[] attrSet28 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969179,
            2130969191,
            2130969192,
            2130969199,
            2130969200,
            2130969204
    }
            ;

    /**
     * Thirteen entries. Its last two ids, 2130969763 and 2130969764, also close attrSet25 and
     * attrSet46.
     */
    public static final int[] attrSet29 = {
            16843237,
            2130968730,
            2130968756,
            2130968758,
            2130968759,
            2130968760,
            2130968761,
            2130969592,
            2130969627,
            2130969630,
            2130969755,
            2130969763,
            2130969764
    }
            ;

    /**
     * Three entries. Removing the middle id 2130968750 gives exactly attrSet32, so 2130969958 is
     * slot 2 here but slot 1 there.
     */
    public static final int[] attrSet30 = {
            2130968724,
            2130968750,
            2130969958
    }
            ;

    /**
     * Five entries, all large ids, with slots 0 to 4.
     */
    public static final int[] attrSet31 = {
            2130968952,
            2130968957,
            2130968958,
            2130968960,
            2130969215
    }
            ;

    /**
     * Two entries. 2130969958 is slot 1 here, slot 2 in attrSet30 and slot 0 in attrSet49.
     */
    public static final int[] attrSet32 = {
            2130968724,
            2130969958
    }
            ;

    /**
     * These two ids recur more than any other pair here. Both appear in attrSet7, attrSet9,
     * attrSet18, attrSet25, attrSet29, attrSet40, attrSet46 and attrSet54, and 2130969627 alone
     * appears in attrSet37, each time at its own slot.
     */
    public static final int[] attrSet33 = {
            2130969627,
            2130969630
    }
            ;

    /**
     * Three entries. This differs from attrSet35 only in its first id, so indices 1 and 2 select
     * the same ids in both arrays.
     */
    public static final int[] attrSet34 = {
            16843958,
            16844159,
            2130969306
    }
            ;

    /**
     * Three entries. Slot 0 differs from attrSet34, and slots 1 and 2 match it.
     */
    public static final int[] attrSet35 = {
            16842804,
            16844159,
            2130969306
    }
            ;

    /**
     * Five entries, all large, with slots 0 to 4.
     */
    public static final int[] attrSet36 = {
            2130969327,
            2130969329,
            2130969455,
            2130969772,
            2130969907
    }
            ;

    /**
     * Five entries: three small ids, then two large ones at slots 3 and 4.
     */
    public static final int[] attrSet37 = {
            16843093,
            16843097,
            16843173,
            2130969348,
            2130969627
    }
            ;

    /**
     * Fourteen entries, all large. The highest valid slot is 13.
     */
    public static final int[] attrSet38 = {
            2130968659,
            2130968990,
            2130969177,
            2130969178,
            2130969183,
            2130969184,
            2130969188,
            2130969189,
            2130969190,
            2130969202,
            2130969203,
            2130969204,
            2130969213,
            2130969403
    }
            ;

    /**
     * Five entries. 2130969474 and 2130969480 are slots 3 and 4 here, but slots 16 and 19 of
     * attrSet7.
     */
    public static final int[] attrSet39 = {
            2130969106,
            2130969186,
            2130969404,
            2130969474,
            2130969480
    }
            ;

    /**
     * Thirty-five entries, the third longest array, with slots 0 to 34. Four small ids take slots
     * 0 to 3.
     */
    public static final int[] attrSet40 = {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968695,
            2130968957,
            2130968958,
            2130968980,
            2130968990,
            2130969106,
            2130969178,
            2130969180,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969190,
            2130969191,
            2130969192,
            2130969193,
            2130969194,
            2130969195,
            2130969196,
            2130969197,
            2130969201,
            2130969204,
            2130969205,
            2130969403,
            2130969627,
            2130969630,
            2130969766,
            2130969767,
            2130969768,
            2130969769,
            2130969929
    }
            ;

    /**
     * Single entry, so only index 0 is valid.
     */
    public static final int[] attrSet41 = {
            2130969380
    }
            ;

    /**
     * Two entries, with slots 0 and 1.
     */
    public static final int[] attrSet42 = {
            2130969413,
            2130969961
    }
            ;

    /**
     * Single entry, so only index 0 is in range.
     */
    public static final int[] attrSet43 = {
            2130969157
    }
            ;

    /**
     * Single entry. Any index other than 0 is out of bounds.
     */
    public static final int[] attrSet44 = {
            2130968685
    }
            ;

    /**
     * Ten entries spanning 2130968905 to 2130968915, with 910 absent. From slot 5 onward the slot
     * is therefore the id minus 2130968906, not minus 905. The skipped id 2130968910 appears in
     * attrSet25.
     */
    public static final int[] attrSet45 = {
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130968915
    }
            ;

    /**
     * Eleven entries. The seven consecutive ids 2130968890 to 896 fill slots 0 to 6.
     */
    public static final int[] attrSet46 = {
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130968895,
            2130968896,
            2130969627,
            2130969630,
            2130969763,
            2130969764
    }
            ;

    /**
     * Twenty-two entries, with five small ids at slots 0 to 4. The highest slot is 21.
     */
    public static final int[] attrSet47 = {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969102,
            2130969103,
            2130969211,
            2130969212,
            2130969887,
            2130969888,
            2130969889,
            2130969890,
            2130969891,
            2130969895,
            2130969896,
            2130969897,
            2130969901,
            2130969936,
            2130969937,
            2130969938,
            2130969940
    }
            ;

    /**
     * Eight entries. One small id leads, followed by seven large ones in slots 1 to 7.
     */
    public static final int[] attrSet48 = {
            16843039,
            2130968611,
            2130968627,
            2130968656,
            2130968659,
            2130968660,
            2130968990,
            2130969391
    }
            ;

    /**
     * Single entry; only index 0 is valid.
     */
    public static final int[] attrSet49 = {
            2130969958
    }
            ;

    /**
     * Three entries. This is the only array here made up entirely of small ids.
     */
    public static final int[] attrSet50 = {
            16842754,
            16842994,
            16843087
    }
            ;

    /**
     * Twenty-six entries, all large. Ids 2130969784 to 805 fill slots 0 to 21 consecutively; after
     * that, 807 is slot 22 and 809 to 811 are slots 23 to 25, because 806 and 808 are absent.
     */
    public static final int[] attrSet51 = {
            2130969784,
            2130969785,
            2130969786,
            2130969787,
            2130969788,
            2130969789,
            2130969790,
            2130969791,
            2130969792,
            2130969793,
            2130969794,
            2130969795,
            2130969796,
            2130969797,
            2130969798,
            2130969799,
            2130969800,
            2130969801,
            2130969802,
            2130969803,
            2130969804,
            2130969805,
            2130969807,
            2130969809,
            2130969810,
            2130969811
    }
            ;

    /**
     * Sixteen entries: twelve small ids in slots 0 to 11, then four large ids in slots 12 to 15.
     */
    public static final int[] attrSet52 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969080,
            2130969090,
            2130969818,
            2130969873
    }
            ;

    /**
     * Single entry, so only index 0 is valid.
     */
    public static final int[] attrSet53 = {
            2130969868
    }
            ;

    /**
     * Sixty-seven entries, the longest array and the only one that can take indices 42 to 66.
     * Seven small ids fill slots 0 to 6, and the large ids run from slot 7 to 66.
     */
    public static final int[] attrSet54 = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968707,
            2130968708,
            2130968709,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968996,
            2130968997,
            2130968998,
            2130968999,
            2130969000,
            2130969001,
            2130969005,
            2130969006,
            2130969007,
            2130969008,
            2130969009,
            2130969010,
            2130969011,
            2130969014,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969485,
            2130969486,
            2130969487,
            2130969488,
            2130969489,
            2130969499,
            2130969500,
            2130969501,
            2130969526,
            2130969527,
            2130969528,
            2130969627,
            2130969630,
            2130969747,
            2130969748,
            2130969749,
            2130969750,
            2130969751,
            2130969776,
            2130969777,
            2130969778
    }
            ;

    /**
     * Three entries: one small id at slot 0, then two consecutive large ids.
     */
    public static final int[] attrSet55 = {
            16842804,
            2130969002,
            2130969003
    }
            ;

    /**
     * Eight entries. Seven small ids fill slots 0 to 6, and the single large id, 2130968659, is
     * slot 7.
     */
    public static final int[] attrSet56 = {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968659
    }
            ;
}
