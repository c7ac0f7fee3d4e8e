package cn.zenrilia.calendar.google.tools.task;

/**
 * Flags that the system-calendar screens raise when the calendars that are shown change, so that
 * the task and record lists know to refresh and reload.
 */
public class TaskSyncFlags {

    /** The shown lists are out of date. */
    public static boolean needsRefresh = false;

    /** The data behind the lists must be read again. */
    public static boolean needsReload = false;
}
