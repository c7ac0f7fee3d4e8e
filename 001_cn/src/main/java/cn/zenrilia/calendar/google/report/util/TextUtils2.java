/*
 * Empty class body with no fields or methods to use.
 */
package cn.zenrilia.calendar.google.report.util;

public class TextUtils2 {
}
