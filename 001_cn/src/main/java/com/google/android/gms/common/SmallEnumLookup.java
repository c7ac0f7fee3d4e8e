package com.google.android.gms.common;

final class SmallEnumLookup {
    static int fromValue(int value) {
        int[] values = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            int candidate = values[i];
            // A zero entry fails with a NullPointerException on unboxing.
            if ((candidate != 0 ? candidate : null) - 1 == value) {
                return candidate;
            }
        }
        return 1;
    }
}
