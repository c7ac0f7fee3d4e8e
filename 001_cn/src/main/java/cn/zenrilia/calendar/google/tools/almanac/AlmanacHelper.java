package cn.zenrilia.calendar.google.tools.almanac;

public class AlmanacHelper {
}
