package cn.zenrilia.calendar.google.bus.event;

/**
 * Posted by the main screen once the application reports it is ready.
 */
public class AppReadyEvent {
}
