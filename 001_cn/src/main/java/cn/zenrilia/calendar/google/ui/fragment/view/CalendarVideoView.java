/*
 * Lets a calendar video screen hear when it is shown or hidden, and show or hide one dated video.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface CalendarVideoView extends BaseView {
    void onFragmentShown();

    void onFragmentHidden();

    void hideVideoDate();

    /**
     * Its six String, three boolean and two int arguments go by position, so swapping two of one
     * type still compiles.
     */
    void showVideoDate(
            String title,
            boolean isUrlFromPreloader,
            boolean autoPlay,
            String headData,
            String userName,
            String descriptionEditor,
            String playUrl,
            int screenWidth,
            int releaseTime,
            boolean systemPlayer,
            String proxyUrl
    );
}
