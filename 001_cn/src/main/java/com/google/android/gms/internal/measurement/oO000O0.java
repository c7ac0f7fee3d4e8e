/*
 * Empty marker type. oO000O0O's constructor accepts one and does not use it.
 */
package com.google.android.gms.internal.measurement;

final class oO000O0 {
}
