package jallalor.mobi.market.download;

import cn.zenrilia.calendar.google.common.StoragePaths;

import java.util.ArrayList;

public class DownloadTaskManager
{
    public static ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    public static int maxRetry = 3;
    public static int retryCount = 3;


    public static boolean removeTask(String url)
    {
        int length = tasks.size();
        int i = 0;
        for (i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                tasks.remove(i);
                break;
            }
        }
        return (i < length);
    }

    public static boolean setDownloadedBytes(String url, int downloadedBytes)
    {
        int length = tasks.size();
        int i = 0;
        for (i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                task.downloadedBytes = downloadedBytes;
                break;
            }
        }
        return (i < length);
    }

    public static boolean setStatus(String url, int status)
    {
        int length = tasks.size();
        int i = 0;

        for (i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                task.status = status;
                break;
            }
        }
        return (i < length);
    }

    public static boolean setExtractedPath(String url, String path)
    {
        int length = tasks.size();
        int i = 0;

        for (i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                task.extractedPath = path;
                break;
            }
        }
        return (i < length);
    }

    public static boolean setContentLength(String url, int contentLength)
    {
        int length = tasks.size();
        int i = 0;

        for (i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                task.contentLength = contentLength;
                break;
            }
        }
        return (i < length);
    }
    public static String buildDownloadPath(String url)
    {
        String path = StoragePaths.rootDir + "/download/";
        return path + getFileNameByUrl(url);
    }
    private static String getFileNameByUrl(String url)
    {
        String fileName = "";
        if(url.contains("?"))
        {
            String pathPart = url.substring(0, url.indexOf("?"));
            fileName = pathPart.substring(pathPart.lastIndexOf("/") + 1);
        }
        else
        {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    public static void addTask(DownloadTask newTask)
    {
        boolean exist = false;
        for(DownloadTask task : tasks)
        {
            if(task.key.equals(newTask.key))
            {
                // a failed task (404) is reset so it can be downloaded again
                if(task.status == 404)
                {
                    task.status = 0;
                    task.downloadedBytes = 0;
                    task.contentLength = 1;
                }
                exist = true;
                break;
            }
        }
        if (exist == false)
        {
            tasks.add(newTask);
        }
    }

    public static DownloadTask findTask(String url)
    {
        int length = tasks.size();
        for (int i = 0; i < length; i++)
        {
            DownloadTask task = tasks.get(i);
            if (task.key.equals(url))
            {
                return task;
            }
        }
        return new DownloadTask();
    }

    public static int nextId()
    {
        int max = 0x31;
        for (DownloadTask task: tasks)
        {
            if(task.downloadId > max)
            {
                max = task.downloadId;
            }
        }
        return max +1;
    }
}
