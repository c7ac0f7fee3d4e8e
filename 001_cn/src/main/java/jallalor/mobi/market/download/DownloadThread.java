package jallalor.mobi.market.download;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread
{
    private int downloadId = 0;
    private String saveDir = "";
    private String url = "";
    private boolean unzip = false;
    private String password = "";

    private DownloadMarketService.DownloadListener listener = null;

    public DownloadThread(Context context, int downloadId, boolean unzip, String password, String apkUrl,
            DownloadMarketService.DownloadListener listener, String saveDir)
    {
        this.downloadId = downloadId;
        this.unzip = unzip;
        this.password = password;
        this.saveDir = saveDir;
        this.url = apkUrl;
        this.listener = listener;
    }

    private void handleRedirect(HttpURLConnection conn) throws Exception
    {
        String newUrlStr = conn.getHeaderField("Location");
        ViewUtils.log("Download Redirects newUrl:" + newUrlStr);
        URL newUrl = new URL(newUrlStr);
        HttpURLConnection newConn = (HttpURLConnection) newUrl.openConnection();
        newConn.setConnectTimeout(10000);
        newConn.setReadTimeout(20000);
        newConn.setRequestProperty("Accept-Encoding", "identity");
        newConn.setInstanceFollowRedirects(true);
        startDownload(newConn, true);
    }

    private void startDownload(HttpURLConnection conn, boolean rangeDownload)
    {
        try
        {
            int responseCode = conn.getResponseCode();
            ViewUtils.log("Download code:" + responseCode);
            String newUrlStr = conn.getURL().toString();
            if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP // 302
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM // 301
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER //303
            )
            {
                handleRedirect(conn);
            }
            else
            {
                int contentLength = conn.getContentLength();
                if(contentLength <= 0)
                {
                    throw new RuntimeException("total size exception:" + contentLength);
                }
                // the task may have been removed in the meantime
                if(DownloadTaskManager.setContentLength(url, contentLength))
                {
                    DownloadTask task = DownloadTaskManager.findTask(url);
                    rangeDownload(newUrlStr, task.downloadedBytes);
                }
            }
        }
        catch(Exception e)
        {
            if(DownloadTaskManager.retryCount < 3)
            {
                DownloadTaskManager.retryCount += 1;
            }
            // 404 marks a failed download
            DownloadTaskManager.setStatus(url, 404);

            if(listener != null)
            {
                listener.onDownloadFailed(url);
            }

            e.printStackTrace();
        }
    }

    private void rangeDownload(String dataUrl, int startLength) throws Exception
    {
        ViewUtils.log("handleRangeDownload:" + dataUrl);
        URL rangeUrl = new URL(dataUrl);
        HttpURLConnection newConn = (HttpURLConnection) rangeUrl.openConnection();
        newConn.setConnectTimeout(10000);
        newConn.setReadTimeout(20000);
        newConn.setRequestProperty("Accept-Encoding", "identity");
        newConn.setInstanceFollowRedirects(true);
        newConn.setRequestProperty("Range", "bytes=" + startLength + "-");
        if(newConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)//206
        {
            ViewUtils.log("Download start");
            writeToFile(newConn, true);
        }
        else
        {
            ViewUtils.log("Download start");
            // fall back to a full download
            writeToFile(newConn, false);
        }
    }

    // status 5 marks a paused task
    private boolean isStopped()
    {
        DownloadTask task = DownloadTaskManager.findTask(url);
        return task != null && task.status == 5;
    }

    // connection must not be null
    private void writeToFile(HttpURLConnection conn, boolean rangeDownload)
    {
        InputStream in = null;
        BufferedOutputStream out = null;
        PushbackInputStream pin = null;
        RandomAccessFile rfile = null;

        try
        {
            String dataUrl = conn.getURL().toString();
            DownloadTask task = DownloadTaskManager.findTask(url);
            int downloadedBytes = task.downloadedBytes;

            File saveFolder = new File(saveDir);
            if(!saveFolder.exists())
            {
                saveFolder.mkdirs();
            }

            String saveFileName;
            if(dataUrl.contains("?"))
            {
                String tempUrl = dataUrl.substring(0, dataUrl.indexOf("?"));
                saveFileName = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
            }
            else
            {
                saveFileName = dataUrl.substring(dataUrl.lastIndexOf("/") + 1);
            }
            if(TextUtils.isEmpty(saveFileName))
            {
                saveFileName = "temp";
            }
            String path = saveDir + saveFileName;

            File file = new File(path);
            if (!file.exists())
            {
                file.createNewFile();
            }
            MLog.d("download file", file.length());

            int count;
            if(rangeDownload)
            {
                MLog.d("download ", "range:" + downloadedBytes);
                rfile = new RandomAccessFile(file, "rwd");
                if(downloadedBytes > 0)
                {
                    rfile.seek(downloadedBytes);
                }
                MLog.d("download raf file", rfile.length());
                in = conn.getInputStream();
                pin = new PushbackInputStream(new BufferedInputStream(in, 1024 * 16));
                byte[] data = new byte[1024 * 8];

                if(listener != null)
                    listener.onDownloadStart(url);

                while((count = pin.read(data)) != -1)
                {
                    rfile.write(data, 0, count);
                    downloadedBytes += count;
                    if(!DownloadTaskManager.setDownloadedBytes(url, downloadedBytes))
                    {
                        MLog.d("download stop", "range-end:" + downloadedBytes);
                        if(DownloadTaskManager.retryCount < 3)
                        {
                            DownloadTaskManager.retryCount += 1;
                        }
                        if(listener != null)
                            listener.onDownloadStopped(downloadId, url);
                        return;
                    }

                    if(isStopped())
                    {
                        if(DownloadTaskManager.retryCount < 3)
                        {
                            DownloadTaskManager.retryCount += 1;
                        }
                        MLog.d("download pause", "range-end:" + downloadedBytes);
                        return;
                    }
                }

            }
            else
            {
                out = new BufferedOutputStream(new FileOutputStream(file), 256);
                MLog.d("download ", "not range");
                in = conn.getInputStream();
                pin = new PushbackInputStream(new BufferedInputStream(in, 256));
                byte[] data = new byte[128];

                if(listener != null)
                    listener.onDownloadStart(url);

                // a full download counts from zero
                downloadedBytes = 0;
                while((count = pin.read(data)) != -1)
                {
                    out.write(data, 0, count);
                    downloadedBytes += count;
                    if(!DownloadTaskManager.setDownloadedBytes(url, downloadedBytes))
                    {
                        if(DownloadTaskManager.retryCount < 3)
                        {
                            DownloadTaskManager.retryCount += 1;
                        }
                        if(listener != null)
                            listener.onDownloadStopped(downloadId, url);
                        return;
                    }

                    if(isStopped())
                    {
                        if(DownloadTaskManager.retryCount < 3)
                        {
                            DownloadTaskManager.retryCount += 1;
                        }
                        return;
                    }
                }
                out.flush();
            }

            if (saveFileName.toLowerCase().endsWith(".zip") && unzip && !password.equals(""))
            {
                // 3 marks a task being unzipped
                DownloadTaskManager.setStatus(url, 3);
                if(listener != null)
                    listener.onDownloadPaused(url);

                String extractPath = ZipExtractor.extract(file.getAbsolutePath(), password);
                DownloadTaskManager.setExtractedPath(url, extractPath);
            }
            if(DownloadTaskManager.retryCount < 3)
            {
                DownloadTaskManager.retryCount += 1;
            }
            // 2 marks a finished download
            DownloadTaskManager.setStatus(url, 2);
            if(listener != null)
                listener.onDownloadComplete(file.getAbsolutePath(), url);
        }
        catch(Exception e2)
        {
            if(DownloadTaskManager.retryCount < 3)
            {
                DownloadTaskManager.retryCount += 1;
            }
            DownloadTaskManager.setStatus(url, 404);
            if(listener != null)
                listener.onDownloadFailed(url);
            e2.printStackTrace();
        }
        finally
        {
            try
            {
                if(pin != null)
                    pin.close();
                if(in != null)
                    in.close();
                if(conn != null)
                    conn.disconnect();
                if(out != null)
                    out.close();
                if(rfile != null)
                    rfile.close();
            }
            catch(IOException e3)
            {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void run()
    {
        // 1 marks a started download
        DownloadTaskManager.setStatus(url, 1);
        try
        {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setInstanceFollowRedirects(true);
            startDownload(conn, false);
        }
        catch(Exception e)
        {
            if(DownloadTaskManager.retryCount < 3)
            {
                DownloadTaskManager.retryCount += 1;
            }
            DownloadTaskManager.setStatus(url, 404);
            if(listener != null)
                listener.onDownloadFailed(url);
            e.printStackTrace();
        }
    }
}
