/*
 * Buffer decisions: whether the buffer suffices, and whether loading continues given a long.
 */
package player.sdk.media.core.listener;

public interface BufferingPolicy {
    boolean isBufferSufficient();

    boolean shouldContinueLoading(long j);
}
