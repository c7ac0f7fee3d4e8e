package cn.zenrilia.calendar.google.tools.life;

public class ForumApi {
}
