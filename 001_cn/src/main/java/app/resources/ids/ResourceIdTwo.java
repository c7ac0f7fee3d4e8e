/*
 * Holds another single integer resource id as a compile-time constant.
 */
package app.resources.ids;

public final class ResourceIdTwo {
    public static final int resourceId = 2131821620;
}
