/*
 * Keeps one process-wide list of download entries and a count of free download slots, shared by
 * every DownloadTask through static members. Entries are matched by their fileName field against
 * the URL a caller passes. Each setter updates the first match and returns whether one was found,
 * so a running download can tell that its entry has been removed. addEntry decides whether a new
 * entry joins the list, nextId derives the next number from the entries, and removeByUrl drops an
 * entry.
 */
package cn.zenrilia.calendar.google.custom.ad.download;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.custom.ad.download.task.DownloadInfo;

import java.util.ArrayList;

public class DownloadQueue
{
    // number of free download slots, at most 3
    public static int freeSlots = 3;
    /**
     * Entries are kept in insertion order and scanned linearly; the setters, findByUrl and
     * removeByUrl act only on the first entry whose fileName equals the URL.
     */
    public static ArrayList<DownloadInfo> map = new ArrayList<>();

    public static boolean setProgress(String url, int progress)
    {
        int size = DownloadQueue.map.size();
        int i;
        for (i = 0; i < size; i += 1)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url))
            {
                DownloadQueue.map.get(i).downloadedSize = progress;
                break;
            }
        }
        // i stays below size only when the loop broke on a match, so the result is true exactly
        // when an entry was updated.
        return i < size;
    }

    public static boolean setStatus(String url, int status)
    {
        int size = DownloadQueue.map.size();
        int i;
        for (i = 0; i < size; i += 1)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url))
            {
                DownloadQueue.map.get(i).status = status;
                break;
            }
        }
        return i < size;
    }

    public static boolean setExtractedPath(String url, String path)
    {
        int size = DownloadQueue.map.size();
        int i;
        for (i = 0; i < size; i += 1)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url))
            {
                // The path is stored in the entry's url field, while fileName, which every lookup
                // uses, stays unchanged.
                DownloadQueue.map.get(i).url = path;
                break;
            }
        }
        return i < size;
    }

    public static boolean setFlags(String url, int totalSize)
    {
        int size = DownloadQueue.map.size();
        int i;
        for (i = 0; i < size; i += 1)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url))
            {
                // Stores the reported content length, which HttpURLConnection gives as -1 when the
                // server sends none.
                DownloadQueue.map.get(i).totalSize = totalSize;
                break;
            }
        }
        return i < size;
    }

    public static DownloadInfo findByUrl(String url)
    {
        int size = DownloadQueue.map.size();
        int i = 0;
        while (i < size)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url)) {
                return DownloadQueue.map.get(i);
            }
            i += 1;
        }
        // With no match, a fresh DownloadInfo that is not in the list is returned instead of null,
        // so changes made to it are not seen by the queue.
        return new DownloadInfo();
    }

    /**
     * An entry with the same URL is reused rather than added, and one left at status 404 is reset
     * so it can run again. A new entry is also not added when it shares a group package name with
     * another URL's entry.
     */
    public static void addEntry(DownloadInfo entry)
    {
        boolean found = false;
        for (DownloadInfo info : DownloadQueue.map)
        {
            if (!info.fileName.equals(entry.fileName))
            {
                // other urls are only compared by group package name; if either side has none, nothing is added
                if ((entry.group == null) || (StringUtils.isBlank(entry.group.packageName))
                        || (info.group == null) || (StringUtils.isBlank(info.group.packageName))) {
                    found = true;
                    continue;
                }
                if (entry.group.packageName.equals(info.group.packageName)) {
                    found = true;
                }
                continue;
            }
            if (info.status == 404)
            {
                info.status = 0;
                info.downloadedSize = 0L;
                info.totalSize = 1L;
            }
            found = true;
            break;
        }
        if (!found) {
            DownloadQueue.map.add(entry);
        }
    }

    public static int nextId()
    {
        // The result is the largest maxRetries among the entries plus one, and never below 50: an
        // empty list gives 50, and entries with 49 and 70 give 71.
        int i = 49;
        for (DownloadInfo info : DownloadQueue.map)
        {
            if (info.maxRetries > i) {
                i = info.maxRetries;
            }
        }
        return i + 1;
    }

    public static boolean removeByUrl(String url)
    {
        int size = DownloadQueue.map.size();
        int i;
        for (i = 0; i < size; i += 1)
        {
            if (DownloadQueue.map.get(i).fileName.equals(url))
            {
                // The scan ends right after the removal, so the index shift does not matter; a
                // running download notices on its next setProgress, which then returns false.
                DownloadQueue.map.remove(i);
                break;
            }
        }
        return i < size;
    }
}
