/*
 * Holds one compile-time integer constant, exposed publicly for other classes.
 */
package com.google.android.gms.common;

public final class CommonResourceIds {
    public final static int appNameResId = 0x7f1001c5;
}
