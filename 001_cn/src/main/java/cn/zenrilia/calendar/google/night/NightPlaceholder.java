/*
 * Declares an empty public class with no fields or methods.
 */
package cn.zenrilia.calendar.google.night;

public class NightPlaceholder {
}
