/*
 * Declares an empty public final class with no fields or methods.
 */
package com.google.android.gms.dynamite;

public final class OooOo00 {
}
