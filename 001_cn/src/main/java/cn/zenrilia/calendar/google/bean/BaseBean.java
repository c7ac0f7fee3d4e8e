/*
 * Empty abstract base type with no members; CalendarDate, LoginResult and NameInfo extend it.
 */
package cn.zenrilia.calendar.google.bean;

public abstract class BaseBean {
}
