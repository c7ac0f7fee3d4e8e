/*
 * Declares enabled accessors whose bodies throw a NullPointerException on any call.
 */
package cn.zenrilia.calendar.google;

public class NullManagerListener {
	public boolean isEnabled() {
		throw null;
	}

	public void setEnabled(boolean enabled) {
		throw null;
	}
}
