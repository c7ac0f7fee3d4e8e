/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package cn.zenrilia.calendar.google.report.util;

public class ReportCache {
}
