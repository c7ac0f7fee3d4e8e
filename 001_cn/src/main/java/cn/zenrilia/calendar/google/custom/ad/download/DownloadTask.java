/*
 * Downloads one URL into the app's download folder on a shared thread pool, resuming a partly
 * written file, optionally unzipping it, and reporting status and progress into DownloadQueue.
 * start hands a DownloadThread to the executor; on its pool thread the worker records itself, then
 * connect opens the connection and downloadFile follows 301/302/303 responses through
 * handleRedirect, names the file, requests the missing byte range and copies the body. stop clears
 * running and the worker field, and the copy loop checks both after each read so an older thread
 * quits. Paths that end a transfer give a slot back to DownloadQueue.freeSlots, never above 3, and
 * set status 2 on success or 404 on failure.
 */
package cn.zenrilia.calendar.google.custom.ad.download;

import app.support.ThreadPoolManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.custom.ad.download.task.DownloadInfo;

import jallalor.mobi.market.download.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTask
{
    /**
     * The read loop compares this with the thread's own worker from currentWorker, so clearing or
     * replacing it stops an older thread at its next read.
     */
    volatile DownloadTask.DownloadThread worker;
    /**
     * Per-thread record of which DownloadThread runs on that pool thread, set at the start of run.
     */
    private final ThreadLocal<DownloadTask.DownloadThread> currentWorker = new ThreadLocal<DownloadTask.DownloadThread>();
    private ThreadPoolExecutor executor;
    /**
     * Volatile so the pool thread sees stop clearing it.
     */
    public volatile boolean running;
    private AdDownLoadService.DownloadListener listener = null;
    private boolean unzipEnabled = false;
    private String unzipPassword = "";
    private String url = "";

    /**
     * Only the unzip flag, password, URL and listener are kept; the executor is the shared one
     * from ThreadPoolManager.
     */
    public DownloadTask(Context context, int id, boolean unzip, String password, String downloadUrl, AdDownLoadService.DownloadListener downloadListener)
    {
        unzipEnabled = unzip;
        unzipPassword = password;
        url = downloadUrl;
        listener = downloadListener;
        executor = ThreadPoolManager.getInstance().getExecutor();
    }

    public void connect()
    {
        // Status 1 marks the entry as in progress before any network work.
        DownloadQueue.setStatus(url, 1);
        try
        {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            downloadFile(connection, url);
        }
        catch (Exception e)
        {
            // Only failures while opening or connecting reach this catch, because downloadFile
            // handles its own errors; the slot is returned, the entry marked 404 and the listener
            // told.
            if (DownloadQueue.freeSlots < 3) {
                DownloadQueue.freeSlots += 1;
            }
            DownloadQueue.setStatus(url, 404);
            if (listener != null) {
                listener.onDownloadError(url);
            }
            e.printStackTrace();
        }
    }

    public void start()
    {
        // A second start while running does nothing, so a slot is taken at most once per run.
        if (running) {
            return;
        }
        // After stop the worker is null, so a restart gets a fresh DownloadThread and any old
        // thread fails the identity check.
        if (worker == null) {
            worker = new DownloadTask.DownloadThread();
        }
        DownloadQueue.setStatus(url, 1);
        // The count never drops below 0, even when more tasks start than there are slots.
        if (DownloadQueue.freeSlots > 0) {
            DownloadQueue.freeSlots -= 1;
        }
        running = true;
        executor.execute(worker);
        if (listener != null) {
            listener.onDownloadStart(url);
        }
    }

    public void stop()
    {
        if (!running) {
            return;
        }
        if (worker == null) {
            return;
        }
        running = false;
        // remove drops the worker only if it is still queued; a thread already running stops at
        // its next read because running and worker have changed.
        executor.remove(worker);
        if (DownloadQueue.freeSlots < 3) {
            DownloadQueue.freeSlots += 1;
        }
        worker = null;
        // Status 0 marks the entry as not running; the stopped thread itself sets no status.
        DownloadQueue.setStatus(url, 0);
        if (listener != null) {
            listener.onDownloadStop(url);
        }
    }

    private void downloadFile(HttpURLConnection connection, String downloadUrl)
    {
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try
        {
            int responseCode = connection.getResponseCode();
            // str is the URL the connection finally reached, and the file name is taken from it
            // below.
            String str = connection.getURL().toString();
            // A 301, 302 or 303 at this point is followed by handleRedirect, which ends by calling
            // this method again with the new URL.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) || (responseCode == HttpURLConnection.HTTP_MOVED_PERM) || (responseCode == HttpURLConnection.HTTP_SEE_OTHER))
            {
                handleRedirect(connection, downloadUrl);
                return;
            }
            int contentLength = connection.getContentLength();
            // setFlags fails when the entry is gone from the queue; the slot is returned only if
            // this thread is still the current worker, so a stopped task does not give it back
            // twice.
            if (!DownloadQueue.setFlags(downloadUrl, contentLength)) {
                if (running && (worker == currentWorker.get()))
                {
                    if (DownloadQueue.freeSlots < 3) {
                        DownloadQueue.freeSlots += 1;
                    }
                    DownloadQueue.setStatus(downloadUrl, 404);
                }
                return;
            }
            String dirPath = StoragePaths.rootDir + "/download/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name;
            String disposition = connection.getHeaderField("Content-Disposition");
            // Without a filename= header, the name is the last path segment of the final URL with
            // any query removed: ".../a/b.zip?x=1" gives "b.zip".
            if (TextUtils.isEmpty(disposition) || !disposition.contains("filename="))
            {
                if (str.contains("?"))
                {
                    String path = str.substring(0, str.indexOf("?"));
                    name = path.substring(path.lastIndexOf("/") + 1);
                }
                else
                {
                    name = str.substring(str.lastIndexOf("/") + 1);
                }
            }
            else
            {
                // Everything after filename= is URL-decoded and stripped of double quotes:
                // filename="c%20d.zip" gives c d.zip.
                name = URLDecoder.decode(disposition.substring(disposition.indexOf("filename=") + 9), "UTF-8").replaceAll("\"", "");
            }
            File file = new File(dirPath + name);
            // The canonical path must lie inside the download folder, so a name such as "../x"
            // throws and the download ends at status 404.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            // already fully downloaded
            if ((file.exists()) && (file.length() == contentLength))
            {
                // A file counts as complete only when its length equals the reported one; with an
                // unknown length of -1 this branch is never taken.
                DownloadQueue.setStatus(downloadUrl, 2);
                if (DownloadQueue.freeSlots < 3) {
                    DownloadQueue.freeSlots += 1;
                }
                if (listener != null) {
                    listener.onDownloadComplete(file.getAbsolutePath(), downloadUrl);
                }
                return;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // Mode "rwd" writes each chunk's content to storage synchronously.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            OkHttpClient client = new OkHttpClient();
            // resume from the bytes already on disk
            long l = file.length();
            randomAccessFile.seek(l);
            Request.Builder builder = new Request.Builder();
            builder.url(downloadUrl);
            // Example: 1000 bytes on disk and a length of 5000 send "bytes=1000-5000"; with a
            // length of -1 the header is "bytes=1000-".
            builder.addHeader("Range", "bytes=" + l + "-" + (contentLength < 0 ? "" : String.valueOf(contentLength)));
            // The body comes from this separate OkHttp request to downloadUrl; the
            // HttpURLConnection only supplied the headers.
            Response response = client.newCall(builder.build()).execute();
            if (!response.isSuccessful())
            {
                response.close();
                throw new IOException("Unexpected response code: " + response.code());
            }
            // A server that ignores Range sends the whole body, so the file is written from the start.
            if (response.code() != 206) {
                randomAccessFile.setLength(0);
            }
            inputStream = response.body().byteStream();
            byte[] buffer = new byte[1024];
            // downloaded is read after any truncation, so it starts at 0 for a full body and at
            // the resume offset for a 206.
            int downloaded = (int)file.length();
            if (listener != null) {
                // The listener hears onDownloadStart again here, once data is about to flow,
                // besides the call in start.
                listener.onDownloadStart(downloadUrl);
            }
            do
            {
                // Each pass reads up to 1024 bytes; the loop also ends when setProgress finds no
                // entry, meaning it was removed mid-download.
                int read = inputStream.read(buffer);
                if ((read == -1) || (!running) || (worker != currentWorker.get()))
                {
                    connection.disconnect();
                    if ((!running) || (worker != currentWorker.get())) {
                        // A stop or a replaced worker returns without status changes or callbacks,
                        // since stop has already handled them.
                        return;
                    }
                    // Extraction runs only for a name ending in .zip in any letter case, with
                    // unzip enabled and a non-empty password; status 3 covers it and the returned
                    // path is stored on the entry.
                    if ((name.toLowerCase().endsWith(".zip")) && (unzipEnabled) && (!unzipPassword.equals("")))
                    {
                        DownloadQueue.setStatus(downloadUrl, 3);
                        if (listener != null) {
                            listener.onUnzipStart(downloadUrl);
                        }
                        DownloadQueue.setExtractedPath(downloadUrl, ZipExtractor.extract(file.getAbsolutePath(), unzipPassword));
                    }
                    if (DownloadQueue.freeSlots < 3) {
                        DownloadQueue.freeSlots += 1;
                    }
                    DownloadQueue.setStatus(downloadUrl, 2);
                    if (listener != null) {
                        listener.onDownloadComplete(file.getAbsolutePath(), downloadUrl);
                    }
                    return;
                }
                randomAccessFile.write(buffer, 0, read);
                downloaded += read;
            } while (DownloadQueue.setProgress(downloadUrl, downloaded));
            // Reached only when the entry disappeared: the slot is returned but no status or
            // callback follows.
            connection.disconnect();
            inputStream.close();
            if (DownloadQueue.freeSlots < 3) {
                DownloadQueue.freeSlots += 1;
            }
        }
        catch (Exception e)
        {
            // Any error here, including an invalid name or a failed range response, returns the
            // slot, marks the entry 404 and notifies the listener.
            if (DownloadQueue.freeSlots < 3) {
                DownloadQueue.freeSlots += 1;
            }
            DownloadQueue.setStatus(downloadUrl, 404);
            if (listener != null) {
                listener.onDownloadError(downloadUrl);
            }
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Runs on every path, including the early returns, so the connection, file and
                // stream are always released.
                connection.disconnect();
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void handleRedirect(HttpURLConnection connection, String downloadUrl)
            throws Exception
    {
        // The Location header becomes the task's URL and the queue entry's fileName, so later
        // lookups and setters use the new URL.
        String str = connection.getHeaderField("Location");
        DownloadInfo info = DownloadQueue.findByUrl(downloadUrl);
        url = str;
        if (info != null)
        {
            info.fileName = str;
            info.showNotification = true;
        }
        Log.println(6, "Download", "Download Redirects newUrl:" + str);
        connection.disconnect();
        // A fresh connection gets the same timeouts and headers as in connect, and downloadFile
        // runs again, so each further redirect repeats this step recursively.
        connection = (HttpURLConnection)new URL(str).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        connection.setInstanceFollowRedirects(true);
        connection.connect();
        downloadFile(connection, str);
    }

    public class DownloadThread
            extends Thread
    {
        public DownloadThread() {}

        @Override
        public void run()
        {
            // super.run does nothing, since this thread has no target; recording the worker before
            // connect lets downloadFile check that it is still current.
            super.run();
            currentWorker.set(this);
            connect();
        }
    }
}
