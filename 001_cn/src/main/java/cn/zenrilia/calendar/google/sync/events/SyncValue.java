/*
 * Holds one public int, set at construction and writable afterwards.
 */
package cn.zenrilia.calendar.google.sync.events;

public class SyncValue {
	public int value;

	public SyncValue(int value) {
		this.value = value;
	}
}
