/*
 * Predicate over exceptions: accept returns true for each exception the implementer admits.
 */
package player.sdk.media.core.listener;

public interface ErrorFilter {
    boolean accept(Exception exc);
}
