/*
 * Holds two fixed int constants whose values are consecutive.
 */
package app.mivevik.player;

public final class ResourceIdsA {
    public static final int firstId = 2131100756;
    public static final int secondId = 2131100757;

}
