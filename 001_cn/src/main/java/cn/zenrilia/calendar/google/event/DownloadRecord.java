/*
 * Event type whose constructor takes a download's path, status, time and count.
 */
package cn.zenrilia.calendar.google.event;

public class DownloadRecord {
    public DownloadRecord(String path, int status, long spentTime, long totalCount) {

    }
}
