/*
 * Package-private CompatImpl with no state; Compat creates one as its default.
 */
package app.identifier.internal;

final class DefaultCompatImpl implements CompatImpl {
    public DefaultCompatImpl() {
    }
}
