/*
 * An article refresh event built from a type plus an optional article, position or flag. It keeps
 * only enabled, which is true unless the boolean constructor sets it.
 */
package cn.zenrilia.calendar.google.tools.upload.param;

import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;

/**
 * 文章刷新通知事件
 */
public class NoteRefreshEvent {

    /**
     * 是否启动
     */
    private boolean enabled = true;

    public NoteRefreshEvent(int type, ECalendarTableArticleBean article) {
    }

    public NoteRefreshEvent(int type, int position) {
    }

    public NoteRefreshEvent(int type) {
    }

    public NoteRefreshEvent(int type, boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
