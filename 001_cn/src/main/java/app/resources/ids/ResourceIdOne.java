/*
 * Holds one integer resource id as a compile-time constant.
 */
package app.resources.ids;

public final class ResourceIdOne {
    public static final int resourceId = 2130968904;
}
