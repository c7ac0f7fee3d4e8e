package cn.zenrilia.calendar.google.common.component.widget.video;

public class VideoBindHelper {
}
