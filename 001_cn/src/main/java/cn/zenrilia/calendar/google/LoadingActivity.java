/*
 * Declares a second activity class with ECalendar's behavior unchanged.
 */
package cn.zenrilia.calendar.google;

public class LoadingActivity extends ECalendar
{
}
