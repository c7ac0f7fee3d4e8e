/*
 * Holds one int fixed at construction and exposes it read-only.
 */
package cn.zenrilia.calendar.google.night;

public class IntBox {
	private int value;

	public IntBox(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
