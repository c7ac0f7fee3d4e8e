/*
 * Carries no data; only its type tells it apart from others.
 */
package cn.zenrilia.calendar.google.sync.events;

public class SyncMarkerOne {
	public SyncMarkerOne() {
	}
}
