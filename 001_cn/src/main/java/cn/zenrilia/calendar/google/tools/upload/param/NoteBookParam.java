/*
 * A notebook parameter built from a type plus an optional notebook or list position; it has no
 * fields.
 */
package cn.zenrilia.calendar.google.tools.upload.param;

import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;

/**
 * 记事本参数
 */
public class NoteBookParam {

    public NoteBookParam(int type, EcalendarTableNoteBook noteBook) {
    }

    public NoteBookParam(int type, int position) {
    }

    public NoteBookParam(int type) {
    }
}
