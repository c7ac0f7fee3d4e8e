/*
 * Groups an int index, eight tallies initialised to zero, and an items list of PraiseUser that a
 * caller has to assign before iterating it.
 */
package cn.zenrilia.calendar.google.data.holder;

import java.util.ArrayList;

import cn.zenrilia.calendar.google.tools.life.content.PraiseUser;

public class SectionStats {
    public int cancelCount = 0;
    public int doneCount = 0;
    public int failCount = 0;
    public int index;
    public ArrayList<PraiseUser> items;
    public int otherCount = 0;
    public int pendingCount = 0;
    public int retryCount = 0;
    public int skipCount = 0;
    public int totalCount = 0;

    public SectionStats() {
        // The list created here is not stored; items stays unset.
        new ArrayList<>();
    }
}
