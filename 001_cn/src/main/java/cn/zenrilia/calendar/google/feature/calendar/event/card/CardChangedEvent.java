package cn.zenrilia.calendar.google.feature.calendar.event.card;

/**
 * Posted when the card editor finishes, so the calendar page refreshes its cards.
 */
public class CardChangedEvent {
}
