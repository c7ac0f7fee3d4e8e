/*
 * Declares an empty package-private class with no members.
 */
package cn.zenrilia.calendar.google.tools.weather;

class WeatherLayoutMarker {
}
