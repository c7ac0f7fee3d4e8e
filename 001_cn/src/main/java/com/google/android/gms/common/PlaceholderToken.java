/*
 * Empty marker type used as the extra CallableCheckResult constructor argument.
 */
package com.google.android.gms.common;

public final class PlaceholderToken {
}
