package cn.zenrilia.calendar.google.today.video.support.event;

/**
 * Event-bus message for a change of the video mute setting; state 0 means muted.
 */
public class VideoMuteEvent {
    public int state;

    public VideoMuteEvent(int state) {
        this.state = state;
    }
}
