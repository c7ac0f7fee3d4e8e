/*
 * An empty abstract base implementing the WeVideoView action callback.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;

abstract class VideoPlayActionCallback implements WeVideoView.ActionCallback {

}
