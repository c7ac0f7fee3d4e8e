/*
 * Plain holder of a single public int field that starts at zero.
 */
package cn.zenrilia.calendar.google.sync.events;

public class SyncCounter {
	public int value;
}
