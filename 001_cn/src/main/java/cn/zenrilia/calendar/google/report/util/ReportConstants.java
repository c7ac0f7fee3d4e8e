/*
 * Defines no constants or members; the class body is empty.
 */
package cn.zenrilia.calendar.google.report.util;

public class ReportConstants {
}
