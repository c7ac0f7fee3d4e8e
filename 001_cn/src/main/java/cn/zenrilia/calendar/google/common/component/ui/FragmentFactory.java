/*
 * Maps a tag to a new fragment: only "fragment_today_video" is recognized, giving a
 * TodayVideoPlayFragment, and any other tag returns null.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.module.pgc.ui.TodayVideoPlayFragment;

public class FragmentFactory {

    public static Fragment createFragment(String tag) {
        Fragment result = null;
        switch (tag) {
            case "fragment_today_video":
                result = new TodayVideoPlayFragment();
                break;
        }
        return result;
    }
}
