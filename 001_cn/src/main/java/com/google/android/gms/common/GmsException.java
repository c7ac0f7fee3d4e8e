/*
 * Checked exception type with no state or constructors of its own.
 */
package com.google.android.gms.common;

public class GmsException extends Exception {}
