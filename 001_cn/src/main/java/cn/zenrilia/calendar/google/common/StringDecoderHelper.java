/*
 * Forwards every decode call to one shared StringDecoder created when the class loads.
 */
package cn.zenrilia.calendar.google.common;

public class StringDecoderHelper {
	private static final StringDecoder decoder = new StringDecoder();
	public static String decode(String encryptedStr) {
		return decoder.decode(encryptedStr);
	}
}
