/*
 * Holds one process-wide message id in a mutable static field that starts at zero.
 */
package cn.zenrilia.calendar.google.tools.life.message;

public class MessageIdHolder {

    public static long lastMessageId = 0;
}
