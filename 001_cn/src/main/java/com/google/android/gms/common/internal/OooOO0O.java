/*
 * Null-safe equality and hashing helpers, plus a builder that renders an object as
 * "SimpleName{name=value, ...}" for toString implementations.
 */
package com.google.android.gms.common.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OooOO0O {

    /**
     * Collects "name=value" strings in the order they are added; toString joins them inside braces
     * after the target's simple class name.
     */
    public static final class OooO00o_2 {
        private final Object OooO0O0;
        private final List OooO00o;

        /**
         * The marker argument is not stored; only the non-null target instance and an empty list
         * are kept.
         */
        OooO00o_2(Object instance, o00Oo0 marker) {
            OooOOO0.checkNotNull(instance);
            this.OooO0O0 = instance;
            this.OooO00o = new ArrayList();
        }

        public OooO00o_2 OooO00o(String name, Object value) {
            List entries = this.OooO00o;
            OooOOO0.checkNotNull(name);
            // String.valueOf writes a null value as "null" rather than failing, but a null name is
            // rejected.
            entries.add(name + "=" + String.valueOf(value));
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.OooO0O0.getClass().getSimpleName());
            builder.append('{');
            int size = this.OooO00o.size();

            for(int index = 0; index < size; ++index) {
                builder.append((String)this.OooO00o.get(index));
                // A separator goes only between entries. For example, "a=1" and "b=2" on a Foo
                // give "Foo{a=1, b=2}", and no entries give "Foo{}".
                if (index < size - 1) {
                    builder.append(", ");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
    /**
     * Returns true for the same reference, including both null. A null first argument against a
     * non-null second gives false; otherwise the result is first.equals(second).
     */
    public static boolean OooO00o(Object first, Object second) {
        boolean result = false;
        if (first != second) {
            if (first == null) {
                return false;
            }

            if (!first.equals(second)) {
                return false;
            }
        }

        result = true;
        return result;
    }

    /**
     * Combines the values in order through Arrays.hashCode, so the same values in another order
     * usually give another hash.
     */
    public static int OooO0O0(Object... values) {
        return Arrays.hashCode(values);
    }

    public static OooO00o_2 OooO0OO(Object instance) {
        return new OooO00o_2(instance, null);
    }
}
