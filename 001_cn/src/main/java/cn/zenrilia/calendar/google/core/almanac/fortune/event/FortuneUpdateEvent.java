package cn.zenrilia.calendar.google.core.almanac.fortune.event;

/**
 * Posted on the event bus when the fortune user changed or was cleared, so fortune views reload.
 */
public class FortuneUpdateEvent {
}
