/*
 * A public class with no fields, methods or behaviour of its own.
 */
package cn.zenrilia.calendar.google.placeholder;

public class EmptyHolder {
}
