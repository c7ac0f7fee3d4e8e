/*
 * Marker interface with no members; DefaultCompatImpl implements it.
 */
package app.identifier.internal;

public interface CompatImpl {
}
